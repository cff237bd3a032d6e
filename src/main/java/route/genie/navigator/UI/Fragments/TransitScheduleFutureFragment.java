/*
 * Shows future transit routes in a pull-to-refresh list. On view creation it configures the list,
 * attaches a future-mode adapter, observes the fragment-scoped transit view model and issues the
 * first request, and each refresh clears the adapter and requests again. Loading, loaded and error
 * states drive the spinner, the list contents and the no-data placeholder, which appears whenever
 * the adapter holds no items.
 */
package route.genie.navigator.UI.Fragments;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import route.genie.navigator.Adapter.Interface.ITransitScheduleAdapter;
import route.genie.navigator.Adapter.TransitScheduleAdapter;
import route.genie.navigator.Model.Transit.Transit;
import route.genie.navigator.R;
import route.genie.navigator.State.ErrorState;
import route.genie.navigator.State.LoadedState;
import route.genie.navigator.State.LoadingState;
import route.genie.navigator.ViewModel.TransitViewModel;

public class TransitScheduleFutureFragment extends BaseFragment {

    private final String TAG = "APP_TSFutureFragment";

    private TransitViewModel transitViewModel;
    private TransitScheduleAdapter transitScheduleAdapter;

    @BindView(R.id.layout_no_data)
    protected LinearLayout layout_no_data;
    @BindView(R.id.recycler_data)
    protected RecyclerView recycler_data;
    @BindView(R.id.swipe_container)
    protected SwipeRefreshLayout swipe_container;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        return inflater.inflate(
                R.layout.fragment_future_transit_schedule, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, Bundle savedInstanceState) {
        ButterKnife.bind(this, view);
        super.onViewCreated(view, savedInstanceState);
        Log.w(TAG, "onViewCreated");

        setUIContent(view);

        transitScheduleAdapter = new TransitScheduleAdapter(getContext(), R.layout.transit_item, new ArrayList<>());
        transitScheduleAdapter.setFuture(true);
        transitScheduleAdapter.setOnTransitScheduleAdapterListener(new ITransitScheduleAdapter() {
            @Override
            public void onSelectTransitRoute(Transit transit) {

            }

            @Override
            public void onStartTransitRoute(Transit transit) {

            }
        });

        recycler_data.setAdapter(transitScheduleAdapter);

        transitViewModel.getLiveData().observe(getViewLifecycleOwner(), (state) -> {
            if (state instanceof LoadingState) {
                swipe_container.setRefreshing(true);
            }

            if (state instanceof LoadedState) {
                // The placeholder is hidden first, then isEmptyAdapter shows it again if the
                // adapter is still empty after the load.
                layout_no_data.setVisibility(View.GONE);

                transitScheduleAdapter.addAll(((List<Transit>) ((LoadedState) state).getDataList()));
                isEmptyAdapter();
                swipe_container.setRefreshing(false);
            }

            if (state instanceof ErrorState) {
                showSnackBar(getView(), ((ErrorState) state).getError_message());
                swipe_container.setRefreshing(false);
                // On error the list keeps whatever it held, and the placeholder shows only if it
                // held nothing.
                isEmptyAdapter();
            }
        });

        swipe_container.setOnRefreshListener(this::refresh);

        request();
    }

    @Override
    public void setUIContent(View view) {
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext());

        // Fixed size tells RecyclerView that item changes do not resize the list view itself.
        recycler_data.setHasFixedSize(true);
        recycler_data.setLayoutManager(linearLayoutManager);

        swipe_container.setColorSchemeResources(android.R.color.holo_blue_bright,
                android.R.color.holo_green_light,
                android.R.color.holo_orange_light,
                android.R.color.holo_red_light);
    }

    @Override
    public void initViewModel() {
        // Scoped to this fragment, so its list state is not shared with other fragments.
        transitViewModel = new ViewModelProvider(this).get(TransitViewModel.class);
    }

    @Override
    public void onAttach(@NonNull Context context) {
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

    /**
     * The adapter is cleared before the request so a reload starts from an empty list. The spinner
     * is switched on at once rather than waiting for the loading state.
     */
    private void refresh() {
        transitScheduleAdapter.clear();
        request();

        swipe_container.setRefreshing(true);
    }

    private void request() {
        // Sends an empty parameter map on every request.
        transitViewModel.getTransitRoutesFuture(new HashMap<>());
    }

    private void isEmptyAdapter() {
        // Zero items, whether after a load or a failure, shows the no-data layout; otherwise the
        // layout is hidden.
        if (transitScheduleAdapter.getItemCount() == 0) {
            layout_no_data.setVisibility(View.VISIBLE);
        } else {
            layout_no_data.setVisibility(View.GONE);
        }
    }
}
