/*
 * Queues driver actions as rows of a kind plus JSON in a local repository while offline, and
 * replays them to the server later. One shared instance, made by getInstance, owns the API client
 * and the repository and receives the client's callbacks. sendAllRequest reads order-update and
 * odometer rows, sends them together as one batch, and keeps the rows it read in sentBatchRows.
 * When the batch succeeds, onResponseSuccessTemplate deletes exactly those rows and posts an
 * event. Signature rows take a separate path: each is uploaded on its own and deleted as soon as
 * its upload succeeds.
 */
package route.genie.navigator.OfflineMode;

import android.content.Context;
import android.util.Log;

import com.google.gson.Gson;

import io.reactivex.Maybe;
import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

import route.genie.navigator.API.ApiRequest;
import route.genie.navigator.API.Interface.IApiRequestBase;
import route.genie.navigator.App;
import route.genie.navigator.Model.Error.ErrorResponse;
import route.genie.navigator.Model.Offline.OfflineData;
import route.genie.navigator.Model.Order.OrderRequest;
import route.genie.navigator.Model.Signature.SignatureData;
import route.genie.navigator.Model.Signature.SignatureRequest;
import route.genie.navigator.Model.Vehicle.Odometer;
import route.genie.navigator.OfflineMode.Repository.DBRepository;
import route.genie.navigator.OfflineMode.Repository.RequestRoom;
import route.genie.navigator.Singleton.SharedPreferencesManager;

public class OfflineModeLogic implements IApiRequestBase {

    private final static String TAG = "APP_OfflineMode";
    private static OfflineModeLogic offlineModeLogic;

    private final ApiRequest apiRequest;
    private final DBRepository repository;

    /**
     * Feature switch, on by default; while it is off, isOfflineMode reports false whatever the
     * connection state.
     */
    private boolean isOfflineModeTurnOn = true;
    private boolean isOfflineMode = false;   // current connection (offline/online)
    /**
     * Rows read for the last batch. It is written in the conversion step on the computation
     * scheduler and read in the success callback, hence volatile.
     */
    private volatile List<RequestRoom> sentBatchRows = new ArrayList<>();

    public OfflineModeLogic(Context context) {
        apiRequest = new ApiRequest(context);
        // Registering here routes the batch request's outcome to the callbacks at the bottom of
        // this class.
        apiRequest.setOnApiRequestTemplateListener(this);
        repository = new DBRepository();
    }

    public static OfflineModeLogic getInstance() {
        if (offlineModeLogic == null) {
            offlineModeLogic = new OfflineModeLogic(App.getInstance().getApplicationContext());
        }
        return offlineModeLogic;
    }

    public boolean isOfflineMode() {
        // True only when both flags are set; with the defaults (switch on, connection online) it
        // is false.
        return isOfflineModeTurnOn && isOfflineMode;
    }

    public void setOfflineMode(boolean offline) {
        isOfflineMode = offline;
    }

    public boolean isOfflineModeTurnOn() {
        return isOfflineModeTurnOn;
    }

    public void turnOnOfflineMode(boolean enable) {
        isOfflineModeTurnOn = enable;
    }

    public void insertToRoom(RequestRoom requestRoom){
        Log.w(TAG, "insert: "+ requestRoom.getJson());
        // The insert is cold and runs only because of this subscribe; the inserted id is ignored.
        repository.insertToRoom(requestRoom)
                .subscribe(aLong -> {});
    }

    /**
     * sendAllRequest reads back only the kinds "update_by_driver", "odometer" and "SIGNATURE";
     * rows of any other kind are stored but never sent by this class.
     */
    public void insertToRoom(String kind, String json){
        RequestRoom requestRoom = new RequestRoom();
        requestRoom.setKind(kind);
        requestRoom.setJson(json);
        Log.w(TAG, "INSERT: "+ requestRoom.getJson());
        repository.insertToRoom(requestRoom)
                .subscribe(aLong -> {});
    }

