package route.genie.navigator.State;

/**
 * The state, which is used to refresh profile data and then login the user.
 */
public class RefreshProfileBeforeLoginState extends State {


}
