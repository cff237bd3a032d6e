/*
 * Shows the driver's route as a list of segments and active orders, passes each order action to
 * the host activity through ITripFragment, and lets permitted users reorder segments by dragging.
 * onStart calls setRouteDetail, which asks orderViewModel for the detailed route; the
 * VehicleLoadedState that comes back fills the adapter and keeps a snapshot in vehicleRouteList. A
 * finished drag goes to routeShuffleViewModel, and its ChangeRouteSegmentsState either shows
 * Save/Discard or saves at once when a status change is pending in the status field. A saved route
 * reloads the active orders, and that LoadedState replays the pending status through the same
 * handlers the buttons use. EventBus strings "resume" and "update_processes" refresh the route
 * after a three-second delay.
 */
package route.genie.navigator.UI.Fragments;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.jakewharton.rxbinding2.view.RxView;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import route.genie.navigator.Adapter.Helper.IOnStartDragListener;
import route.genie.navigator.Adapter.Helper.ItemTouchHelperCallback;
import route.genie.navigator.Adapter.Interface.IOrdersAdapter;
import route.genie.navigator.Adapter.Interface.IRouteAdapter;
import route.genie.navigator.Adapter.RouteAdapter;
import route.genie.navigator.AppHelper;
import route.genie.navigator.AppSettings;
import route.genie.navigator.DataLogic.OrdersLogic;
import route.genie.navigator.Model.NextPoint.NextPoint;
import route.genie.navigator.Model.Order.CancelOrderResponse;
import route.genie.navigator.Model.Order.CancelReasonRequest;
import route.genie.navigator.Model.Order.Order;
import route.genie.navigator.Model.Order.OrderRequest;
import route.genie.navigator.Model.Order.Reason;
import route.genie.navigator.Model.Questionnaire.QuestionnaireResponse;
import route.genie.navigator.Model.Route.Point;
import route.genie.navigator.Model.Route.VehicleRoute;
import route.genie.navigator.Model.Shift.Shift;
import route.genie.navigator.OfflineMode.OfflineModeLogic;
import route.genie.navigator.R;
import route.genie.navigator.Singleton.LocationSingleton;
import route.genie.navigator.Singleton.OrdersSingleton;
import route.genie.navigator.Singleton.SharedPreferencesManager;
import route.genie.navigator.State.ChangeRouteSegmentsState;
import route.genie.navigator.State.ErrorState;
import route.genie.navigator.State.LoadedState;
import route.genie.navigator.State.LoadingState;
import route.genie.navigator.State.State;
import route.genie.navigator.State.VehicleLoadedState;
import route.genie.navigator.Status.CancelNotApprovedStatus;
import route.genie.navigator.Status.CancelStatus;
import route.genie.navigator.Status.CompleteStatus;
import route.genie.navigator.Status.InRouteStatus;
import route.genie.navigator.Status.LoadedStatus;
import route.genie.navigator.Status.Status;
import route.genie.navigator.UI.Activity.BaseActivity;
import route.genie.navigator.UI.Activity.MainActivity;
import route.genie.navigator.UI.Dialogs.ConfirmDialog;
import route.genie.navigator.UI.Dialogs.InfoDialog;
import route.genie.navigator.UI.Dialogs.Interface.IConfirmDialog;
import route.genie.navigator.UI.Dialogs.Interface.IQuestionnaireDialog;
import route.genie.navigator.UI.Dialogs.Interface.IReasonDialog;
import route.genie.navigator.UI.Dialogs.QuestionnaireDialog;
import route.genie.navigator.UI.Dialogs.ReasonDialog;
import route.genie.navigator.Utils.AppUtils;
import route.genie.navigator.ViewModel.ActiveOrdersViewModel;
import route.genie.navigator.ViewModel.CancelOderViewModel;
import route.genie.navigator.ViewModel.OrderViewModel;
import route.genie.navigator.ViewModel.RouteShuffleViewModel;

