package com.zentatec.ngx.versioning;

import com.zentatec.ngx.util.SKLogging;
import com.zentatec.ngx.util.thread.ThreadMessenger;
import com.zentatec.ngx.versioning.listeners.SKMapVersioningListener;

import java.util.List;

/**
 * Map versions: the one in use, the check for newer ones on the server, and the switch to them.
 */
public class SKVersioningManager {

	static final String TAG = SKVersioningManager.class.getSimpleName();

	private static SKVersioningManager instance;

	VersioningCoreService versioningCore;

	/**
	 * Whether the running version check was started with the library.
	 */
	boolean requestedAtStartup;

	VersioningNotifier notifier;

	private final MapUpdateHelper mapUpdateHelper;

	private boolean updateToLatestVersion;

	private SKVersioningManager() {
		versioningCore = new VersioningCoreWrapper(new VersioningCoreManager());
		notifier = new VersioningNotifier(new ThreadMessenger());
		mapUpdateHelper = new MapUpdateHelper(versioningCore);
	}

	public static synchronized SKVersioningManager getInstance() {
		if (instance == null) {
			instance = new SKVersioningManager();
		}
		return instance;
	}

	/**
	 * @return the map version in use, 0 when no map version is set yet
	 */
	public int getLocalMapVersion() {
		return versioningCore.getLocalMapVersion();
	}

	public void setMapVersioningListener(SKMapVersioningListener listener) {
		// Null is swapped for the logging default, so clearing the listener never stores null
		// here.
		notifier.mapVersionListener = listener != null ? listener : new SKMapVersioningListener.EMPTY();
	}

	/**
	 * Asks the core to check the server's version file; the core answers through the new version
	 * callback, which calls processNewVersion.
	 *
	 * @param atStartup      the check is made as the library starts
	 * @param updateToLatest switch to a newer version as soon as one is found
	 */
	public void checkNewVersion(boolean atStartup, boolean updateToLatest) {
		// Kept in fields because the answer arrives later through processNewVersion; a second
		// check before that answer overwrites them.
		requestedAtStartup = atStartup;
		updateToLatestVersion = updateToLatest;
		versioningCore.updateMapVersion(versioningCore.getLocalMapVersion());
	}

	/**
	 * Sets the newest version when none is set or when updates are taken at once; otherwise
	 * reports whether a newer version exists.
	 */
	void processNewVersion() {
		int localVersion = versioningCore.getLocalMapVersion();
		List<SKVersionInformation> remoteVersions = versioningCore.getRemoteMapVersionList();
		// An empty version file is reported as no new version, not as an error.
		if (remoteVersions.isEmpty()) {
			notifier.notifyNoNewVersionDetected();
			return;
		}
		// The list is newest first, so index 0 is the latest version.
		int latestVersion = remoteVersions.get(0).getVersionNumber();
		// A device with no version (0) takes the latest at once; otherwise it switches only when
		// asked to and the latest is newer. Example: local 5 and latest 7 switches with
		// updateToLatest, else it reports a new version.
		if (localVersion == 0 || (updateToLatestVersion && latestVersion > localVersion)) {
			if (mapUpdateHelper.updateToRequestedVersion(latestVersion, remoteVersions)) {
				// Reports the version read back from the core, not latestVersion.
				notifier.notifyMapVersionSet(versioningCore.getLocalMapVersion());
			} else {
				SKLogging.writeLog(TAG, "Map version " + latestVersion + " could not be set", (byte) 2);
			}
		} else if (latestVersion > localVersion) {
			notifier.notifyNewVersionDetected(localVersion);
		} else {
			notifier.notifyNoNewVersionDetected();
		}
	}
}
