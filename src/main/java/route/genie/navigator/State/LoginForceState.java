package route.genie.navigator.State;

/**
 * The state, which is used to announce, that the user wants to login the application even when the driver is not ready.
 */
public class LoginForceState extends State {


}
