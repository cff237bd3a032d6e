package route.genie.navigator.State;

/**
 * The state, which is used to show, that the user has no shift.
 */
public class NoShiftState extends State {


}
