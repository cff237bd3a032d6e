/*
 * Lets the user search for a vehicle by text, pick one, and then start a websocket connection,
 * which is reported to a listener once it succeeds. Every text change starts a new search at
 * offset "0", and scrolling to the bottom continues the current search from the stored offset.
 * Both kinds of search go through responseConsumer and throwableConsumer, which fill the adapter,
 * update offset and write errors on til_vehicle. Picking a vehicle updates
 * SharedPreferencesManager, prepares websocket data and posts "try_to_connect_websocket". A
 * "websocket_connect_success" string event and a "pinit_error" response are then handled on the
 * main thread.
 */
package route.genie.navigator.UI.Fragments;

import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;

import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.android.material.textfield.TextInputLayout;
import com.google.gson.Gson;
import com.jakewharton.rxbinding2.widget.RxTextView;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

import java.io.IOException;
import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import retrofit2.HttpException;

import route.genie.navigator.Adapter.VehicleAdapter;
import route.genie.navigator.Model.Vehicle.VehiclesResponse;
import route.genie.navigator.Model.WebSocket.WebSocketResponseData;
import route.genie.navigator.R;
import route.genie.navigator.Singleton.SharedPreferencesManager;
import route.genie.navigator.ViewModel.VehicleViewModel;
import route.genie.navigator.WebSocket.WebSocketDriverManagerImpl;

public class VehicleIDFragment extends BaseFragment {

    private final String TAG = "APP_VehicleIDFragment";

    @BindView(R.id.edt_vehicle)
    protected EditText edt_vehicle;

    @BindView(R.id.til_vehicle)
    protected TextInputLayout til_vehicle;

    @BindView(R.id.btn_confirm)
    protected Button btn_confirm;

    @BindView(R.id.recycler_view)
    protected RecyclerView recycler_view;

    /**
     * Optional; while it is null, a successful connection is not reported.
     */
    private IVehicleIDFragment iVehicleIDFragment;
    private VehicleAdapter vehicleAdapter;
    private LinearLayoutManager mLayoutManager;
    private VehicleViewModel vehicleViewModel;
    private Disposable disposable;
    /**
     * The search currently in flight. When it is null or disposed, load-more may start a new page.
     */
    private Disposable searchDisposable;
    /**
     * Same meaning as in the list fragments: the next page's offset query value, or null after the
     * last page.
     */
    private String offset = "0";

    public VehicleIDFragment() {
    }

    public void setOnVehicleIDFragmentListener(IVehicleIDFragment listener) {
        this.iVehicleIDFragment = listener;
    }
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_vehicle_id, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        ButterKnife.bind(this, view);
        super.onViewCreated(view, savedInstanceState);
        Log.w(TAG, "onViewCreated");

