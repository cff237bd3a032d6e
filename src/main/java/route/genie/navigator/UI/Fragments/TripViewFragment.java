/*
 * Shows the current route's active orders and, when segments mode is on, the detailed vehicle
 * route segments for them. The list is first filled from OrdersSingleton. setRouteDetail then
 * publishes a LoadedState on the activity-shared OrderViewModel and requests the detailed route;
 * the resulting TripViewVehicleLoadedState or ErrorState comes back to this fragment's observer.
 * setRouteDetail runs on every onStart, on a RefreshState from ActiveOrdersViewModel, and three
 * seconds after an update_processes EventBus message. Users allowed to manage routes get an edit
 * button that opens TripViewEditFragment with the current orders and shift.
 */
package route.genie.navigator.UI.Fragments;

import android.os.Bundle;
import android.os.Parcelable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.android.material.snackbar.Snackbar;
import com.jakewharton.rxbinding2.view.RxView;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import route.genie.navigator.Adapter.TripAdapter;
import route.genie.navigator.Model.Shift.Shift;
import route.genie.navigator.R;
import route.genie.navigator.Singleton.OrdersSingleton;
import route.genie.navigator.Singleton.SharedPreferencesManager;
import route.genie.navigator.State.ErrorState;
import route.genie.navigator.State.LoadedState;
import route.genie.navigator.State.RefreshState;
import route.genie.navigator.State.TripViewVehicleLoadedState;
import route.genie.navigator.UI.Activity.BaseAppActivity;
import route.genie.navigator.Utils.AppUtils;
import route.genie.navigator.ViewModel.ActiveOrdersViewModel;
import route.genie.navigator.ViewModel.OrderViewModel;

public class TripViewFragment extends BaseFragment {
    private final String TAG = "APP_TRIP_FRAGMENT";

    @BindView(R.id.recycler_data)
    protected RecyclerView recycler_data;
    @BindView(R.id.btn_edit)
    protected Button btn_edit;
    @BindView(R.id.pg_bar)
    protected ProgressBar pg_bar;

    private TripAdapter tripAdapter;

    /**
     * Built here with only the route id from preferences. It is passed to the route request and to
     * the edit screen.
     */
    private Shift shift;
    /**
     * Holds the latest subscription, either the edit click stream or the delayed refresh, and is
     * disposed in onDestroyView.
     */
    private Disposable disposable;

    private ActiveOrdersViewModel activeOrdersViewModel;
    private OrderViewModel orderViewModel;

    public TripViewFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_trip_view, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        ButterKnife.bind(this, view);
        super.onViewCreated(view, savedInstanceState);
        Log.w(TAG, "onViewCreated");

        setUIContent(view);

        // The check avoids the exception EventBus throws when the same subscriber registers a
        // second time.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }

        shift = new Shift();
        shift.setId(SharedPreferencesManager.getInstance().getRouteId());

        // The edit tap is throttled like a save button: only the first tap in any 500 ms window
        // opens the editor.
        disposable = RxView.clicks(btn_edit)
                .throttleFirst(500, TimeUnit.MILLISECONDS)
                .subscribe(o -> {
                    BaseAppActivity appActivity = (BaseAppActivity) getActivity();
                    if (appActivity != null) {
                        Bundle bundle = new Bundle();
                        // The cast requires the adapter's order list to be an ArrayList of
                        // Parcelable items; otherwise it throws. The keys BUNDLE and BUNDLE_SHIFT
                        // match what TripViewEditFragment reads.
                        bundle.putParcelableArrayList("BUNDLE", (ArrayList<? extends Parcelable>) tripAdapter.getOrderList());
                        bundle.putParcelable("BUNDLE_SHIFT", shift);
                        appActivity.openFragment(new TripViewEditFragment(), bundle, R.id.fragment_content, true);
                    }
                }, Throwable::printStackTrace);

        tripAdapter = new TripAdapter(getContext(), R.layout.trip_content_item, new ArrayList<>());
        // Rows from the singleton show at once, before any segment data arrives.
        tripAdapter.setOrderList(OrdersSingleton.getInstance().getAllActiveOrders());
        recycler_data.setAdapter(tripAdapter);

