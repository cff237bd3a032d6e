/*
 * Sets up the Gallevo SDK and maps order statuses to insurance periods. initGallevo configures the
 * SDK once, using the key, shift, vehicle and username read from SharedPreferencesManager. After
 * that, logicPeriod picks P1, P2, P3 or a stop for the current order by checking every active
 * order in OrdersSingleton. galleVoPeriod records the last period the SDK callbacks reported, and
 * logicPeriod reads it so it does not restart the same period. Each SDK call needs API level 21 or
 * higher and a completed setup, so period calls do nothing until initGallevo has succeeded.
 */
package route.genie.navigator.DataLogic;

import android.content.Context;
import android.os.Build;
import android.util.Log;

import com.gallevo.sdk.Gallevo;
import com.gallevo.sdk.GallevoConfiguration;
import com.gallevo.sdk.GallevoDriveDetectionMode;
import com.gallevo.sdk.GallevoDriverAttributes;
import com.gallevo.sdk.GallevoOperationResult;
import com.gallevo.sdk.GallevoVehicleType;
import com.gallevo.sdk.insurance.GallevoInsurance;

import route.genie.navigator.Model.Order.Order;
import route.genie.navigator.Service.GallevoSdkBroadcastReceiver;
import route.genie.navigator.Service.GallevoSdkNotificationProvider;
import route.genie.navigator.Singleton.OrdersSingleton;
import route.genie.navigator.Singleton.SharedPreferencesManager;

/**
 * Lazily created singleton that drives Gallevo insurance periods from order statuses. getInstance
 * has no synchronization.
 */
public class GallevoLogic {

    private final String TAG = "APP_GallevoLogic";
    private static GallevoLogic gallevoLogic;
    /**
     * Null means no period has been reported yet or the last one was stopped; it changes only
     * inside SDK completion callbacks.
     */
    private GalleVoPeriod galleVoPeriod = null;

    private GallevoLogic() {
    }

    public static GallevoLogic getInstance() {
        if (gallevoLogic == null) {
            gallevoLogic = new GallevoLogic();
        }
        return gallevoLogic;
    }

