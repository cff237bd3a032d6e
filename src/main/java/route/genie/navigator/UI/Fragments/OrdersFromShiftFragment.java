/*
 * Shows the orders of one shift in a pull-to-refresh list and opens an order's details when it is
 * tapped. onViewCreated binds the views, sets up the list, reads the shift from the arguments and
 * wires the adapter. It then subscribes to the activity-scoped OrderViewModel before asking it for
 * that shift's orders. Load states drive the spinner and fill the adapter, and a swipe repeats the
 * same request with the same shift. initViewModel must have set orderViewModel before
 * onViewCreated reaches the observe call, or that call throws.
 */
package route.genie.navigator.UI.Fragments;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import java.util.ArrayList;

import route.genie.navigator.Adapter.Interface.IOrdersAdapter;
import route.genie.navigator.Adapter.OrderAdapter;
import route.genie.navigator.AppSettings;
import route.genie.navigator.Model.Order.Order;
import route.genie.navigator.Model.Shift.Shift;
import route.genie.navigator.R;
import route.genie.navigator.State.LoadedState;
import route.genie.navigator.State.LoadingState;
import route.genie.navigator.State.TripViewVehicleLoadedState;
import route.genie.navigator.UI.Activity.MainActivity;
import route.genie.navigator.ViewModel.OrderViewModel;

public class OrdersFromShiftFragment extends BaseFragment {

    @BindView(R.id.recycler_data)
    protected RecyclerView recycler_data;
    @BindView(R.id.swipe_container)
    protected SwipeRefreshLayout swipe_container;

    //Adapters
    private OrderAdapter orderAdapter;

    //ViewModel
    private OrderViewModel orderViewModel;

    /**
     * Set from the "BUNDLE_SHIFT" argument and passed both to each orders request and into the
     * details bundle; it stays null when no arguments were supplied.
     */
    private Shift shift;

    private final String TAG = "APP_OrdersFromShift";

    public OrdersFromShiftFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_orders_shift, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // Binding comes first because setUIContent and everything after it use recycler_data and
        // swipe_container.
        ButterKnife.bind(this, view);
        super.onViewCreated(view, savedInstanceState);
        Log.w(TAG, "onViewCreated");

        setUIContent(view);

        try {
            // getArguments() returns null when the fragment was created without a bundle; the
            // catch below then leaves shift null instead of crashing.
            shift = getArguments().getParcelable("BUNDLE_SHIFT");
        } catch (NullPointerException e) {
            e.printStackTrace();
        }

        // The adapter starts empty, and rows arrive only through the LiveData observer below.
        orderAdapter = new OrderAdapter(getContext(), R.layout.order_from_shift_item, new ArrayList());
        // Only onSelectOrder acts on this screen; the questionnaire, photo and payment callbacks
        // are left empty.
        orderAdapter.setOnOrdersAdapterListener(new IOrdersAdapter() {
            @Override
            public void onAddPUQuestionnaire(Order order) {

            }

            @Override
            public void onEditPUQuestionnaire(Order order) {

            }

            @Override
            public void onAddDOQuestionnaire(Order order) {

            }

            @Override
            public void onEditDOQuestionnaire(Order order) {

            }

            @Override
            public void onTakePhotoVerificationPU(Order order) {

            }

            @Override
            public void onRetakePhotoVerificationPU(Order order) {

            }

            @Override
            public void onTakePhotoVerificationDO(Order order) {

            }

            @Override
            public void onRetakePhotoVerificationDO(Order order) {

            }

            @Override
            public void onOrderPayment(Order order) {

            }

            @Override
            public void onSelectOrder(Order order) {
                // Tapping an order does nothing unless the app setting for future order info is
                // on.
                if (AppSettings.getInstance().isShow_future_orders_info()) {
                    Bundle bundle = new Bundle();
                    bundle.putParcelable("ORDER_ITEM", order);
                    bundle.putParcelable("SHIFT", shift);

                    // getActivity() is null once the fragment is detached, so the check skips
                    // navigation then; the cast assumes the host is a MainActivity.
                    MainActivity activity = (MainActivity) getActivity();
                    if (activity != null) {
                        activity.openFragment(new OrderDetailsFragment(), bundle, R.id.fragment_shift_content, true);
                    }
                }
            }
        });

        recycler_data.setAdapter(orderAdapter);

        // Because the ViewModel is shared with the activity, LiveData may hand this observer the
        // last stored state right away, before the request below runs.
        orderViewModel.getLiveData().observe(getViewLifecycleOwner(), state -> {
            if (state instanceof LoadingState) {
                swipe_container.setRefreshing(true);
            }

            if (state instanceof LoadedState) {
                LoadedState loadedState = (LoadedState) state;

                // Every loaded state goes through addAll, so the adapter's addAll decides whether
                // a refresh replaces or appends rows.
                orderAdapter.addAll(loadedState.getDataList());
                swipe_container.setRefreshing(false);
            }

            // This state is treated only as the end of a load: the spinner stops and the list is
            // left as it is.
            if (state instanceof TripViewVehicleLoadedState) {
                swipe_container.setRefreshing(false);
            }
        });

        orderViewModel.getOrdersFromShift(shift);

        swipe_container.setOnRefreshListener(() -> {
            orderViewModel.getOrdersFromShift(shift);
            // Shows the spinner at once rather than waiting for the ViewModel to publish a
            // LoadingState.
            swipe_container.setRefreshing(true);
        });
    }

    @Override
    public void setUIContent(View view) {
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());

        recycler_data.setHasFixedSize(true);
        recycler_data.setLayoutManager(layoutManager);

        swipe_container.setColorSchemeResources(android.R.color.holo_blue_bright,
                android.R.color.holo_green_light,
                android.R.color.holo_orange_light,
                android.R.color.holo_red_light);
    }

    @Override
    public void initViewModel() {
        // Scoped to the activity, so the same OrderViewModel and its LiveData are shared with
        // other fragments of that activity.
        orderViewModel = new ViewModelProvider(requireActivity()).get(OrderViewModel.class);
    }
}
