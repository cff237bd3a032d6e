/*
 * Callbacks for run-leg requests; success is overloaded for a plain RunLeg list or a
 * RunLegResponse wrapper, with further callbacks for an accepted single leg and for failure.
 */
package route.genie.navigator.API.Interface;

import java.util.List;

import route.genie.navigator.Model.Order.RunLeg;
import route.genie.navigator.Model.Order.RunLegResponse;

public interface IRun {
    void onResponseRunLegsSuccess(List<RunLeg> runLegResponse);

    void onResponseRunLegsSuccess(RunLegResponse runLegResponse);

    void onResponseRunLegAcceptSuccess(RunLeg runLegResponse);

    void onRunLegFail(int code, String body);
}
