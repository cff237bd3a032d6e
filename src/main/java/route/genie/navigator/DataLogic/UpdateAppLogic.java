/*
 * Checks whether the store's app version is newer than the installed one and, if so, either tells
 * the IUpdateAppLogic listener or leads the user to the store page. autoUpdateApp runs the check
 * only while the stored need-to-update flag is set. The check's subscription answers to the
 * listener, or to startLogic when no listener is set. startLogic opens the store at once for
 * next-point kinds 0 and 1, and otherwise passes the last next point to its own NextPointLogic.
 * NextPointLogic then calls back into this class, where the wait, in-route and multi-in-route
 * callbacks open the store and the rest do nothing. clear releases both the NextPointLogic and the
 * pending request.
 */
package route.genie.navigator.DataLogic;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.util.Log;

import com.google.gson.Gson;

import io.reactivex.disposables.Disposable;

import route.genie.navigator.API.ApiRequest;
import route.genie.navigator.DataLogic.Interface.INextPointLogic;
import route.genie.navigator.DataLogic.Interface.IUpdateAppLogic;
import route.genie.navigator.Model.NextPoint.NextPoint;
import route.genie.navigator.Model.Order.Order;
import route.genie.navigator.Singleton.NextPointSingleton;
import route.genie.navigator.Singleton.SharedPreferencesManager;

public class UpdateAppLogic implements INextPointLogic {

    private final String TAG = "APP_UpdateAppLogic";
    private final ApiRequest apiRequest;
    private final Context context;
    private final NextPointLogic nextPointLogic;
    private IUpdateAppLogic iUpdateAppLogic;
    /**
     * Holds the latest version-check subscription; each check overwrites it, and clear disposes
     * only the current one.
     */
    private Disposable disposable;

    public UpdateAppLogic(Context mContext) {
        context = mContext;
        nextPointLogic = new NextPointLogic();
        // This object is registered as the listener before any setNextPoint call, so
        // NextPointLogic's callbacks reach the overrides below.
        nextPointLogic.onSetNextPointLogicListener(this);
        apiRequest = new ApiRequest(context);
    }

    @Override
    public void onStartNavigator(NextPoint nextPoint, Order order) {
        // do nothing
    }

    public void startLogic() {
        // Kinds 0 and 1 open the store directly; every other kind goes through NextPointLogic and
        // opens it from a callback.
        if (NextPointSingleton.getInstance().getLastNextPoint().getKind() == 0
                || NextPointSingleton.getInstance().getLastNextPoint().getKind() == 1) {
            openGooglePlay();
        } else {
            nextPointLogic.setNextPoint(NextPointSingleton.getInstance().getLastNextPoint());
        }
    }

    public void clear() {
        if (nextPointLogic != null) {
            nextPointLogic.clear();
        }
        if (disposable != null && !disposable.isDisposed()) {
            disposable.dispose();
        }
    }

    private void openGooglePlay() {
        try {
            // The market: link needs a store app. If none handles it, ActivityNotFoundException
            // falls back to the web page. NEW_TASK is needed because the context may not be an
            // Activity.
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + context.getPackageName()));
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        } catch (ActivityNotFoundException anfe) {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + context.getPackageName()));
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        }
    }

    @Override
    public void onWaitInstructionsFromServer(NextPoint nextPoint, Order order) {
        openGooglePlay();
    }

    @Override
    public void onInRoute(NextPoint nextPoint, int time, Order order) {
        openGooglePlay();
    }

    @Override
    public void onMultiInRoute(NextPoint nextPoint, int time, Order order) {
        openGooglePlay();
    }

    @Override
    public void onPreToDepot(NextPoint nextPoint, long timeTo) {
        // do nothing
    }

    @Override
    public void onToDepot(NextPoint nextPoint) {
        // do nothing
    }

    public void checkUpdateToLatestVersionGooglePlay() {
        disposable = apiRequest.requestCurrentGooglePlayAppVersion()
                .subscribe(response -> {
                    Log.w(TAG, new Gson().toJson(response));

                    String versionGooglePlay = null;
                    String versionInstalledApp = null;
                    try {
                        // Versions are compared by removing dots and parsing the rest as integers.
                        // For example, installed "2.1.5" becomes 215 and store "2.1.6" becomes
                        // 216, which counts as an update.
                        versionInstalledApp = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
                        Log.w("APP_Current_version", versionInstalledApp + " " + versionInstalledApp.replace(".", ""));
                        Log.w("APP_GooglePlay_version", response.getApp_version() + " " + response.getApp_version().replace(".", ""));
                        versionInstalledApp = versionInstalledApp.replace(".", "");
                        versionGooglePlay = response.getApp_version().replace(".", "");
                    } catch (PackageManager.NameNotFoundException e) {
                        e.printStackTrace();
                    } catch (NullPointerException e) {
                        e.printStackTrace();
                    }
                    // Comparison happens only when both versions were read and the store value is
                    // not empty or a single space.
                    if (versionInstalledApp != null && versionGooglePlay != null && !versionGooglePlay.equals("") && !versionGooglePlay.equals(" ")) {
                        if (Integer.parseInt(versionGooglePlay) > Integer.parseInt(versionInstalledApp)) {
                            Log.w("APP_App_Version", "not equal");
                            // A set listener takes priority; without one, startLogic handles the
                            // update directly.
                            if (iUpdateAppLogic != null) {
                                iUpdateAppLogic.onUpdateApp();
                            } else {
                                startLogic();
                            }
                        } else {
                            // The flag is cleared only when the installed version is the same or
                            // newer, so autoUpdateApp keeps checking while an update is pending.
                            SharedPreferencesManager.getInstance().setNeedToUpdate(false);
                            Log.w("APP_App_Version", "equal");
                        }
                    } else {
                        Log.w("APP_App_Version", "null");
                    }
                }, Throwable::printStackTrace);
    }

    public void autoUpdateApp() {
        if (SharedPreferencesManager.getInstance().getNeedToUpdate()) {
            checkUpdateToLatestVersionGooglePlay();
        }
    }

    /**
     * Passing null makes a found update go through startLogic instead.
     */
    public void setOnUpdateAppLogicListener(IUpdateAppLogic iUpdateAppLogic) {
        this.iUpdateAppLogic = iUpdateAppLogic;
    }

}