    private Maybe<List<OfflineData>> getOfflineData(String... kind){
        return repository.getRequestRoom(kind)
                .map(requestRooms -> {
                    List<OfflineData> offlineData = new ArrayList<>();
                    // Every row read is remembered, whether or not it is converted below, so a
                    // successful batch deletes them all.
                    sentBatchRows = requestRooms;

                    for (int i=0; i < requestRooms.size() ; i ++){
                        // Each row's JSON is parsed into the type that matches its kind, and the
                        // kind becomes the action; for example, an "odometer" row becomes an
                        // OfflineData holding an Odometer with action "odometer".
                        if (requestRooms.get(i).getKind().equals("update_by_driver")){
                            OrderRequest orderRequest = new Gson()
                                    .fromJson(requestRooms.get(i).getJson(), OrderRequest.class);
                            OfflineData dataOffline = new OfflineData();
                            dataOffline.setData(orderRequest);
                            dataOffline.setAction(requestRooms.get(i).getKind());
                            offlineData.add(dataOffline);
                        }
                        if (requestRooms.get(i).getKind().equals("odometer")){
                            Odometer odometer = new Gson().fromJson(requestRooms.get(i).getJson(), Odometer.class);
                            OfflineData dataOffline = new OfflineData();
                            dataOffline.setData(odometer);
                            dataOffline.setAction(requestRooms.get(i).getKind());
                            offlineData.add(dataOffline);
                        }
                    }
                    return offlineData;
                })
                .filter(offlineData -> !offlineData.isEmpty())
                .subscribeOn(Schedulers.computation())
                .observeOn(AndroidSchedulers.mainThread());
    }

    private Observable<RequestRoom> getOfflineDataForSignature(String kind){
        return repository.getRequestRoom(kind)
                .flatMapObservable(requestRooms -> Observable.fromIterable(requestRooms)
                    .flatMap(requestRoom -> {
                        SignatureRequest signatureRequest = new Gson().fromJson(requestRoom.getJson(), SignatureRequest.class);
                        File file = new File(signatureRequest.getFile());
                        SignatureData signatureData = new SignatureData();
                        signatureData.formatData(false, file, signatureRequest.getId(), signatureRequest.getContent_type(), signatureRequest.getType());
                        return apiRequest.requestSignatureRx(SharedPreferencesManager.getInstance().getToken(),
                                signatureData)
                                .map(signatureResponse -> requestRoom);
                    })
                )
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }



    public void sendAllRequest(){
        // The batch is sent only when a token is stored; without one the rows stay queued, though
        // sentBatchRows has already been replaced.
        getOfflineData("update_by_driver","odometer")
                .subscribe(
                        offlineData -> {
                            if (SharedPreferencesManager.getInstance().getToken() != null)
                                apiRequest.requestOfflineModeBatch(SharedPreferencesManager.getInstance().getToken(), offlineData);
                        },
                        Throwable::printStackTrace);

        getOfflineDataForSignature("SIGNATURE")
                .subscribe(
                        o -> {
                            RequestRoom requestRoom =(RequestRoom)o;
                            Log.w(TAG, requestRoom.getId() + " " + requestRoom.getJson());
                            // Each row is deleted as soon as its own upload succeeds, so a later
                            // error in the stream does not resend signatures that were already
                            // uploaded.
                            repository.deleteRequestRoom(requestRoom)
                                    .subscribe(integer -> Log.w(TAG, "delete: "+ integer));
                        },
                        e -> {
                            e.fillInStackTrace();
                            Log.w(TAG, String.valueOf(e.getMessage()));
                        });
    }

    @Override
    public void onPrepareRequestTemplate() {

    }

    /**
     * Deletes the order and odometer rows that were read for the last batch, then posts
     * "update_orders" so listeners reload orders.
     */
    @Override
    public void onResponseSuccessTemplate(String successBodyResponse) {
        // Taking the list and replacing it first means a second success callback cannot delete the
        // same rows again.
        List<RequestRoom> sentRows = sentBatchRows;
        sentBatchRows = new ArrayList<>();
        for (RequestRoom requestRoom : sentRows) {
            repository.deleteRequestRoom(requestRoom)
                    .subscribe(integer -> Log.w(TAG, "delete: "+ integer),
                    Throwable::printStackTrace
                    );
        }
        Log.w(TAG, "ROOM_DB clean!");
        EventBus.getDefault().post("update_orders");
    }

    /**
     * Nothing is deleted on failure, so the next sendAllRequest sends the rows again.
     */
    @Override
    public void onResponseFailTemplate(int errorCode, String errorBodyResponse) {

    }

    @Override
    public void onRequestError(ErrorResponse errorBody) {

    }
}
