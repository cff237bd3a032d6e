/*
 * Exercises the offline map flow end to end: loadCatalogue reads the package catalogue JSON from
 * the URL SKPackageManager gives, parses it with MapDataParser and stores it through MapsDAO, and
 * the tests then download, pause, resume, cancel, install and delete packages with
 * SKToolsDownloadManager. The manager reports to RecordingDownloadListener, which logs events, can
 * pause or cancel from inside its callbacks, and opens CountDownLatch objects the tests await for
 * up to 20 seconds; waitUntilStopped then polls until the download process has ended before the
 * next step. setUp starts MapStandIn, initializes SKMaps under the external files directory, runs
 * the main looper and empties the maps table, and tearDown destroys SKMaps.
 */
package route.genie.navigator.SKOfflineMaps;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.google.gson.Gson;
import com.zentatec.ngx.SKMaps;
import com.zentatec.ngx.SKMapsInitSettings;
import com.zentatec.ngx.SKMapsInitializationListener;
import com.zentatec.ngx.packages.SKPackageManager;
import com.zentatec.ngx.sdktools.download.SKToolsDownloadItem;
import com.zentatec.ngx.sdktools.download.SKToolsDownloadListener;
import com.zentatec.ngx.sdktools.download.SKToolsDownloadManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import route.genie.navigator.SKOfflineMaps.database.DownloadResource;
import route.genie.navigator.SKOfflineMaps.database.MapDataParser;
import route.genie.navigator.SKOfflineMaps.database.MapDownloadResource;
import route.genie.navigator.SKOfflineMaps.database.MapsDAO;
import route.genie.navigator.SKOfflineMaps.database.ResourcesDAOHandler;
import route.genie.navigator.backend.MapStandIn;

@RunWith(RobolectricTestRunner.class)
public class OfflineMapDownloadTest {

    private Application application;

    private MapsDAO mapsDAO;

    @Before
    public void setUp() throws Exception {
        MapStandIn.start();
        application = RuntimeEnvironment.getApplication();
        SKMapsInitSettings settings = new SKMapsInitSettings();
        settings.setMapResourcesPath(application.getExternalFilesDir(null) + "/SKMaps/");
        SKMaps.getInstance().initializeSKMaps(application, new SKMapsInitializationListener() {
            @Override
            public void onLibraryInitialized(boolean isMapBeingDownloaded) {
            }

            @Override
            public void onLibraryAlreadyInitialized() {
            }
        }, settings);
        shadowOf(Looper.getMainLooper()).idle();
        mapsDAO = ResourcesDAOHandler.getInstance(application).getMapsDAO();
        // Empties the maps table, so each test's catalogue load starts with no stored packages or
        // download states.
        mapsDAO.deleteMaps();
    }

    @After
    public void tearDown() {
        SKMaps.getInstance().destroySKMaps();
    }

