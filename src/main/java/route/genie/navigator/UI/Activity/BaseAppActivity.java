/*
 * Base class for the app's activities. It gates start-up on runtime permissions, keeps the screen
 * awake while resumed, and offers helpers for progress dialogs, starting activities and changing
 * fragments. onCreate runs checkPermission, then the subclass's initViewModel, then creates the
 * progress dialog. If all six permissions are already granted, checkPermission runs getPhoneState,
 * setShowSystemAlert, askFoBBackgroundLocation and checkLocationService at once. Otherwise a
 * notice is shown, its dismissal sends the permission request, and onRequestPermissionsResult
 * either runs the same four steps or closes the activity.
 */
package route.genie.navigator.UI.Activity;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.PowerManager;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.zentatec.ngx.SKMaps;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.lang.reflect.Method;
import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.EventBus;

import route.genie.navigator.AppConstants;
import route.genie.navigator.Singleton.SharedPreferencesManager;
import route.genie.navigator.UI.Dialogs.DialogProgress;
import route.genie.navigator.Utils.AppUtils;

public abstract class BaseAppActivity extends AppCompatActivity {
    //region PROPERTY =================================================

    protected final String TAG = "APP_BASE";

    //endregion =======================================================

    //region PERMISSION STATE =========================================
    public static String IMEI;
    /**
     * Static, so the values from the latest getPhoneState run are visible to every activity and to
     * any other class that reads them.
     */
    public static String SERIAL_NUMBER;
    /**
     * Request codes: ENABLE_GPS is for the location settings screen, SYSTEM_TYPE for the overlay
     * settings screen, and DEVICE_READ_STATE for the six-permission request.
     */
    public final int ENABLE_GPS = 100;
    public final int DEVICE_READ_STATE = 300;
    public final int SYSTEM_TYPE = 123;
    /**
     * Only used to send the request; onRequestPermissionsResult in this class does nothing with
     * this code.
     */
    protected final int PERMISSION_REQUEST_BACKGROUND_LOCATION = 2002;

    //endregion =======================================================

    //region PROGRESS ================================================================================================================================================================
    private DialogProgress dialogProgress;
    //endregion ================================================================================================================================================================

    //region WAKE LOCK ======================================================================
    private PowerManager.WakeLock wakeLock;
    //endregion ======================================================================

