/*
 * Delivers versioning events to the map-versioning and metadata listeners by posting each call as
 * a Runnable through the ThreadMessenger rather than calling the listener directly. Each notify
 * method copies its argument into a final local for the Runnable. The listener field is read when
 * the Runnable runs, not when it is posted.
 */
package com.zentatec.ngx.versioning;

import com.zentatec.ngx.util.thread.ThreadMessenger;
import com.zentatec.ngx.versioning.listeners.SKMapVersioningListener;
import com.zentatec.ngx.versioning.listeners.SKMetaDataListener;

class VersioningNotifier {


    ThreadMessenger messenger;

    /**
     * Starts as the EMPTY implementation, which only logs a warning, so events sent before a
     * listener is set are logged instead of failing; being package-visible, the field can be
     * replaced from elsewhere in this package.
     */
    SKMapVersioningListener mapVersionListener = new SKMapVersioningListener.EMPTY();

    SKMetaDataListener metaDataListener = new SKMetaDataListener.EMPTY();

    VersioningNotifier(ThreadMessenger messenger) {
        this.messenger = messenger;
    }

    final void notifyVersionFileDownloadTimeout() {
        // Capturing this in a local gives the anonymous Runnable access to the fields, the same as
        // VersioningNotifier.this would.
        final VersioningNotifier notifier = this;
        messenger.execute(new Runnable() {
            @Override
            public void run() {
                notifier.mapVersionListener.onVersionFileDownloadTimeout();
            }
        });
    }

    final void notifyMetaDataListener(int status) {
        final int metaDataStatus = status;
        final VersioningNotifier notifier = this;
        messenger.execute(new Runnable() {
            @Override
            public void run() {
                notifier.metaDataListener.onMetaDataDownloadFinished(metaDataStatus);
            }
        });
    }

    final void notifyMapVersionSet(int mapVersionStatus) {
        final int versionStatus = mapVersionStatus;
        final VersioningNotifier notifier = this;
        messenger.execute(new Runnable() {
            @Override
            public void run() {
                notifier.mapVersionListener.onMapVersionSet(versionStatus);
            }
        });
    }

    final void notifyNewVersionDetected(int newVersion) {
        final int currentVersion = newVersion;
        final VersioningNotifier notifier = this;
        messenger.execute(new Runnable() {
            @Override
            public void run() {
                notifier.mapVersionListener.onNewVersionDetected(currentVersion);
            }
        });
    }

    final void notifyNoNewVersionDetected() {
        final VersioningNotifier notifier = this;
        messenger.execute(new Runnable() {
            @Override
            public void run() {
                notifier.mapVersionListener.onNoNewVersionDetected();
            }
        });
    }



}
