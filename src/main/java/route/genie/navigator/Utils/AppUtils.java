/*
 * Holds toast helpers plus groups of string and integer keys shared across the app for
 * notification data, bundles and activity results.
 */
package route.genie.navigator.Utils;

import android.content.Context;
import android.os.Build;
import android.view.WindowManager;
import android.widget.Toast;

import me.drakeet.support.toast.ToastCompat;

public class AppUtils {

    /**
     * Does nothing for a null context. On API 25 the ToastCompat wrapper is used and the duration
     * argument is ignored in favour of LENGTH_SHORT; elsewhere the given duration applies. Any
     * exception while showing is printed, not thrown, so callers need no handling.
     */
    public static void showToast(Context context, String message, int duration) {

        if (context != null) {
            try {
                if (android.os.Build.VERSION.SDK_INT == Build.VERSION_CODES.N_MR1) {
                    ToastCompat.makeText(context, message, Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(context, message, duration).show();
                }
            } catch (WindowManager.BadTokenException e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Same behaviour as the String overload, for styled or other CharSequence text.
     */
    public static void showToast(Context context, CharSequence message, int duration) {

        if (context != null) {
            try {
                if (android.os.Build.VERSION.SDK_INT == Build.VERSION_CODES.N_MR1) {
                    ToastCompat.makeText(context, message, Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(context, message, duration).show();
                }
            } catch (WindowManager.BadTokenException e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Key names grouped by use: notification parameters here, then bundle keys and activity
     * request codes below.
     */
    public static class NotificationParam {
        public static final String VISIT_ID = "visit_id";
        public static final String KIND = "kind";
    }

    public static class BundleUtil {
        public static final String BUNDLE_VISIT_ID = "BUNDLE_VISIT_ID";
        public static final String BUNDLE_MENU = "BUNDLE_MENU";
    }

    public static class BundleDetailMenu {
        public static final String BUNDLE_VISIT_DETAIL = "BUNDLE_VISIT_DETAIL";
        public static final String BUNDLE_MESSAGE = "BUNDLE_MESSAGE";
        public static final String BUNDLE_CHAT = "BUNDLE_CHAT";
    }

    /**
     * These are boxed Integer constants; compare them with equals or after unboxing, since == on
     * two Integer objects compares references.
     */
    public static class RequestCode {
        public static final Integer CHANGE_VEHICLE = 5006;
        public static final Integer LOGIN = 5005;
    }
}
