package route.genie.navigator.Service;

import android.content.Context;
import android.util.Log;

import com.gallevo.sdk.AccidentInfo;
import com.gallevo.sdk.AnalyzedDriveInfo;
import com.gallevo.sdk.DriveResumeInfo;
import com.gallevo.sdk.DriveStartInfo;
import com.gallevo.sdk.EstimatedDriveInfo;
import com.gallevo.sdk.GallevoBroadcastReceiver;

/**
 * Receives drive and accident callbacks from the Gallevo SDK; every handler only logs.
 */
public class GallevoSdkBroadcastReceiver extends GallevoBroadcastReceiver {

    private final String TAG = "APP_Gallevo";

    /**
     * Called on receiving a drive start event.
     */
    @Override
    public void onDriveStart(Context context, DriveStartInfo driveStartInfo) {
        Log.w(TAG, "CallBack From SDK: Drive Start");
    }

    /**
     * Called on receiving a drive end event.
     */
    @Override
    public void onDriveEnd(Context context, EstimatedDriveInfo driveEndInfo) {
        Log.w(TAG, "CallBack From SDK: Drive End");
    }

    /**
     * Called on receiving the analyzed drive information.
     */
    @Override
    public void onDriveAnalyzed(Context context, AnalyzedDriveInfo driveAnalyzedInfo) {
        Log.w(TAG, "CallBack From SDK: Drive Analyzed");
    }

    /**
     * Called on resuming a previously incomplete drive.
     */
    @Override
    public void onDriveResume(Context context, DriveResumeInfo driveResumeInfo) {
        Log.w(TAG, "CallBack From SDK: Drive Resumed");
    }

    /**
     * Called on receiving a crash detection information.
     */
    @Override
    public void onAccident(Context context, AccidentInfo accidentInfo) {
        Log.w(TAG, "CallBack From SDK: Accident Detected");
    }

    /**
     * Called on receiving a potential crash detection information.
     */
    @Override
    public void onPotentialAccident(Context context, AccidentInfo accidentInfo) {
        Log.w(TAG, "CallBack From SDK: Potential Accident Detected");
    }

    /**
     * Called whenever Gallevo's settings have changed.
     */
    @Override
    public void onGallevoSettingsConfigChanged(Context context, boolean status, boolean enabled) {
        // Logs both flags as received, with no other action.
        Log.w(TAG, "CallBack From SDK: GallevoSettingsChanged: " + status + ": " + enabled);
    }
}
