/*
 * Shows today's transit schedule in a pull-to-refresh list and lets the driver open a route's
 * stops or start a route. onViewCreated binds the views, registers for EventBus events, builds the
 * adapter and attaches observers to three view models before issuing the first load. Starting a
 * route takes two steps: onTransitRoute requests the vehicle, and only a loaded vehicle with
 * vehicleRequestPending set sends the start request. The result of that request is written back
 * into routeTransit and the adapter. TransitRoute events remove the route from the list and can
 * clear routeTransit.
 */
package route.genie.navigator.UI.Fragments;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.HashMap;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import route.genie.navigator.Adapter.Interface.ITransitScheduleAdapter;
import route.genie.navigator.Adapter.TransitScheduleAdapter;
import route.genie.navigator.AppConstants;
import route.genie.navigator.Model.Transit.Transit;
import route.genie.navigator.Model.Transit.TransitRoute;
import route.genie.navigator.R;
import route.genie.navigator.Singleton.SharedPreferencesManager;
import route.genie.navigator.State.ErrorState;
import route.genie.navigator.State.LoadedState;
import route.genie.navigator.State.LoadingState;
import route.genie.navigator.UI.Activity.BaseActivity;
import route.genie.navigator.UI.Dialogs.Interface.IAddVehicleForTransitRoute;
import route.genie.navigator.ViewModel.TransitRouteStartViewModel;
import route.genie.navigator.ViewModel.TransitViewModel;
import route.genie.navigator.ViewModel.VehicleViewModel;
import route.genie.navigator.WebSocket.WebSocketDriverManagerImpl;

public class TransitScheduleTodayFragment extends BaseFragment {

    @BindView(R.id.layout_no_data) protected LinearLayout layout_no_data;
    @BindView(R.id.recycler_data) protected RecyclerView recycler_data;
    @BindView(R.id.swipe_container) protected SwipeRefreshLayout swipe_container;

    private TransitScheduleAdapter transitScheduleAdapter;
    private TransitViewModel transitViewModel;
    private TransitRouteStartViewModel transitRouteStartViewModel;
    private VehicleViewModel vehicleViewModel;
    /**
     * Transit the driver last chose to start. The start observer fills in its started route, and
     * it is reset to null when an event for the same route id reports exit or completed status.
     */
    private Transit routeTransit;

    private Disposable disposable;
    /**
     * Set only when this fragment asks for the vehicle, so a vehicle state replayed to a newly
     * attached observer does not start a route on its own.
     */
    private boolean vehicleRequestPending;

    private final String TAG = "APP_TSTodayFragment";

    public TransitScheduleTodayFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_today_transit_schedule, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // Views are bound before anything else so that setUIContent and the listeners below get
        // non-null fields.
        ButterKnife.bind(this, view);
        super.onViewCreated(view, savedInstanceState);
        Log.w(TAG, "onViewCreated");
        setUIContent(view);

        // EventBus rejects registering the same subscriber twice, so this check keeps a repeated
        // onViewCreated on the same instance from throwing.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }

        transitScheduleAdapter = new TransitScheduleAdapter(getContext(), R.layout.transit_item, new ArrayList<>());
        transitScheduleAdapter.setOnTransitScheduleAdapterListener(new ITransitScheduleAdapter() {
            @Override
            public void onSelectTransitRoute(Transit transit) {
                // A missing route or a route id of 0 means there is nothing to open, so the tap is
                // ignored.
                if(transit.getTransit_route() != null && transit.getTransit_route().getId() != 0) {
                    BaseActivity baseActivity = (BaseActivity) getActivity();
                    if (baseActivity != null) {
                        Bundle bundle = new Bundle();
                        // TransitStopsFragment reads the route back from its arguments under this
                        // same key.
                        bundle.putParcelable("BUNDLE_TRANSIT_ROUTE", transit.getTransit_route());
                        baseActivity.openFragment(new TransitStopsFragment(), bundle, R.id.fragment_shift_content, true);
                    }
                }
            }

            @Override
            public void onStartTransitRoute(Transit transit) {
                routeTransit = transit;
                onTransitRoute();
            }
        });
        recycler_data.setAdapter(transitScheduleAdapter);

        // The view model fields are set in initViewModel, which must have run by now or these
        // observe calls throw NullPointerException.
        transitViewModel.getLiveData().observe(getViewLifecycleOwner(), state -> {
            if (state instanceof LoadingState) {
                swipe_container.setRefreshing(true);
            }
            if (state instanceof LoadedState) {
                layout_no_data.setVisibility(View.GONE);

                // The cast is unchecked and relies on this model posting an ArrayList of Transit.
                LoadedState<ArrayList<Transit>> loadedState = (LoadedState<ArrayList<Transit>>) state;
                transitScheduleAdapter.addAll(loadedState.getDataList());
                isEmptyAdapter();

                swipe_container.setRefreshing(false);
            }
            if (state instanceof ErrorState) {
                showSnackBar(getView(), ((ErrorState<String>) state).getError_message());
                swipe_container.setRefreshing(false);
                isEmptyAdapter();
            }
        });

