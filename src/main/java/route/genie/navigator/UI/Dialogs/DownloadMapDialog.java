/*
 * Shows one offline map package, chosen by the code in the given MapInfo, and lets the user start,
 * pause, cancel and watch its download and install. The constructor loads the map catalogue on a
 * background thread, from the local database or else from the server's JSON. Back on the main
 * thread it picks this map's resource, draws it with setData and enables the buttons.
 * SKToolsDownloadManager then reports through the listener methods. They update the shared
 * resource objects, save state to MapsDAO and preferences, and post setData to the handler. While
 * a download runs, a one-second timer refreshes the speed and time estimates from recorded byte
 * chunks.
 */
package route.genie.navigator.UI.Dialogs;

import android.app.Activity;
import android.os.Handler;
import android.util.Log;
import android.util.Pair;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.gson.Gson;
import com.jakewharton.rxbinding2.view.RxView;
import com.zentatec.ngx.SKMaps;
import com.zentatec.ngx.packages.SKPackageManager;
import com.zentatec.ngx.sdktools.download.SKToolsDownloadItem;
import com.zentatec.ngx.sdktools.download.SKToolsDownloadListener;
import com.zentatec.ngx.sdktools.download.SKToolsDownloadManager;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.TimeUnit;

import route.genie.navigator.App;
import route.genie.navigator.Model.Map.MapInfo;
import route.genie.navigator.R;
import route.genie.navigator.SKOfflineMaps.MapItem;
import route.genie.navigator.SKOfflineMaps.SKOfflineMapsHelper;
import route.genie.navigator.SKOfflineMaps.database.DownloadResource;
import route.genie.navigator.SKOfflineMaps.database.MapDataParser;
import route.genie.navigator.SKOfflineMaps.database.MapDownloadResource;
import route.genie.navigator.SKOfflineMaps.database.MapsDAO;
import route.genie.navigator.SKOfflineMaps.database.ResourcesDAOHandler;
import route.genie.navigator.UI.Dialogs.Interface.IDownLoadMapDialog;
import route.genie.navigator.Utils.AppUtils;

public class DownloadMapDialog extends BaseDialog implements SKToolsDownloadListener {

    /**
     * Shared by every dialog instance and saved as the download queue preference after each
     * change. Element 0 is treated as the current download: when it is in state 2 (DOWNLOADING),
     * the estimate timer is started on open.
     */
    public static List<DownloadResource> activeDownloads = new ArrayList<>();

    @BindView(R.id.download_content)
    protected LinearLayout download_content;

    @BindView(R.id.tv_time_left)
    protected TextView tv_time_left;

    @BindView(R.id.tv_speed_load)
    protected TextView tv_speed_load;

    @BindView(R.id.tv_package_name)
    protected TextView tv_package_name;

    @BindView(R.id.tv_current_state)
    protected TextView tv_current_state;

    @BindView(R.id.tv_package_size)
    protected TextView tv_package_size;

    @BindView(R.id.tv_percentage)
    protected TextView tv_percentage;

    @BindView(R.id.pg_download)
    protected ProgressBar pg_download;


    @BindView(R.id.btn_start)
    protected Button btn_start;

    @BindView(R.id.btn_cancel)
    protected Button btn_cancel;

    @BindView(R.id.btn_pause)
    protected Button btn_pause;

    @BindView(R.id.img_close)
    protected ImageView img_close;

    /**
     * Receives cancel and install-finished events. It may stay null, and every use checks it
     * first.
     */
    private IDownLoadMapDialog iDownLoadMapDialog;

    private MapInfo mapInfo;

    private App appContext;

    /**
     * the map which is downloading
     * take info about download resource {@link DownloadResource}
     * and name of map
     */
    private MapItem mapItem;

    /**
     * Each subscribe in the constructor overwrites this field. dismiss disposes only the
     * subscription it holds last, which is the one for the close button.
     */
    private Disposable disposable;


    /**
     * all maps that the user can download
     */
    public static Map<String, MapDownloadResource> allMapResources;

    /**
     * manages the map downloads
     */
    private SKToolsDownloadManager downloadManager;

    /**
     * Assigned in initializeMapResources. The click handlers and the download callbacks all use
     * it, so they depend on that load having run first.
     */
    public static MapsDAO mapsDAO;

    /**
     * The updater sets this each tick and setData clears it after computing estimates. Speed and
     * time left are therefore recalculated at most once per tick, not on every progress callback.
     */
    private boolean refreshDownloadEstimates;

