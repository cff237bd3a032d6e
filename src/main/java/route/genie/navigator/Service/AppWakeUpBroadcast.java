/*
 * Starts DriverService as a foreground service whenever this broadcast is received, but only once
 * the shared preferences singleton holds both a company and a shift.
 */
package route.genie.navigator.Service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import androidx.core.content.ContextCompat;

import route.genie.navigator.Singleton.SharedPreferencesManager;

public class AppWakeUpBroadcast extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        Log.w("APP_WakeUp", "Wake Up Bro!");
        // If either value is null, the broadcast is only logged and nothing starts.
        if (SharedPreferencesManager.getInstance().getCompany() != null
                && SharedPreferencesManager.getInstance().getShift() != null)
            ContextCompat.startForegroundService(context, new Intent(context, DriverService.class));
    }
}
