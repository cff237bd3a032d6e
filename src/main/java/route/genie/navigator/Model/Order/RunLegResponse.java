package route.genie.navigator.Model.Order;

/**
 * The run legs as handed to an IRun listener.
 */
public class RunLegResponse {
}
