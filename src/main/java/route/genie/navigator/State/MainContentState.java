package route.genie.navigator.State;

/**
 * The state, which is used to show the main content.
 */
public class MainContentState extends State {


}
