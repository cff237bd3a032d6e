/*
 * Picks which remote map version to switch to and applies it through the shared
 * VersioningCoreService, logging the outcome; the boolean from the core is returned unchanged.
 */
package com.zentatec.ngx.versioning;

import com.zentatec.ngx.util.SKLogging;

import java.util.Iterator;
import java.util.List;

class MapUpdateHelper {


    private static final String TAG = MapUpdateHelper.class.getSimpleName();

    private VersioningCoreService versioningCore;

    MapUpdateHelper(VersioningCoreService versioningCore) {
        this.versioningCore = versioningCore;
    }

    public final boolean updateToRequestedVersion(final int servicePartnerVersion, List<SKVersionInformation> versions) {

        // A null or empty list returns false before the core is called, which also keeps
        // versions.get(0) below from failing.
        if (versions == null || versions.isEmpty()) {
            return false;
        }

        SKVersionInformation version = null;
        // Linear scan where the first entry whose number equals the request wins, so any later
        // duplicates are ignored.
        for (SKVersionInformation informationVersion : versions) {
            if (informationVersion.getVersionNumber() == servicePartnerVersion) {
                version = informationVersion;
                break;
            }
        }

        boolean updateResult;
        // Example: versions [5, 4, 3] with request 4 calls updateToVersion(4), while request 7
        // finds no match and calls updateToVersion(5).
        if (version == null) {
            // the requested version is not available, fall back to the first (latest) remote version
            updateResult = versioningCore.updateToVersion(versions.get(0).getVersionNumber());
            SKLogging.writeLog(TAG, " Map was not updated to requested remote version  = " + servicePartnerVersion +
                    " because it is not a valid map version", (byte) 0);
            SKLogging.writeLog(TAG, " Map was updated to latest remote version  = " + versions.get(0).getVersionNumber() +
                    " mapVersionSet =" + updateResult, (byte) 0);
        } else {
            updateResult = versioningCore.updateToVersion(version.getVersionNumber());
            SKLogging.writeLog(TAG, " Map was updated to requested remote version  = " + servicePartnerVersion +
                    " mapVersionSet=" + updateResult, (byte) 0);
        }

        return updateResult;

    }

}