    /**
     * As the map dialogs do it: the package list is read from the server into the database, one
     * package is downloaded, paused, resumed from where it stopped, installed and removed.
     */
    @Test
    public void packageIsListedDownloadedPausedResumedInstalledAndRemoved() throws Exception {
        Map<String, MapDownloadResource> maps = loadCatalogue();
        // The key order is asserted, so getAvailableMapsForACertainType must return the packages
        // in a fixed order, not a hashed one.
        assertEquals(List.of("USNJ", "USNY", "USCITYNYC", "CAON"), new ArrayList<>(maps.keySet()));
        MapDownloadResource newYork = maps.get("USNY");
        assertEquals("New York", newYork.getName());
        assertEquals("US", newYork.getParentCode());

        String downloads = SKMaps.getInstance().getMapInitSettings().getMapsPath() + "downloads/";
        // mkdir returning true also shows the downloads directory did not exist after setUp.
        assertTrue(new File(downloads).mkdir());
        newYork.setDownloadPath(downloads);
        newYork.setDownloadState((byte) 1);
        RecordingDownloadListener listener = new RecordingDownloadListener();
        // The listener pauses the download thread at the first progress report that is not state
        // 4, leaving the package partly downloaded.
        listener.pauseAtFirstProgress = true;
        SKToolsDownloadManager manager = SKToolsDownloadManager.getInstance(listener);
        String resourcesPath = SKMaps.getInstance().getMapInitSettings().getMapResourcesPath();
        manager.startDownload(Collections.singletonList(newYork.toDownloadItem()), resourcesPath);
        assertTrue(listener.paused.await(20, TimeUnit.SECONDS));

        SKToolsDownloadItem paused = listener.lastItem;
        // 3 is the state the paused item reports; the bytes so far must be above zero and below
        // the package total, the skm/zip size plus the txg size.
        assertEquals(3, paused.getDownloadState());
        assertTrue(paused.getNoDownloadedBytes() > 0);
        assertTrue(paused.getNoDownloadedBytes() < newYork.getSkmAndZipFilesSize() + newYork.getTXGFileSize());
        newYork.setDownloadState(paused.getDownloadState());
        newYork.setNoDownloadedBytes(paused.getNoDownloadedBytes());
        // Saving the paused state and byte count and reading them back checks the stored record a
        // resume would start from.
        mapsDAO.updateMapResource(newYork);
        assertEquals(3, mapsDAO.getAvailableMapsForACertainType(null).get("USNY").getDownloadState());
        waitUntilStopped(manager);
        // Once the process has stopped after a pause, cancelDownload for the same code returns
        // false.
        assertFalse(manager.cancelDownload("USNY"));

        // A fresh item built from the stored record gets the paused step index, so the manager
        // carries on from the step where it stopped.
        SKToolsDownloadItem resumed = newYork.toDownloadItem();
        resumed.setCurrentStepIndex(paused.getCurrentStepIndex());
        listener.pauseAtFirstProgress = false;
        manager.startDownload(Collections.singletonList(resumed), resourcesPath);
        assertTrue(listener.installed.await(20, TimeUnit.SECONDS));

        // The pause came before any state-4 report, so the log holds one pause followed by the
        // resumed run's downloaded, install started and install finished.
        assertEquals(List.of("paused", "downloaded", "install started", "install finished"), listener.events);
        assertEquals(6, resumed.getDownloadState());
        // After resuming, the item ends in state 6 with a byte count equal to the whole package
        // size.
        assertEquals(newYork.getSkmAndZipFilesSize() + newYork.getTXGFileSize(), resumed.getNoDownloadedBytes());
        File packageDir = new File(resourcesPath, "Maps/packages/USNY");
        // The installed skm must match byte for byte what its URL serves, and no zip remains in
        // the downloads directory.
        assertArrayEquals(fetch(newYork.getSkmFileUrl()), Files.readAllBytes(new File(packageDir, "USNY.skm").toPath()));
        assertTrue(new File(packageDir, "USNY.txg").isFile());
        assertTrue(new File(packageDir, "USNY/roads.dat").isFile());
        assertFalse(new File(downloads, "USNY.zip").exists());

        // The first delete returns true and removes the package directory; a second delete of the
        // same code returns false.
        assertTrue(SKPackageManager.getInstance().deleteOfflinePackage("USNY"));
        assertFalse(packageDir.exists());
        assertFalse(SKPackageManager.getInstance().deleteOfflinePackage("USNY"));
    }

    /**
     * A cancelled running download loses its files and leaves the queue.
     */
    @Test
    public void cancellingTheRunningDownloadDeletesItsFiles() throws Exception {
        MapDownloadResource newJersey = loadCatalogue().get("USNJ");
        String downloads = SKMaps.getInstance().getMapInitSettings().getMapsPath() + "downloads/";
        newJersey.setDownloadPath(downloads);
        RecordingDownloadListener listener = new RecordingDownloadListener();
        listener.cancelAtFirstProgress = true;
        SKToolsDownloadManager manager = SKToolsDownloadManager.getInstance(listener);
        manager.startDownload(Collections.singletonList(newJersey.toDownloadItem()),
                SKMaps.getInstance().getMapInitSettings().getMapResourcesPath());
        assertTrue(listener.cancelled.await(20, TimeUnit.SECONDS));
        waitUntilStopped(manager);

        assertEquals(List.of("cancelled USNJ"), listener.events);
        assertFalse(new File(downloads, "USNJ.skm").exists());
        assertFalse(manager.cancelDownload("USNJ"));
    }