        // A RefreshState on the activity-scoped ActiveOrdersViewModel reloads the route detail.
        activeOrdersViewModel.getLiveData().observe(getViewLifecycleOwner(), state -> {
            if (state instanceof RefreshState) {
                setRouteDetail();
            }
        });

        // A TripViewVehicleLoadedState arrives either from getDetailedVehicleRoute or forwarded by
        // TripViewEditFragment. Its segments are appended to the adapter.
        orderViewModel.getLiveData().observe(getViewLifecycleOwner(), state -> {
            if (state instanceof TripViewVehicleLoadedState) {
                TripViewVehicleLoadedState dataState = (TripViewVehicleLoadedState) state;
                tripAdapter.addAll(dataState.getDataList());
                pg_bar.setVisibility(View.GONE);
            }

            if (state instanceof ErrorState) {
                pg_bar.setVisibility(View.GONE);

                ErrorState errorState = (ErrorState) state;
                // With a view, the error shows as a snackbar. Without one, it falls back to a
                // toast using the context.
                if (getView() != null) {
                    Snackbar.make(getView(), errorState.getError_message(), Snackbar.LENGTH_SHORT).show();
                } else {
                    AppUtils.showToast(getContext(), errorState.getError_message(), Toast.LENGTH_SHORT);
                }
            }
        });
    }

    @Subscribe
    public void onEvent(String text) {
        Log.w(TAG, "EventBus " + text);
        // Only update_processes triggers an action; any other text is just logged.
        switch (text) {
            case "update_processes":
                updateRoute(text);
                break;
        }
    }

    private void updateRoute(String text) {
        // Waits three seconds, then moves to the main thread, because setRouteDetail touches views
        // and calls LiveData.setValue, which must run on the main thread.
        disposable = Observable.just(text)
                .observeOn(Schedulers.single())
                .delay(3, TimeUnit.SECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(s -> {
                    setRouteDetail();
                }, Throwable::printStackTrace);
    }

    private void setRouteDetail() {
        // With segments on, the adapter gets fresh orders, the LoadedState lets other observers of
        // the shared live data update their lists, and the detailed route request follows. With
        // segments off, no request is made, so the progress bar is hidden here.
        if (SharedPreferencesManager.getInstance().getWithSegments()) {
            tripAdapter.setOrderList(OrdersSingleton.getInstance().getAllActiveOrders());
            orderViewModel.getLiveData().setValue(new LoadedState<>(OrdersSingleton.getInstance().getAllActiveOrders()));
            orderViewModel.getDetailedVehicleRoute(OrdersSingleton.getInstance().getAllActiveOrders(), shift, true);
        } else {
            pg_bar.setVisibility(View.GONE);
        }
    }

    @Override
    public void onResume() {
        Log.w(TAG, "onResume");
        super.onResume();
    }

    @Override
    public void onStart() {
        Log.w(TAG, "onStart");
        super.onStart();

        // Runs each time the fragment becomes visible, including after returning from the edit
        // screen.
        setRouteDetail();
    }

    @Override
    public void onStop() {
        Log.w(TAG, "onStop");
        super.onStop();
    }

    @Override
    public void onDestroyView() {
        Log.w(TAG, "onDestroyView");

        // Unregistering here matches the registration in onViewCreated, so no event reaches the
        // fragment while it has no view.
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

    @Override
    public void setUIContent(View view) {
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity());

        recycler_data.setHasFixedSize(true);
        recycler_data.setLayoutManager(linearLayoutManager);

        // Edit is shown only with segments mode on and a profile that can manage routes. Each step
        // is null-checked because the profile data may be absent.
        if (SharedPreferencesManager.getInstance().getWithSegments()
                && SharedPreferencesManager.getInstance().getUserProfile() != null
                && SharedPreferencesManager.getInstance().getUserProfile().getProfile() != null
                && SharedPreferencesManager.getInstance().getUserProfile().getProfile().isCan_manage_route()) {
            btn_edit.setVisibility(View.VISIBLE);
        } else {
            btn_edit.setVisibility(View.GONE);
        }
    }

    @Override
    public void initViewModel() {
        orderViewModel = new ViewModelProvider(requireActivity()).get(OrderViewModel.class);
        activeOrdersViewModel = new ViewModelProvider(requireActivity()).get(ActiveOrdersViewModel.class);
    }
}
