package com.zentatec.ngx.versioning.listeners;

import com.zentatec.ngx.util.SKLogging;

/**
 * Listener for map versioning callbacks.
 */
public interface SKMapVersioningListener {

    /**
     * Called when a new version was detected.
     *
     * @param currentLocalVersion current map version
     */
    public void onNewVersionDetected(int currentLocalVersion);


    /**
     * Called when the attempt to download the version file has timed out
     */
    public void onVersionFileDownloadTimeout();

    /**
     * Called when the map version is set
     *
     * @param currentLocalVersion current map version
     */
    public void onMapVersionSet(int currentLocalVersion);

    /**
     * Called when no new version is detected
     */
    public void onNoNewVersionDetected();

    /**
     * Default listener. Every callback only logs a warning that no listener was set.
     */
    static class EMPTY implements SKMapVersioningListener {

        private static final String TAG = SKMapVersioningListener.class.getSimpleName();

        @Override
        public void onNewVersionDetected(int currentLocalVersion) {
            SKLogging.writeLog(TAG, "onNewVersionDetected called. No SKMapVersionListener was set!", (byte) 1);
        }

        @Override
        public void onMapVersionSet(int currentLocalVersion) {
            SKLogging.writeLog(TAG, "onMapVersionSet called. No SKMapVersionListener was set!", (byte) 1);
        }

        @Override
        public void onVersionFileDownloadTimeout() {
            SKLogging.writeLog(TAG, "onVersionFileDownloadTimeout called. No SKMapVersionListener was set!", (byte) 1);
        }

        @Override
        public void onNoNewVersionDetected() {
            SKLogging.writeLog(TAG, "onNoNewVersionDetected called. No SKMapVersionListener was set!", (byte) 1);
        }
    }

}
