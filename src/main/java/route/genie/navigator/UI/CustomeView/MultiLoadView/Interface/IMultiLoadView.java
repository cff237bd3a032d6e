package route.genie.navigator.UI.CustomeView.MultiLoadView.Interface;

import route.genie.navigator.Model.MultiLoad.MultiLoad;

/**
 * Callbacks from a multi-load view to its host.
 */
public interface IMultiLoadView {
    /**
     * Called with the load and the adapter's current order list when the view button is tapped.
     */
    void onMultiView(MultiLoad load);
    /**
     * Called once every order has been accepted or declined, with the answered orders as the
     * load's list.
     */
    void onMultiAccept(MultiLoad load);
    /**
     * Called when no orders remain in the view.
     */
    void onMultiViewClose();
}
