package route.genie.navigator.State;

/**
 * The state, which is used to announce, that the driver is not ready.
 */
public class LoginNotReadyState extends State {


}