public class TripFragment extends BaseFragment implements IRouteAdapter, IOrdersAdapter, IOnStartDragListener,
    IQuestionnaireDialog, OrderDetailsFragment.IOrderDetailsFragment {

    /**
     * Tag used by every Log call in this fragment.
     */
    private final String TAG = "APP_TripFragment";

    /**
     * Set in onAttach only when the host Context implements ITripFragment; it stays null
     * otherwise, and each forwarding call checks it first.
     */
    private ITripFragment iTripFragment;

    /**
     * Route as last loaded or saved from the server, stored only when setDataToRecyclerAdapter
     * runs with isSave true. Discard and a shuffle error restore the list from it, so an unsaved
     * drag never overwrites it.
     */
    private List<VehicleRoute> vehicleRouteList;
    /**
     * Built in initViewModel, which must have run before onViewCreated registers observers on
     * these fields. Only activeOrdersViewModel is scoped to the activity; the other three belong
     * to this fragment.
     */
    private ActiveOrdersViewModel activeOrdersViewModel;
    private OrderViewModel orderViewModel;
    private RouteShuffleViewModel routeShuffleViewModel;
    private CancelOderViewModel cancelOderViewModel;
    private ItemTouchHelper itemTouchHelper;
    private RouteAdapter routeAdapter;
    /**
     * Built in onViewCreated holding only the route id from SharedPreferencesManager, and passed
     * to every route detail, update and save request.
     */
    private Shift shift;
    private Disposable disposable;
    /**
     * Pending order action recorded by the onUp* callbacks. It is replayed by
     * changeStatusAfterEditRoute when active orders next load and is then set back to null. While
     * it is non-null, a reordered route is saved at once instead of showing Save/Discard.
     */
    private Status status = null;
    @BindView(R.id.trip_container)
    protected LinearLayout trip_container;

    @BindView(R.id.swipe_container)
    protected SwipeRefreshLayout swipe_container;

    @BindView(R.id.recycler_data)
    protected RecyclerView recycler_data;

    @BindView(R.id.buttons_content)
    protected LinearLayout buttons_content;

    @BindView(R.id.btn_save)
    protected Button btn_save;

    @BindView(R.id.btn_discard)
    protected Button btn_discard;

    /**
     * Only inflates the layout; binding and all setup happen in onViewCreated.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_trip, container, false);
    }

    /**
     * Callbacks the host activity must implement. This fragment does no network status change
     * itself; it checks location and profile rules and then calls these.
     */
    public interface ITripFragment {
        void onUpdateStatusOrderFromOrdersFragment(Order order, OrderRequest orderRequest);

        void onClickCallOut(Order order);

        void onClickOrderPayment(Order order);

        void onNavigateToOrder(int address, Order order);

        void onNavigateToGoogleOrder(Order order);

        void onMultiLoadOrder(Order order);

        void onLoadWholeMultiLoad(Order order);

        void onCompleteWholeMultiLoad(Order order);

    }

    /**
     * The list uses a vertical LinearLayoutManager with a fixed size. The Save/Discard row starts
     * hidden and is shown only after a reorder that has no pending status.
     */
    @Override
    public void setUIContent(View v) {
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext());
        recycler_data.setHasFixedSize(true);
        recycler_data.setLayoutManager(linearLayoutManager);
        swipe_container.setColorSchemeResources(android.R.color.holo_blue_bright,
            android.R.color.holo_green_light,
            android.R.color.holo_orange_light,
            android.R.color.holo_red_light
        );
        buttons_content.setVisibility(View.GONE);
    }

    /**
     * The activity-scoped provider returns the same ActiveOrdersViewModel to every fragment of
     * that activity, while the other three live and die with this fragment.
     */
    @Override
    public void initViewModel() {
        activeOrdersViewModel = new ViewModelProvider(requireActivity()).get(ActiveOrdersViewModel.class);
        orderViewModel = new ViewModelProvider(TripFragment.this).get(OrderViewModel.class);
        routeShuffleViewModel = new ViewModelProvider(TripFragment.this).get(RouteShuffleViewModel.class);
        cancelOderViewModel = new ViewModelProvider(TripFragment.this).get(CancelOderViewModel.class);
    }

    /**
     * Called by the adapter when a drag handle is touched. itemTouchHelper is created in
     * onViewCreated, which must run first.
     */
    @Override
    public void onStartDrag(RecyclerView.ViewHolder viewHolder) {
        itemTouchHelper.startDrag(viewHolder);
    }

    /**
     * Sends the adapter's reordered segment list with the shift; the result comes back as a
     * ChangeRouteSegmentsState in the routeShuffleViewModel observer.
     */
    @Override
    public void onFinishDrag() {
        routeShuffleViewModel.updateDetailedVehicleRoute(shift, routeAdapter.getListData());
    }

    /**
     * Only redraws the list so the adapter shows the questionnaire state; the response object is
     * not used here.
     */
    @Override
    public void onQuestionnaireComplete(Order order, QuestionnaireResponse questionnaireResponse) {
        routeAdapter.notifyDataSetChanged();
    }

    /**
     * There is no location check for this action. With a single-load-only profile and an active
     * order, only the info dialog is shown and nothing is forwarded. In offline mode, the order
     * held by OrdersSingleton gets status 5 locally so the list changes before the host sends
     * "in_route".
     */
    @Override
    public void onInRoute(Order order) {
        if (SharedPreferencesManager.getInstance().getUserProfile() != null && SharedPreferencesManager.getInstance().getUserProfile().getProfile().isSingle_load_only() && OrdersSingleton.getInstance().getActiveOrder()) {
            if (isVisible()) {
                new InfoDialog(getContext(), getString(R.string.covid19)).show();
            }
        } else {
            if (OfflineModeLogic.getInstance().isOfflineMode() && OrdersSingleton.getInstance().findOrder(order) != null) {
                OrdersSingleton.getInstance().findOrder(order).setStatus(5);
                routeAdapter.notifyDataSetChanged();
            }
            if (iTripFragment != null) {
                iTripFragment.onUpdateStatusOrderFromOrdersFragment(order, OrderRequest.newBuilder()
                    .setOrder(order.getId())
                    .setStatus("in_route").build());
            }
        }
    }

    /**
     * Records the action only; it runs later, when changeStatusAfterEditRoute replays it after the
     * next active-orders load.
     */
    @Override
    public void onUpInRoute(Order order) {
        status = new InRouteStatus<>(order);
    }

    @Override
    public void onCallOut(Order order) {
        // Forwarded as is; there are no location or profile checks for a call-out.
        if (iTripFragment != null) {
            iTripFragment.onClickCallOut(order);
        }
    }

    @Override
    public void onNoShow(Order order) {
        // Compares the pickup point with the last known coordinates from LocationSingleton, using
        // the second pickup diameter from AppSettings.
        Point point = order.getPickUpPoint();
        boolean isInPur = AppHelper.isInLocation(point.getLat(), point.getLng(),
            LocationSingleton.getInstance().getLastCoordinates().latitude,
            LocationSingleton.getInstance().getLastCoordinates().longitude,
            AppSettings.getInstance().getSECOND_PU_DIAMETER());
        if (isInPur) {
            // Inside the pickup radius, the single-load gate lets an order that is already in
            // route through, so only a second order is blocked.
            if (SharedPreferencesManager.getInstance().getUserProfile() != null && SharedPreferencesManager.getInstance().getUserProfile().getProfile().isSingle_load_only() && OrdersSingleton.getInstance().getActiveOrder() && !OrdersSingleton.getInstance().isOrderInRoute(order)) {
                if (isVisible()) {
                    new InfoDialog(getContext(), getString(R.string.covid19)).show();
                }
            } else {
                if (iTripFragment != null) {
                    iTripFragment.onUpdateStatusOrderFromOrdersFragment(order, OrderRequest.newBuilder()
                        .setOrder(order.getId())
                        .setStatus("no_show").build());
                }
            }
        } else {
            // Outside the radius, the action goes ahead only when OrdersLogic allows it. It then
            // takes the outside-radius path with a null status, so no local offline status is
            // written for a no-show.
            if(OrdersLogic.checkLoadCompleteOutsideRadius()) {
                changeStatusOrderOutsideRadiusLogic(order, null, "no_show");
            } else {
                AppUtils.showToast(getContext(), getString(R.string.no_a_radius), Toast.LENGTH_SHORT);
            }

        }
    }

    @Override
    public void onLoaded(Order order) {
        // Same checks as onNoShow; the differences are the offline status value 6 and the request
        // status "start".
        Point point = order.getPickUpPoint();
        boolean isInPur = AppHelper.isInLocation(point.getLat(), point.getLng(),
            LocationSingleton.getInstance().getLastCoordinates().latitude,
            LocationSingleton.getInstance().getLastCoordinates().longitude,
            AppSettings.getInstance().getSECOND_PU_DIAMETER());
        if (isInPur) {
            if (SharedPreferencesManager.getInstance().getUserProfile() != null && SharedPreferencesManager.getInstance().getUserProfile().getProfile().isSingle_load_only() && OrdersSingleton.getInstance().getActiveOrder() && !OrdersSingleton.getInstance().isOrderInRoute(order)) {
                if (isVisible()) {
                    new InfoDialog(getContext(), getString(R.string.covid19)).show();
                }
            } else {
                // Offline, the local copy in OrdersSingleton is updated and redrawn at once, and
                // the request is still forwarded to the host.
                if (OfflineModeLogic.getInstance().isOfflineMode() && OrdersSingleton.getInstance().findOrder(order) != null) {
                    OrdersSingleton.getInstance().findOrder(order).setStatus(6);
                    routeAdapter.notifyDataSetChanged();
                }
                if (iTripFragment != null) {
                    iTripFragment.onUpdateStatusOrderFromOrdersFragment(order, OrderRequest.newBuilder()
                        .setOrder(order.getId())
                        .setStatus("start").build());
                }
            }
        } else {
            if(OrdersLogic.checkLoadCompleteOutsideRadius()) {
                // Outside the radius, status 6 is passed so offline mode still updates the local
                // order before forwarding with attention code 16.
                changeStatusOrderOutsideRadiusLogic(order, 6, "start");
            } else {
                AppUtils.showToast(getContext(), getString(R.string.no_a_radius), Toast.LENGTH_SHORT);
            }
        }
    }

    /**
     * Records the loaded action for replay after the route edit is saved and active orders reload.
     */
    @Override
    public void onUpLoaded(Order order) {
        status = new LoadedStatus<>(order);
    }

    @Override
    public void onComplete(Order order) {
        // Completion is checked against the drop-off point with the second drop-off diameter from
        // AppSettings; no single-load gate applies here.
        Point point = order.getDropOffPoint();
        boolean isInDO = AppHelper.isInLocation(point.getLat(), point.getLng(),
            LocationSingleton.getInstance().getLastCoordinates().latitude,
            LocationSingleton.getInstance().getLastCoordinates().longitude,
            AppSettings.getInstance().getSECOND_DO_DIAMETER());
        if (isInDO) {
            if (iTripFragment != null) {
                iTripFragment.onUpdateStatusOrderFromOrdersFragment(order, OrderRequest.newBuilder()
                    .setOrder(order.getId())
                    .setStatus("finish").build());
            }
        } else {
            // Outside the drop-off radius, the finish request carries attention code 16. Unlike
            // onLoaded, no local offline status is written on this path.
            if(OrdersLogic.checkLoadCompleteOutsideRadius()) {
                if(iTripFragment != null) {
                    List<Integer> attentions = new ArrayList<>();
                    attentions.add(16);
                    iTripFragment.onUpdateStatusOrderFromOrdersFragment(order, OrderRequest
                            .newBuilder()
                            .setOrder(order.getId())
                            .setStatus("finish")
                            .setNew_attentions(attentions)
                            .build());
                }
            } else {
                AppUtils.showToast(getContext(), getString(R.string.no_a_radius), Toast.LENGTH_SHORT);
            }

        }
    }

    /**
     * Records the completion for replay after the next active-orders load.
     */
    @Override
    public void onUpComplete(Order order) {
        status = new CompleteStatus<>(order);
    }

    @Override
    public void onLoadedMultiLoad(Order order) {
        // Uses the same pickup radius and single-load gate as onLoaded, but hands the order to
        // onMultiLoadOrder instead of building a status request.
        Point point = order.getPickUpPoint();
        boolean isInPur = AppHelper.isInLocation(point.getLat(), point.getLng(),
            LocationSingleton.getInstance().getLastCoordinates().latitude,
            LocationSingleton.getInstance().getLastCoordinates().longitude,
            AppSettings.getInstance().getSECOND_PU_DIAMETER());
        if (isInPur) {
            if (SharedPreferencesManager.getInstance().getUserProfile() != null && SharedPreferencesManager.getInstance().getUserProfile().getProfile().isSingle_load_only() && OrdersSingleton.getInstance().getActiveOrder() && !OrdersSingleton.getInstance().isOrderInRoute(order)) {
                if (isVisible()) {
                    new InfoDialog(getContext(), getString(R.string.covid19)).show();
                }
            } else {
                if (iTripFragment != null) {
                    iTripFragment.onMultiLoadOrder(order);
                }
            }
        } else {
            // Outside the radius, the single-load gate is not checked on this path; only the
            // OrdersLogic permission decides.
            if (OrdersLogic.checkLoadCompleteOutsideRadius()) {
                if (iTripFragment != null) {
                    iTripFragment.onMultiLoadOrder(order);
                }
            } else {
                AppUtils.showToast(getContext(), getString(R.string.no_a_radius), Toast.LENGTH_SHORT);
            }
        }
    }

    @Override
    public void onNavigateTo(Order order) {
        if (iTripFragment != null) {
            // Orders whose status is 5 or 6, the values onInRoute and onLoaded write, skip the
            // single-load gate. Other orders are blocked by it when another order is active.
            // Address index 0 is always passed.
            if (order.getStatus() != 5 && order.getStatus() != 6) {
                if (SharedPreferencesManager.getInstance().getUserProfile() != null && SharedPreferencesManager.getInstance().getUserProfile().getProfile().isSingle_load_only() && OrdersSingleton.getInstance().getActiveOrder()) {
                    if (isVisible()) {
                        new InfoDialog(getContext(), getString(R.string.covid19)).show();
                    }
                } else {
                    iTripFragment.onNavigateToOrder(0, order);
                }
            } else {
                iTripFragment.onNavigateToOrder(0, order);
            }
        }
    }

    @Override
    public void onNavigateToExternal(Order order) {
        // Delegates so external and Google navigation share the same status and single-load
        // checks.
        onNavigateToGoogle(order);
    }

    @Override
    public void onNavigateToGoogle(Order order) {
        if (iTripFragment != null) {
            if (order.getStatus() != 5 && order.getStatus() != 6) {
                if (SharedPreferencesManager.getInstance().getUserProfile() != null && SharedPreferencesManager.getInstance().getUserProfile().getProfile().isSingle_load_only() && OrdersSingleton.getInstance().getActiveOrder()) {
                    if (isVisible()) {
                        new InfoDialog(getContext(), getString(R.string.covid19)).show();
                    }
                } else {
                    iTripFragment.onNavigateToGoogleOrder(order);
                }
            } else {
                iTripFragment.onNavigateToGoogleOrder(order);
            }
        }
    }

    /**
     * Like the other actions, a missing user profile is checked for null, and then no radius
     * applies. When the driver settings allow cancelling both anytime and at pickup,
     * cancelling also needs the driver to be within the pickup radius. Every other setting shows
     * the confirm dialog at once.
     */
    @Override
    public void onCancel(Order order) {
        // Both driver settings must be true to require the pickup radius. For example, anytime
        // true with at-pickup false falls to the else branch and asks for confirmation without a
        // location check.
        if(SharedPreferencesManager.getInstance().getUserProfile() != null && SharedPreferencesManager.getInstance().getUserProfile().getProfile().getDriver_settings() != null && SharedPreferencesManager.getInstance().getUserProfile().getProfile().getDriver_settings().isDriver_cancel_order_anytime() &&
            SharedPreferencesManager.getInstance().getUserProfile().getProfile().getDriver_settings().isDriver_cancel_order_at_pu()) {
            Point point = order.getPickUpPoint();
            boolean isInPur = AppHelper.isInLocation(point.getLat(), point.getLng(),
                LocationSingleton.getInstance().getLastCoordinates().latitude,
                LocationSingleton.getInstance().getLastCoordinates().longitude,
                AppSettings.getInstance().getSECOND_PU_DIAMETER());
            if (isInPur) {
                if (isVisible()) {
                    final ConfirmDialog dialog = new ConfirmDialog(getContext());
                    dialog.setTitleValue("");
                    dialog.setContentValue(
                        getResources().getString(R.string.confirm_text)
                            + " " + order.getClient_detail().getFirstName()
                            + " " + order.getClient_detail().getLastName());
                    dialog.setOnConfirmDialogListener(new IConfirmDialog() {
                        @Override
                        public void onAgree() {
                            // The first cancel request goes with an empty query map. If the server
                            // answers with CancelNotApprovedStatus, onCancelOrderNoApproved sends
                            // it again with cancel_approved=yes.
                            cancelOderViewModel.cancelOrder(OrderRequest
                                    .newBuilder()
                                    .setOrder(order.getId())
                                    .build()
                                , new HashMap<>());
                        }

                        @Override
                        public void onNotAgree() {

                        }
                    });
                    dialog.show();
                }
            } else {
                AppUtils.showToast(getContext(), getString(R.string.no_a_radius), Toast.LENGTH_SHORT);
            }
        } else {
            // The dialog is shown only while the fragment is visible, so a cancel requested while
            // hidden does nothing.
            if (isVisible()) {
                final ConfirmDialog dialog = new ConfirmDialog(getContext());
                dialog.setTitleValue("");
                dialog.setContentValue(
                    getResources().getString(R.string.confirm_text)
                        + " " + order.getClient_detail().getFirstName()
                        + " " + order.getClient_detail().getLastName());
                dialog.setOnConfirmDialogListener(new IConfirmDialog() {
                    @Override
                    public void onAgree() {
                        cancelOderViewModel.cancelOrder(OrderRequest
                                .newBuilder()
                                .setOrder(order.getId())
                                .build()
                            , new HashMap<>());
                    }

                    @Override
                    public void onNotAgree() {

                    }
                });
                dialog.show();
            }
        }
    }

    @Override
    public void onLoadWholeMultiLoad(Order order) {
        // Same rules as onLoadedMultiLoad; only the host callback differs.
        Point point = order.getPickUpPoint();
        boolean isInPur = AppHelper.isInLocation(point.getLat(), point.getLng(),
            LocationSingleton.getInstance().getLastCoordinates().latitude,
            LocationSingleton.getInstance().getLastCoordinates().longitude,
            AppSettings.getInstance().getSECOND_PU_DIAMETER());
        if (isInPur) {
            if (SharedPreferencesManager.getInstance().getUserProfile() != null && SharedPreferencesManager.getInstance().getUserProfile().getProfile().isSingle_load_only() && OrdersSingleton.getInstance().getActiveOrder() && !OrdersSingleton.getInstance().isOrderInRoute(order)) {
                if (isVisible()) {
                    new InfoDialog(getContext(), getString(R.string.covid19)).show();
                }
            } else {
                if (iTripFragment != null) {
                    iTripFragment.onLoadWholeMultiLoad(order);
                }
            }
        } else {
            if (OrdersLogic.checkLoadCompleteOutsideRadius()) {
                if (iTripFragment != null) {
                    iTripFragment.onLoadWholeMultiLoad(order);
                }
            } else {
                AppUtils.showToast(getContext(), getString(R.string.no_a_radius), Toast.LENGTH_SHORT);
            }
        }
    }

    @Override
    public void onCompleteWholeMultiLoad(Order order) {
        // Same rules as onComplete without the attention code, and both radius outcomes call the
        // same host method.
        Point point = order.getDropOffPoint();
        boolean isInDO = AppHelper.isInLocation(point.getLat(), point.getLng(),
            LocationSingleton.getInstance().getLastCoordinates().latitude,
            LocationSingleton.getInstance().getLastCoordinates().longitude,
            AppSettings.getInstance().getSECOND_DO_DIAMETER());
        if (isInDO) {
            if (iTripFragment != null) {
                iTripFragment.onCompleteWholeMultiLoad(order);
            }
        } else {
            if (OrdersLogic.checkLoadCompleteOutsideRadius()) {
                if (iTripFragment != null) {
                    iTripFragment.onCompleteWholeMultiLoad(order);
                }
            } else {
                AppUtils.showToast(getContext(), getString(R.string.no_a_radius), Toast.LENGTH_SHORT);
            }
        }
    }

    @Override
    public void onSelectSegment(Order order, VehicleRoute segment) {
        // OrderDetailsFragment reads these three keys. This fragment becomes its listener, so the
        // clickOn* callbacks below return to the same handlers.
        Bundle bundle = new Bundle();
        bundle.putParcelable("ORDER_ITEM", order);
        bundle.putParcelable("SEGMENT_ITEM", segment);
        bundle.putParcelable("SHIFT", SharedPreferencesManager.getInstance().getShift());
        MainActivity activity = ((MainActivity) getActivity());
        if(activity != null) {
            OrderDetailsFragment orderDetailsFragment = new OrderDetailsFragment();
            orderDetailsFragment.setOnOrderDetailsFragmentListener(this);
            activity.openFragment(orderDetailsFragment, bundle, R.id.fragment_content, true);
        }
    }

    @Override
    public void onOrderPayment(Order order) {
        if (iTripFragment != null) {
            iTripFragment.onClickOrderPayment(order);
        }
    }

    @Override
    public void onSelectOrder(Order order) {
        // Same as onSelectSegment without the SEGMENT_ITEM key.
        Bundle bundle = new Bundle();
        bundle.putParcelable("ORDER_ITEM", order);
        bundle.putParcelable("SHIFT", SharedPreferencesManager.getInstance().getShift());
        MainActivity activity = ((MainActivity) getActivity());
        if(activity != null) {
            OrderDetailsFragment orderDetailsFragment = new OrderDetailsFragment();
            orderDetailsFragment.setOnOrderDetailsFragmentListener(this);
            activity.openFragment(orderDetailsFragment, bundle, R.id.fragment_content, true);
        }
    }


    @Override
    public void onAddPUQuestionnaire(Order order) {
        if (isVisible()) {
            // The third argument is 0 in the pickup variants and 1 in the drop-off ones; the
            // fourth is false for adding and true for editing.
            final QuestionnaireDialog dialog = new QuestionnaireDialog(getContext(), order, 0, false, true);
            dialog.setOnQuestionnaireListener(TripFragment.this);
            dialog.show();
        }
    }

    @Override
    public void onEditPUQuestionnaire(Order order) {
        if (isVisible()) {
            final QuestionnaireDialog dialog = new QuestionnaireDialog(getContext(), order, 0, true, true);
            dialog.setOnQuestionnaireListener(TripFragment.this);
            dialog.show();
        }
    }

    @Override
    public void onAddDOQuestionnaire(Order order) {
        if (isVisible()) {
            final QuestionnaireDialog dialog = new QuestionnaireDialog(getContext(), order, 1, false, true);
            dialog.setOnQuestionnaireListener(TripFragment.this);
            dialog.show();
        }
    }

    @Override
    public void onEditDOQuestionnaire(Order order) {
        if (isVisible()) {
            final QuestionnaireDialog dialog = new QuestionnaireDialog(getContext(), order, 1, true, true);
            dialog.setOnQuestionnaireListener(TripFragment.this);
            dialog.show();
        }
    }

    @Override
    public void clickOnCancel(Order order) {
        // Actions from OrderDetailsFragment reuse the list handlers, so the radius, single-load
        // and offline rules apply the same way from both screens.
        onCancel(order);
    }

    @Override
    public void clickOnNoShow(Order order) {
        onNoShow(order);
    }

    @Override
    public void clickOnCallOut(Order order) {
        onCallOut(order);
    }

    @Override
    public void clickOnInRoute(Order order) {
        onInRoute(order);
    }

    @Override
    public void clickOnLoadedMultiLoad(Order order) {
        onLoadedMultiLoad(order);
    }

    @Override
    public void clickOnLoaded(Order order) {
        onLoaded(order);
    }

    @Override
    public void clickOnComplete(Order order) {
        onComplete(order);
    }

    @Override
    public void onRetakePhotoVerificationDO(Order order) {

    }

    @Override
    public void onRetakePhotoVerificationPU(Order order) {

    }

    @Override
    public void onTakePhotoVerificationDO(Order order) {

    }

    @Override
    public void onTakePhotoVerificationPU(Order order) {

    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // Views are bound first so every @BindView field is set before setUIContent and the
        // observers below use them.
        ButterKnife.bind(this, view);
        super.onViewCreated(view, savedInstanceState);
        Log.w(TAG, "onViewCreated");
        setUIContent(view);

        // The guard keeps a second registration from failing when the view is created again while
        // this instance is still registered; onDestroyView unregisters it.
        if(!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }

        // The shift carries only the route id, which is all the route requests here read from it.
        shift = new Shift();
        shift.setId(SharedPreferencesManager.getInstance().getRouteId());
        // The adapter starts with no segments; segments arrive later from the view models, while
        // orders come at once from OrdersSingleton.
        routeAdapter = new RouteAdapter(getContext(), R.layout.vehicle_route_content_item, new ArrayList<>());
        routeAdapter.setOrderList(OrdersSingleton.getInstance().getAllActiveOrders());
        routeAdapter.setColors();
        routeAdapter.setOnRouteAdapterListener(TripFragment.this);
        routeAdapter.setOnOrdersAdapterListener(TripFragment.this);
        routeAdapter.setOnStartDragListener(TripFragment.this);
        recycler_data.setAdapter(routeAdapter);
        // Pull-to-refresh hides Save/Discard, which drops an unsaved reorder from view, and
        // reloads active orders.
        swipe_container.setOnRefreshListener(() -> {
            buttons_content.setVisibility(View.GONE);
            activeOrdersViewModel.getActiveOrders(null);
            swipe_container.setRefreshing(true);
        });

        ItemTouchHelperCallback callback = new ItemTouchHelperCallback(routeAdapter);
        itemTouchHelper = new ItemTouchHelper(callback);

        // Drag-and-drop reordering is only enabled for users allowed to manage the route
        if(SharedPreferencesManager.getInstance().getUserProfile() == null ||
                SharedPreferencesManager.getInstance().getUserProfile().getProfile() == null ||
                !SharedPreferencesManager.getInstance().getUserProfile().getProfile().isCan_manage_route()) {
            itemTouchHelper.attachToRecyclerView(null);
        } else {
            itemTouchHelper.attachToRecyclerView(recycler_data);
        }

        // throttleFirst lets one tap through every 500 ms, so a double tap sends only one save.
        disposable = RxView.clicks(btn_save)
                .throttleFirst(500, TimeUnit.MILLISECONDS)
                .subscribe(o -> routeShuffleViewModel.saveDetailedVehicleRoute(shift, routeAdapter.getListData(), routeAdapter.getOrderList()), Throwable::printStackTrace);

        // Discard restores the adapter from the vehicleRouteList snapshot, undoing any unsaved
        // drag.
        disposable = RxView.clicks(btn_discard)
                .throttleFirst(500, TimeUnit.MILLISECONDS)
                .subscribe(o -> {
                    addDataToToRecyclerAdapter(vehicleRouteList);
                    buttons_content.setVisibility(View.GONE);
                }, Throwable::printStackTrace);

        // Active orders reload after a pull-to-refresh and after a route save; every outcome stops
        // the refresh spinner.
        activeOrdersViewModel.getLiveData().observe(getViewLifecycleOwner(), state -> {
            if (state instanceof LoadingState) {
                swipe_container.setRefreshing(false);
            }
            if (state instanceof LoadedState) {
                // A pending action from an onUp* callback runs now, against the reloaded orders,
                // and is cleared so it runs only once.
                changeStatusAfterEditRoute(status);
                status = null;
                swipe_container.setRefreshing(false);
            }
            if (state instanceof ErrorState) {
                swipe_container.setRefreshing(false);
            }
        });

        // Handles order lists and detailed routes requested by setRouteDetail.
        orderViewModel.getLiveData().observe(getViewLifecycleOwner(), state -> {
            if (state instanceof LoadingState) {
                showProgress();
            }
            if (state instanceof LoadedState) {
                // The adapter gets its own copy of the order list, and its colours are recomputed
                // before redrawing.
                LoadedState<List<Order>> mState = (LoadedState<List<Order>>) state;
                routeAdapter.setOrderList(new ArrayList<>(mState.getDataList()));
                routeAdapter.setColors();
                routeAdapter.notifyDataSetChanged();
                hideProgress();
            }
            // A route from the server becomes the new snapshot (isSave true).
            if (state instanceof VehicleLoadedState) {
                setDataToRecyclerAdapter(state, true);
                swipe_container.setRefreshing(false);
                hideProgress();
            }
            if (state instanceof ErrorState) {
                hideProgress();
                swipe_container.setRefreshing(false);
                showSnackBar(getView(), ((ErrorState) state).getError_message());
            }
        });

        // Handles route reordering: a local change after a drag, a saved route, or an error.
        routeShuffleViewModel.getLiveData().observe(getViewLifecycleOwner(), state -> {
            if (state instanceof LoadingState) {
                swipe_container.setRefreshing(true);
                // The list is frozen while a request runs so rows cannot move under a pending
                // request.
                recycler_data.suppressLayout(true);
            }
            if (state instanceof ChangeRouteSegmentsState) {
                // The changed segments are shown without replacing the snapshot (isSave false), so
                // Discard can still go back to the route before the drag.
                VehicleLoadedState<List<VehicleRoute>> vehicleLoadedState = new VehicleLoadedState<>(((ChangeRouteSegmentsState) state).getDataList());

                setDataToRecyclerAdapter(vehicleLoadedState, false);
                swipe_container.setRefreshing(false);
                recycler_data.suppressLayout(false);
                // With a pending status action, the new order is saved without asking. Its
                // VehicleLoadedState then reloads active orders, and that replays the action.
                if (status != null) {
                    routeShuffleViewModel.saveDetailedVehicleRoute(shift, routeAdapter.getListData(), routeAdapter.getOrderList());
                } else {
                    buttons_content.setVisibility(View.VISIBLE);
                }
            }
            // A saved route becomes the new snapshot, the buttons hide, and active orders reload,
            // which lets the LoadedState handler replay any pending status.
            if (state instanceof VehicleLoadedState) {
                setDataToRecyclerAdapter(state, true);
                buttons_content.setVisibility(View.GONE);
                recycler_data.suppressLayout(false);
                recycler_data.scrollToPosition(0);
                swipe_container.setRefreshing(false);
                activeOrdersViewModel.getActiveOrders(null);
            }
            // On failure the list goes back to the snapshot, so the unsaved order is lost and the
            // error is shown.
            if (state instanceof ErrorState) {
                swipe_container.setRefreshing(false);
                recycler_data.suppressLayout(false);
                addDataToToRecyclerAdapter(vehicleRouteList);
                showSnackBar(getView(), ((ErrorState) state).getError_message());
            }
        });

        // Handles both cancel requests from onCancel and from onCancelOrderNoApproved.
        cancelOderViewModel.getLiveData().observe(getViewLifecycleOwner(), state -> {
            if (state instanceof LoadingState) {
                swipe_container.setRefreshing(true);
            }
            if (state instanceof LoadedState) {
                LoadedState<Status> mState = (LoadedState<Status>) state;
                Status result = mState.getData();
                // The server did not approve the cancel yet; the follow-up request, with a reason
                // if required, is built in onCancelOrderNoApproved.
                if (result instanceof CancelNotApprovedStatus) {
                    CancelOrderResponse data = (CancelOrderResponse) ((CancelNotApprovedStatus) result).getData();
                    onCancelOrderNoApproved(data);
                }
                if (result instanceof CancelStatus) {
                    onCancelOrderApproved();
                }
            }
            if (state instanceof ErrorState) {
                swipe_container.setRefreshing(false);
                showSnackBar(getView(), ((ErrorState) state).getError_message());
            }
        });

    }

    /**
     * Casts the state to a list of VehicleRoute and copies it once for the adapter. When isSave is
     * true it stores a second copy as the snapshot. Routes with a PU or DO segment lacking an
     * order open the help dialog.
     */
    private void setDataToRecyclerAdapter(State state, boolean isSave) {
        VehicleLoadedState<List<VehicleRoute>> vehicleLoadedState = ((VehicleLoadedState<List<VehicleRoute>>) state);

        ArrayList<VehicleRoute> routeArray = new ArrayList<>(vehicleLoadedState.getDataList());
        if (isSave) {
            vehicleRouteList = new ArrayList<>(vehicleLoadedState.getDataList());
        }
        addDataToToRecyclerAdapter(routeArray);
        checkError(routeArray);
    }

    private void addDataToToRecyclerAdapter(List<VehicleRoute> vehicleRoutes) {
        // The adapter always gets a new list, never the snapshot itself, so later changes to one
        // do not show up in the other.
        routeAdapter.addAll(new ArrayList<>(vehicleRoutes));
    }

    private void setRouteDetail() {
        // Without segments, no route is requested and only the spinner stops.
        if (SharedPreferencesManager.getInstance().getWithSegments()) {
            // Colours are copied from the adapter into OrdersSingleton first, because the
            // LoadedState below replaces the adapter's orders with the singleton's and would
            // otherwise lose them.
            saveColors();
            // Setting the LiveData value directly updates the order list at once, before the
            // detailed route request finishes.
            orderViewModel.getLiveData().setValue(new LoadedState<>(OrdersSingleton.getInstance().getAllActiveOrders()));
            orderViewModel.getDetailedVehicleRoute(OrdersSingleton.getInstance().getAllActiveOrders(), shift, true);
        } else {
            swipe_container.setRefreshing(false);
        }
    }

    /**
     * Stops at the first PU or DO segment whose order is 0 and opens the help dialog once. For
     * example, with segments PU for order 12 followed by DO for order 0, the dialog opens on the
     * second and the loop ends.
     */
    private void checkError(List<VehicleRoute> routeArray) {
        for (VehicleRoute vehicleRoute : routeArray) {
            if ((vehicleRoute.getKind().equals("PU") || vehicleRoute.getKind().equals("DO")) &&
                    vehicleRoute.getOrder() == 0) {
                BaseActivity activity = ((BaseActivity) getActivity());
                if(activity != null) {
                    activity.openHelpDialog();
                }
                break;
            }
        }
    }

    /**
     * Matches orders by id and copies each adapter colour onto the same order in OrdersSingleton,
     * stopping at the first match. Orders with no match keep their colour.
     */
    private void saveColors() {
        if (!routeAdapter.getOrderList().isEmpty()) {
            for (Order routeAdapterOrder : routeAdapter.getOrderList()) {
                for (Order mOrder : OrdersSingleton.getInstance().getAllActiveOrders()) {
                    if (routeAdapterOrder.getId() == mOrder.getId()) {
                        mOrder.setColor(routeAdapterOrder.getColor());
                        break;
                    }
                }
            }
        }
    }

    /**
     * Shared outside-radius path for no-show and loaded. A null status skips the local offline
     * update, and any forwarded request carries attention code 16.
     */
    private void changeStatusOrderOutsideRadiusLogic(Order order, Integer status, String change_status) {
        // The same single-load gate as the in-radius branches, so only an order not yet in route
        // is blocked.
        if (SharedPreferencesManager.getInstance().getUserProfile() != null && SharedPreferencesManager.getInstance().getUserProfile().getProfile().isSingle_load_only() && OrdersSingleton.getInstance().getActiveOrder() && !OrdersSingleton.getInstance().isOrderInRoute(order)) {
            if (isVisible()) {
                new InfoDialog(getContext(), getString(R.string.covid19)).show();
            }
        } else {
            if (OfflineModeLogic.getInstance().isOfflineMode() && status != null && OrdersSingleton.getInstance().findOrder(order) != null) {
                OrdersSingleton.getInstance().findOrder(order).setStatus(status);
                routeAdapter.notifyDataSetChanged();
            }
            if (iTripFragment != null) {
                List<Integer> attentions = new ArrayList<>();
                attentions.add(16);
                iTripFragment.onUpdateStatusOrderFromOrdersFragment(order, OrderRequest
                        .newBuilder()
                        .setOrder(order.getId())
                        .setStatus(change_status)
                        .setNew_attentions(attentions)
                        .build());
            }
        }
    }

    /**
     * Only in-route, loaded and complete actions are replayed; other Status types are ignored. The
     * full handlers run again, so the radius and single-load checks use the location at replay
     * time.
     */
    private void changeStatusAfterEditRoute(Status status) {
        if (status != null) {
            if (status instanceof InRouteStatus) {
                onInRoute(((InRouteStatus<Order>) status).getData());
            }
            if (status instanceof LoadedStatus) {
                onLoaded(((LoadedStatus<Order>) status).getData());
            }
            if (status instanceof CompleteStatus) {
                onComplete(((CompleteStatus<Order>) status).getData());
            }
        }
    }

    /**
     * Waits three seconds on the single scheduler, then moves to the main thread, because
     * setRouteDetail touches views and calls LiveData.setValue, which must run there.
     */
    private void updateRoute(String flag) {
        disposable = Observable.just(flag)
                .observeOn(Schedulers.single())
                .delay(3, TimeUnit.SECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(value -> setRouteDetail(), Throwable::printStackTrace);
    }

    /**
     * Only "resume" and "update_processes" trigger a refresh; any other string is logged and
     * ignored.
     */
    @Subscribe
    public void onEvent(String flag) {
        Log.w(TAG, "EventBus " + flag);
        switch (flag) {
            case "resume":
            case "update_processes":
                updateRoute(flag);
                break;
        }
    }

    /**
     * Redraws the rows for a new next point. The null check covers events that arrive before the
     * adapter is built.
     */
    @Subscribe
    public void onEvent(NextPoint nextPoint) {
        if(routeAdapter != null) {
            routeAdapter.notifyDataSetChanged();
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
        // The route is requested on every start, not only when the view is first created.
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
        // Unregisters to match the registration in onViewCreated so no events reach a destroyed
        // view.
        if(EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        if (routeAdapter != null) {
            routeAdapter.onDetachedFromRecyclerView(recycler_data);
        }
        // Disposes the subscription last stored in the disposable field.
        if(disposable != null && !disposable.isDisposed()) {
            disposable.dispose();
        }
        super.onDestroyView();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // If the host does not implement ITripFragment, the cast fails and the exception is only
        // printed; iTripFragment stays null, and every action that forwards to the host is
        // silently skipped.
        try {
            iTripFragment = (ITripFragment) context;
        } catch (Exception e) {
            e.printStackTrace();
        }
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

    /**
     * Resends the cancel with cancel_approved=yes. When all three reason settings are on and the
     * order has reasons, a reason picked in the dialog is added first. If the dialog cannot be
     * shown because the fragment is hidden, nothing is sent.
     */
    public void onCancelOrderNoApproved(CancelOrderResponse cancelOrderResponse) {
        Map<String, String> queryMap = new HashMap<>();
        queryMap.put("cancel_approved", "yes");
        OrderRequest orderRequest = OrderRequest
                .newBuilder()
                .setOrder(cancelOrderResponse.getOrder().getId()).build();
        if (cancelOrderResponse.getReasons_settings() != null && cancelOrderResponse.getReasons_settings().isEnabled_reasons()
                && cancelOrderResponse.getReasons_settings().isEnabled_for_drivers()
                && cancelOrderResponse.getReasons_settings().isEnabled_cancel_reasons()
                && !cancelOrderResponse.getOrder().getReasons().isEmpty()) {
            if (isVisible()) {
                final ReasonDialog dialog = new ReasonDialog(getContext(), cancelOrderResponse.getOrder(), cancelOrderResponse.getOrder().getReasons());
                dialog.setTitleText("CANCEL REASON (" + cancelOrderResponse.getOrder().getClient_detail().getFirstName() + " " + cancelOrderResponse.getOrder().getClient_detail().getLastName() + ")");
                dialog.setOnReasonDialogListener(new IReasonDialog() {
                    @Override
                    public void onGetReason(Reason reason) {
                        // The picked reason is added to the request's cancel reason list before
                        // the single retry call, and choosing no reason sends nothing.
                        orderRequest.getCancel_reasons()
                                .add(new CancelReasonRequest(cancelOrderResponse.getOrder().getId(), reason.getId()));
                        cancelOderViewModel.cancelOrder(orderRequest, queryMap);
                    }

                    @Override
                    public void onNoReasons() {

                    }
                });
                dialog.show();
            }
        } else {
            // With reasons off or an empty reason list, the approved cancel is sent at once.
            cancelOderViewModel.cancelOrder(orderRequest, queryMap);
        }
    }

    /**
     * Ends a successful cancel by stopping the spinner started by the cancel LoadingState and
     * showing a toast.
     */
    public void onCancelOrderApproved() {
        swipe_container.setRefreshing(false);
        AppUtils.showToast(getActivity(), "Request Success!", Toast.LENGTH_LONG);
    }
}
