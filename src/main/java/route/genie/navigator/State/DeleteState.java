package route.genie.navigator.State;

/**
 * The state, which is used to announce, that the user wants to delete something.
 */
public class DeleteState extends State {


}
