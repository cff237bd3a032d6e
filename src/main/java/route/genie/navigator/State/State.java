package route.genie.navigator.State;

/**
 * The base class, which is used to identify states.
 */
public class State {

}
