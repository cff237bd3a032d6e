package route.genie.navigator.State;

/**
 * The state, which is used to announce, that the user wants to edit exclusion.
 */
public class EditExclusionState extends State {


}
