package route.genie.navigator.State;

/**
 * The state, which is used to login the case manager application.
 */
public class LoginCaseManagerState extends State {


}
