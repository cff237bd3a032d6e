package route.genie.navigator.State;

/**
 * The state, which is used to show the shift content.
 */
public class ShiftContentState extends State {


}