    /**
     * A download cancelled after its first file and started again fetches every file again.
     */
    @Test
    public void cancelledDownloadStartedAgainDownloadsEveryFile() throws Exception {
        MapDownloadResource newJersey = loadCatalogue().get("USNJ");
        newJersey.setDownloadPath(SKMaps.getInstance().getMapInitSettings().getMapsPath() + "downloads/");
        RecordingDownloadListener listener = new RecordingDownloadListener();
        listener.cancelAtStep = 1;
        SKToolsDownloadManager manager = SKToolsDownloadManager.getInstance(listener);
        String resourcesPath = SKMaps.getInstance().getMapInitSettings().getMapResourcesPath();
        SKToolsDownloadItem item = newJersey.toDownloadItem();
        manager.startDownload(Collections.singletonList(item), resourcesPath);
        assertTrue(listener.cancelled.await(20, TimeUnit.SECONDS));
        waitUntilStopped(manager);

        manager.startDownload(Collections.singletonList(item), resourcesPath);
        assertTrue(listener.installed.await(20, TimeUnit.SECONDS));
        assertTrue(new File(resourcesPath, "Maps/packages/USNJ/USNJ.skm").isFile());
    }

    /**
     * The queue is stored as DownloadMapDialog reads it back: a JSON array of codes.
     */
    @Test
    public void downloadQueueIsStoredAsCodes() throws Exception {
        Map<String, MapDownloadResource> maps = loadCatalogue();
        MapPreferences preferences = new MapPreferences(application);
        List<DownloadResource> queue = new ArrayList<>();
        queue.add(maps.get("CAON"));
        queue.add(maps.get("USNY"));
        preferences.saveDownloadQueuePreference(queue);
        preferences.saveDownloadStepPreference(2);

        assertArrayEquals(new String[]{"CAON", "USNY"},
                new Gson().fromJson(preferences.getStringPreference("downloadQueue"), String[].class));
        assertEquals(2, preferences.getIntPreference("downloadStepIndex"));
    }

    /**
     * Clearing the queue resets queued and partly downloaded packages, not installed ones.
     */
    @Test
    public void clearingTheQueueKeepsInstalledPackages() throws Exception {
        Map<String, MapDownloadResource> maps = loadCatalogue();
        maps.get("USNY").setDownloadState((byte) 6);
        maps.get("CAON").setDownloadState((byte) 3);
        maps.get("CAON").setNoDownloadedBytes(4096);
        mapsDAO.updateMapResource(maps.get("USNY"));
        mapsDAO.updateMapResource(maps.get("CAON"));

        mapsDAO.clearResourcesInDownloadQueue();

        Map<String, MapDownloadResource> stored = mapsDAO.getAvailableMapsForACertainType(null);
        assertEquals(6, stored.get("USNY").getDownloadState());
        assertEquals(0, stored.get("CAON").getDownloadState());
        assertEquals(0, stored.get("CAON").getNoDownloadedBytes());
        // Filtering by type "city" returns USCITYNYC alone, and after deleteMaps a lookup returns
        // null rather than an empty map.
        assertEquals(List.of("USCITYNYC"), new ArrayList<>(mapsDAO.getAvailableMapsForACertainType("city").keySet()));
        mapsDAO.deleteMaps();
        assertNull(mapsDAO.getAvailableMapsForACertainType(null));
    }

    @Test
    public void sizesAndTimesAreFormattedForTheDialog() {
        // Sizes step by 1024 and show one decimal from KB up: 1536 bytes is 1.5 KB, 2 * 1024 *
        // 1024 is 2.0 MB, and 512 stays in bytes. Times are in milliseconds: 50000 gives 0:50, and
        // 3665000, one hour one minute five seconds, gives 1:01:05.
        assertEquals("512 B", SKOfflineMapsHelper.convertBytesToStringRepresentation(512));
        assertEquals("1.5 KB", SKOfflineMapsHelper.convertBytesToStringRepresentation(1536));
        assertEquals("2.0 MB", SKOfflineMapsHelper.convertBytesToStringRepresentation(2 * 1024 * 1024));
        assertEquals("0:50", SKOfflineMapsHelper.getFormattedTime(50_000));
        assertEquals("1:01:05", SKOfflineMapsHelper.getFormattedTime(3_665_000));
    }

