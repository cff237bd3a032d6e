package route.genie.navigator.State;

/**
 * The state, which is used to logout the user.
 */
public class LogoutState extends State {


}
