package route.genie.navigator.State;

/**
 * The state, which is used to restart the application.
 */
public class RestartAppState extends State {


}
