package route.genie.navigator.State;

/**
 * The state, which is used to show message, that the data do not exist.
 */
public class NoDataState extends State {


}