    public void initGallevo(Context context) {

        // Each Gallevo call is guarded by API level 21 or higher and by isSDKSetup. On older
        // devices every method here does nothing.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // Setup runs only when the SDK is not yet set up and a non-empty key is stored, so
            // calls after a successful setup do nothing.
            if (!Gallevo.isSDKSetup(context)
                    && SharedPreferencesManager.getInstance().getGallevoKey() != null
                    && !SharedPreferencesManager.getInstance().getGallevoKey().isEmpty()) {

                // Driver alias and vehicle type reported to Gallevo
                GallevoDriverAttributes driverAttributes = new GallevoDriverAttributes();
                // For example, shift id 12 and vehicle name "V7" give the alias "Shift ID: 12,
                // Vehicle ID: V7".
                driverAttributes.setAlias("Shift ID: " + SharedPreferencesManager.getInstance().getShift().getId() + ", Vehicle ID: " + SharedPreferencesManager.getInstance().getVehicleName());
                driverAttributes.setVehicleType(GallevoVehicleType.CAR);

                GallevoConfiguration gallevoConfiguration = new GallevoConfiguration(SharedPreferencesManager.getInstance().getGallevoKey(),
                        SharedPreferencesManager.getInstance().getUserProfile().getUsername());
                gallevoConfiguration.setDriverAttributes(driverAttributes);
                gallevoConfiguration.setDriveDetectionMode(GallevoDriveDetectionMode.INSURANCE);

                //After configuring the broadcast receiver and the shared sdk notification provider we can setup the SDK
                Gallevo.setup(context, gallevoConfiguration, GallevoSdkBroadcastReceiver.class,
                        GallevoSdkNotificationProvider.class, this::onGallevoInitResult);
            }
        }
    }

    /**
     * Only logs the outcome and changes no state, so a failed setup shows up only in the log under
     * TAG.
     */
    private void onGallevoInitResult(GallevoOperationResult result) {
        if (result.isSuccess()) {
            Log.w(TAG, "initGallevo isSuccess");
        } else {
            Log.w(TAG, result.getErrorMessage());
        }
    }

    public void disableGallevo(Context context) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            if (Gallevo.isSDKSetup(context)) {
                // The teardown result is reported to onGallevoDisableResult, which only logs it.
                Gallevo.teardown(context, this::onGallevoDisableResult);
            }
        }
    }

    private void onGallevoDisableResult(GallevoOperationResult result) {
        if (result.isSuccess()) {
            Log.w(TAG, "disableGallevo isSuccess");
        } else {
            Log.w(TAG, result.getErrorMessage());
        }
    }

    public void startDriveWithPeriod1(Context context) {
        Log.w(TAG, "P1");
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            if (Gallevo.isSDKSetup(context)) {
                // P1 carries no order id, unlike P2 and P3.
                GallevoInsurance.startDriveWithPeriod1(context,
                        gallevoOperationResult -> galleVoPeriod = GalleVoPeriod.P1);
            }
        }
    }

    public void startDriveWithPeriod2(Context context, Order currentOrder) {
        Log.w(TAG, "P2");
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            if (Gallevo.isSDKSetup(context)) {
                // The order id is passed as text, so id 42 becomes "42".
                GallevoInsurance.startDriveWithPeriod2(context, String.valueOf(currentOrder.getId()),
                        gallevoOperationResult -> galleVoPeriod = GalleVoPeriod.P2);
            }
        }
    }

    public void startDriveWithPeriod3(Context context, Order currentOrder) {
        Log.w(TAG, "P3");
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            if (Gallevo.isSDKSetup(context)) {
                GallevoInsurance.startDriveWithPeriod3(context, String.valueOf(currentOrder.getId()),
                        gallevoOperationResult -> galleVoPeriod = GalleVoPeriod.P3);
            }
        }
    }

    public void stopPeriod(Context context) {
        Log.w(TAG, "stop period");
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            if (Gallevo.isSDKSetup(context)) {
                // Clearing galleVoPeriod lets a later status 5 or 6 start P2 or P3 again.
                GallevoInsurance.stopPeriod(context, gallevoOperationResult -> galleVoPeriod = null);
            }
        }
    }

    /**
     * A null order always starts P1 without checking galleVoPeriod. Status 5 maps to P2, 6 to P3
     * and 10 to a possible stop, and any other status does nothing. For example, if order A has
     * status 6, order B has status 5 and P2 is recorded, then no other order is at 6 and P2 is not
     * P3, so P3 starts.
     */
    public void logicPeriod(Context context, Order order) {
        if (order != null) {
            // P2
            if (order.getStatus() == 5) {
                // P2 is skipped when another active order is already at status 5, or when P2 is
                // already the recorded period.
                if (!isOnPeriod(order, 5) && galleVoPeriod != GalleVoPeriod.P2) {
                    startDriveWithPeriod2(context, order);
                }
            }
            // P3
            if (order.getStatus() == 6) {
                if (!isOnPeriod(order, 6) && galleVoPeriod != GalleVoPeriod.P3) {
                    startDriveWithPeriod3(context, order);
                }
            }
            // A stop happens only when no active order remains outside statuses 8, 9 and 10.
            if (order.getStatus() == 10) {
                if (isStopPeriod()) {
                    stopPeriod(context);
                }
            }
        } else {
            // P1
            startDriveWithPeriod1(context);
        }
    }

    /**
     * Returns true when any active order other than currentOrder (matched by id) has the given
     * status or a non-null fake status equal to it. An empty list gives false.
     */
    private boolean isOnPeriod(Order currentOrder, int status) {
        for (Order order : OrdersSingleton.getInstance().getAllActiveOrders()) {
            if (order.getId() != currentOrder.getId()
                    && (order.getStatus() == status || (order.getFake_status() != null && order.getFake_status() == status))) {
                return true;
            }
        }
        return false;
    }

    /**
     * Returns true only if every active order has status 8, 9 or 10. An empty list also gives
     * true.
     */
    private boolean isStopPeriod() {
        for (Order order : OrdersSingleton.getInstance().getAllActiveOrders()) {
            if (order.getStatus() != 10
                    && order.getStatus() != 8
                    && order.getStatus() != 9) {
                return false;
            }
        }
        return true;
    }

    /**
     * P1 has no order, P2 follows status 5 and P3 follows status 6 through logicPeriod.
     */
    public enum GalleVoPeriod {P1, P2, P3}
}
