/*
 * Lists downloadable offline maps and reports the one the user taps to a listener. The constructor
 * runs initializeMapResources on the computation scheduler. That method reads map metadata through
 * MapsDAO and, when nothing is cached or the "mapResourcesUpdateNeeded" preference is set,
 * downloads the maps JSON, stores it and reads it back. getMaps then filters the results by code
 * into mapDownloadResourceList, which the main thread adds to the adapter. The DAO and the loaded
 * map are static, so a later dialog reuses them unless the update flag is set.
 */
package route.genie.navigator.UI.Dialogs;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.jakewharton.rxbinding2.view.RxView;
import com.zentatec.ngx.packages.SKPackageManager;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import route.genie.navigator.Adapter.MapAdapter;
import route.genie.navigator.App;
import route.genie.navigator.R;
import route.genie.navigator.SKOfflineMaps.MapItem;
import route.genie.navigator.SKOfflineMaps.database.MapDataParser;
import route.genie.navigator.SKOfflineMaps.database.MapDownloadResource;
import route.genie.navigator.SKOfflineMaps.database.MapsDAO;
import route.genie.navigator.SKOfflineMaps.database.ResourcesDAOHandler;
import route.genie.navigator.UI.Dialogs.Interface.IOfflineMapDialog;
import route.genie.navigator.Utils.AppUtils;

public class OfflineMapsDialog extends BaseDialog {

    @BindView(R.id.recycler_map)
    protected RecyclerView recycler_map;
    @BindView(R.id.btn_close)
    protected Button btn_close;

    private final String TAG = "APP_OfflineMapsDialog";

    /**
     * The application instance that supplies the map preferences. The constructor casts
     * getApplication() to App, so the Activity must belong to that application.
     */
    private App appContext;
    private MapAdapter mapAdapter;

    private IOfflineMapDialog iOfflineMapDialog;

    private Disposable disposable;

    /**
     * Static, so both the DAO and the result of getAvailableMapsForACertainType(null) outlive this
     * dialog and are shared with later instances.
     */
    private static MapsDAO mapsDAO;
    private static Map<String, MapDownloadResource> allMapResources;

    /**
     * Filled by getMaps on the background thread and read on the main thread only after observeOn
     * switches threads. Each new dialog starts with its own empty list.
     */
    private List<MapDownloadResource> mapDownloadResourceList = new ArrayList<>();

