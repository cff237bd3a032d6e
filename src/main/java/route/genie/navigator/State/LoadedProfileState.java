package route.genie.navigator.State;

/**
 * The state, which is used to show profile data were loaded.
 */
public class LoadedProfileState extends State {


}
