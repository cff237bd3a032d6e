/*
 * A screen where the driver enters a vehicle plate number and starts a websocket connection with
 * it. Confirming checks connectivity and a non-empty plate, saves the plate, drops the stored QR
 * code and vehicle selection, prepares the websocket pre-init data and posts
 * "try_to_connect_websocket" on EventBus. The fragment stays registered on EventBus from
 * onViewCreated to onDestroyView. In that time, "websocket_connect_success" is passed on to the
 * IPlateFragment listener, and a "pinit_error" response's message is shown on the plate field.
 */
package route.genie.navigator.UI.Fragments;

import android.content.res.Configuration;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.android.material.textfield.TextInputLayout;
import com.jakewharton.rxbinding2.view.RxView;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;

import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import route.genie.navigator.AppHelper;
import route.genie.navigator.Model.WebSocket.WebSocketResponseData;
import route.genie.navigator.R;
import route.genie.navigator.Singleton.SharedPreferencesManager;
import route.genie.navigator.WebSocket.WebSocketDriverManagerImpl;

public class PlateFragment
        extends BaseFragment {
    private final String TAG = "APP_PlateFragment";

    @BindView(R.id.til_plate) protected TextInputLayout til_plate;
    @BindView(R.id.edt_plate) protected EditText edt_plate;
    @BindView(R.id.btn_confirm) protected Button btn_confirm;
    private Disposable disposable;
    /**
     * Set through setOnPlateNumberFragmentListener; while it is null, a successful connection is
     * silently ignored.
     */
    private IPlateFragment iPlateFragment;

    /**
     * Implemented by the host so it can move on once the websocket has connected with the entered
     * plate.
     */
    public interface IPlateFragment {
        void onPlateNumberSuccess();
    }

    public PlateFragment(){}

    public void setOnPlateNumberFragmentListener(IPlateFragment listener) { this.iPlateFragment = listener; }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_plate, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        ButterKnife.bind(this, view);
        super.onViewCreated(view, savedInstanceState);
        Log.w(TAG, "onViewCreated");

        setUIContent(view);

        // The check avoids registering twice, which EventBus rejects, if the view is recreated
        // while still registered.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }

        // Taps within one second of an accepted tap are dropped; each accepted tap is mapped to
        // the current connectivity result.
        disposable = RxView.clicks(btn_confirm)
                .throttleFirst(1000, TimeUnit.MILLISECONDS)
                .map(o -> AppHelper.checkInternet(getContext()))
                .subscribe(aBoolean -> {
                    if (aBoolean) {
                        if (checkPlate(edt_plate.getText().toString())) {
                            SharedPreferencesManager.getInstance().remove("QR_CODE");
                            SharedPreferencesManager.getInstance().setPlate(edt_plate.getText().toString());
                            SharedPreferencesManager.getInstance().remove("VEHICLE_ID_SELECTED");

                            // The pre-init data is prepared before the connect event is posted, so
                            // the connection attempt can use the new plate.
                            WebSocketDriverManagerImpl.getInstance().createPreInitData();
                            EventBus.getDefault().post("try_to_connect_websocket");
                            closeKeyboard(getView());
                        }
                    } else {
                        til_plate.setError(getResources().getString(R.string.lost_internet));
                    }
                }, Throwable::printStackTrace);
    }

    @Override
    public void setUIContent(View view) {
    }

    @Override
    public void initViewModel() {}

    /**
     * Only an empty string is rejected; whitespace-only input passes and is saved as the plate.
     */
    private boolean checkPlate(String number) {
        if (number.isEmpty()) {
            til_plate.setError("Plate number is Empty!");
            return false;
        } else {
            return true;
        }
    }

    @Override
    public void onStart() {
        Log.w(TAG, "onStart");
        super.onStart();
    }

    @Override
    public void onResume() {
        Log.w(TAG, "onResume");
        super.onResume();
    }

    @Subscribe
    public void onEvent(final String message) {
        // EventBus by default calls subscribers on the posting thread, so the message is moved to
        // the main thread before any UI callback. Strings other than the success message are
        // ignored.
        disposable = Observable.just(message).observeOn(AndroidSchedulers.mainThread()).subscribe(s -> {
            switch (s){
                case "websocket_connect_success": {
                    if (iPlateFragment != null) {
                        iPlateFragment.onPlateNumberSuccess();
                    }
                    break;
                }
            }
        }, Throwable::printStackTrace);
    }

    @Subscribe
    public void onEvent(final WebSocketResponseData webSocketResponseData) {
        if (webSocketResponseData.getType().equals("pinit_error")) {
            // Responses without a message are filtered out, so the field never shows a null error.
            disposable = Observable.just(webSocketResponseData).filter(data -> data.getMsg() != null).observeOn(AndroidSchedulers.mainThread()).subscribe(data -> {
                til_plate.setError(data.getMsg());
            }, Throwable::printStackTrace);
        }
    }

    @Override
    public void onStop() {
        Log.w(TAG, "onStop");
        super.onStop();
    }

    @Override
    public void onDestroyView() {
        Log.w(TAG, "onDestroyView");
        // Unregistering here stops events from reaching this fragment after its views are gone.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        if (disposable != null && !disposable.isDisposed()) {
            disposable.dispose();
        }
        super.onDestroyView();
    }

    @Override
    public void onDetach() {
        super.onDetach();
        Log.w(TAG, "onDetach");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }
}
