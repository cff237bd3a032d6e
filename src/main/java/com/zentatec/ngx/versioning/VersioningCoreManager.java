/*
 * Binds the Java versioning layer to the native library: it declares the native map-version
 * operations and registers two private methods that native code calls back by name. Both callbacks
 * fetch the SKVersioningManager singleton and use its versioningCore, notifier and
 * requestedAtStartup state, so that singleton must exist before native code fires them. The
 * new-version callback turns the update status into either a notifier event or a call to
 * processNewVersion. The metadata callback forwards its status straight to the notifier.
 */
package com.zentatec.ngx.versioning;

import com.zentatec.ngx.util.SKLogging;

class VersioningCoreManager {

    static {
        // Runs once when the class is first initialized, so the native methods are linked before
        // any constructor calls setversioncallbacks; if the library cannot be loaded, class
        // initialization fails.
        System.loadLibrary("ngnative");
    }

    native int getlocalmapversion();

    native SKVersionInformation[] getremotemapversionlist();

    native boolean updatemapversion(int version);

    native int updatemapversionstatus();

    native boolean downloadmetadata(int version);

    native int metadatastatus(int version);

    native int[] getlocalmapversionlist();

    native void deletemapversion(int version);

    native boolean updatetoversion(int version);

    private native int getlocalmapversionthirdparty();

    private native int[] getlocalmapversionlistthirdparty();

    private native void deletethirdpartymapversion(int partnerId);

    private native boolean updatetothirdpartyversion(final int version);

    private native int setversioncallbacks(String packageClassName, String newVersionCallback, String metadataCallback);


    /**
     * Registers the callback method names with native code. The JNI-style class path is built by
     * turning dots into slashes, for example com.zentatec.ngx.versioning.VersioningCoreManager
     * becomes com/zentatec/ngx/versioning/VersioningCoreManager. Renaming this class or the two
     * callback methods breaks the lookup.
     */
    VersioningCoreManager() {
        setversioncallbacks(VersioningCoreManager.class.getCanonicalName().replaceAll("\\.", "/"),
                "newversioncallback", "metadatacallback");
    }

    /**
     * Callback that informs the status of the check new version operation
     */
    private void newversioncallback() {
        SKVersioningManager manager = SKVersioningManager.getInstance();

        // Native code does not pass the status in; it is read back through the core service at
        // callback time.
        int updateMapVersionStatus = manager.versioningCore.getUpdateMapVersionStatus();
        // This first switch only logs; an unrecognized status is logged at level 1 instead of 0.
        switch (updateMapVersionStatus) {
            case -2:
                SKLogging.writeLog(SKVersioningManager.TAG, "Version file update status = -2 timeout ", (byte) 0);
                break;
            case -1:
                SKLogging.writeLog(SKVersioningManager.TAG, "Version file update status = -1 nothing to update", (byte) 0);
                break;
            case 0:
                SKLogging.writeLog(SKVersioningManager.TAG, "Version file update status = 0  success ", (byte) 0);
                break;
            case 1:
                SKLogging.writeLog(SKVersioningManager.TAG, "Version file update status = 1 in process", (byte) 0);
                break;
            default:
                SKLogging.writeLog(SKVersioningManager.TAG, "UNKNOWN version file update status", (byte) 1);
        }
        if (manager.requestedAtStartup) {
            SKLogging.writeLog(SKVersioningManager.TAG, "Request done at  startup ", (byte) 0);
        } else {
            SKLogging.writeLog(SKVersioningManager.TAG, "Request was NOT done at startup ", (byte) 0);
        }

        // This switch acts on the status: -2 raises the timeout event and 0 processes the new
        // version. -1 processes it only for a startup request and otherwise reports no new
        // version, while 1 or any other value does nothing.
        switch (updateMapVersionStatus) {
            case -2:
                SKLogging.writeLog(SKVersioningManager.TAG, " Timeout for downloading the version file ", (byte) 0);
                manager.notifier.notifyVersionFileDownloadTimeout();
                break;
            case -1:
                if (manager.requestedAtStartup) {
                    manager.processNewVersion();
                } else {
                    SKLogging.writeLog(SKVersioningManager.TAG, " No version detected  status = -1 ", (byte) 0);
                    manager.notifier.notifyNoNewVersionDetected();
                }
                break;
            case 0:
                manager.processNewVersion();
                break;
            default:
                break;
        }
    }

    /**
     * Callback that informs the status of the metadata download operation
     */
    private void metadatacallback(int status) {
        SKVersioningManager manager = SKVersioningManager.getInstance();
        SKLogging.writeLog(SKVersioningManager.TAG, "Meta data callback " + Integer.toString(status), (byte) 0);
        manager.notifier.notifyMetaDataListener(status);
    }
}
