package route.genie.navigator.Model.Order;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import route.genie.navigator.Model.Profile.DriverSetting;

/**
 * Reply of super_cancel: the order and the reason settings that decide whether a reason must be picked.
 */
public class CancelOrderResponse {

    @Expose
    @SerializedName("order")
    protected Order order;

    /**
     * Decides whether the driver must pick a reason. It is null if the reply leaves the key out.
     */
    @Expose
    @SerializedName("reasons_settings")
    protected DriverSetting reasons_settings;

    public Order getOrder() {
        return order;
    }

    public DriverSetting getReasons_settings() {
        return reasons_settings;
    }
}
