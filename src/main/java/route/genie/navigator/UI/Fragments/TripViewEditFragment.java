/*
 * Lets the user reorder a trip's route segments by dragging and then save the new order. The
 * orders and a shift arrive in the fragment arguments. Segment lists reach the adapter through two
 * live data streams: the activity-scoped OrderViewModel, which the trip view fragments also use,
 * and a RouteShuffleViewModel owned by this fragment. Each drop sends the adapter's list to
 * updateDetailedVehicleRoute. The throttled save button sends that list, with the order list, to
 * saveDetailedVehicleRoute. Replies come back as states that drive the progress indicator, the
 * save button's visibility and the list contents.
 */
package route.genie.navigator.UI.Fragments;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.android.material.snackbar.Snackbar;
import com.jakewharton.rxbinding2.view.RxView;

import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

import route.genie.navigator.Adapter.Helper.IOnStartDragListener;
import route.genie.navigator.Adapter.Helper.ItemTouchHelperCallback;
import route.genie.navigator.Adapter.VehicleRouteAdapter;
import route.genie.navigator.Model.Shift.Shift;
import route.genie.navigator.R;
import route.genie.navigator.State.ChangeRouteSegmentsState;
import route.genie.navigator.State.ErrorState;
import route.genie.navigator.State.LoadedState;
import route.genie.navigator.State.LoadingState;
import route.genie.navigator.State.State;
import route.genie.navigator.State.TripViewVehicleLoadedState;
import route.genie.navigator.State.VehicleLoadedState;
import route.genie.navigator.UI.Activity.MainActivity;
import route.genie.navigator.ViewModel.ActiveOrdersViewModel;
import route.genie.navigator.ViewModel.OrderViewModel;
import route.genie.navigator.ViewModel.RouteShuffleViewModel;

public class TripViewEditFragment extends BaseFragment implements IOnStartDragListener {
    private final String TAG = "APP_TRIP_EDIT_FRAGMENT";

    /**
     * Holds the editable segment list. It is created in onViewCreated and read by the save click,
     * the drag callbacks and both observers.
     */
    private VehicleRouteAdapter vehicleRouteAdapter;

    /**
     * Comes from the BUNDLE_SHIFT argument and stays null when the fragment has no arguments. It
     * is passed unchanged to both route calls.
     */
    private Shift shift;
    /**
     * Save-button click subscription, disposed in onDestroyView.
     */
    private Disposable disposable;
    /**
     * Must be set before the adapter can start a drag, because onStartDrag forwards to it.
     */
    private ItemTouchHelper itemTouchHelper;

    @BindView(R.id.recycler_data)
    protected RecyclerView recycler_data;
    @BindView(R.id.btn_save)
    protected Button btn_save;
    @BindView(R.id.toolbar)
    protected Toolbar toolbar;

    private OrderViewModel orderViewModel;
    private RouteShuffleViewModel routeShuffleViewModel;
    private ActiveOrdersViewModel activeOrdersViewModel;


    public TripViewEditFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_trip_view_edit, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        // Binding comes first so the annotated view fields are assigned before setUIContent and
        // the click stream below use them.
        ButterKnife.bind(this, view);
        super.onViewCreated(view, savedInstanceState);
        Log.w(TAG, "onViewCreated");

        setUIContent(view);

        // When there are no arguments, getArguments() returns null and the call throws. Catching
        // it leaves shift null instead of stopping view setup.
        try {
            shift = getArguments().getParcelable("BUNDLE_SHIFT");
        } catch (NullPointerException e) {
            e.printStackTrace();
        }

        // throttleFirst keeps the first tap and drops any others within 500 ms, so two taps 200 ms
        // apart send one save. The lambda reads vehicleRouteAdapter only when a click arrives,
        // which is after the adapter below has been created.
        disposable = RxView.clicks(btn_save)
                .throttleFirst(500, TimeUnit.MILLISECONDS)
                .subscribe(o -> routeShuffleViewModel
                        .saveDetailedVehicleRoute(shift, vehicleRouteAdapter.getListData(), vehicleRouteAdapter.getOrderList()), Throwable::printStackTrace);

        toolbar.setNavigationOnClickListener(view1 -> getActivity().onBackPressed());

        // The adapter starts empty. Orders come from the BUNDLE argument, and segment rows are
        // added later by setDataToRecyclerAdapter.
        vehicleRouteAdapter = new VehicleRouteAdapter(getContext(), R.layout.vehicle_route_content_item, new ArrayList<>());
        try {
            vehicleRouteAdapter.setOrderList(getArguments().getParcelableArrayList("BUNDLE"));
            vehicleRouteAdapter.setColors();
        } catch (NullPointerException e) {
            e.printStackTrace();
        }
        vehicleRouteAdapter.setOnStartDragListener(this);

        recycler_data.setAdapter(vehicleRouteAdapter);
        // The callback wraps the adapter so drag moves reach it. The adapter asks for a drag
        // through onStartDrag and reports a drop through onFinishDrag.
        ItemTouchHelper.Callback callback = new ItemTouchHelperCallback(vehicleRouteAdapter);
        itemTouchHelper = new ItemTouchHelper(callback);
        itemTouchHelper.attachToRecyclerView(recycler_data);

