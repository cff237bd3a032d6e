package route.genie.navigator.State;

/**
 * The state, which is used to announce, that the driver is ready.
 */
public class LoginReadyState extends State {


}