    /**
     * Reset by startPeriodicUpdates. calculateDownloadEstimates never averages over a span that
     * starts before this moment.
     */
    private long downloadStartTime;

    /**
     * Maps a millisecond timestamp to the bytes received since the previous progress callback,
     * kept in ascending time order. Two callbacks in the same millisecond overwrite one entry.
     * stopPeriodicUpdates empties it.
     */
    private Map<Long, Long> downloadChunksMap = new TreeMap<>();

    /**
     * Created with the no-argument constructor, so it is bound to the looper of the thread that
     * builds the dialog. Download callbacks post UI work here instead of touching views directly.
     */
    private Handler handler;


    public DownloadMapDialog(final Activity context, MapInfo mapInfo) {
        super(context);
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.gravity = Gravity.CENTER;
        getWindow().setAttributes(lp);
        setTitle(null);
        // Back presses do not close the dialog. It closes only through img_close or after this map
        // finishes installing.
        setCancelable(false);
        setOnCancelListener(null);
        View view = View.inflate(context, R.layout.dialog_download_map, null);
        // Views must be bound before setUIContent, because setUIContent reads download_content.
        ButterKnife.bind(this, view);

        setUIContent(view);
        this.mapInfo = mapInfo;
        handler = new Handler();

        appContext = (App) context.getApplication();

        // initializeMapResources may read the database and open a network connection, so it runs
        // on the computation scheduler. The boolean result is handled on the main thread.
        disposable = Observable.just(true)
                .observeOn(Schedulers.computation())
                .map(aBoolean -> initializeMapResources())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(aBoolean -> {
                    if (aBoolean) {
                        download_content.setVisibility(View.VISIBLE);
                        // The update flag is cleared only after a successful load, so a failed
                        // fetch is retried the next time the dialog opens.
                        appContext.getMapPreferences().saveBooleanPreference("mapResourcesUpdateNeeded", false);
                        // Registers this dialog as the listener for the manager's progress, pause,
                        // cancel and install callbacks.
                        downloadManager = SKToolsDownloadManager.getInstance(DownloadMapDialog.this);

                        setData();
                        // This is reached with state 2 only when the catalogue was already cached.
                        // A fresh load rewrites a head in state 2 to state 3.
                        if (activeDownloads.size() > 0 && activeDownloads.get(0).getDownloadState() == 2) {
                            startPeriodicUpdates();
                        }
                    } else {
                        AppUtils.showToast(getContext(), "Could not retrieve map data from the server", Toast.LENGTH_SHORT);
                    }
                }, Throwable::printStackTrace);

        // The name comes straight from MapInfo, so it shows before the background load ends.
        tv_package_name.setText(this.mapInfo.getMap_name());


        // throttleFirst drops any further taps within 500 ms of an accepted one. The same applies
        // to the other buttons.
        disposable = RxView.clicks(btn_start)
                .throttleFirst(500L, TimeUnit.MILLISECONDS)
                .subscribe(o -> {
                    // Map operations need the maps SDK to be initialized. Otherwise only a toast
                    // is shown.
                    if (SKMaps.getInstance().isSKMapsInitialized()) {

                        // A paused resource (state 3) is already in the queue, so only other
                        // states are appended, marked QUEUED (1), saved and given a download path.
                        // Pressing Start on a paused map just resumes it.
                        if (mapItem.downloadResource.getDownloadState() != 3) {
                            activeDownloads.add(mapItem.downloadResource);
                            mapItem.downloadResource.setDownloadState((byte) 1);
                            appContext.getMapPreferences().saveDownloadQueuePreference(activeDownloads);
                            // mkdir creates only the last directory level, so the maps path itself
                            // must already exist.
                            String destMapsDir = SKMaps.getInstance().getMapInitSettings().getMapsPath() + "downloads/";
                            File file = new File(destMapsDir);
                            if (!file.exists()) {
                                file.mkdir();
                                Log.w("SKMap", "dir: " + file.getAbsolutePath());
                            }
                            mapItem.downloadResource.setDownloadPath(destMapsDir);
                            Log.w("SKMap_code", "downloadResource: "
                                    + mapItem.downloadResource.getCode() + "\n" + mapItem.downloadResource.getDownloadPath()
                                    + "\n" + mapItem.downloadResource.getDownloadState() + "\n" + mapItem.downloadResource.getNoDownloadedBytes());
                            mapsDAO.updateMapResource((MapDownloadResource) mapItem.downloadResource);
                        }
                        setData();
                        List<SKToolsDownloadItem> items;
                        // An idle manager gets the whole queue, so maps queued earlier start as
                        // well. A running manager is handed only this map.
                        if (!downloadManager.isDownloadProcessRunning()) {
                            items = createDownloadItemsFromDownloadResources(activeDownloads);
                        } else {
                            List<DownloadResource> activeDownloadsList = new ArrayList<>();
                            activeDownloadsList.add(mapItem.downloadResource);
                            items = createDownloadItemsFromDownloadResources(activeDownloadsList);
                        }
                        // The maps resource path goes as the second argument, next to the items
                        // built with their resume step indexes.
                        downloadManager.startDownload(items, SKMaps.getInstance().getMapInitSettings().getMapResourcesPath());

                    } else {
                        AppUtils.showToast(getContext(), "To download a map, you must go to the map screen!", Toast.LENGTH_SHORT);
                    }
                }, Throwable::printStackTrace);

        disposable = RxView.clicks(btn_pause)
                .throttleFirst(500L, TimeUnit.MILLISECONDS)
                .subscribe(o -> {
                    if (SKMaps.getInstance().isSKMapsInitialized()) {
                        // State changes are not made here; they arrive through onDownloadPaused.
                        downloadManager.pauseDownloadThread();
                    }
                }, Throwable::printStackTrace);


        disposable = RxView.clicks(btn_cancel)
                .throttleFirst(500L, TimeUnit.MILLISECONDS)
                .subscribe(o -> {
                    if (SKMaps.getInstance().isSKMapsInitialized()) {
                        // When no installed package is removed and no other map is queued, the
                        // whole downloads directory under the maps path is deleted instead.
                        if (SKPackageManager.getInstance().deleteOfflinePackage(mapItem.downloadResource.getCode())) {
                            AppUtils.showToast(appContext, ((MapDownloadResource) mapItem.downloadResource).getName() + " was uninstalled", Toast.LENGTH_SHORT);

                        } else if (activeDownloads.isEmpty() || (activeDownloads.size() == 1 && activeDownloads.contains(mapItem.downloadResource))) {
                            SKOfflineMapsHelper.deleteMap(new File(SKMaps.getInstance().getMapInitSettings().getMapsPath() + "downloads/"));
                            Log.w("SKMap", "don't remove map!!!");
                        }


                        // An INSTALLED map (6) is reset to NOT QUEUED locally, without the
                        // manager. For any other state the manager is asked to cancel. Only when
                        // it returns false does this handler reset the resource, drop it from the
                        // queue and save. When it returns true, nothing is reset here, and
                        // onDownloadCancelled performs the same reset if the manager calls it.
                        if (mapItem.downloadResource.getDownloadState() == 6) {
                            mapItem.downloadResource.setDownloadState((byte) 0);
                            mapItem.downloadResource.setNoDownloadedBytes(0);
                            mapsDAO.updateMapResource((MapDownloadResource) mapItem.downloadResource);
                            setData();
                        } else {
                            if (!downloadManager.cancelDownload(mapItem.downloadResource.getCode())) {
                                mapItem.downloadResource.setDownloadState((byte) 0);
                                mapItem.downloadResource.setNoDownloadedBytes(0);
                                mapsDAO.updateMapResource((MapDownloadResource) mapItem.downloadResource);
                                activeDownloads.remove(mapItem.downloadResource);
                                appContext.getMapPreferences().saveDownloadQueuePreference(activeDownloads);
                                setData();
                            }
                        }

                        // Fires on every cancel tap made with the SDK initialized, whichever
                        // branch ran above.
                        if (iDownLoadMapDialog != null) {
                            iDownLoadMapDialog.onMapDownLoadCancel();
                        }

                    } else {
                        AppUtils.showToast(getContext(), "If you want to work with maps, you need to go to the map screen!", Toast.LENGTH_SHORT);
                    }
                }, Throwable::printStackTrace);


        disposable = RxView.clicks(img_close)
                .throttleFirst(500L, TimeUnit.MILLISECONDS)
                .subscribe(o -> dismiss(), Throwable::printStackTrace);

        // The content view is set after binding. The window then spans the full width and sizes
        // its height to the content.
        setContentView(view);
        getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT,
                WindowManager.LayoutParams.WRAP_CONTENT);
    }


    /**
     * Set this before a download finishes, or the finish and cancel events are not delivered.
     */
    public void setOnDownLoadMapDialogListener(IDownLoadMapDialog listener) {
        this.iDownLoadMapDialog = listener;
    }


    /**
     * InitializeMapResources setup all maps which are available to download.
     * For setup user need internet connection
     */

    private boolean initializeMapResources() {
        mapsDAO = ResourcesDAOHandler.getInstance(getContext()).getMapsDAO();
        // Nothing is reloaded when the static catalogue is already present and no update is
        // flagged; only mapItem is looked up again. When an update is flagged, the stored maps are
        // deleted first so the reload starts clean.
        if (allMapResources == null || appContext.getMapPreferences().getBooleanPreference("mapResourcesUpdateNeeded")) {
            if (appContext.getMapPreferences().getBooleanPreference("mapResourcesUpdateNeeded")) {
                mapsDAO.deleteMaps();
            }
            // The local database is tried first. null is passed as the type to ask for every type.
            allMapResources = mapsDAO.getAvailableMapsForACertainType(null);
            // If the database is empty or an update is flagged, the map JSON for the current SDK
            // version is fetched. It is parsed into maps, regions and continents, stored, then
            // read back. An IOException is only logged, which leaves allMapResources as the
            // database returned it.
            if (allMapResources == null || appContext.getMapPreferences().getBooleanPreference("mapResourcesUpdateNeeded")) {
                List<MapDownloadResource> mapResources = new ArrayList<>();
                Map<String, String> regionMap = new HashMap<>();
                Map<String, String> continentMap = new HashMap<>();
                try {
                    String jsonMapsPath = SKPackageManager.getInstance().getMapsJSONPathForCurrentVersion();
                    URL url = new URL(jsonMapsPath);
                    HttpURLConnection urlConnection = (HttpURLConnection) url.openConnection();
                    MapDataParser mapJsonParser = new MapDataParser();
                    mapJsonParser.parseMapJsonData(mapResources, regionMap, continentMap, urlConnection.getInputStream());
                    mapsDAO.insertMaps(mapResources, regionMap, continentMap, getContext());
                    allMapResources = mapsDAO.getAvailableMapsForACertainType(null);
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            // An update wipes the stored maps, so the queue restarts empty. Otherwise it is
            // rebuilt from the saved codes.
            if (appContext.getMapPreferences().getBooleanPreference("mapResourcesUpdateNeeded")) {
                activeDownloads = new ArrayList<>();
            } else {
                activeDownloads = getActiveMapDownloads();
                // A head left in DOWNLOADING is rewritten to PAUSED and saved. setData then offers
                // Start, and the start handler resumes it without queuing it again.
                if (activeDownloads.size() > 0 && activeDownloads.get(0).getDownloadState() == 2) {
                    activeDownloads.get(0).setDownloadState((byte) 3);
                    mapsDAO.updateMapResource((MapDownloadResource) activeDownloads.get(0));
                }
            }
        }
        // Looked up on every call, even with a cached catalogue, because each dialog can show a
        // different map code.
        mapItem = getNeedMap(mapInfo.getMap_code());

        // Returns false for both a null and an empty catalogue, for example a failed fetch with an
        // empty database. The constructor then shows the error toast.
        return allMapResources != null && allMapResources.size() > 0 ? true : false;
    }

    /**
     * getNeedMap which we want download
     *
     * @param mapCode code of the wanted map
     * @return item holding the name and download resource of the map
     */
    private MapItem getNeedMap(String mapCode) {
        // With no matching code the item keeps its default fields. With duplicate codes the last
        // match wins, since the loop does not break. mapItem.downloadResource is the same object
        // that is stored in allMapResources.
        MapItem mItem = new MapItem();
        for (MapDownloadResource mapResource : allMapResources.values()) {
            if (mapResource.getCode().equals(mapCode)) {
                mItem.name = mapResource.getName();
                mItem.downloadResource = mapResource;
                Log.w("SKMap", mItem.downloadResource.getCode());
            }

        }
        return mItem;
    }


    /**
     * Reads the "downloadQueue" preference as a JSON array of codes and turns each code into its
     * catalogue entry, keeping the saved order. A missing preference gives an empty list. A code
     * absent from the catalogue adds null, since Map.get returns null for it.
     */
    private List<DownloadResource> getActiveMapDownloads() {
        List<DownloadResource> activeDownloads = new ArrayList<>();
        Gson gson = new Gson();
        String temp = appContext.getMapPreferences().getStringPreference("downloadQueue");
        String[] activeDownloadCodes = gson.fromJson(temp, String[].class);
        if (activeDownloadCodes == null) {
            return activeDownloads;
        }
        for (String code : activeDownloadCodes) {
            activeDownloads.add(allMapResources.get(code));
        }
        return activeDownloads;
    }

    /**
     * The estimate timer is removed before closing, so no more setData calls run against the
     * dismissed views.
     */
    @Override
    public void dismiss() {
        if (disposable != null && !disposable.isDisposed()) {
            disposable.dispose();
        }
        handler.removeCallbacks(updater);
        super.dismiss();
    }


    /**
     * Content stays hidden until the catalogue loads. The constructor makes it visible only on
     * success.
     */
    @Override
    public void setUIContent(View root) {
        download_content.setVisibility(View.INVISIBLE);

    }


    //Package Download Manager Implements
    @Override
    public void onDownloadProgress(SKToolsDownloadItem currentDownloadItem) {
        long deltaBytes;
        boolean stateChanged;
        DownloadResource downloadResource;
        // Both branches mutate the same shared resource objects. Only this dialog's map also posts
        // a UI refresh.
        if (mapItem != null && mapItem.downloadResource.getCode().equals(currentDownloadItem.getItemCode())) {
            downloadResource = mapItem.downloadResource;
            // The state change and the byte delta must be read before the setters overwrite the
            // stored values. For example, stored 1,000,000 bytes and a reported 1,250,000 bytes
            // give a delta of 250,000.
            stateChanged = currentDownloadItem.getDownloadState() != downloadResource.getDownloadState();
            deltaBytes = currentDownloadItem.getNoDownloadedBytes() - downloadResource.getNoDownloadedBytes();
            downloadResource.setNoDownloadedBytes(currentDownloadItem.getNoDownloadedBytes());
            downloadResource.setDownloadState(currentDownloadItem.getDownloadState());
            handler.post(DownloadMapDialog.this::setData);
        } else {
            downloadResource = allMapResources.get(currentDownloadItem.getItemCode());
            deltaBytes = currentDownloadItem.getNoDownloadedBytes() - downloadResource.getNoDownloadedBytes();
            stateChanged = currentDownloadItem.getDownloadState() != downloadResource.getDownloadState();
            downloadResource.setNoDownloadedBytes(currentDownloadItem.getNoDownloadedBytes());
            downloadResource.setDownloadState(currentDownloadItem.getDownloadState());
        }
        // DOWNLOADED (4) leaves the queue and the queue is saved. DOWNLOADING (2) records the
        // chunk, and only the first callback after entering state 2 starts the timer.
        if (downloadResource.getDownloadState() == 4) {
            activeDownloads.remove(downloadResource);
            appContext.getMapPreferences().saveDownloadQueuePreference(activeDownloads);
        } else if (downloadResource.getDownloadState() == 2) {
            downloadChunksMap.put(System.currentTimeMillis(), deltaBytes);
            if (stateChanged) {
                startPeriodicUpdates();
            }
        }
        // Any state other than 2 stops the timer and discards the recorded chunks.
        if (downloadResource.getDownloadState() != 2) {
            stopPeriodicUpdates();
        }

        // Byte progress alone is not written to the database. It is saved with the next state
        // change.
        if (stateChanged) {
            mapsDAO.updateMapResource((MapDownloadResource) downloadResource);
        }


        // Saved on every progress callback and read back in
        // createDownloadItemsFromDownloadResources when a paused or downloading map is restarted.
        appContext.getMapPreferences().saveDownloadStepPreference(currentDownloadItem.getCurrentStepIndex());
    }

    @Override
    public void onDownloadCancelled(String currentDownloadItemCode) {
        // When mapItem is set, the reset applies to this dialog's map whatever code is passed. The
        // code is used only when mapItem is null.
        stopPeriodicUpdates();
        if (mapItem != null) {
            mapItem.downloadResource.setNoDownloadedBytes(0);
            mapItem.downloadResource.setDownloadState((byte) 0);
            activeDownloads.remove(mapItem.downloadResource);
            mapsDAO.updateMapResource((MapDownloadResource) mapItem.downloadResource);
            handler.post(this::setData);
        } else {
            DownloadResource downloadResource = allMapResources.get(currentDownloadItemCode);
            downloadResource.setNoDownloadedBytes(0);
            downloadResource.setDownloadState((byte) 0);
            activeDownloads.remove(downloadResource);
            mapsDAO.updateMapResource((MapDownloadResource) downloadResource);
        }
        appContext.getMapPreferences().saveDownloadQueuePreference(activeDownloads);
    }

    @Override
    public void onDownloadPaused(SKToolsDownloadItem currentDownloadItem) {
        // A pause ends the running state, so the estimates stop and the chunk history is cleared.
        stopPeriodicUpdates();
        if (mapItem != null && mapItem.downloadResource.getCode().equals(currentDownloadItem.getItemCode())) {
            mapItem.downloadResource.setDownloadState(currentDownloadItem.getDownloadState());
            mapItem.downloadResource.setNoDownloadedBytes(currentDownloadItem.getNoDownloadedBytes());
            mapsDAO.updateMapResource((MapDownloadResource) mapItem.downloadResource);
            handler.post(this::setData);
        } else {
            DownloadResource downloadResource = allMapResources.get(currentDownloadItem.getItemCode());
            downloadResource.setDownloadState(currentDownloadItem.getDownloadState());
            downloadResource.setNoDownloadedBytes(currentDownloadItem.getNoDownloadedBytes());
            mapsDAO.updateMapResource((MapDownloadResource) downloadResource);
        }


        // Keeps the step the download reached, so a later Start resumes from it.
        appContext.getMapPreferences().saveDownloadStepPreference(currentDownloadItem.getCurrentStepIndex());
    }

    @Override
    public void onInternetConnectionFailed(SKToolsDownloadItem currentDownloadItem, boolean responseReceivedFromServer) {
        // The state is left unchanged. Only the timer stops and the current step is saved for a
        // later resume.
        stopPeriodicUpdates();
        appContext.getMapPreferences().saveDownloadStepPreference(currentDownloadItem.getCurrentStepIndex());

    }

    @Override
    public void onAllDownloadsCancelled() {
        stopPeriodicUpdates();
        // Step 0 is saved because no queued item is kept to resume.
        appContext.getMapPreferences().saveDownloadStepPreference(0);
        for (DownloadResource activeDownload : activeDownloads) {
            activeDownload.setDownloadState((byte) 0);
            activeDownload.setNoDownloadedBytes(0);
        }
        // The in-memory objects are reset above. The database rows of the queue are cleared
        // through the DAO in one call.
        mapsDAO.clearResourcesInDownloadQueue();
        activeDownloads.clear();
        appContext.getMapPreferences().saveDownloadQueuePreference(activeDownloads);
        handler.post(DownloadMapDialog.this::setData);
    }

    @Override
    public void onNotEnoughMemoryOnCurrentStorage(SKToolsDownloadItem currentDownloadItem) {
        // Posted to the handler, like the other UI work that comes from these callbacks.
        handler.post(() -> AppUtils.showToast(getContext(), "Not enough memory on the storage", Toast.LENGTH_SHORT));
    }


    @Override
    public void onInstallStarted(SKToolsDownloadItem currentInstallingItem) {
        // State 5 (INSTALLING) is saved at once. For other maps no UI refresh is posted.
        if (mapItem != null && mapItem.downloadResource.getCode().equals(currentInstallingItem.getItemCode())) {
            mapItem.downloadResource.setDownloadState((byte) 5);
            mapsDAO.updateMapResource((MapDownloadResource) mapItem.downloadResource);
            handler.post(this::setData);
        } else {
            DownloadResource downloadResource = allMapResources.get(currentInstallingItem.getItemCode());
            downloadResource.setDownloadState((byte) 5);
            mapsDAO.updateMapResource((MapDownloadResource) downloadResource);
        }
    }

    @Override
    public void onInstallFinished(SKToolsDownloadItem currentInstallingItem) {
        final DownloadResource downloadResource;
        // Only this dialog's map notifies the listener, shows a toast and closes the dialog. Any
        // other map only marks the state and sets the offline-map preference, then returns.
        if (mapItem != null && mapItem.downloadResource.getCode().equals(currentInstallingItem.getItemCode())) {
            mapItem.downloadResource.setDownloadState((byte) 6);
            downloadResource = mapItem.downloadResource;
            mapsDAO.updateMapResource((MapDownloadResource) mapItem.downloadResource);
            handler.post(this::setData);

        } else {
            downloadResource = allMapResources.get(currentInstallingItem.getItemCode());
            downloadResource.setDownloadState((byte) 6);
            mapsDAO.updateMapResource((MapDownloadResource) downloadResource);
            appContext.getMapPreferences().saveBooleanPreference("MAP_OFFLINE_IS_LOADED", true);
            return;
        }
        // Posted after setData on the same handler, so the INSTALLED state is drawn before dismiss
        // runs.
        handler.post(() -> {
            appContext.getMapPreferences().saveBooleanPreference("MAP_OFFLINE_IS_LOADED", true);
            if (iDownLoadMapDialog != null) {
                iDownLoadMapDialog.onMapDownLoadFinish();
            }
            AppUtils.showToast(appContext, ((MapDownloadResource) downloadResource).getName() + " was installed", Toast.LENGTH_SHORT);
            dismiss();
        });

    }


    /**
     * Redraws everything from mapItem.downloadResource and must run on the main thread. The
     * progress bar shows only for DOWNLOADING (2) and PAUSED (3).
     */
    private void setData() {
        DownloadResource downloadResource = mapItem.downloadResource;
        boolean isDownloading = downloadResource.getDownloadState() == 2
                || downloadResource.getDownloadState() == 3;
        if (isDownloading) {
            pg_download.setVisibility(View.VISIBLE);
            pg_download.setProgress(getPercentage(downloadResource));
            tv_percentage.setText(getPercentage(downloadResource) + "%");

            if (downloadResource.getDownloadState() == 3) {
                tv_time_left.setText("-");
                tv_speed_load.setText("-");
            } else {
                // New estimates are computed only after an updater tick has set the flag, over a
                // 20-second window. Between ticks the previous values stay on screen.
                if (refreshDownloadEstimates) {
                    try {
                        Pair<String, String> estimates = calculateDownloadEstimates(downloadResource, 20);
                        tv_speed_load.setText(estimates.first);
                        tv_time_left.setText(estimates.second);
                        refreshDownloadEstimates = false;
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        } else {
            pg_download.setVisibility(View.GONE);

        }
        // Package size is the SKM and ZIP size plus the TXG size. A total of 0 hides the size
        // label.
        long downloadSize = 0;
        if (downloadResource instanceof MapDownloadResource) {
            MapDownloadResource mapResource = (MapDownloadResource) downloadResource;

            downloadSize = mapResource.getSkmAndZipFilesSize() + mapResource.getTXGFileSize();
        }
        if (downloadSize != 0) {
            tv_package_size.setVisibility(View.VISIBLE);
            tv_package_size.setText(SKOfflineMapsHelper.convertBytesToStringRepresentation(downloadSize));
        } else {
            tv_package_size.setVisibility(View.GONE);
        }
        // Start shows for states 0 and 3, Pause for 1 and 2, and Cancel for 2 through 6. Unknown
        // states leave the labels and buttons as they were.
        switch (downloadResource.getDownloadState()) {
            case 0:
                tv_current_state.setText("NOT QUEUED");
                btn_start.setVisibility(View.VISIBLE);
                btn_cancel.setVisibility(View.GONE);
                btn_pause.setVisibility(View.GONE);

                break;
            case 1:
                tv_current_state.setText("QUEUED");
                btn_start.setVisibility(View.GONE);
                btn_cancel.setVisibility(View.GONE);
                btn_pause.setVisibility(View.VISIBLE);


                break;
            case 2:
                tv_current_state.setText("DOWNLOADING");
                btn_start.setVisibility(View.GONE);
                btn_cancel.setVisibility(View.VISIBLE);
                btn_pause.setVisibility(View.VISIBLE);

                break;
            case 3:
                tv_current_state.setText("PAUSED");
                btn_start.setVisibility(View.VISIBLE);
                btn_cancel.setVisibility(View.VISIBLE);
                btn_pause.setVisibility(View.GONE);

                break;

            case 4:
                tv_current_state.setText("DOWNLOADED");
                btn_start.setVisibility(View.GONE);
                btn_cancel.setVisibility(View.VISIBLE);
                btn_pause.setVisibility(View.GONE);

                break;
            case 5:
                tv_current_state.setText("INSTALLING");
                btn_start.setVisibility(View.GONE);
                btn_cancel.setVisibility(View.VISIBLE);
                btn_pause.setVisibility(View.GONE);

                break;
            case 6:
                tv_current_state.setText("INSTALLED");
                btn_start.setVisibility(View.GONE);
                btn_cancel.setVisibility(View.VISIBLE);
                btn_pause.setVisibility(View.GONE);

                break;
            default:

                break;
        }

    }

    /**
     * Returns a whole percent, truncated. For example, 30,000,000 of 120,000,000 bytes gives 25.
     * Resources that are not MapDownloadResource give 0. A size of 0 with 0 bytes downloaded makes
     * 0f/0f NaN, which the int cast turns into 0.
     */
    private int getPercentage(DownloadResource downloadResource) {
        int progress = 0;
        long downloadSize = 0;
        if (downloadResource instanceof MapDownloadResource) {
            MapDownloadResource mapDownloadResource = (MapDownloadResource) downloadResource;
            downloadSize = mapDownloadResource.getSkmAndZipFilesSize() + mapDownloadResource.getTXGFileSize();
            progress = (int) (((float) mapDownloadResource.getNoDownloadedBytes()) / ((float) downloadSize) * 100);

        }
        return progress;
    }

    /**
     * Computes speed and time left estimates based on the downloaded bytes at certain time points.
     * Old values are discarded.
     *
     * @param downloadResource  currently downloading resource.
     * @param referencePeriod   time interval used
     *                          to compute estimates (in seconds).
     * @return Pair<String, String> containing the formatted values obtained.
     */
    private Pair<String, String> calculateDownloadEstimates(DownloadResource downloadResource, int referencePeriod) {
        long referencePeriodInMillis = referencePeriod * 1000;
        long currentMoment = System.currentTimeMillis();
        // The window is the shorter of the reference period and the time since
        // startPeriodicUpdates. For example, a download started 8 s ago with a 20 s period gives
        // 8000 ms.
        long period = currentMoment - referencePeriodInMillis < downloadStartTime ? currentMoment - downloadStartTime : referencePeriodInMillis;

        long size = 0L;
        long downloadSize = 0L;
        Iterator<Map.Entry<Long, Long>> iterator = downloadChunksMap.entrySet().iterator();
        while (iterator.hasNext()) {
            Map.Entry<Long, Long> record = iterator.next();
            long recordMoment = record.getKey();
            long chunkSize = record.getValue();
            // Chunks older than the reference period are removed from the map for good, not just
            // skipped.
            if (currentMoment - recordMoment > referencePeriodInMillis) {
                iterator.remove();
            } else {
                size += chunkSize;
            }
        }

        // Bytes divided by seconds. For example, 5,000,000 bytes over 8000 ms gives 625,000 B/s.
        long speedInBps = Math.round(size / (((float) period) / 1000));
        String timeLeft;
        if (size == 0) { //no chunks being downloaded in the last period
            timeLeft = "-";
        } else {
            if (downloadResource instanceof MapDownloadResource) {
                MapDownloadResource mapDownloadResource = (MapDownloadResource) downloadResource;
                downloadSize = mapDownloadResource.getSkmAndZipFilesSize() + mapDownloadResource.getTXGFileSize();
                // Remaining bytes are scaled by the time it took to receive the window's bytes,
                // giving milliseconds. For example, 50,000,000 bytes left, with 5,000,000 bytes in
                // 8000 ms, gives 80,000 ms. Multiplying before dividing keeps the long arithmetic
                // from truncating early.
                timeLeft = SKOfflineMapsHelper.getFormattedTime(period * (downloadSize - mapDownloadResource.getNoDownloadedBytes()) / size);
            } else {
                // Non-map resources have no known total size, so no time is shown.
                timeLeft = "";
            }
        }
        return new Pair<>(SKOfflineMapsHelper.convertBytesToStringRepresentation(speedInBps) + "/s", timeLeft);
    }

    /**
     * The first tick comes 3 seconds after start, so some chunks exist before the first estimate.
     * After that it repeats every second.
     */
    private void startPeriodicUpdates() {
        downloadStartTime = System.currentTimeMillis();
        handler.postDelayed(updater, 3000L);
    }

    /**
     * Also removes any pending updater post, which ends the repeating chain.
     */
    private void stopPeriodicUpdates() {
        downloadChunksMap.clear();
        handler.removeCallbacks(updater);
    }

    /**
     * Runs on the handler's thread. It flags a refresh, posts setData, and reschedules itself
     * every second until stopPeriodicUpdates or dismiss removes it.
     */
    private Runnable updater = new Runnable() {
        @Override
        public void run() {
            refreshDownloadEstimates = true;
            handler.post(() -> setData());
            handler.postDelayed(this, 1000L);
        }
    };

    /**
     * Creates SKToolsDownloadItem list based on the resources information.
     *
     * @param resources list of DownloadResource for which the download items should be created.
     * @return list of created SKToolsDownloadItem.
     */
    private List<SKToolsDownloadItem> createDownloadItemsFromDownloadResources(List<DownloadResource> resources) {
        List<SKToolsDownloadItem> result = new ArrayList<>();
        for (DownloadResource resource : resources) {
            SKToolsDownloadItem item = resource.toDownloadItem();
            if (resource.getDownloadState() == 1) {
                item.setCurrentStepIndex((byte) 0);
            } else if (resource.getDownloadState() == 3
                    || resource.getDownloadState() == 2) {
                item.setCurrentStepIndex((byte) appContext.getMapPreferences().getIntPreference("downloadStepIndex"));
            }
            result.add(item);
        }
        return result;
    }
}