        // This model is scoped to the activity, so it may hold a result from elsewhere. A result
        // is applied only while routeTransit is set.
        transitRouteStartViewModel.getLiveData().observe(getViewLifecycleOwner(), state -> {
            if (state instanceof LoadedState) {
                if(routeTransit != null) {
                    routeTransit.setTransit_route(((LoadedState<TransitRoute>) state).getData());

                    transitScheduleAdapter.update(routeTransit);
                }
            }
        });

        vehicleViewModel.getLiveData().observe(getViewLifecycleOwner(), state -> {
            if (state instanceof LoadingState) {
                showProgress();
            }

            // A loaded vehicle counts only when it was requested here. The flag is cleared first
            // so that each vehicle request sends at most one start request.
            if (state instanceof LoadedState && vehicleRequestPending) {
                vehicleRequestPending = false;
                if(routeTransit != null) {
                    transitRouteStartViewModel.startTransitRoute(routeTransit);
                } else {
                    // With no transit to start, the progress shown for the vehicle request is
                    // simply hidden.
                    hideProgress();
                }
            }

            if (state instanceof ErrorState) {
                vehicleRequestPending = false;
                showSnackBar(getView(), ((ErrorState<String>) state).getError_message());
                hideProgress();
            }
        });

        swipe_container.setOnRefreshListener(this::refresh);

        request();
    }

    @Override
    public void setUIContent(View view) {
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());

        recycler_data.setHasFixedSize(true);
        recycler_data.setLayoutManager(layoutManager);
        swipe_container.setColorSchemeResources(android.R.color.holo_blue_bright, android.R.color.holo_green_light, android.R.color.holo_orange_light, android.R.color.holo_red_light);
    }

    @Override
    public void initViewModel() {
        transitViewModel = new ViewModelProvider(this).get(TransitViewModel.class);
        transitRouteStartViewModel = new ViewModelProvider(requireActivity()).get(TransitRouteStartViewModel.class);
        vehicleViewModel = new ViewModelProvider(this).get(VehicleViewModel.class);
    }

    @Subscribe
    public void onEvent(TransitRoute transitRoute){
        // EventBus delivers on the posting thread by default, so the route is moved to the main
        // thread before the adapter and views are touched.
        disposable = Observable.just(transitRoute)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(_transitRoute -> {
                    transitScheduleAdapter.remove(_transitRoute);
                    // routeTransit is cleared only when the event carries the same route id and an
                    // exit or completed status. Any other status keeps it.
                    if(routeTransit != null
                            && routeTransit.getTransit_route() != null
                            && routeTransit.getTransit_route().getId() == _transitRoute.getId()) {
                        if((_transitRoute.getStatus() == AppConstants.TransitRouteStatus.STATUS_EXIT.getValue()
                            || _transitRoute.getStatus() == AppConstants.TransitRouteStatus.STATUS_COMPLETED.getValue())) {
                            routeTransit = null;
                        }
                    }
                    isEmptyAdapter();
                }, Throwable::printStackTrace);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public void onStop() {
        super.onStop();
        Log.w(TAG, "onStop");
    }

    @Override
    public void onDestroyView() {
        Log.w(TAG, "onDestroyView");
        // Unregistering here pairs with registering in onViewCreated and stops events from
        // reaching a fragment whose views are gone.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }

        if(disposable != null && !disposable.isDisposed()) {
            disposable.dispose();
        }

        super.onDestroyView();
    }

    @Override
    public void onDetach() {
        super.onDetach();
        Log.w(TAG, "onDetach");
    }

    private void refresh() {
        // The list is emptied before reloading, and the spinner is turned on at once rather than
        // waiting for LoadingState.
        transitScheduleAdapter.clear();
        request();
        swipe_container.setRefreshing(true);
    }

    private void request() {
        // An empty map is passed as the request parameters.
        transitViewModel.getTransitRoutes(new HashMap<>());
    }

    private void isEmptyAdapter() {
        // Shows the no-data layout exactly when the adapter holds zero items.
        if(transitScheduleAdapter.getItemCount() == 0) {
            layout_no_data.setVisibility(View.VISIBLE);
        } else {
            layout_no_data.setVisibility(View.GONE);
        }
    }

    /**
     * Callback given to the change-vehicle dialog. It points back at onTransitRoute, so invoking
     * it repeats the web socket check and the vehicle request.
     */
    IAddVehicleForTransitRoute iAddVehicleForTransitRoute = this::onTransitRoute;

    private void onTransitRoute() {
        // With a driver web socket, the vehicle is fetched by the stored vehicle name and the
        // vehicle observer continues the start. Without one, the driver is sent to the vehicle
        // dialog first.
        if (WebSocketDriverManagerImpl.getInstance().getWebSocket() != null) {
            vehicleRequestPending = true;
            vehicleViewModel.getVehicle(SharedPreferencesManager.getInstance().getVehicleName());
        } else {
            final BaseActivity baseActivity = (BaseActivity) getActivity();

            if (baseActivity != null) {
                baseActivity.openChangeVehicleDialog(iAddVehicleForTransitRoute, true);
            }
        }
    }
}
