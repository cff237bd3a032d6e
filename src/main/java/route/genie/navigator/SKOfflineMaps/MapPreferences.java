/*
 * Wraps one private SharedPreferences file for the offline maps. Getters fall back to false, null
 * or 0 for absent keys. Every save uses apply, which updates memory at once and writes to disk in
 * the background.
 */
package route.genie.navigator.SKOfflineMaps;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;

import java.util.List;

import route.genie.navigator.SKOfflineMaps.database.DownloadResource;

/**
 * The offline-map state kept between runs: flags, the download queue (a JSON array of map codes
 * under "downloadQueue") and the step the current download reached ("downloadStepIndex").
 */
public class MapPreferences {

    private static final String PREFERENCES_NAME = "map_preferences";

    private final SharedPreferences preferences;

    public MapPreferences(Context context) {
        preferences = context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
    }

    public boolean getBooleanPreference(String key) {
        return preferences.getBoolean(key, false);
    }

    public void saveBooleanPreference(String key, boolean value) {
        preferences.edit().putBoolean(key, value).apply();
    }

    public String getStringPreference(String key) {
        return preferences.getString(key, null);
    }

    public int getIntPreference(String key) {
        return preferences.getInt(key, 0);
    }

    /**
     * Only the codes are stored, in queue order; e.g. a queue of resources coded "de" and "fr" is
     * saved as ["de","fr"], so a reader must look the resources up again by code.
     */
    public void saveDownloadQueuePreference(List<DownloadResource> queue) {
        String[] codes = new String[queue.size()];
        for (int i = 0; i < codes.length; i++) {
            codes[i] = queue.get(i).getCode();
        }
        preferences.edit().putString("downloadQueue", new Gson().toJson(codes)).apply();
    }

    /**
     * Overwrites the previous step index; nothing in the key ties it to a particular map.
     */
    public void saveDownloadStepPreference(int stepIndex) {
        preferences.edit().putInt("downloadStepIndex", stepIndex).apply();
    }
}
