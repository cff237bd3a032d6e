package route.genie.navigator.State;

/**
 * The state, which is used to show MainContent without shift.
 */
public class MainContentWithoutShiftState extends State {


}