    public OfflineMapsDialog(@NonNull Activity context) {
        super(context);

        WindowManager.LayoutParams layoutParams = this.getWindow().getAttributes();
        layoutParams.gravity = Gravity.CENTER;
        this.getWindow().setAttributes(layoutParams);
        //Negating the default attributes
        this.setTitle(null);
        this.setCancelable(true);
        this.setOnCancelListener(null);

        @SuppressLint("InflateParams") View view = View.inflate(context, R.layout.dialog_offline_maps, null);
        ButterKnife.bind(this, view);

        setUIContent(view);

        // The adapter starts empty and is filled once the background load succeeds.
        mapAdapter = new MapAdapter(getContext(), R.layout.map_item, new ArrayList<>());
        // Tapping a map passes its info to the listener, if one is set, and then always closes the
        // dialog.
        mapAdapter.setOnMapAdapterListener(mapInfo -> {
            if (iOfflineMapDialog != null)
                iOfflineMapDialog.onDownloadMap(mapInfo);
            dismiss();
        });
        recycler_map.setAdapter(mapAdapter);

        appContext = (App) context.getApplication();

        // Observable.just(true) only starts the chain. observeOn(computation) moves the database
        // work and the HTTP download off the main thread, and the second observeOn brings the
        // result back to update the adapter or show a toast.
        disposable = Observable.just(true)
                .observeOn(Schedulers.computation())
                .map(ignored -> initializeMapResources())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(mapResourcesInitializationSuccess -> {
                    if (!mapResourcesInitializationSuccess)
                        AppUtils.showToast(getContext(), "Could not retrieve map data from the server", Toast.LENGTH_SHORT);
                    else
                        mapAdapter.addAll(mapDownloadResourceList);

                }, Throwable::printStackTrace);

        // Taps within 500 ms of an accepted tap are dropped; each accepted tap just dismisses.
        disposable = RxView
                .clicks(btn_close)
                .throttleFirst(500, TimeUnit.MILLISECONDS)
                .subscribe(o -> dismiss(), Throwable::printStackTrace);

        setContentView(view);
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    @Override
    public void dismiss() {
        if (disposable != null && !disposable.isDisposed()) {
            disposable.dispose();
        }

        super.dismiss();
    }

    @Override
    public void setUIContent(View view) {
        // A vertical linear list. setHasFixedSize tells the RecyclerView that adapter changes do
        // not resize it.
        RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(getContext());
        recycler_map.setHasFixedSize(true);
        recycler_map.setLayoutManager(mLayoutManager);
    }

    /**
     * Loads the map resources from the local database, downloading the maps JSON when needed.
     *
     * @return true if the initialization was successful, false otherwise
     */
    private boolean initializeMapResources() {
        // Starts as true and becomes false only when no map resources are available at the end.
        boolean mapResourcesInitializationSuccess = true;

        mapsDAO = ResourcesDAOHandler.getInstance(getContext()).getMapsDAO();
        // Reloads when nothing is cached in memory yet or the update flag is set. This method does
        // not clear the flag, so while it stays set every dialog deletes and downloads again.
        if (allMapResources == null || appContext.getMapPreferences().getBooleanPreference("mapResourcesUpdateNeeded")) {
            if (appContext.getMapPreferences().getBooleanPreference("mapResourcesUpdateNeeded")) {
                // Stored maps are deleted first so the insert below replaces them instead of
                // adding to them.
                mapsDAO.deleteMaps();
            }
            allMapResources = mapsDAO.getAvailableMapsForACertainType(null);

            // A download is needed only when the database returned nothing or the update flag is
            // set. Otherwise the stored rows are used as they are.
            if (allMapResources == null || appContext.getMapPreferences().getBooleanPreference("mapResourcesUpdateNeeded")) {
                // This local list holds the parsed resources only for the insert. It is not the
                // field that feeds the adapter.
                ArrayList<MapDownloadResource> mapDownloadResourceList = new ArrayList<>();

                final HashMap<String, String> mapLanguageTextMap = new HashMap<>();
                final HashMap<String, String> mapTimezonesOffsetMap = new HashMap<>();

                try {
                    // The maps JSON is streamed from the path SKPackageManager gives for the
                    // current version. MapDataParser fills the resource list and the two text
                    // maps, which are stored and then read back as allMapResources. On an
                    // IOException, allMapResources keeps its earlier value, possibly null.
                    String mapsJSonPath = SKPackageManager.getInstance().getMapsJSONPathForCurrentVersion();

                    URL url = new URL(mapsJSonPath);
                    HttpURLConnection connection = (HttpURLConnection) url.openConnection();
                    InputStream inputStream = connection.getInputStream();

                    MapDataParser mapDataParser = new MapDataParser();
                    mapDataParser.parseMapJsonData(mapDownloadResourceList, mapLanguageTextMap, mapTimezonesOffsetMap, inputStream);
                    mapsDAO.insertMaps(mapDownloadResourceList, mapLanguageTextMap, mapTimezonesOffsetMap, getContext());
                    allMapResources = mapsDAO.getAvailableMapsForACertainType(null);
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        // Runs even after a failed download; getMaps returns at once when allMapResources is null.
        getMaps();

        // A null or empty result makes the subscriber show the "Could not retrieve map data" toast
        // instead of filling the list.
        if (allMapResources == null || allMapResources.size() <= 0) {
            mapResourcesInitializationSuccess = false;
        }

        return mapResourcesInitializationSuccess;
    }

    /**
     * Keeps each resource whose code contains "CA". It also keeps codes that contain "US" but
     * neither "RUS" nor "CITY". For example, a code holding "US" and "CITY" is skipped, while one
     * holding "CA" and "CITY" is kept, because the "CA" branch checks nothing more.
     */
    private void getMaps() {
        if (allMapResources == null) {
            return;
        }

        MapItem mapItem = new MapItem();

        for (MapDownloadResource mapDownloadResource : allMapResources.values()) {
            if (mapDownloadResource.getCode().contains("CA")) {
                Log.w(TAG, mapDownloadResource.getCode() + " " + mapDownloadResource.getName());
                mapItem.name = mapDownloadResource.getName();
                mapItem.downloadResource = mapDownloadResource;
                mapDownloadResourceList.add(mapDownloadResource);
            } else {
                if (mapDownloadResource.getCode().contains("US")) {
                    if (!mapDownloadResource.getCode().contains("RUS")) {
                        if (!mapDownloadResource.getCode().contains("CITY")) {
                            Log.w(TAG, mapDownloadResource.getCode() + " " + mapDownloadResource.getName());
                            mapItem.name = mapDownloadResource.getName();
                            mapItem.downloadResource = mapDownloadResource;
                            mapDownloadResourceList.add(mapDownloadResource);
                        }
                    }
                }
            }
        }
    }

    /**
     * The listener receives the tapped map's info just before the dialog closes.
     */
    public void setOnOfflineMapDialogListener(IOfflineMapDialog iOfflineMapDialog) {
        this.iOfflineMapDialog = iOfflineMapDialog;
    }
}
