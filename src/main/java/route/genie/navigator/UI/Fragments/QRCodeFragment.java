/*
 * Treats a decoded value as a connection code: it stores the code in shared preferences, prepares
 * websocket init data and posts a string event asking for a websocket connection. The fragment is
 * registered on EventBus from onViewCreated until onDestroyView. While registered, it relays the
 * connection-success string to its listener on the main thread and shows the message of
 * pinit_error responses in the error text.
 */
package route.genie.navigator.UI.Fragments;

import android.os.Bundle;
import android.util.Log;
import android.view.View;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import route.genie.navigator.Model.WebSocket.WebSocketResponseData;
import route.genie.navigator.Singleton.SharedPreferencesManager;
import route.genie.navigator.WebSocket.WebSocketDriverManagerImpl;

public class QRCodeFragment extends QRCodeBaseFragment {

    private final String TAG = "APP_QRCodeFragment";
    /**
     * Receives onQrCodeSuccess once a websocket_connect_success string arrives; a null listener
     * makes that event a no-op.
     */
    private IQRCodeFragment iqrCodeFragment;

    public interface IQRCodeFragment {
        void onQrCodeSuccess();
    }

    public void setOnQRCodeFragmentListener(IQRCodeFragment iqrCodeFragment){
        this.iqrCodeFragment = iqrCodeFragment;
    }

    @Override
    public void onQrCodeDetect(String qr_code) {
        // The stored plate and selected vehicle are cleared before the new code is saved, so later
        // steps never pair the new code with values from an earlier one. This runs again for every
        // frame that holds a code.
        SharedPreferencesManager.getInstance().remove("PLATE");
        SharedPreferencesManager.getInstance().setQrCode(qr_code);
        SharedPreferencesManager.getInstance().remove("VEHICLE_ID_SELECTED");
        WebSocketDriverManagerImpl.getInstance().createPreInitData();
        EventBus.getDefault().post("try_to_connect_websocket");
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        Log.w(TAG,"onViewCreated");
        // Guarded because EventBus rejects registering the same subscriber twice, which could
        // happen if the view is created again before unregistering.
        if (!EventBus.getDefault().isRegistered(this)){
            EventBus.getDefault().register(this);
        }
    }

    @Subscribe
    public void onEvent(final String message){
        disposable = Observable.just(message).observeOn(AndroidSchedulers.mainThread()).subscribe(this::notifyInterface, (Throwable::printStackTrace));
    }

    private void notifyInterface(String message) {
        // Only websocket_connect_success is acted on; any other string falls through and is
        // ignored.
        switch (message){
            case "websocket_connect_success":
                if (iqrCodeFragment != null){
                    iqrCodeFragment.onQrCodeSuccess();
                }
                break;
        }
    }

    @Subscribe
    public void onEvent(final WebSocketResponseData webSocketResponseData){
        // Only pinit_error responses are handled, and ones with a null msg are filtered out, so
        // they change nothing on screen.
        if (webSocketResponseData.getType().equals("pinit_error")){
            disposable = Observable.just(webSocketResponseData).filter(websocket -> websocket.getMsg() != null)
                    .observeOn(AndroidSchedulers.mainThread()).subscribe(responseData -> {
                        tv_qr_code_error.setText(responseData.getMsg());
                        tv_qr_code_error.setVisibility(View.VISIBLE);
            }, Throwable::printStackTrace);
        }
    }

    @Override
    public void onResume() {
        Log.w(TAG,"onResume");
        super.onResume();
    }

    @Override
    public void onStart() {
        Log.w(TAG,"onStart");
        super.onStart();
    }

    @Override
    public void onStop() {
        Log.w(TAG,"onStop");
        super.onStop();
    }

    @Override
    public void onDestroyView() {
        Log.w(TAG,"onDestroyView");
        // Unregistered before the base teardown so no bus event reaches views that are being
        // released.
        if (EventBus.getDefault().isRegistered(this)){
            EventBus.getDefault().unregister(this);
        }
        super.onDestroyView();
    }

    @Override
    public void onDetach() {
        super.onDetach();
        Log.w(TAG,"onDetach");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

}
