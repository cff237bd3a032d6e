/*
 * Implements the connection callbacks of WebSocketBaseManager and the handshake on which the
 * driver handling builds. The handshake payload, either pre_init or init, is stored as JSON in
 * preferences under the connect-data entry. createPreInitData and createInitData write that entry,
 * and sendWebSocketPreInitOrInit sends it whenever a socket exists. A connect sends the stored
 * payload, and a pinit_success switches it to init when a shift is stored. A disconnect by the
 * server reconnects only if a payload exists. Each received frame also marks the app online,
 * acknowledges any hash it carries, and replays queued messages from an "info" frame through
 * onWebSocketQueueMessage.
 */
package route.genie.navigator.WebSocket;

import android.util.Log;

import com.google.gson.Gson;

import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.EventBus;

import route.genie.navigator.AppConstants;
import route.genie.navigator.Model.WebSocket.WebSocketInitData;
import route.genie.navigator.Model.WebSocket.WebSocketRead;
import route.genie.navigator.Model.WebSocket.WebSocketResponseData;
import route.genie.navigator.OfflineMode.OfflineModeLogic;
import route.genie.navigator.Singleton.InternetConnectionSingleton;
import route.genie.navigator.Singleton.SharedPreferencesManager;

public class WebSocketManagerImpl extends WebSocketBaseManager {

    public final String TAG = "APP_WebSocket";
    /**
     * Holds the subscription of the most recently started RxJava pipeline; each asynchronous
     * branch here and in the subclass assigns it.
     */
    protected Disposable disposable;

    @Override
    public void onWebSocketMessage(String message) {
        Log.w(TAG, "Message --> " + message);
        // Receiving any frame is treated as proof of connectivity, so the online state is set and
        // offline mode is turned off.
        InternetConnectionSingleton.getInstance().getInternetConnection().setInternet(true);
        OfflineModeLogic.getInstance().setOfflineMode(false);
        Gson gson = new Gson();
        WebSocketResponseData responseData = gson.fromJson(message, WebSocketResponseData.class);

        // Any frame whose data has a hash is answered with a "read_hash" frame carrying that hash,
        // before its type is handled.
        if (responseData.getData() != null && responseData.getData().getHash() != null) {
            WebSocketRead read = new WebSocketRead();
            read.setType("read_hash");
            read.setHash(responseData.getData().getHash());
            sendText(gson.toJson(read));
            Log.w(TAG, "send_hash");
        }

        if (responseData.getType().equals("pinit_success")) {
            // A missing vehicle name is stored as an empty string, so the stored value is never
            // null after this step.
            if (responseData.getVehicle_name() != null) {
                SharedPreferencesManager.getInstance().setVehicleName(responseData.getVehicle_name());
            } else {
                SharedPreferencesManager.getInstance().setVehicleName("");
            }

            // With a stored shift, the init payload replaces pre_init and is sent at once on the
            // open socket. "websocket_connect_success" is posted either way.
            if (SharedPreferencesManager.getInstance().getShift() != null) {
                createInitData();
                sendWebSocketPreInitOrInit();
            }

            EventBus.getDefault().post("websocket_connect_success");
        }

        if (responseData.getType().equals("pinit_error")) {
            // The socket is closed before the close signal and the error response are posted.
            SharedPreferencesManager.getInstance().remove("VEHICLE_NAME");
            closeWebSocket();
            EventBus.getDefault().post("websocket_connect_close");
            EventBus.getDefault().post(responseData);
        }

        if (responseData.getType().equals("init_success")) {
        }

        if (responseData.getType().equals("init_error")) {
            // Besides clearing preferences, the token and profile keys are removed explicitly, and
            // then "init_error" is posted.
            SharedPreferencesManager.getInstance().clear();
            SharedPreferencesManager.getInstance().remove("TOKEN");
            SharedPreferencesManager.getInstance().remove("USER_PROFILE");
            EventBus.getDefault().post("init_error");
        }

        if (responseData.getType().equals("error")) {
        }

        // All queued items are emitted together, so the delay shifts the whole batch by about a
        // second rather than spacing the items apart, and their order is kept.
        if (responseData.getType().equals("info") && !responseData.getMessages().isEmpty()) {
            // Queued messages are replayed on the computation scheduler with each one delayed by 1
            // s, so they arrive after the current message's handling and off the socket thread. A
            // queued message with no data is logged without a hash and still replayed.
            disposable = io.reactivex.Observable.fromIterable(responseData.getMessages())
                    .observeOn(Schedulers.computation())
                    .delay(1, TimeUnit.SECONDS, Schedulers.computation())
                    .subscribe(object -> {

                        Gson gson2 = new Gson();
                        WebSocketResponseData data = gson2.fromJson(object, WebSocketResponseData.class);
                        Log.w(TAG, "WebSocketQueueMessage: " + data.getType() + " " + (data.getData() != null ? data.getData().getHash() : null));

                        // Replayed items go to onWebSocketQueueMessage instead of
                        // onWebSocketMessage, so they skip this method's hash acknowledgement and
                        // handshake handling.
                        onWebSocketQueueMessage(object.toString());

                    }, Throwable::printStackTrace, () -> Log.w(TAG, "WebSocketQueueMessage: Complete"));
        }

        Log.w(TAG, "Message Response --> WebSocket Success");
    }

