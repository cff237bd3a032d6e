/*
 * Callbacks a run-leg view makes when it shows or accepts a RunLegRequest, and when it closes.
 */
package route.genie.navigator.UI.CustomeView.RunLegView.Interface;

import route.genie.navigator.Model.Order.RunLegRequest;

public interface IRunLegView {

    void onRunLegView(RunLegRequest runLegRequest);
    void onRunLegViewClose();
    void onRunLegAccept(RunLegRequest runLegRequest);
}
