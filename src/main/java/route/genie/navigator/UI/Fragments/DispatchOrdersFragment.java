/*
 * Shows the will-call future orders in a list and lets the user dispatch them or open their
 * details. On view creation it binds the views, sets up the list, subscribes to two
 * fragment-scoped view models, builds the adapter and then requests the future orders. A loaded
 * list from the future-orders model is added to the adapter, while a loaded order from the
 * dispatch model is removed from it, so a dispatched order drops out of the list. Both models
 * drive the one progress bar: shown while loading, hidden on a loaded or error state, with errors
 * shown as a snackbar. Of the adapter callbacks, only selecting and dispatching an order have
 * bodies.
 */
package route.genie.navigator.UI.Fragments;

import android.content.res.Configuration;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import java.util.ArrayList;

import route.genie.navigator.Adapter.Interface.IOrderAction;
import route.genie.navigator.Adapter.Interface.IOrdersAdapter;
import route.genie.navigator.Adapter.ScheduleOrdersAdapter;
import route.genie.navigator.Model.Order.FutureOrderRequest;
import route.genie.navigator.Model.Order.Order;
import route.genie.navigator.R;
import route.genie.navigator.State.ErrorState;
import route.genie.navigator.State.LoadedState;
import route.genie.navigator.State.LoadingState;
import route.genie.navigator.ViewModel.DispatchOrderViewModel;
import route.genie.navigator.ViewModel.FutureOrdersViewModel;

public class DispatchOrdersFragment extends BaseFragment {

    private final String TAG = "APP_DispatchFragment";

    @BindView(R.id.toolbar)
    protected Toolbar toolbar;
    @BindView(R.id.recycler_orders)
    protected RecyclerView recycler_orders;
    @BindView(R.id.pg_bar)
    protected ProgressBar pg_bar;

    private ScheduleOrdersAdapter scheduleOrdersAdapter;
    private FutureOrdersViewModel futureOrdersViewModel;
    private DispatchOrderViewModel dispatchOrderViewModel;

    public DispatchOrdersFragment() {
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_dispatch_orders, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        // ButterKnife binds before super.onViewCreated and setUIContent, so the annotated view
        // fields are set before anything touches them.
        ButterKnife.bind(this, view);
        super.onViewCreated(view, savedInstanceState);
        Log.w(TAG, "onViewCreated");
        // This only configures the layout manager; the adapter is attached further down, after its
        // listeners are set.
        setUIContent(view);

        toolbar.setNavigationOnClickListener(view1 -> {
            if (getActivity() != null) getActivity().onBackPressed();
        });

        // Observing with the view lifecycle owner drops the observer when the view is destroyed
        // and adds a new one with the next view; the view-model fields must already be assigned by
        // initViewModel, the only place in this class that sets them.
        futureOrdersViewModel.getLiveData().observe(getViewLifecycleOwner(), state -> {
            if (state instanceof LoadingState)
                pg_bar.setVisibility(View.VISIBLE);
            if (state instanceof LoadedState) {
                // Each loaded state hands its whole data list to the adapter in one addAll call.
                scheduleOrdersAdapter.addAll(((LoadedState) state).getDataList());
                pg_bar.setVisibility(View.GONE);
            }
            if (state instanceof ErrorState) {
                pg_bar.setVisibility(View.GONE);
                showSnackBar(getView(), ((ErrorState) state).getError_message());
            }
        });

        dispatchOrderViewModel.getLiveData().observe(getViewLifecycleOwner(), state -> {
            if (state instanceof LoadingState)
                pg_bar.setVisibility(View.VISIBLE);
            if (state instanceof LoadedState) {
                // The dispatch model reports the dispatched order as its single data item, and the
                // cast expects every LoadedState from this model to carry an Order; removing that
                // order is how the list reflects a finished dispatch.
                scheduleOrdersAdapter.removeOrder((Order) ((LoadedState) state).getData());
                pg_bar.setVisibility(View.GONE);
            }
            if (state instanceof ErrorState) {
                pg_bar.setVisibility(View.GONE);
                showSnackBar(getView(), ((ErrorState) state).getError_message());
            }
        });

        // The adapter starts with an empty list; rows arrive only through the future-orders
        // observer.
        scheduleOrdersAdapter = new ScheduleOrdersAdapter(getContext(), R.layout.order_item, new ArrayList<>());
        scheduleOrdersAdapter.setOnScheduleOrdersListener(new IOrdersAdapter() {
            @Override
            public void onSelectOrder(Order order) {
                // Tapping a row passes the order as a Parcelable under the key "ORDER_ITEM" to the
                // detail screen, which is opened into the tab_content container.
                Bundle bundle = new Bundle();
                bundle.putParcelable("ORDER_ITEM", order);
                openOrderDetailFragment(bundle, R.id.tab_content);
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
            public void onOrderPayment(Order order) {
            }
        });
        scheduleOrdersAdapter.setOnActionOrder(new IOrderAction() {
            @Override
            public void onDispatch(Order order) {
                // Dispatch goes through the view model; the row is removed only once that model
                // emits a loaded state, not here.
                dispatchOrderViewModel.dispatchOrder(order);
            }

            @Override
            public void onAccept(Order order) {

            }

            @Override
            public void onDecline(Order order) {

            }

            @Override
            public void onView(Order order) {

            }

            @Override
            public void onInRoute(Order order) {

            }

            @Override
            public void onNavigateTo(Order order) {

            }

            @Override
            public void onNavigateToGoogle(Order order) {

            }

            @Override
            public void onWrongAddress(Order order) {

            }

            @Override
            public void onCallOut(Order order) {

            }

            @Override
            public void onLoaded(Order order) {

            }

            @Override
            public void onGoNow(Order order) {

            }

            @Override
            public void onGoNowYes(Order order) {

            }

            @Override
            public void onGoNowNo(Order order) {

            }

            @Override
            public void onNoShow(Order order) {

            }

            @Override
            public void onCancel(Order order) {

            }

            @Override
            public void onComplete(Order order) {

            }
        });
        recycler_orders.setAdapter(scheduleOrdersAdapter);

        // The request is sent only after the adapter is attached, so the loaded list has a place
        // to go; the builder sets only the will-call flag, to true.
        futureOrdersViewModel.getFutureOrders(FutureOrderRequest.newBuilder().setIs_will_call(true).build());
    }

    @Override
    public void setUIContent(View view) {
        LinearLayoutManager manager = new LinearLayoutManager(getActivity());

        recycler_orders.setHasFixedSize(true);
        recycler_orders.setLayoutManager(manager);
    }

    @Override
    public void initViewModel() {
        // ViewModelProvider(this) scopes both models to this fragment, so they outlive
        // configuration changes but are not shared with other screens.
        futureOrdersViewModel = new ViewModelProvider(this).get(FutureOrdersViewModel.class);
        dispatchOrderViewModel = new ViewModelProvider(this).get(DispatchOrderViewModel.class);
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {

    }

    @Override
    public void onDestroyView() {
        Log.w(TAG, "onDestroyView");
        // The null check covers a view destroyed before onViewCreated created the adapter.
        if (scheduleOrdersAdapter != null)
            scheduleOrdersAdapter.onDetachedFromRecyclerView(recycler_orders);
        super.onDestroyView();
    }

    @Override
    public void onConfigurationChanged(@NonNull Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Rebinds every row after a configuration change; this expects the adapter to exist, that
        // is, the view to have been created.
        scheduleOrdersAdapter.notifyDataSetChanged();
    }
}
