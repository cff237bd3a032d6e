package route.genie.navigator.DataLogic;

import android.content.Context;
import android.util.Log;
import android.widget.Toast;

import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

import route.genie.navigator.API.ApiRequest;
import route.genie.navigator.API.Interface.IRun;
import route.genie.navigator.DataLogic.Interface.IRunLegLogic;
import route.genie.navigator.Model.Order.RunLeg;
import route.genie.navigator.Model.Order.RunLegRequest;
import route.genie.navigator.Model.Order.RunLegResponse;
import route.genie.navigator.Singleton.SharedPreferencesManager;
import route.genie.navigator.Utils.AppUtils;

/**
 * Loads the driver's offered run legs and sends the driver's answer to one; the results go to an
 * optional IRunLegLogic listener.
 */
public class RunLegLogic extends BaseLogic implements IRun {

    private final String TAG = "APP_RunLegLogic";
    private final ApiRequest apiRequest;
    private IRunLegLogic iRunLegLogic;

    public RunLegLogic(Context context) {
        super(context);
        apiRequest = new ApiRequest(context);
        // Both registrations point here, so run leg results and request failures all arrive in
        // this class.
        apiRequest.setOnRunLegListener(this);
        apiRequest.setOnApiRequestTemplateListener(this);
    }

    public void setOnRunLegLogicListener(IRunLegLogic iRunLegLogic) {
        this.iRunLegLogic = iRunLegLogic;
    }

    public void requestGetRunLegs(Map<String, String> params) {
        // The token is read on every request, so a newer stored token is used.
        apiRequest.setRequestRunLegs(SharedPreferencesManager.getInstance().getToken(), params);
    }

    /**
     * confirm=true accepts the run leg, confirm=false declines it.
     */
    public void requestRunLegAccept(RunLegRequest runLegRequest) {
        apiRequest.setRequestAcceptRunLeg(SharedPreferencesManager.getInstance().getToken(), runLegRequest);
    }

    /**
     * Each run leg that still has orders is reported on its own, as the socket's "new_run_leg"
     * is, then the whole list.
     */
    @Override
    public void onResponseRunLegsSuccess(List<RunLeg> runLegs) {
        // A null list produces no callbacks at all, not even the list callback.
        if (iRunLegLogic == null || runLegs == null)
            return;
        for (RunLeg runLeg : runLegs) {
            // Run legs with a null or empty order list reach only the list callback.
            if (runLeg.getOrders() != null && !runLeg.getOrders().isEmpty())
                iRunLegLogic.onRungLeg(runLeg);
        }
        iRunLegLogic.onRungLegs(runLegs);
    }

    @Override
    public void onResponseRunLegsSuccess(RunLegResponse runLegResponse) {
        if (iRunLegLogic != null)
            iRunLegLogic.onRungLegs(runLegResponse);
    }

    /**
     * The answered run leg leaves the events and the orders are reloaded, since an accepted leg
     * brings its orders to the driver.
     */
    @Override
    public void onResponseRunLegAcceptSuccess(RunLeg runLeg) {
        if (iRunLegLogic != null)
            iRunLegLogic.onRungLegAccepted(runLeg);
        // Posted whether or not a listener is set; subscribers to this string event do the
        // reloading.
        EventBus.getDefault().post("update_processes");
    }

    @Override
    public void onRunLegFail(int code, String body) {
        // Logged always; the driver sees a toast only when the server sent a body.
        Log.w(TAG, code + " " + body);
        if (body != null)
            AppUtils.showToast(getContext(), body, Toast.LENGTH_SHORT);
    }
}
