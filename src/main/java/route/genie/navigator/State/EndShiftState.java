package route.genie.navigator.State;

/**
 * The state, which is used to end the shift.
 */
public class EndShiftState extends State {


}