    /**
     * Reads the catalogue over HTTP from the path SKPackageManager returns for the current
     * version; the parser fills the resource list plus the name and parent-code maps, which
     * insertMaps stores together. Returns every stored package keyed by its code.
     */
    private Map<String, MapDownloadResource> loadCatalogue() throws Exception {
        List<MapDownloadResource> mapResources = new ArrayList<>();
        Map<String, String> names = new HashMap<>();
        Map<String, String> parents = new HashMap<>();
        URL url = new URL(SKPackageManager.getInstance().getMapsJSONPathForCurrentVersion());
        HttpURLConnection connection = (HttpURLConnection) url.openConnection();
        new MapDataParser().parseMapJsonData(mapResources, names, parents, connection.getInputStream());
        mapsDAO.insertMaps(mapResources, names, parents, application);
        return mapsDAO.getAvailableMapsForACertainType(null);
    }

    /**
     * Reads the whole body at a URL, so the installed skm can be compared with what the server
     * returns.
     */
    private static byte[] fetch(String url) throws Exception {
        try (InputStream in = new URL(url).openStream()) {
            return in.readAllBytes();
        }
    }

    /**
     * Polls every 20 ms, up to 200 times or about four seconds, and fails if the manager still
     * reports a running download after that.
     */
    private static void waitUntilStopped(SKToolsDownloadManager manager) throws InterruptedException {
        for (int i = 0; i < 200 && manager.isDownloadProcessRunning(); i++) {
            Thread.sleep(20);
        }
        assertFalse(manager.isDownloadProcessRunning());
    }

    /**
     * The log is a synchronized list and the fields are volatile because the tests read them from
     * their own thread while the manager calls back. Each one-shot trigger is cleared before it
     * acts, so a pause or cancel happens at most once.
     */
    private static class RecordingDownloadListener implements SKToolsDownloadListener {

        final List<String> events = Collections.synchronizedList(new ArrayList<>());
        final CountDownLatch paused = new CountDownLatch(1);
        final CountDownLatch installed = new CountDownLatch(1);
        final CountDownLatch cancelled = new CountDownLatch(1);
        volatile boolean pauseAtFirstProgress;
        volatile boolean cancelAtFirstProgress;
        volatile int cancelAtStep = -1;
        volatile SKToolsDownloadItem lastItem;

        @Override
        public void onDownloadProgress(SKToolsDownloadItem item) {
            lastItem = item;
            // A state-4 report is logged as downloaded and never pauses or cancels; any other
            // report acts on the first armed trigger, with pause checked before the two cancels.
            if (item.getDownloadState() == 4) {
                events.add("downloaded");
            } else if (pauseAtFirstProgress) {
                pauseAtFirstProgress = false;
                // getInstance is called with this same listener to reach the running manager from
                // inside its own callback.
                SKToolsDownloadManager.getInstance(this).pauseDownloadThread();
            } else if (cancelAtFirstProgress) {
                cancelAtFirstProgress = false;
                SKToolsDownloadManager.getInstance(this).cancelDownload(item.getItemCode());
            } else if (item.getCurrentStepIndex() == cancelAtStep) {
                cancelAtStep = -1;
                SKToolsDownloadManager.getInstance(this).cancelDownload(item.getItemCode());
            }
        }

        @Override
        public void onDownloadCancelled(String code) {
            events.add("cancelled " + code);
            // Opening the latch after logging lets the awaiting test see the cancellation entry
            // already in the log.
            cancelled.countDown();
        }

        @Override
        public void onDownloadPaused(SKToolsDownloadItem item) {
            lastItem = item;
            events.add("paused");
            paused.countDown();
        }

        @Override
        public void onInternetConnectionFailed(SKToolsDownloadItem item, boolean responseReceivedFromServer) {
            events.add("connection failed");
        }

        @Override
        public void onAllDownloadsCancelled() {
            events.add("all cancelled");
        }

        @Override
        public void onNotEnoughMemoryOnCurrentStorage(SKToolsDownloadItem item) {
            events.add("no memory");
        }

        @Override
        public void onInstallStarted(SKToolsDownloadItem item) {
            events.add("install started");
        }

        @Override
        public void onInstallFinished(SKToolsDownloadItem item) {
            events.add("install finished");
            installed.countDown();
        }
    }
}
