/*
 * Starts the map engine with MapStandIn running and checks its callbacks and the map version it
 * settles on. Every listener writes strings into one events list, so each asserted list fixes both
 * the calls and their order. setUp builds the settings under the application's external files
 * directory. tearDown destroys the engine and drops the versioning listener, so the next test
 * starts uninitialized.
 */
package com.zentatec.ngx;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.zentatec.ngx.packages.SKPackageManager;
import com.zentatec.ngx.versioning.SKVersioningManager;
import com.zentatec.ngx.versioning.listeners.SKMapVersioningListener;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import route.genie.navigator.backend.MapStandIn;

@RunWith(RobolectricTestRunner.class)
public class SKMapsTest {

    /**
     * The listeners add to this list, which is why their classes are inner, not static.
     */
    private final List<String> events = new ArrayList<>();

    private Application application;

    private SKMapsInitSettings settings;

    @Before
    public void setUp() throws Exception {
        // Started first, before any test initializes the engine.
        MapStandIn.start();
        application = RuntimeEnvironment.getApplication();
        settings = new SKMapsInitSettings();
        // Resources and preinstalled maps share one SKMaps folder, and settings.getMapsPath is
        // expected to be a directory after start.
        settings.setMapResourcesPath(application.getExternalFilesDir(null) + "/SKMaps/");
        settings.setPreinstalledMapsPath(application.getExternalFilesDir(null) + "/SKMaps/PreinstalledMaps/");
        settings.setMapDetailLevel("full/");
        settings.setConnectivityMode(1);
    }

    @After
    public void tearDown() {
        SKMaps.getInstance().destroySKMaps();
        // SKVersioningManager is a singleton that outlives the test, so its listener is cleared
        // here. Otherwise it would keep writing to a finished test's list.
        SKVersioningManager.getInstance().setMapVersioningListener(null);
    }

    /**
     * As MainActivity starts the map: the engine reports initialized, and with no local map yet
     * the newest server version is set and announced.
     */
    @Test
    public void engineStartsAndSetsTheNewestMapVersion() {
        // With no local map yet, moving to the newest version is expected to set and report
        // version 3.
        SKMaps.getInstance().setUpdateToLatestSDKVersion(true);
        SKMaps.getInstance().initializeSKMaps(application, new SKMapsInitializationListener() {
            @Override
            public void onLibraryInitialized(boolean isMapBeingDownloaded) {
                events.add("initialized " + isMapBeingDownloaded);
                // The versioning listener is attached inside onLibraryInitialized and still hears
                // onMapVersionSet, so the version is set after that callback.
                SKVersioningManager.getInstance().setMapVersioningListener(new RecordingVersioningListener());
            }

            @Override
            public void onLibraryAlreadyInitialized() {
                events.add("already initialized");
            }
        }, settings);
        // The callbacks are posted to the main looper, and idle delivers them before the asserts.
        shadowOf(Looper.getMainLooper()).idle();

        assertTrue(SKMaps.getInstance().isSKMapsInitialized());
        assertEquals(List.of("initialized true", "version set 3"), events);
        assertEquals(3, SKVersioningManager.getInstance().getLocalMapVersion());
        // The maps.json path for the current version carries the version number as a folder.
        assertTrue(SKPackageManager.getInstance().getMapsJSONPathForCurrentVersion().endsWith("/ngx/3/maps.json"));
        assertTrue(new File(settings.getMapsPath()).isDirectory());

        SKMaps.getInstance().destroySKMaps();
        assertFalse(SKMaps.getInstance().isSKMapsInitialized());
    }

    /**
     * The map version in use is kept with the map resources: a restart reports no new version.
     */
    @Test
    public void restartKeepsTheMapVersionAndFindsNothingNewer() {
        SKMaps.getInstance().initializeSKMaps(application, new RecordingInitializationListener(), settings);
        shadowOf(Looper.getMainLooper()).idle();
        SKMaps.getInstance().destroySKMaps();
        // Attached only after the first start, so only the restart's version callback is recorded.
        SKVersioningManager.getInstance().setMapVersioningListener(new RecordingVersioningListener());

        SKMaps.getInstance().initializeSKMaps(application, new RecordingInitializationListener(), settings);
        // A second initialize before idle must get onLibraryAlreadyInitialized. It is delivered
        // after the restart's no-new-version callback.
        SKMaps.getInstance().initializeSKMaps(application, new RecordingInitializationListener(), settings);
        shadowOf(Looper.getMainLooper()).idle();

        // The restart again reports isMapBeingDownloaded true, though it finds no newer version.
        assertEquals(List.of("initialized true", "initialized true", "no new version", "already initialized"), events);
        assertEquals(3, SKVersioningManager.getInstance().getLocalMapVersion());
    }

    /**
     * Records only the two initialization callbacks.
     */
    private class RecordingInitializationListener implements SKMapsInitializationListener {
        @Override
        public void onLibraryInitialized(boolean isMapBeingDownloaded) {
            events.add("initialized " + isMapBeingDownloaded);
        }

        @Override
        public void onLibraryAlreadyInitialized() {
            events.add("already initialized");
        }
    }

    /**
     * Records every versioning callback. Neither test expects timeout or a new version, so either
     * would fail the list comparison.
     */
    private class RecordingVersioningListener implements SKMapVersioningListener {
        @Override
        public void onNewVersionDetected(int currentLocalVersion) {
            events.add("new version " + currentLocalVersion);
        }

        @Override
        public void onVersionFileDownloadTimeout() {
            events.add("timeout");
        }

        @Override
        public void onMapVersionSet(int currentLocalVersion) {
            events.add("version set " + currentLocalVersion);
        }

        @Override
        public void onNoNewVersionDetected() {
            events.add("no new version");
        }
    }
}
