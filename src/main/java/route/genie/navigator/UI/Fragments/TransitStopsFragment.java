/*
 * Lists the remaining stops of one transit route and lets the driver mark arrivals, navigate to a
 * stop, or close the route at the depot. The route comes from the fragment arguments under
 * BUNDLE_TRANSIT_ROUTE. refresh asks the detail model for it, and the detail observer filters its
 * segments into the adapter. Arrival results from the segment-status model update single rows. A
 * close result that ends the same route empties the list and drops transitRoute, after which
 * refresh only stops the spinner.
 */
package route.genie.navigator.UI.Fragments;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.appcompat.widget.Toolbar;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.android.gms.maps.model.LatLng;

import java.util.ArrayList;
import java.util.List;

import route.genie.navigator.Adapter.Interface.IStopAdapter;
import route.genie.navigator.Adapter.StopAdapter;
import route.genie.navigator.AppConstants;
import route.genie.navigator.Model.Transit.TransitRoute;
import route.genie.navigator.Model.Transit.TransitSegment;
import route.genie.navigator.R;
import route.genie.navigator.State.ErrorState;
import route.genie.navigator.State.LoadedState;
import route.genie.navigator.State.LoadingState;
import route.genie.navigator.UI.Activity.BaseActivity;
import route.genie.navigator.ViewModel.TransitRouteCloseViewModel;
import route.genie.navigator.ViewModel.TransitRouteDetailViewModel;
import route.genie.navigator.ViewModel.TransitSegmentUpdateStatusViewModel;

public class TransitStopsFragment extends BaseFragment {

    @BindView(R.id.toolbar) protected Toolbar toolbar;
    @BindView(R.id.layout_no_data) protected LinearLayout layout_no_data;
    @BindView(R.id.recycler_data) protected RecyclerView recycler_data;
    @BindView(R.id.swipe_container) protected SwipeRefreshLayout swipe_container;

    private TransitRouteDetailViewModel transitRouteDetailViewModel;
    private TransitSegmentUpdateStatusViewModel transitSegmentUpdateStatusViewModel;
    private TransitRouteCloseViewModel transitRouteCloseViewModel;

    /**
     * Route whose stops are shown. It is null when no arguments were given or after the route has
     * been closed here, and requests are skipped while it is null.
     */
    private TransitRoute transitRoute;
    private StopAdapter stopAdapter;

    private final String TAG = "APP_TranStopsFragment";

    public TransitStopsFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_transit_stops, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        ButterKnife.bind(this, view);
        super.onViewCreated(view, savedInstanceState);
        Log.w(TAG, "onViewCreated");
        setUIContent(view);

        stopAdapter = new StopAdapter(getContext(), R.layout.stop_item, new ArrayList<>());
        stopAdapter.setOnStopAdapterListener(new IStopAdapter() {
            @Override
            public void onArrived(TransitSegment transitSegment) {
                // Only the request is sent here; the row changes when the segment-status observer
                // receives the result.
                transitSegmentUpdateStatusViewModel.arrivedTransitSegment(transitSegment);
            }

            @Override
            public void onArrivedToDepot(TransitSegment transitSegment) {
                // The tapped segment is not used, because the whole current route is closed.
                if(transitRoute != null) {
                    transitRouteCloseViewModel.closeTransitRoute(transitRoute);
                }
            }

            @Override
            public void onNavigate(TransitSegment transitSegment) {
                BaseActivity baseActivity = (BaseActivity) getActivity();
                if (baseActivity != null) {
                    // Exit segments navigate to their point_to, while every other segment
                    // navigates to its stop's point.
                    baseActivity.navigateToMap(transitSegment.getKind() == AppConstants.TransitSegmentStatus.EXIT.getValue() ?
                            new LatLng(transitSegment.getPoint_to().getLat(), transitSegment.getPoint_to().getLng()) :
                            new LatLng(transitSegment.getStop_details().getPoint().getLat(), transitSegment.getStop_details().getPoint().getLng()));
                }
            }
        });
        recycler_data.setAdapter(stopAdapter);

