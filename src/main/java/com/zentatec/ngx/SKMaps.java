/*
 * A process-wide singleton around the native map engine. initializeSKMaps stores the settings,
 * starts the engine through SKMapsCore and wraps it for the online switch. It then asks the
 * versioning manager for new map versions. setConnectivityMode and destroySKMaps act only while
 * initialized is true, and destroy lets a later initialize start over. Listener callbacks are
 * posted to the main looper rather than called inline.
 */
package com.zentatec.ngx;

import android.app.Application;
import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.util.DisplayMetrics;

import com.zentatec.ngx.util.SKLogging;
import com.zentatec.ngx.versioning.SKVersioningManager;

import java.io.File;

/**
 * Starts and stops the map engine and holds its settings.
 */
public class SKMaps {

	private static final String TAG = "SKMaps";

	private static SKMaps instance;

	/**
	 * Handler on the main looper, used for the listener callbacks.
	 */
	private final Handler handler = new Handler(Looper.getMainLooper());

	private SKMapsCore core;

	private SKMapsCoreWrapper coreWrapper;

	private SKMapsInitSettings mapInitSettings;

	private Context currentAppContext;

	private boolean initialized;

	private boolean updateToLatestSDKVersion;

	/**
	 * Created lazily under the class lock.
	 */
	public static synchronized SKMaps getInstance() {
		if (instance == null) {
			instance = new SKMaps();
		}
		return instance;
	}

	public boolean isSKMapsInitialized() {
		return initialized;
	}

	/**
	 * Whether a newer map version found on the server is taken at once.
	 */
	public void setUpdateToLatestSDKVersion(boolean update) {
		updateToLatestSDKVersion = update;
	}

	public void setCurrentAppContext(Context context) {
		currentAppContext = context;
	}

	public SKMapsInitSettings getMapInitSettings() {
		return mapInitSettings;
	}

	/**
	 * Starts the engine with the settings, then checks the server for map versions. The listener
	 * is called on the main thread; version events follow it through the versioning listener.
	 */
	public void initializeSKMaps(Application application, SKMapsInitializationListener listener, SKMapsInitSettings settings) {
		// A second call only reports that the library is running; the new settings are not
		// applied.
		if (initialized) {
			handler.post(listener::onLibraryAlreadyInitialized);
			return;
		}
		// An app context set earlier through setCurrentAppContext is kept.
		if (currentAppContext == null) {
			currentAppContext = application.getApplicationContext();
		}
		mapInitSettings = settings;
		// Creates the maps folder first; a folder that already exists is left as it is.
		new File(settings.getMapsPath()).mkdirs();
		DisplayMetrics metrics = application.getResources().getDisplayMetrics();
		core = new SKMapsCore();
		// The version file location joins the configured base URL, which always ends in a slash,
		// with the version file name.
		core.initmaponly(application.getPackageName(), Build.VERSION.RELEASE,
				settings.getMapResourcesPath(), settings.getMapsPath(), settings.getMapResourcesPath(),
				Config.MAP_CHUNKS_URL + Config.VERSION_FILE_NAME, settings.getMapDetailLevel(),
				"en", "", metrics.density, metrics.widthPixels, metrics.heightPixels, true, 32,
				true, 0, "2.0", 0, settings.getPreinstalledMapsPath(), 0, 0, 0,
				application.getPackageName(), false, "", 0);
		coreWrapper = new SKMapsCoreWrapper(core);
		// Only the online mode value puts the engine online; any other value sets it offline.
		coreWrapper.setOnline(settings.getConnectivityMode() == SKMapsInitSettings.CONNECTIVITY_MODE_ONLINE);
		// Set before the listener is posted and the version check runs, so code reached from them
		// sees the library as running.
		initialized = true;
		SKLogging.writeLog(TAG, "Engine started with resources at " + settings.getMapResourcesPath(), SKLogging.LOG_DEBUG);
		handler.post(() -> listener.onLibraryInitialized(true));
		// Uses the update flag as it is now, so setUpdateToLatestSDKVersion must be called before
		// initializing to affect this first check.
		SKVersioningManager.getInstance().checkNewVersion(true, updateToLatestSDKVersion);
	}

	/**
	 * @param connectivityMode 1 maps online, 2 maps offline
	 */
	public void setConnectivityMode(byte connectivityMode) {
		// Before initialization the mode is dropped, not saved; the engine takes its mode from the
		// settings at start.
		if (initialized) {
			mapInitSettings.setConnectivityMode(connectivityMode);
			coreWrapper.setOnline(connectivityMode == SKMapsInitSettings.CONNECTIVITY_MODE_ONLINE);
		}
	}

	public void destroySKMaps() {
		if (initialized) {
			// The app context is kept, so a later initializeSKMaps reuses it.
			core.finalizelibrary();
			core = null;
			coreWrapper = null;
			initialized = false;
		}
	}
}
