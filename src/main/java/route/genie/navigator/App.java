/*
 * Sets up process-wide state once when the process starts and hands it out through a static
 * accessor. onCreate builds the Room database and initializes the preference, API and map
 * singletons. It then forces offline mode off, stores the installed version name, starts Firebase
 * messaging, saves its token when it arrives, and loads local settings from preferences. The map
 * path fields are plain holders that other code fills through the setters. restartApp and
 * changeCompany stop the driver service, relaunch the launcher activity and kill the process.
 */
package route.genie.navigator;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.util.Log;

import androidx.appcompat.app.AppCompatDelegate;
import androidx.core.content.ContextCompat;
import androidx.multidex.MultiDex;
import androidx.multidex.MultiDexApplication;
import androidx.room.Room;

import com.google.android.gms.tasks.Task;
import com.google.firebase.FirebaseApp;
import com.google.firebase.messaging.FirebaseMessaging;

import route.genie.navigator.API.ApiRequestCRMManager;
import route.genie.navigator.API.ApiRequestManager;
import route.genie.navigator.OfflineMode.OfflineModeLogic;
import route.genie.navigator.OfflineMode.Repository.AppRoomDataBase;
import route.genie.navigator.SKOfflineMaps.MapPreferences;
import route.genie.navigator.Service.DriverService;
import route.genie.navigator.Singleton.SharedPreferencesManager;

public class App extends MultiDexApplication {

    private final String TAG = "APP_";
    /**
     * Set in onCreate, so getInstance() returns null to any caller that runs before that.
     */
    private static App app;
    private AppRoomDataBase database;
    private String mapCreatorFilePath;
    private String mapResourcesDirPath;
    private MapPreferences mapPreferences;

    @Override
    public void onCreate() {
        super.onCreate();
        app = this;
        MultiDex.install(this);


        // Room opens the file named ROOM_DB lazily on first query; a different name here points
        // the app at a separate, empty database file.
        database = Room.databaseBuilder(this, AppRoomDataBase.class, "ROOM_DB").build();
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);

        // Must run before every SharedPreferencesManager.getInstance() call further down,
        // including the version store, the token callback and the settings load.
        SharedPreferencesManager.initializeInstance(this);
        ApiRequestCRMManager.initializeInstance();
        ApiRequestManager.initializeInstance();
        mapPreferences = new MapPreferences(this);
        OfflineModeLogic.getInstance().turnOnOfflineMode(false);

        try {

            String packageName = getPackageName();
            PackageManager packageManager = getPackageManager();
            // Flags 0 requests no extra package data; if the package is not found, the version is
            // not stored and startup carries on.
            PackageInfo info = packageManager.getPackageInfo(packageName, 0);

            String appVersion = info.versionName; // Version Name
            SharedPreferencesManager.getInstance().setAppVersion(appVersion);

            Log.w(TAG, "APP VERSION: " + SharedPreferencesManager.getInstance().getAppVersion());

        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }


        FirebaseApp.initializeApp(this);
        FirebaseMessaging.getInstance().setAutoInitEnabled(true);

        // The token arrives asynchronously, so this listener may run after onCreate has returned;
        // on failure it only logs, and the previously stored token stays as it was.
        FirebaseMessaging.getInstance().getToken()
                .addOnCompleteListener(task -> {
                    if (task.isSuccessful()) {

                        String token = task.getResult();
                        SharedPreferencesManager.getInstance().setFireBaseToken(token);
                        Log.w(TAG, token);

                    } else {
                        Log.w(TAG, "getInstanceId failed", task.getException());
                    }

                });

        SettingsLocal.getInstance().setSettings(SharedPreferencesManager.getInstance().getSettingsLocal());

    }

    @Override
    public void onTerminate() {
        super.onTerminate();
    }

    public static App getInstance() {
        return app;
    }

    public AppRoomDataBase getDatabase() {
        return database;
    }

    public void setMapResourcesDirPath(String tDirPath) {
        mapResourcesDirPath = tDirPath;
    }

    public String getMapResourcesDirPath() {
        return mapResourcesDirPath;
    }

    public String getMapCreatorFilePath() {
        return mapCreatorFilePath;
    }

    public void setMapCreatorFilePath(String mTMapCreatorFilePath) {
        mapCreatorFilePath = mTMapCreatorFilePath;
    }

    public MapPreferences getMapPreferences() {
        return mapPreferences;
    }

    public void setMapPreferences(MapPreferences mapPreferences) {
        this.mapPreferences = mapPreferences;
    }

    /**
     * Relaunches the launcher activity in a fresh task, then ends the current process. If the
     * launch intent is null, the resulting exception is caught and printed, and the process keeps
     * running without a restart.
     */
    public void restartApp(){
        try {
            stopService(DriverService.class);

            Intent i = getBaseContext().getPackageManager()
                    .getLaunchIntentForPackage( getBaseContext().getPackageName() );
            // getLaunchIntentForPackage already sets FLAG_ACTIVITY_NEW_TASK, which CLEAR_TASK
            // depends on and which an activity start from an application context needs.
            i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
            i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(i);
            android.os.Process.killProcess(android.os.Process.myPid());
            System.exit(0);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * On Android 8 and later this is a foreground start, so the service must call startForeground
     * soon after or the system stops the app; on older versions ContextCompat does a plain start.
     */
    public void startService(Class service) {
        Intent serviceIntent = new Intent(this, service);
        ContextCompat.startForegroundService(this, serviceIntent);
    }

    public void stopService(Class service) {
        Intent serviceIntent = new Intent(this, service);
        stopService(serviceIntent);
    }

    /**
     * Removing the COMPANY preference before the restart means the relaunched app starts with no
     * company stored; the driver service is stopped here and again inside restartApp.
     */
    public void changeCompany(){
        stopService(DriverService.class);
        SharedPreferencesManager.getInstance().remove("COMPANY");
        restartApp();
    }


}
