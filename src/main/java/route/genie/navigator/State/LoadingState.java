package route.genie.navigator.State;

/**
 * The state, which is used to show loader that the data are loading.
 */
public class LoadingState extends State {


}