    //region LIFE CYCLE ============================================================================================================================================================
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs before initViewModel, so the permission notice, or the granted-path steps, start
        // before the subclass sets up its view model.
        checkPermission();
        initViewModel();
        // Created after checkPermission, so a startProgress call made on that path before this
        // line finds the field null and does nothing.
        dialogProgress = new DialogProgress(this);
    }

    @Override
    public void onResume() {
        super.onResume();

        PowerManager pm = (PowerManager) getSystemService(Context.POWER_SERVICE);
        if (wakeLock != null && wakeLock.isHeld())
            wakeLock.release();
        // The full wake lock is used as the lock level on API 23 and above as well as on older
        // versions.
        if (Build.VERSION.SDK_INT >= 23)
            wakeLock = pm.newWakeLock(PowerManager.FULL_WAKE_LOCK, getPackageName());
        else
            wakeLock = pm.newWakeLock(PowerManager.FULL_WAKE_LOCK, getPackageName());
        // A new lock is taken on every resume and released in onStop. If onResume runs twice
        // without an onStop, the earlier lock is released above before it is replaced.
        wakeLock.acquire();
    }

    @Override
    protected void onStop() {
        try {
            // Wrapped in try because wakeLock is still null if onStop runs without an earlier
            // onResume. The resulting exception lands in the catch, and super.onStop still runs.
            if (wakeLock.isHeld())
                wakeLock.release();
        } catch (Exception e) {
            e.printStackTrace();
        }
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
    }
    //endregion ====================================================================================================================================================================

    //region PERMISSION CHECK ======================================================================================================================================================
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        Log.w(TAG, "PermissionsResult: " + requestCode);
        // Only the six-permission request is handled here. Every other code, including
        // PHONE_PERMISSION_REQUEST_CODE and the background location code, just passes to super.
        if (requestCode == DEVICE_READ_STATE) {
            try {
                // Indexes 0 to 5 match the six permissions in checkPermission's request, in order.
                // A shorter grantResults array makes the indexing throw, and the generic catch
                // then ends handling with neither branch run.
                if (grantResults[0] == PackageManager.PERMISSION_DENIED ||
                        grantResults[1] == PackageManager.PERMISSION_DENIED ||
                        grantResults[2] == PackageManager.PERMISSION_DENIED ||
                        grantResults[3] == PackageManager.PERMISSION_DENIED ||
                        grantResults[4] == PackageManager.PERMISSION_DENIED ||
                        grantResults[5] == PackageManager.PERMISSION_DENIED) {
                    onGetPhoneStateAccessDenied();
                } else {
                    // The same four steps, in the same order, as the already-granted path in
                    // checkPermission.
                    getPhoneState();
                    setShowSystemAlert();
                    askFoBBackgroundLocation();
                    checkLocationService();
                }
            } catch (SecurityException e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    private void onGetPhoneStateAccessDenied() {
        // Uses the application context, so the toast is not tied to the activity that finish()
        // closes next.
        AppUtils.showToast(getApplicationContext(), "Sorry, application can't work without permission", Toast.LENGTH_SHORT);
        finish();
    }

    //endregion ====================================================================================================================================================================

    //region GET PERMISSIONS ============================
    public abstract void initViewModel();

    protected void checkPermission() {
        // All six permissions must already be granted to skip the notice. If any one is missing,
        // the whole set is requested again.
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED
                && ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED
                && ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED
                && ActivityCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED
                && ActivityCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED
                && ActivityCompat.checkSelfPermission(this, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) {
            getPhoneState();
            setShowSystemAlert();
            askFoBBackgroundLocation();
            checkLocationService();
        } else {
            AlertDialog.Builder alertDialog = getAlertAttention();
            // The request is sent from the dismiss listener, so the user sees the notice first.
            // Any way of closing it, including the Turn On button, leads to the request.
            alertDialog.setOnDismissListener(di -> {
                ActivityCompat.requestPermissions(this,
                        new String[]{Manifest.permission.READ_PHONE_STATE,
                                Manifest.permission.ACCESS_FINE_LOCATION,
                                Manifest.permission.ACCESS_COARSE_LOCATION,
                                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                                Manifest.permission.READ_EXTERNAL_STORAGE,
                                Manifest.permission.CAMERA}, DEVICE_READ_STATE);
            });
            alertDialog.show();
        }
    }

    protected void askFoBBackgroundLocation() {
        // Background location is a separate permission only from API 29; below that, nothing is
        // asked.
        if (Build.VERSION.SDK_INT >= 29) {
            if (checkSelfPermission(android.Manifest.permission.ACCESS_BACKGROUND_LOCATION) != PackageManager.PERMISSION_GRANTED && !isFinishing()) {
                AlertDialog.Builder alertDialog = getAlertAttention();
                alertDialog.setOnDismissListener(di -> {
                            ActivityCompat.requestPermissions(this,
                                    new String[]{Manifest.permission.ACCESS_BACKGROUND_LOCATION}, PERMISSION_REQUEST_BACKGROUND_LOCATION);
                        }
                );
                alertDialog.show();
            }
        }
    }

    @NonNull
    protected AlertDialog.Builder getAlertAttention() {
        AlertDialog.Builder alertDialog;
        alertDialog = new AlertDialog.Builder(this);
        alertDialog.setTitle("This app collects location data.");
        alertDialog.setMessage("Background location is collected only if the driver has an active shift and working even when the app is closed or not in use. It is used to show vehicles on the map / to provide dispatchers with accurate gps location in order to do proper dispatching. Access to the app location is secured and restricted, access is granted only to authorized employees who use our management system. The data is not stored and we never use your information for advertising purposes.");
        // A null listener means the button only dismisses the dialog. The dismiss listener set by
        // the caller then does the actual request.
        alertDialog.setPositiveButton("Turn On", null);
        return alertDialog;
    }
    //endregion ================================================

    //region GPS CHECK =====================================================================================================================================================
    protected void checkLocationService() {
        LocationManager manager = (LocationManager) getSystemService(LOCATION_SERVICE);
        assert manager != null;
        // GPS status is turned off
        if (!manager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
            buildAlertMessageNoGps();
        } else {
            // LOCATION_GRANTED is posted only when GPS is already on. After the settings screen,
            // the ENABLE_GPS result reaches onActivityResult, which only calls super, so this
            // class does not post the event again.
            EventBus.getDefault().post(AppConstants.EventBusMessage.LOCATION_GRANTED);
        }
    }

    protected void buildAlertMessageNoGps() {
        final AlertDialog.Builder builder = new AlertDialog.Builder(this);
        // Not cancelable, so the user must press one of the two buttons.
        builder.setMessage("Your GPS seems to be disabled, please enable it")
                .setCancelable(false)
                .setPositiveButton("Go to Settings", (dialog, id) -> startActivityForResult(
                        new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS), ENABLE_GPS))
                .setNegativeButton("No", (dialog, id) -> {
                    dialog.cancel();
                    // Choosing No only shows a toast; the activity keeps running.
                    AppUtils.showToast(getApplicationContext(), "Program can't run without GPS", Toast.LENGTH_LONG);
                });
        final AlertDialog alert = builder.create();
        alert.show();
    }

    //endregion ============================================================================================================================================================

    //region PHONE STATE ===================================================================================================================================================
    @SuppressLint("HardwareIds")
    protected void getPhoneState() {
        String imei;
        // Starts empty, so if a failure happens before the reflection call, an empty serial is
        // stored.
        String serialnum = "";

        TelephonyManager TelephonyMgr = (TelephonyManager) getApplicationContext().getSystemService(TELEPHONY_SERVICE);

        try {
            // getImei is used from API 26 on, and getDeviceId on older versions.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                imei = TelephonyMgr.getImei();
            } else {
                assert TelephonyMgr != null;
                imei = TelephonyMgr.getDeviceId();
            }
        } catch (SecurityException e) {
            e.printStackTrace();
            // Either exception falls back to an empty string, which the next block then replaces
            // with ANDROID_ID.
            imei = "";
        } catch (Exception e) {
            e.printStackTrace();
            imei = "";
        }
        try {
            if (imei == null || imei.length() == 0)
                imei = Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);
            // SystemProperties is reached through reflection. Its get(key, default) call here
            // falls back to the string "null" when ro.serialno has no value.
            Class<?> c = Class.forName("android.os.SystemProperties");
            Method get = c.getMethod("get", String.class, String.class);
            // get is static, so the object passed as the receiver to invoke is ignored.
            serialnum = (String) (get.invoke(c, "ro.serialno", "null"));

            // If this line or the reflection above throws, the catch skips the rest of the block.
            // The IMEI chosen so far and the serial read so far are still stored below.
            SharedPreferencesManager.getInstance().setDvPhone(TelephonyMgr.getLine1Number());
            Log.w(TAG, "serial number: " + serialnum + "\nimei: " + imei + "\nphone: " + TelephonyMgr.getLine1Number());
        } catch (SecurityException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // These run after both try blocks, so they store whatever was read, which may be empty.
        SERIAL_NUMBER = serialnum;
        IMEI = imei;

        SharedPreferencesManager.getInstance().setDvSerialNumber(serialnum);

        if (SharedPreferencesManager.getInstance().getDvImei() == null || SharedPreferencesManager.getInstance().getDvImei() == null) {
            // Written only when no IMEI is stored yet, so the first value saved is kept on later
            // runs.
            SharedPreferencesManager.getInstance().setDvImei(imei);
        }
    }

    //endregion ====================================================================================================================================================================

    //region SHOW SYSTEM ALERT ================================================
    protected void setShowSystemAlert() {
        if (Build.VERSION.SDK_INT > 22) {
            // The overlay permission exists from API 23. The settings screen opens every time it
            // is not granted, and its SYSTEM_TYPE result only reaches super in onActivityResult.
            if (!Settings.canDrawOverlays(this)) {
                startActivityForResult(new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, Uri.parse("package:" + getPackageName())), SYSTEM_TYPE);
            }
        }
    }
    //endregion ================================================================================================================================================================

    //region PROGRESS BAR ============================================================================================================================================================
    public void startProgress() {
        // dialogProgress is created in onCreate after checkPermission, so calls made before then
        // are ignored.
        if (dialogProgress != null && !isFinishing()) {
            dialogProgress.show();
        }
    }

    public void stopProgress() {
        // Checks isShowing and wraps dismiss in try, since dismissing a dialog whose window is
        // already gone can throw.
        if (dialogProgress != null && !isFinishing() && !isDestroyed() && dialogProgress.isShowing()) {
            try {
                dialogProgress.dismiss();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
    //endregion ================================================================================================================================================================

    //region OPEN ACTIVITY =======

    public abstract void setUIContent();

    public void openActivity(Class activityClass, Bundle bundle) {
        Intent intent = new Intent(this, activityClass);
        if (bundle != null) {
            // The bundle is nested under the extra key BUNDLE, so the started activity must read
            // it with getBundleExtra("BUNDLE") rather than from its top-level extras.
            intent.putExtra("BUNDLE", bundle);
        }
        startActivity(intent);
    }

    protected Intent getIntentForActivity(Class activityClass, Bundle bundle) {
        // Same intent as openActivity builds, but returned unstarted so the caller can add flags
        // or start it for a result.
        Intent intent = new Intent(this, activityClass);
        if (bundle != null)
            intent.putExtra("BUNDLE", bundle);
        return intent;
    }

    //endregion ===================

    //region TRANSITION OF FRAGMENTS ===============================================================================================================================================
    protected FragmentTransaction getFragmentTransaction() {
        // Every fragment change in this class goes through this method, so the open transition
        // applies to all of them. BaseActivity overrides it with the same settings.
        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
        fragmentTransaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN); // Animation
        return fragmentTransaction;
    }
    //endregion ====================================================================================================================================================================

    //region FRAGMENTS MANIPULATION ==============================================

    protected void replaceFragment(Fragment fragment, int id_fragment) {
        try {
            FragmentTransaction fragmentTransaction = getFragmentTransaction();

            // A commit after state has been saved throws IllegalStateException. The catch builds a
            // new transaction, since the failed one is not reused, and commits it allowing state
            // loss.
            fragmentTransaction.replace(id_fragment, fragment);
            fragmentTransaction.commit();
        } catch (IllegalStateException e) {
            e.printStackTrace();
            FragmentTransaction fragmentTransaction = getFragmentTransaction();

            fragmentTransaction.replace(id_fragment, fragment);
            fragmentTransaction.commitAllowingStateLoss();
        }
    }

    protected void addFragment(Fragment fragment, int id_fragment) {
        try {
            FragmentTransaction fragmentTransaction = getFragmentTransaction();

            fragmentTransaction.add(id_fragment, fragment);
            // Added to the back stack, so a back press pops this fragment and shows what lay
            // beneath it. replaceFragment does not add to the back stack.
            fragmentTransaction.addToBackStack(null);
            fragmentTransaction.commit();
        } catch (IllegalStateException e) {
            e.printStackTrace();
            FragmentTransaction fragmentTransaction = getFragmentTransaction();

            fragmentTransaction.add(id_fragment, fragment);
            fragmentTransaction.addToBackStack(null);
            fragmentTransaction.commitAllowingStateLoss();
        }
    }

    public void openFragment(Fragment fragment, Bundle arguments, int id_fragment, boolean addToBack_stack) {
        if (arguments != null) {
            // Arguments are set before the fragment is added or replaced, because setArguments has
            // to run before the fragment is attached.
            fragment.setArguments(arguments);
        }
        if (addToBack_stack) {
            addFragment(fragment, id_fragment);
        } else {
            replaceFragment(fragment, id_fragment);
        }
    }

    public void removeAllFragments(int id_fragment) {
        try {
            // Only the fragment that findFragmentById currently returns for the container is
            // removed, not each fragment added there.
            getFragmentTransaction().remove(getSupportFragmentManager().findFragmentById(id_fragment)).commit();
        } catch (IllegalStateException e) {
            // The retry uses a new transaction with commitAllowingStateLoss, in the same way as
            // replaceFragment.
            getFragmentTransaction().remove(getSupportFragmentManager().findFragmentById(id_fragment)).commitAllowingStateLoss();
        } catch (NullPointerException e) {
            e.printStackTrace();
        }
    }

    public Observable<Integer> removeFragments(int id_fragment) {
        // Nothing runs until the returned Observable is subscribed. Then map calls
        // removeAllFragments on the computation scheduler set by subscribeOn, and the id is
        // delivered on the main thread one second later.
        return Observable.just(id_fragment)
                .map(integer -> {
                    removeAllFragments(integer);
                    return integer;
                })
                .delay(1, TimeUnit.SECONDS)
                .subscribeOn(Schedulers.computation())
                .observeOn(AndroidSchedulers.mainThread());
    }

    //endregion =================================================

    // region DESTROY
    protected void destroySKMaps() {
        // Destroys SKMaps only when it is initialized, so a call made before initialization, or a
        // repeat call, does nothing.
        if (SKMaps.getInstance().isSKMapsInitialized()) {
            SKMaps.getInstance().destroySKMaps();
        }
    }
    //endregion
}
