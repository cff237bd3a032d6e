package route.genie.navigator.State;

/**
 * The state, which is used to inform the user, that the device is not connected to the Internet.
 */
public class NoInternetState extends State {


}