    /**
     * Left empty here; only the subclass gives queued messages any handling.
     */
    @Override
    public void onWebSocketQueueMessage(String message){

    }

    @Override
    public void onWebSocketConnect() {
        // Marks the connection online and posts the connection object before sending the
        // handshake.
        InternetConnectionSingleton.getInstance().getInternetConnection().setInternet(true);
        OfflineModeLogic.getInstance().setOfflineMode(false);
        Log.w(TAG, "Offline Mode turn off!");
        EventBus.getDefault().post(InternetConnectionSingleton.getInstance().getInternetConnection());

        sendWebSocketPreInitOrInit();
    }

    @Override
    public void onWebSocketDisconnect(boolean closedByServer) {
        // A reconnect happens only when the server closed the socket and a handshake payload is
        // stored; a close from the client side never reconnects from here.
        if (closedByServer) {
            if (SharedPreferencesManager.getInstance().getDataForConnectToWebSocket() != null) {
                reconnect();
            }
        }
    }

    @Override
    public void onWebSocketConnectError() {
        // Only the connection state changes and is posted; offline mode is not switched on here.
        InternetConnectionSingleton.getInstance().getInternetConnection().setInternet(false);
        EventBus.getDefault().post(InternetConnectionSingleton.getInstance().getInternetConnection());
    }

    /**
     * Endpoint paths for each WebSocket role; the driver subclass uses SERVER_REAL_DRIVER.
     */
    public enum WebSocketLink {
        SERVER_REAL_DRIVER("/ws/driver"),
        SERVER_REAL_CASE_MANAGER("/ws/case_manager");
        private final String value;

        WebSocketLink(String value) {
            this.value = value;
        }

        public String getValue() {
            return value;
        }
    }

    /**
     * Builds the pre_init payload from the device and vehicle values in preferences and stores it
     * as the connect data; nothing is sent here.
     */
    public void createPreInitData() {
        WebSocketInitData init = new WebSocketInitData();
        init.setType("pre_init");
        init.setApp_version(SharedPreferencesManager.getInstance().getAppVersion());
        init.setApp_platform(AppConstants.AppPlatform.ANDROID.getValue());
        // Both device_id and device_imei take the value stored as the IMEI.
        init.setDevice_id(SharedPreferencesManager.getInstance().getDvImei());
        init.setDevice_sn(SharedPreferencesManager.getInstance().getDvSerialNumber());
        init.setDevice_imei(SharedPreferencesManager.getInstance().getDvImei());
        init.setDevice_phone(SharedPreferencesManager.getInstance().getDvPhone());
        init.setQr_code(SharedPreferencesManager.getInstance().getQrCode());
        init.setPlate(SharedPreferencesManager.getInstance().getPlate());
        init.setVehicle_id(SharedPreferencesManager.getInstance().getVehicleIdSelected());

        // user_id is set only when one is stored, so before any login the payload has no user.
        if (SharedPreferencesManager.getInstance().getUserID() != null) {
            init.setUser_id(SharedPreferencesManager.getInstance().getUserID());
        }

        SharedPreferencesManager.getInstance().setDataForConnectToWebSocket(new Gson().toJson(init));
    }

    public void createInitData() {
        WebSocketInitData init = new WebSocketInitData();
        // The stored token is sent without its first six characters; for example, a 10-character
        // token contributes its last 4. A stored token shorter than six characters throws
        // StringIndexOutOfBoundsException.
        init.setToken(SharedPreferencesManager.getInstance().getToken().substring(6));
        init.setType("init");
        init.setDevice_id(SharedPreferencesManager.getInstance().getDvImei());
        init.setApp_version(SharedPreferencesManager.getInstance().getAppVersion());
        init.setApp_platform(AppConstants.AppPlatform.ANDROID.getValue());

        // Overwrites the pre_init payload, so later connects and reconnects send init instead.
        SharedPreferencesManager.getInstance().setDataForConnectToWebSocket(new Gson().toJson(init));
    }

    public void sendWebSocketPreInitOrInit() {
        // With no socket, nothing is sent and only a log line is written.
        if (getWebSocket() != null) {
            if (SharedPreferencesManager.getInstance().getDataForConnectToWebSocket() != null) {
                sendText(SharedPreferencesManager.getInstance().getDataForConnectToWebSocket());
                Log.w(TAG, "onConnected");
            } else {
                // A socket with no handshake payload to send is disconnected rather than left
                // open.
                getWebSocket().disconnect();
            }
        } else {
            Log.w(TAG, "don't create");
        }
    }
}
