/*
 * Callbacks delivering run legs singly, as a list or as a RunLegResponse, plus one for an accepted
 * run leg.
 */
package route.genie.navigator.DataLogic.Interface;

import java.util.List;

import route.genie.navigator.Model.Order.RunLeg;
import route.genie.navigator.Model.Order.RunLegResponse;

public interface IRunLegLogic {
    void onRungLeg(RunLeg rungLeg);

    void onRungLegs(List<RunLeg> runLegList);

    void onRungLegs(RunLegResponse runLegResponse);

    void onRungLegAccepted(RunLeg rungLegAccept);
}