        setUIContent(view);

        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }

        //Khởi tạo adapter
        vehicleAdapter = new VehicleAdapter(getContext(), R.layout.vehicle_item, new ArrayList<>());
        // Choosing a vehicle does not navigate. It only stores the choice and asks for a websocket
        // connection, and the result comes back later as a String event.
        vehicleAdapter.setOnVehicleAdapterListener(vehicle -> {

            //forget the stored QR code and plate, remember the selected vehicle
            SharedPreferencesManager.getInstance().remove("QR_CODE");
            SharedPreferencesManager.getInstance().remove("PLATE");
            SharedPreferencesManager.getInstance().setVehicleIdSelected(vehicle.getVehicle_id());

            //create websocket initial data
            WebSocketDriverManagerImpl.getInstance().createPreInitData();

            //Try to connect to websocket
            EventBus.getDefault().post("try_to_connect_websocket");

            closeKeyboard(getView());
        });

        //khởi tạo recyclerview
        recycler_view.setAdapter(vehicleAdapter);

        // RxTextView.textChanges emits the current text as soon as it is subscribed, so an
        // empty-text search runs when the view is created. Typing "AB" emits "A" and then "AB",
        // and the second emission cancels the first search.
        disposable = RxTextView.textChanges(edt_vehicle)
                .subscribe(charSequence -> {
                    // Each text change cancels an earlier search that is still running and starts
                    // a new search from offset "0".
                    if (searchDisposable != null) searchDisposable.dispose();
                    searchDisposable = vehicleViewModel.getVehicles(charSequence.toString(), "0")
                            .subscribe(responseConsumer, throwableConsumer);
                }, Throwable::printStackTrace);

        recycler_view.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);

                //bottom of list with more pages to load
                if (mLayoutManager.findLastCompletelyVisibleItemPosition() == mLayoutManager.getItemCount() - 1
                        && offset != null && (searchDisposable == null || searchDisposable.isDisposed())) {
                    Log.w(TAG, "Load more...");

                    // Exceptions thrown while the request is built are printed and ignored, so the
                    // scroll listener keeps working.
                    try {
                        // Load more reuses the current text, so it continues the search that is on
                        // screen; a new text change cancels it like any earlier search.
                        searchDisposable = vehicleViewModel.getVehicles(edt_vehicle.getText().toString(), offset)
                                .subscribe(responseConsumer, throwableConsumer);

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    // Logged on every scroll event that does not meet the load-more condition.
                    Log.w(TAG, "no more response...");
                }
            }
        });

    }

    @Subscribe
    public void onEvent(String command) {
        // Only "websocket_connect_success" is handled here. Other strings are ignored, including
        // "try_to_connect_websocket", which this fragment posts and also receives.
        disposable = Observable.just(command)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(s -> {

                    switch (s) {
                        case "websocket_connect_success":
                            if (iVehicleIDFragment != null) iVehicleIDFragment.onVehicleIDSuccess();
                            break;
                    }

                }, Throwable::printStackTrace);
    }

    @Subscribe
    public void onEvent(WebSocketResponseData responseData) {
        if (responseData.getType().equals("pinit_error")) {
            // A response without a message is dropped by the filter, so an empty error is never
            // shown.
            disposable = Observable.just(responseData)
                    .filter(webSocketResponseData -> webSocketResponseData.getMsg() != null)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(webSocketResponseData -> til_vehicle.setError(webSocketResponseData.getMsg()));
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

    @Override
    public void onStop() {
        Log.w(TAG, "onStop");
        super.onStop();
    }

    @Override
    public void onDestroyView() {
        Log.w(TAG,"onDestroyView");
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        if (disposable != null && !disposable.isDisposed()) {
            disposable.dispose();
        }
        // Cancels a search that is still running so that neither consumer fires after the view is
        // gone.
        if (searchDisposable != null) searchDisposable.dispose();

        if (vehicleAdapter != null) {
            vehicleAdapter.onDetachedFromRecyclerView(recycler_view);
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

    @Override
    public void setUIContent(View view) {
        mLayoutManager = new LinearLayoutManager(getActivity());
        recycler_view.setHasFixedSize(true);
        recycler_view.setLayoutManager(mLayoutManager);
    }

    /**
     * Results can arrive after the fragment is removed, and the isAdded check then skips every
     * view and adapter change. A first page (previous is null) goes to addAll, a later page goes
     * to add, and a next URL ending in "?offset=10" sets offset to "10".
     */
    private final Consumer<VehiclesResponse> responseConsumer = response -> {
        Log.w(TAG, new Gson().toJson(response));

        if (isAdded()) {

            til_vehicle.setError("");

            if (!response.getVehicles().isEmpty()) {
                if (response.getPrevious() == null) {
                    vehicleAdapter.addAll(response.getVehicles());
                } else {
                    vehicleAdapter.add(response.getVehicles());
                }
                if (response.getNext() != null) {
                    offset = Uri.parse(response.getNext()).getQueryParameter("offset");
                } else {
                    offset = null;
                }
            }

            // An empty first page means the search matched nothing, so the list is cleared. An
            // empty later page changes nothing.
            if (response.getVehicles().isEmpty() && response.getPrevious() == null) {
                vehicleAdapter.clear();
            }

        }
    };

    /**
     * The catch blocks choose the error text. An HttpException shows the server's error body. Any
     * other throwable fails the cast and shows the lost_internet string. A failure reading the
     * body, or a null response or body, shows the throwable's message.
     */
    private final Consumer<Throwable> throwableConsumer = throwable -> {
        Log.w(TAG, throwable.getMessage());
        if (isAdded()) {
            try {
                String errorMessage = ((HttpException) throwable).response().errorBody().string();
                Log.w(TAG, errorMessage);
                til_vehicle.setError(errorMessage);
            } catch (ClassCastException e) {
                e.printStackTrace();
                til_vehicle.setError(getContext().getResources().getString(R.string.lost_internet));
            } catch (IOException e) {
                e.printStackTrace();
                til_vehicle.setError(throwable.getMessage());
            } catch (NullPointerException e) {
                e.printStackTrace();
                til_vehicle.setError(throwable.getMessage());
            }
            throwable.fillInStackTrace();
        }
    };

    @Override
    public void initViewModel() {
        // Scoped to this fragment, so the view model outlives a view that is destroyed and
        // recreated.
        vehicleViewModel = new ViewModelProvider(this).get(VehicleViewModel.class);
    }

    /**
     * Implemented by whoever calls setOnVehicleIDFragmentListener; it is called on the main thread
     * once the websocket reports a successful connection.
     */
    public interface IVehicleIDFragment {
        void onVehicleIDSuccess();
    }
}