        // This shared live data can carry states posted by other fragments and by the routeShuffle
        // observer below. A LoadedState replaces the order list, and a VehicleLoadedState appends
        // its segments and ends the progress indicator. The view model fields must already be
        // assigned by initViewModel when this line runs.
        orderViewModel.getLiveData().observe(getViewLifecycleOwner(), state -> {
            if (state instanceof LoadedState) {
                LoadedState dataState = (LoadedState) state;

                vehicleRouteAdapter.setOrderList(dataState.getDataList());
                vehicleRouteAdapter.setColors();
            }
            if (state instanceof VehicleLoadedState) {
                setDataToRecyclerAdapter(state);
                stopProgress();
            }
        });

        // Receives the replies to this fragment's route calls. TripViewVehicleLoadedState and
        // VehicleLoadedState are forwarded to the shared order live data, so the trip view
        // fragments and the observer above handle them. A ChangeRouteSegmentsState is added to the
        // list directly and shows save. A VehicleLoadedState refreshes active orders and hides
        // save again.
        routeShuffleViewModel.getLiveData().observe(getViewLifecycleOwner(), state -> {
                /*
                Progress bar Loading
                */
            if (state instanceof LoadingState) {
                startProgress();
            }

            if (state instanceof TripViewVehicleLoadedState) {
                orderViewModel.getLiveData().setValue(state);
            }

            if (state instanceof ChangeRouteSegmentsState) {
                btn_save.setVisibility(View.VISIBLE);
                // Wrapping the list in a VehicleLoadedState lets setDataToRecyclerAdapter, which
                // casts to that type, accept it.
                setDataToRecyclerAdapter(new VehicleLoadedState<>(((ChangeRouteSegmentsState) state).getDataList()));
                stopProgress();
            }
            if (state instanceof VehicleLoadedState) {
                activeOrdersViewModel.getActiveOrders(null);
                btn_save.setVisibility(View.GONE);
                orderViewModel.getLiveData().setValue(state);
            }

            if (state instanceof ErrorState) {
                stopProgress();

                ErrorState errorState = (ErrorState) state;
                // getView() is null once the view is gone, and the message is then dropped.
                if (getView() != null) {
                    Snackbar.make(getView(), errorState.getError_message(), Snackbar.LENGTH_SHORT).show();
                }
            }
        });
    }

    /*
    Set orders data to recyclerView adapter
     */
    @SuppressWarnings("unchecked")
    private void setDataToRecyclerAdapter(@NonNull State state) {

        // The cast throws for any state other than VehicleLoadedState; both callers pass one. The
        // list is copied into a new ArrayList before it is handed to the adapter.
        VehicleLoadedState dataState = (VehicleLoadedState) state;
        ArrayList ordersArrayList = new ArrayList<>(dataState.getDataList());
        vehicleRouteAdapter.addAll(ordersArrayList);
    }

    /*
    Progress Bar view
     */
    private void startProgress() {
        // getActivity() is null while the fragment is detached, and the call is then skipped. The
        // host must be a MainActivity, or the cast throws.
        MainActivity mainActivity = (MainActivity) getActivity();
        if (mainActivity != null) {
            mainActivity.startProgress();
        }
    }
    private void stopProgress() {
        MainActivity mainActivity = (MainActivity) getActivity();
        if (mainActivity != null) {
            mainActivity.stopProgress();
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
    }

    @Override
    public void onStop() {
        Log.w(TAG, "onStop");
        super.onStop();
    }

    @Override
    public void onDestroyView() {
        Log.w(TAG, "onDestroyView");

        // Disposing stops click events from reaching a fragment whose views are being released.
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

        // Save stays hidden until a ChangeRouteSegmentsState shows it.
        recycler_data.setHasFixedSize(true);
        recycler_data.setLayoutManager(linearLayoutManager);

        btn_save.setVisibility(View.GONE);
    }

    @Override
    public void initViewModel() {
        // Activity scope shares these two view models, and their live data, with the other trip
        // fragments. The shuffle view model is scoped to this fragment alone.
        activeOrdersViewModel = new ViewModelProvider(requireActivity()).get(ActiveOrdersViewModel.class);
        orderViewModel = new ViewModelProvider(requireActivity()).get(OrderViewModel.class);
        routeShuffleViewModel = new ViewModelProvider((this)).get(RouteShuffleViewModel.class);
    }

    @Override
    public void onStartDrag(RecyclerView.ViewHolder viewHolder) {
        // Hands the row's holder to the touch helper, which then moves that row with the user's
        // drag.
        itemTouchHelper.startDrag(viewHolder);
    }

    @Override
    public void onFinishDrag() {
        // Sends the list in its new order after each drop. The reply arrives through the
        // routeShuffle observer.
        routeShuffleViewModel.updateDetailedVehicleRoute(shift, vehicleRouteAdapter.getListData());
    }
}