        // The detail model is scoped to the activity, so once the view lifecycle is started this
        // observer receives whatever state the model last held, even before this fragment's own
        // request finishes.
        transitRouteDetailViewModel.getLiveData().observe(getViewLifecycleOwner(), state -> {
            if (state instanceof LoadingState) {
                swipe_container.setRefreshing(true);
            }
            if (state instanceof LoadedState) {
                layout_no_data.setVisibility(View.GONE);

                LoadedState<TransitRoute> loadedState = (LoadedState<TransitRoute>) state;
                List<TransitSegment> transitSegmentList = new ArrayList<>();
                // addAll replaces the list, so a reload shows only the segments loaded now.
                for(TransitSegment segment : loadedState.getData().getSegments()) {
                    // Only uncompleted stops, plus exit segments
                    if(segment.getStop_details() != null && segment.getStop_details().getId() != 0
                            && segment.getTime_completed() == null || segment.getKind() == AppConstants.TransitSegmentStatus.EXIT.getValue()) {
                        // Because && binds tighter than ||, an exit segment is kept even without
                        // stop details or with a completion time, while a stop needs details with
                        // a non-zero id and no completion time. For example, a completed stop is
                        // dropped but a completed exit is kept.
                        transitSegmentList.add(segment);
                    }
                }

                stopAdapter.addAll(transitSegmentList);

                isEmptyAdapter();

                swipe_container.setRefreshing(false);
            }
            if (state instanceof ErrorState) {
                showSnackBar(getView(), ((ErrorState<String>) state).getError_message());
                swipe_container.setRefreshing(false);
                isEmptyAdapter();
            }
        });

        transitSegmentUpdateStatusViewModel.getLiveData().observe(getViewLifecycleOwner(), state -> {
            if (state instanceof LoadedState) {
                LoadedState<TransitSegment> loadedState = (LoadedState<TransitSegment>) state;
                // Only a result for the current, still uncompleted segment updates its row. Other
                // results leave the list unchanged.
                if(loadedState.getData().isIs_current() && loadedState.getData().getTime_completed() == null) {
                    stopAdapter.update(loadedState.getData());
                }
            }
        });

        transitRouteCloseViewModel.getLiveData().observe(getViewLifecycleOwner(), state -> {
            if (state instanceof LoadingState) {
                showProgress();
            }

            if (state instanceof LoadedState) {
                LoadedState<TransitRoute> loadedState = (LoadedState<TransitRoute>) state;

                // The result must be for this route's id and carry exit or completed status before
                // the list is cleared. Otherwise the stops stay.
                if(transitRoute != null && transitRoute.getId() == loadedState.getData().getId()) {
                    if((loadedState.getData().getStatus() == AppConstants.TransitRouteStatus.STATUS_EXIT.getValue()
                            || loadedState.getData().getStatus() == AppConstants.TransitRouteStatus.STATUS_COMPLETED.getValue())) {
                        stopAdapter.clear();
                        transitRoute = null;
                    }
                }

                // Runs on every loaded result, so the no-data layout appears once the list has
                // been cleared.
                isEmptyAdapter();
                hideProgress();
            }

            if (state instanceof ErrorState) {
                showSnackBar(getView(), ((ErrorState<String>) state).getError_message());
                hideProgress();
            }
        });

        // The toolbar navigation arrow behaves like the system back button.
        toolbar.setNavigationOnClickListener(v -> {
            if(getActivity() != null) {
                getActivity().onBackPressed();
            }
        });

        try {
            // getArguments can return null. The catch then leaves transitRoute null, which request
            // turns into an immediate stop of the spinner. This must run before refresh below.
            transitRoute = getArguments().getParcelable("BUNDLE_TRANSIT_ROUTE");
        } catch (NullPointerException e){
            e.printStackTrace();
        }

        // The stops are requested on creation and again on each pull-to-refresh.
        swipe_container.setOnRefreshListener(this::refresh);
        refresh();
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
        transitRouteDetailViewModel = new ViewModelProvider(requireActivity()).get(TransitRouteDetailViewModel.class);
        transitSegmentUpdateStatusViewModel = new ViewModelProvider(requireActivity()).get(TransitSegmentUpdateStatusViewModel.class);
        // Close results stay with this fragment, while detail and segment-status states are shared
        // through the activity.
        transitRouteCloseViewModel = new ViewModelProvider(this).get(TransitRouteCloseViewModel.class);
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
        super.onDestroyView();
    }

    @Override
    public void onDetach() {
        super.onDetach();
        Log.w(TAG, "onDetach");
    }

    private void isEmptyAdapter() {
        if(stopAdapter.getItemCount() == 0) {
            layout_no_data.setVisibility(View.VISIBLE);
        } else {
            layout_no_data.setVisibility(View.GONE);
        }
    }

    private void refresh() {
        // The spinner is shown before the request, so it is visible even if the model posts no
        // LoadingState.
        swipe_container.setRefreshing(true);
        request();
    }

    private void request() {
        // Without a route there is nothing to load, so the spinner started by refresh is turned
        // off again.
        if(transitRoute != null) {
            transitRouteDetailViewModel.getTransitRouteDetail(transitRoute);
        } else {
            swipe_container.setRefreshing(false);
        }
    }
}
