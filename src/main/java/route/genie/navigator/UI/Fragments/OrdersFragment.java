/*
 * Shows the driver's active orders in a swipe-to-refresh list and turns taps on each row into
 * status changes, dialogs or navigation requests. Orders are read from OrdersSingleton and sorted
 * and reordered off the main thread in setOrdersData. They are then handed to
 * ScheduleOrdersAdapter; that reload runs on resume, on a configuration change, on four EventBus
 * strings and after a swipe refresh. Status changes such as in_route, start, no_show and finish
 * are passed to the host activity through IOrdersFragment. Cancel, decline, wrong-address and
 * future-order requests go through view models, whose LiveData states drive the progress bar,
 * snack bars and adapter updates. initViewModel must have run before onViewCreated registers its
 * observers.
 */
package route.genie.navigator.UI.Fragments;

import android.content.Context;
import android.content.res.Configuration;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import route.genie.navigator.Adapter.Interface.IOrderAction;
import route.genie.navigator.Adapter.Interface.IOrdersAdapter;
import route.genie.navigator.Adapter.ScheduleOrdersAdapter;
import route.genie.navigator.AppConstants;
import route.genie.navigator.AppHelper;
import route.genie.navigator.AppSettings;
import route.genie.navigator.DataLogic.OrdersLogic;
import route.genie.navigator.Model.Order.CancelOrderResponse;
import route.genie.navigator.Model.Order.CancelReasonRequest;
import route.genie.navigator.Model.Order.FutureOrderRequest;
import route.genie.navigator.Model.Order.Order;
import route.genie.navigator.Model.Order.OrderRequest;
import route.genie.navigator.Model.Order.Reason;
import route.genie.navigator.Model.Questionnaire.QuestionnaireResponse;
import route.genie.navigator.Model.Route.Point;
import route.genie.navigator.OfflineMode.OfflineModeLogic;
import route.genie.navigator.R;
import route.genie.navigator.Singleton.LocationSingleton;
import route.genie.navigator.Singleton.OrdersSingleton;
import route.genie.navigator.Singleton.SharedPreferencesManager;
import route.genie.navigator.State.ErrorState;
import route.genie.navigator.State.LoadedState;
import route.genie.navigator.State.LoadingState;
import route.genie.navigator.State.OrderState;
import route.genie.navigator.State.RefreshState;
import route.genie.navigator.Status.CancelNotApprovedStatus;
import route.genie.navigator.Status.CancelStatus;
import route.genie.navigator.Status.Status;
import route.genie.navigator.UI.Dialogs.AddressDialog;
import route.genie.navigator.UI.Dialogs.ConfirmDialog;
import route.genie.navigator.UI.Dialogs.InfoDialog;
import route.genie.navigator.UI.Dialogs.Interface.IConfirmDialog;
import route.genie.navigator.UI.Dialogs.Interface.IQuestionnaireDialog;
import route.genie.navigator.UI.Dialogs.Interface.IReasonDialog;
import route.genie.navigator.UI.Dialogs.Interface.IVoucherPhotoCaptureDialog;
import route.genie.navigator.UI.Dialogs.QuestionnaireDialog;
import route.genie.navigator.UI.Dialogs.ReasonDialog;
import route.genie.navigator.UI.Dialogs.VoucherPhotoCaptureDialog;
import route.genie.navigator.Utils.AppUtils;
import route.genie.navigator.ViewModel.ActiveOrdersViewModel;
import route.genie.navigator.ViewModel.CancelOderViewModel;
import route.genie.navigator.ViewModel.FutureOrdersViewModel;
import route.genie.navigator.ViewModel.PreAssignedOrdersViewModel;
import route.genie.navigator.ViewModel.WrongAddressViewModel;

/**
 * Implements the questionnaire and voucher-photo dialog callbacks so that the dialogs it opens can
 * report back and refresh the affected rows.
 */
public class OrdersFragment extends BaseFragment implements IQuestionnaireDialog, IVoucherPhotoCaptureDialog {
    private final String TAG = "APP_ORDER_FRAGMENT";
    /**
     * Set by the cast in onAttach. It stays null when the host does not implement IOrdersFragment,
     * and every handler that forwards to it checks for null first, so those taps then do nothing.
     */
    private IOrdersFragment iOrdersFragment;
    /**
     * A new dialog replaces this on each cancel tap, so only the latest one is referenced.
     */
    private ConfirmDialog confirmDialog;

    @BindView(R.id.recycler_orders)
    protected RecyclerView recycler_orders;
    @BindView(R.id.pg_bar)
    protected ProgressBar pg_bar;
    @BindView(R.id.swipe_container)
    protected SwipeRefreshLayout swipe_container;

    /**
     * Created in onViewCreated after the observers are registered. LiveData delivers only once the
     * view lifecycle is started, so the observers never see this unset.
     */
    private ScheduleOrdersAdapter scheduleOrdersAdapter;

    private WrongAddressViewModel wrongAddressViewModel;
    private PreAssignedOrdersViewModel preAssignedOrderViewModel;
    private CancelOderViewModel cancelOderViewModel;
    private FutureOrdersViewModel futureOrdersViewModel;
    private ActiveOrdersViewModel activeOrdersViewModel;

    /**
     * Holds only the most recent subscription from onEvent or setOrdersData. Each call overwrites
     * it, and onDestroyView disposes whichever one is current.
     */
    private Disposable disposable;

    /**
     * Callbacks the host activity implements. The fragment never sends a status change or starts
     * navigation itself; it forwards the order, and for status changes a built OrderRequest,
     * through here.
     */
    public interface IOrdersFragment {
        void onNavigateToOrder(int mode, Order order);
        void onNavigateToGoogleOrder(Order order);
        void onUpdateStatusOrderFromOrdersFragment(Order order, OrderRequest orderRequest);
        void onClickOrderPayment(Order order);
    }

    @Override
    public void onQuestionnaireComplete(Order order, QuestionnaireResponse questionnaireResponse) {
        scheduleOrdersAdapter.notifyDataSetChanged();
    }

    @Override
    public void onVoucherPhotoCaptureCompleted(Order order) {
        scheduleOrdersAdapter.updateOrder(order);
    }

    @Override
    public void onConfigurationChanged(@NonNull Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        setOrdersData(OrdersSingleton.getInstance().getActiveOrders());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_orders, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        // Views must be bound before setUIContent and the observers touch recycler_orders, pg_bar
        // or swipe_container.
        ButterKnife.bind(this, view);
        super.onViewCreated(view, savedInstanceState);
        Log.w(TAG, "onViewCreated");
        setUIContent(view);
        // The guard avoids EventBus's error on a second register when the view is recreated while
        // this instance is still registered; onDestroyView unregisters.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        // Wrong-address results: an OrderState carries the modified order, which replaces just
        // that row instead of reloading the list.
        wrongAddressViewModel.getLiveData().observe(getViewLifecycleOwner(), state -> {
            if (state instanceof LoadingState) {
                pg_bar.setVisibility(View.VISIBLE);
            }
            if (state instanceof LoadedState) {
                pg_bar.setVisibility(View.GONE);
            }
            if (state instanceof OrderState) {
                scheduleOrdersAdapter.updateOrder((Order) ((OrderState) state).getData());
                pg_bar.setVisibility(View.GONE);
            }
            if (state instanceof ErrorState) {
                pg_bar.setVisibility(View.GONE);
                // Observers are bound to the view lifecycle, so getView() returns the current view
                // whenever a state is delivered.
                showSnackBar(getView(), ((ErrorState) state).getError_message());
            }
        });
        // Future orders are requested when the active list is empty or after a swipe refresh. On
        // success the list is rebuilt from the singleton's active orders, not from the state's
        // data.
        futureOrdersViewModel.getLiveData().observe(getViewLifecycleOwner(), state -> {
            if (state instanceof LoadedState) {
                setOrdersData(OrdersSingleton.getInstance().getActiveOrders());
                pg_bar.setVisibility(View.GONE);
            }
            if (state instanceof ErrorState) {
                pg_bar.setVisibility(View.GONE);
                showSnackBar(getView(), ((ErrorState) state).getError_message());
            }
        });
        // Decline results: success redraws all rows and confirms with a snack bar.
        preAssignedOrderViewModel.getLiveData().observe(getViewLifecycleOwner(), state -> {
            if (state instanceof LoadingState) {
                pg_bar.setVisibility(View.VISIBLE);
            }
            if (state instanceof LoadedState) {
                scheduleOrdersAdapter.notifyDataSetChanged();
                pg_bar.setVisibility(View.GONE);
                showSnackBar(getView(), "Request Success!");
            }
            if (state instanceof ErrorState) {
                pg_bar.setVisibility(View.GONE);
                showSnackBar(getView(), ((ErrorState) state).getError_message());
            }
        });
        // Cancel results arrive as a Status inside LoadedState. A CancelNotApprovedStatus starts a
        // second request with cancel_approved=yes, possibly after a reason is picked, and the
        // progress bar is not hidden in that case. A CancelStatus ends the flow.
        cancelOderViewModel.getLiveData().observe(getViewLifecycleOwner(), state -> {
            if (state instanceof LoadingState) {
                pg_bar.setVisibility(View.VISIBLE);
            }
            if (state instanceof LoadedState) {
                Status status = (Status) ((LoadedState) state).getData();
                if (status instanceof CancelNotApprovedStatus) {
                    onCancelOrderNoApproved((CancelOrderResponse) ((CancelNotApprovedStatus) status).getData());
                }
                if (status instanceof CancelStatus) {
                    onCancelOrderApproved();
                }
            }
            if (state instanceof ErrorState) {
                pg_bar.setVisibility(View.GONE);
                showSnackBar(getView(), ((ErrorState) state).getError_message());
            }
        });
        // activeOrdersViewModel is scoped to the activity (see initViewModel), so its states can
        // come from requests started outside this fragment. A LoadingState empties the list before
        // the spinner shows.
        activeOrdersViewModel.getLiveData().observe(getViewLifecycleOwner(), state -> {
            if (state instanceof LoadingState) {
                scheduleOrdersAdapter.clear();
                pg_bar.setVisibility(View.VISIBLE);
            }
            // The swipe listener set at the end of onViewCreated passes a RefreshState. When one
            // is observed, the list is rebuilt from the singleton, future orders that are not
            // will-call are fetched, and the swipe spinner stops.
            if (state instanceof RefreshState) {
                getActiveOrders();
                futureOrdersViewModel.getFutureOrders(FutureOrderRequest.newBuilder().setIs_will_call(false).build());
                swipe_container.setRefreshing(false);
            }
            if (state instanceof ErrorState) {
                swipe_container.setRefreshing(false);
                pg_bar.setVisibility(View.GONE);
                showSnackBar(getView(), ((ErrorState) state).getError_message());
            }
        });
        // Starts empty; rows appear only once setOrdersData adds them.
        scheduleOrdersAdapter = new ScheduleOrdersAdapter(getContext(), R.layout.order_item, new ArrayList<>());
        // Row callbacks that open dialogs or screens. The dialog handlers check isVisible first,
        // so no dialog is shown from a hidden or detached fragment.
        scheduleOrdersAdapter.setOnScheduleOrdersListener(new IOrdersAdapter() {
            @Override
            public void onAddPUQuestionnaire(Order order) {
                if (OrdersFragment.this.isVisible()) {
                    // The third argument is 0 in the pick-up handlers and 1 in the drop-off
                    // handlers; the fourth is false for add and true for edit. Completion comes
                    // back through onQuestionnaireComplete.
                    QuestionnaireDialog questionnaireDialog = new QuestionnaireDialog(OrdersFragment.this.getContext(), order, 0, false, true);
                    questionnaireDialog.setOnQuestionnaireListener(OrdersFragment.this);
                    questionnaireDialog.show();
                }
            }

            @Override
            public void onEditPUQuestionnaire(Order order) {
                if (OrdersFragment.this.isVisible()) {
                    QuestionnaireDialog questionnaireDialog = new QuestionnaireDialog(OrdersFragment.this.getContext(), order, 0, true, true);
                    questionnaireDialog.setOnQuestionnaireListener(OrdersFragment.this);
                    questionnaireDialog.show();
                }
            }

            @Override
            public void onAddDOQuestionnaire(Order order) {
                if (OrdersFragment.this.isVisible()) {
                    QuestionnaireDialog questionnaireDialog = new QuestionnaireDialog(OrdersFragment.this.getContext(), order, 1, false, true);
                    questionnaireDialog.setOnQuestionnaireListener(OrdersFragment.this);
                    questionnaireDialog.show();
                }
            }

            @Override
            public void onEditDOQuestionnaire(Order order) {
                if (OrdersFragment.this.isVisible()) {
                    QuestionnaireDialog questionnaireDialog = new QuestionnaireDialog(OrdersFragment.this.getContext(), order, 1, true, true);
                    questionnaireDialog.setOnQuestionnaireListener(OrdersFragment.this);
                    questionnaireDialog.show();
                }
            }

            @Override
            public void onTakePhotoVerificationPU(Order order) {
                if (OrdersFragment.this.isVisible()) {
                    // Showing a DialogFragment after the host has saved its state throws
                    // IllegalStateException. It is caught and printed, so the tap simply has no
                    // effect.
                    try {
                        VoucherPhotoCaptureDialog voucherPhotoCaptureDialog = new VoucherPhotoCaptureDialog(order, AppConstants.SignatureType.FILE_VOUCHER_AT_PU);
                        voucherPhotoCaptureDialog.setOnVoucherPhotoCaptureListener(OrdersFragment.this);
                        voucherPhotoCaptureDialog.show(OrdersFragment.this.getFragmentTransaction(), null);
                        voucherPhotoCaptureDialog.setCancelable(true);
                    } catch (IllegalStateException e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onRetakePhotoVerificationPU(Order order) {
                if (OrdersFragment.this.isVisible()) {
                    try {
                        // A retake opens the same pick-up capture dialog as the first take, and
                        // its result also returns through onVoucherPhotoCaptureCompleted.
                        VoucherPhotoCaptureDialog voucherPhotoCaptureDialog = new VoucherPhotoCaptureDialog(order, AppConstants.SignatureType.FILE_VOUCHER_AT_PU);
                        voucherPhotoCaptureDialog.setOnVoucherPhotoCaptureListener(OrdersFragment.this);
                        voucherPhotoCaptureDialog.show(OrdersFragment.this.getFragmentTransaction(), null);
                        voucherPhotoCaptureDialog.setCancelable(true);
                    } catch (IllegalStateException e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onTakePhotoVerificationDO(Order order) {
                if (OrdersFragment.this.isVisible()) {
                    try {
                        // The drop-off variants differ from the pick-up ones only in the signature
                        // type passed to the dialog.
                        VoucherPhotoCaptureDialog voucherPhotoCaptureDialog = new VoucherPhotoCaptureDialog(order, AppConstants.SignatureType.FILE_VOUCHER_AT_DO);
                        voucherPhotoCaptureDialog.setOnVoucherPhotoCaptureListener(OrdersFragment.this);
                        voucherPhotoCaptureDialog.show(OrdersFragment.this.getFragmentTransaction(), null);
                        voucherPhotoCaptureDialog.setCancelable(true);
                    } catch (IllegalStateException e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onRetakePhotoVerificationDO(Order order) {
                if (OrdersFragment.this.isVisible()) {
                    try {
                        VoucherPhotoCaptureDialog voucherPhotoCaptureDialog = new VoucherPhotoCaptureDialog(order, AppConstants.SignatureType.FILE_VOUCHER_AT_DO);
                        voucherPhotoCaptureDialog.setOnVoucherPhotoCaptureListener(OrdersFragment.this);
                        voucherPhotoCaptureDialog.show(OrdersFragment.this.getFragmentTransaction(), null);
                        voucherPhotoCaptureDialog.setCancelable(true);
                    } catch (IllegalStateException e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onOrderPayment(Order order) {
                // The host handles payment; without a host, nothing happens.
                if (iOrdersFragment != null) {
                    iOrdersFragment.onClickOrderPayment(order);
                }
            }

            @Override
            public void onSelectOrder(Order item) {
                // The order travels as a Parcelable under the ORDER_ITEM key, and the detail
                // fragment is placed into R.id.fragment_content.
                Bundle bundle = new Bundle();
                bundle.putParcelable("ORDER_ITEM", item);
                openOrderDetailFragment(bundle, R.id.fragment_content);
            }
        });

        // Status actions on a row. Several share a pattern: a location check against the pick-up
        // or drop-off point, a single-load rule that may block the action with the covid19 info
        // dialog, an immediate local status change in offline mode, and a forward of the new
        // status to the host.
        scheduleOrdersAdapter.setOnActionOrder(new IOrderAction() {
            @Override
            public void onInRoute(Order order) {
                // Blocked when the profile is single-load-only and the singleton reports an active
                // order. Unlike onLoaded, there is no exception for an order already in route. A
                // null profile skips the block.
                if (SharedPreferencesManager.getInstance().getUserProfile() != null && SharedPreferencesManager.getInstance().getUserProfile().getProfile().isSingle_load_only() && OrdersSingleton.getInstance().getActiveOrder()) {
                    if (OrdersFragment.this.isVisible()) {
                        InfoDialog infoDialog = new InfoDialog(OrdersFragment.this.getContext(), OrdersFragment.this.getString(R.string.covid19));
                        infoDialog.show();
                    }
                } else {
                    // Offline, the singleton's copy is set to status 5 at once and the rows are
                    // redrawn, so the list shows the change before the host is told. The host is
                    // called in online and offline mode alike.
                    if (OfflineModeLogic.getInstance().isOfflineMode()) {
                        if (OrdersSingleton.getInstance().findOrder(order) != null) {
                            OrdersSingleton.getInstance().findOrder(order).setStatus(5);
                            scheduleOrdersAdapter.notifyDataSetChanged();
                        }
                    }
                    if (iOrdersFragment != null) {
                        iOrdersFragment.onUpdateStatusOrderFromOrdersFragment(order, OrderRequest.newBuilder().setOrder(order.getId()).setStatus("in_route").build());
                    }
                }
            }

            @Override
            public void onLoaded(Order order) {
                Point point = order.getPickUpPoint();
                // Inside the pick-up radius from SECOND_PU_DIAMETER the action proceeds directly.
                // Outside it, OrdersLogic decides whether it may still go ahead through
                // changeStatusOrderOutsideRadiusLogic; otherwise a toast is shown.
                if (AppHelper.isInLocation(point.getLat(), point.getLng(), LocationSingleton.getInstance().getLastCoordinates().latitude, LocationSingleton.getInstance().getLastCoordinates().longitude, AppSettings.getInstance().getSECOND_PU_DIAMETER())) {
                    // An order for which isOrderInRoute is true is exempt from the single-load
                    // block, so only other orders are stopped.
                    if (SharedPreferencesManager.getInstance().getUserProfile() != null && SharedPreferencesManager.getInstance().getUserProfile().getProfile().isSingle_load_only() && OrdersSingleton.getInstance().getActiveOrder() && !OrdersSingleton.getInstance().isOrderInRoute(order)) {
                        if (OrdersFragment.this.isVisible()) {
                            InfoDialog infoDialog = new InfoDialog(OrdersFragment.this.getContext(), OrdersFragment.this.getString(R.string.covid19));
                            infoDialog.show();
                        }
                    } else {
                        if (OfflineModeLogic.getInstance().isOfflineMode()) {
                            if (OrdersSingleton.getInstance().findOrder(order) != null) {
                                // Offline, status 6 is written locally; the outside-radius path
                                // writes the same value through its helper.
                                OrdersSingleton.getInstance().findOrder(order).setStatus(6);
                                scheduleOrdersAdapter.notifyDataSetChanged();
                            }
                        }
                        if (iOrdersFragment != null) {
                            iOrdersFragment.onUpdateStatusOrderFromOrdersFragment(order, OrderRequest.newBuilder().setOrder(order.getId()).setStatus("start").build());
                        }
                    }
                } else {
                    if (OrdersLogic.checkLoadCompleteOutsideRadius()) {
                        // Outside the radius the same status 6 and start action are used, but
                        // through the helper, which also adds attention 16 to the request.
                        changeStatusOrderOutsideRadiusLogic(order, 6, "start");
                    } else {
                        AppUtils.showToast(getContext(), getString(R.string.no_a_radius), Toast.LENGTH_SHORT);
                    }
                }
            }

            @Override
            public void onNoShow(Order order) {
                Point point = order.getPickUpPoint();
                if (AppHelper.isInLocation(point.getLat(), point.getLng(), LocationSingleton.getInstance().getLastCoordinates().latitude, LocationSingleton.getInstance().getLastCoordinates().longitude, AppSettings.getInstance().getSECOND_PU_DIAMETER())) {
                    if (SharedPreferencesManager.getInstance().getUserProfile() != null && SharedPreferencesManager.getInstance().getUserProfile().getProfile().isSingle_load_only() && OrdersSingleton.getInstance().getActiveOrder() && !OrdersSingleton.getInstance().isOrderInRoute(order)) {
                        if (OrdersFragment.this.isVisible()) {
                            InfoDialog infoDialog = new InfoDialog(OrdersFragment.this.getContext(), OrdersFragment.this.getString(R.string.covid19));
                            infoDialog.show();
                        }
                    } else {
                        if (iOrdersFragment != null) {
                            iOrdersFragment.onUpdateStatusOrderFromOrdersFragment(order, OrderRequest.newBuilder().setOrder(order.getId()).setStatus("no_show").build());
                        }
                    }
                } else {
                    if (OrdersLogic.checkLoadCompleteOutsideRadius()) {
                        changeStatusOrderOutsideRadiusLogic(order, null, "no_show");
                    } else {
                        AppUtils.showToast(getContext(), getString(R.string.no_a_radius), Toast.LENGTH_SHORT);
                    }
                }
            }

            @Override
            public void onComplete(Order order) {
                Point point = order.getDropOffPoint();
                if (AppHelper.isInLocation(point.getLat(), point.getLng(), LocationSingleton.getInstance().getLastCoordinates().latitude, LocationSingleton.getInstance().getLastCoordinates().longitude, AppSettings.getInstance().getSECOND_DO_DIAMETER())) {
                    // Offline, status 10 is written and the list is rebuilt through
                    // getActiveOrders rather than just redrawn, so rows are re-sorted. If the
                    // singleton then has no active orders, future orders are fetched.
                    if (OfflineModeLogic.getInstance().isOfflineMode()) {
                        if (OrdersSingleton.getInstance().findOrder(order) != null) {
                            OrdersSingleton.getInstance().findOrder(order).setStatus(10);
                            getActiveOrders();
                        }
                    }
                    if (iOrdersFragment != null) {
                        iOrdersFragment.onUpdateStatusOrderFromOrdersFragment(order, OrderRequest.newBuilder().setOrder(order.getId()).setStatus("finish").build());
                    }
                } else {
                    // Outside the radius, completion goes ahead only when OrdersLogic allows it,
                    // and the finish request then carries attention 16.
                    if (OrdersLogic.checkLoadCompleteOutsideRadius()) {
                        if (OfflineModeLogic.getInstance().isOfflineMode()) {
                            if (OrdersSingleton.getInstance().findOrder(order) != null) {
                                OrdersSingleton.getInstance().findOrder(order).setStatus(10);
                                getActiveOrders();
                            }
                        }
                        if (iOrdersFragment != null) {
                            List<Integer> new_attentions = new ArrayList<>();
                            new_attentions.add(16);
                            iOrdersFragment.onUpdateStatusOrderFromOrdersFragment(order, OrderRequest.newBuilder().setOrder(order.getId()).setStatus("finish").setNew_attentions(new_attentions).build());
                        }
                    } else {
                        AppUtils.showToast(getContext(), getString(R.string.no_a_radius), Toast.LENGTH_SHORT);
                    }
                }
            }

            @Override
            public void onAccept(Order order) {

            }

            @Override
            public void onDecline(Order order) {
                // The result arrives through the preAssignedOrderViewModel observer in
                // onViewCreated.
                preAssignedOrderViewModel.declinePreAssignedOrder(order);
            }

            @Override
            public void onNavigateTo(Order order) {
                // Orders with status 5 or 6 are navigated to even under the single-load rule. Any
                // other status is blocked when the profile is single-load-only and an active order
                // exists. Without a host, nothing happens.
                if (iOrdersFragment != null) {
                    if (order.getStatus() == 6 || order.getStatus() == 5) {
                        iOrdersFragment.onNavigateToOrder(0, order);
                    } else if (SharedPreferencesManager.getInstance().getUserProfile() != null && SharedPreferencesManager.getInstance().getUserProfile().getProfile().isSingle_load_only() && OrdersSingleton.getInstance().getActiveOrder()) {
                        if (OrdersFragment.this.isVisible()) {
                            InfoDialog infoDialog = new InfoDialog(OrdersFragment.this.getContext(), OrdersFragment.this.getString(R.string.covid19));
                            infoDialog.show();
                        }
                    } else {
                        iOrdersFragment.onNavigateToOrder(0, order);
                    }
                }
            }

            @Override
            public void onNavigateToGoogle(Order order) {
                // Same rule as onNavigateTo, but the host is asked for Google navigation instead
                // of mode 0.
                if (iOrdersFragment != null) {
                    if (order.getStatus() == 6 || order.getStatus() == 5) {
                        iOrdersFragment.onNavigateToGoogleOrder(order);
                    } else if (SharedPreferencesManager.getInstance().getUserProfile() != null && SharedPreferencesManager.getInstance().getUserProfile().getProfile().isSingle_load_only() && OrdersSingleton.getInstance().getActiveOrder()) {
                        if (OrdersFragment.this.isVisible()) {
                            InfoDialog infoDialog = new InfoDialog(OrdersFragment.this.getContext(), OrdersFragment.this.getString(R.string.covid19));
                            infoDialog.show();
                        }
                    } else {
                        iOrdersFragment.onNavigateToGoogleOrder(order);
                    }
                }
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
            public void onCancel(Order order) {

                // The pick-up radius applies only when both cancel settings are on. Like the other
                // handlers, a missing profile is checked for null, and then no radius applies.
                if (SharedPreferencesManager.getInstance().getUserProfile() != null && SharedPreferencesManager.getInstance().getUserProfile().getProfile().getDriver_settings() != null && SharedPreferencesManager.getInstance().getUserProfile().getProfile().getDriver_settings().isDriver_cancel_order_anytime() && SharedPreferencesManager.getInstance().getUserProfile().getProfile().getDriver_settings().isDriver_cancel_order_at_pu()) {
                    // The pick-up point and SECOND_PU_DIAMETER gate the confirm dialog; outside
                    // the radius only a toast is shown.
                    Point point = order.getPickUpPoint();
                    if (AppHelper.isInLocation(point.getLat(), point.getLng(), LocationSingleton.getInstance().getLastCoordinates().latitude, LocationSingleton.getInstance().getLastCoordinates().longitude, AppSettings.getInstance().getSECOND_PU_DIAMETER())) {
                        // The confirmation shows the client's first and last name. Agreeing sends
                        // a cancel with an empty parameter map, and the view model's answer
                        // decides, in the cancel observer, whether an approved second request
                        // follows.
                        confirmDialog = new ConfirmDialog(getContext());
                        confirmDialog.setTitleValue("");
                        confirmDialog.setContentValue(getResources().getString(R.string.confirm_text) + " " + order.getClient_detail().getFirstName() + " " + order.getClient_detail().getLastName());
                        confirmDialog.setOnConfirmDialogListener(new IConfirmDialog() {
                            @Override
                            public void onAgree() {
                                cancelOderViewModel.cancelOrder(OrderRequest.newBuilder().setOrder(order.getId()).build(), new HashMap<>());
                            }

                            @Override
                            public void onNotAgree() {

                            }
                        });
                        if (OrdersFragment.this.isVisible()) {
                            confirmDialog.show();
                        }
                    } else {
                        AppUtils.showToast(getContext(), getString(R.string.no_a_radius), Toast.LENGTH_SHORT);
                    }
                } else {
                    // Without both settings, cancel is confirmed from anywhere, using the same
                    // dialog and request as the in-radius path.
                    confirmDialog = new ConfirmDialog(getContext());
                    confirmDialog.setTitleValue("");
                    confirmDialog.setContentValue(getResources().getString(R.string.confirm_text) + " " + order.getClient_detail().getFirstName() + " " + order.getClient_detail().getLastName());
                    confirmDialog.setOnConfirmDialogListener(new IConfirmDialog() {
                        @Override
                        public void onAgree() {
                            cancelOderViewModel.cancelOrder(OrderRequest.newBuilder().setOrder(order.getId()).build(), new HashMap<>());
                        }

                        @Override
                        public void onNotAgree() {

                        }
                    });
                    if (OrdersFragment.this.isVisible()) {
                        confirmDialog.show();
                    }
                }

            }

            @Override
            public void onWrongAddress(Order order) {
                if (OrdersFragment.this.isVisible()) {
                    // The entered address goes to the view model, and the updated order comes back
                    // as an OrderState in the wrong-address observer.
                    AddressDialog addressDialog = new AddressDialog(getContext());
                    addressDialog.setOnAddressDialogListener(address -> wrongAddressViewModel.modifyAddressByDriver(order, address));
                    addressDialog.show();
                }
            }

            @Override
            public void onView(Order order) {

            }

            @Override
            public void onCallOut(Order order) {

            }

            @Override
            public void onDispatch(Order order) {

            }
        });

        recycler_orders.setAdapter(scheduleOrdersAdapter);
        // A swipe asks the shared view model for active orders with a RefreshState, which the
        // observer above recognises.
        swipe_container.setOnRefreshListener(() -> activeOrdersViewModel.getActiveOrders(new RefreshState<>()));
    }

    /**
     * Outside-radius path shared by load and no-show. It repeats the single-load block with the
     * in-route exception, and offline it writes order_status locally only when that is not null.
     * Unless blocked, it sends order_action to the host with [16] as new_attentions. For example,
     * onLoaded passes (order, 6, "start"): offline, the singleton's copy becomes status 6 and the
     * host receives a start request with attentions [16].
     */
    private void changeStatusOrderOutsideRadiusLogic(Order order, Integer order_status, String order_action) {
        if (SharedPreferencesManager.getInstance().getUserProfile() != null && SharedPreferencesManager.getInstance().getUserProfile().getProfile().isSingle_load_only() && OrdersSingleton.getInstance().getActiveOrder() && !OrdersSingleton.getInstance().isOrderInRoute(order)) {
            if (OrdersFragment.this.isVisible()) {
                InfoDialog infoDialog = new InfoDialog(OrdersFragment.this.getContext(), OrdersFragment.this.getString(R.string.covid19));
                infoDialog.show();
            }
        } else {
            if (OfflineModeLogic.getInstance().isOfflineMode()) {
                if (order_status != null) {
                    if (OrdersSingleton.getInstance().findOrder(order) != null) {
                        OrdersSingleton.getInstance().findOrder(order).setStatus(order_status);
                        scheduleOrdersAdapter.notifyDataSetChanged();
                    }
                }
            }
            if (iOrdersFragment != null) {
                List<Integer> new_attentions = new ArrayList<>();
                new_attentions.add(16);
                iOrdersFragment.onUpdateStatusOrderFromOrdersFragment(order, OrderRequest.newBuilder().setOrder(order.getId()).setStatus(order_action).setNew_attentions(new_attentions).build());
            }
        }
    }

    /**
     * EventBus delivers on the posting thread by default, so each string is re-emitted on the main
     * thread before the adapter is touched. The four known strings all reload the list from the
     * singleton; any other string is logged and ignored.
     */
    @Subscribe
    public void onEvent(final String event) {
        Log.w(TAG, "EventBus " + event);
        disposable = Observable.just(event)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(s -> {
                    switch (s) {
                        case "new_order":
                            Log.w(TAG, event);
                            getActiveOrders();
                            break;
                        case "resume":
                            Log.w(TAG, event);
                            getActiveOrders();
                            break;
                        case "multiload":
                            Log.w(TAG, event);
                            getActiveOrders();
                            break;
                        case "update_processes":
                            Log.w(TAG, event);
                            getActiveOrders();
                            break;
                    }
                }, Throwable::printStackTrace);
    }

    @Override
    public void onResume() {
        Log.w(TAG, "onResume");
        // Each resume reloads from the singleton, picking up orders that changed while the
        // fragment was paused.
        getActiveOrders();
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
        // Mirrors onViewCreated: the EventBus registration and the latest subscription are
        // released with the view, and the adapter is told it is detached from the recycler.
        Log.w(TAG, "onDestroyView");
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        if (disposable != null && !disposable.isDisposed()) {
            disposable.dispose();
        }
        if (scheduleOrdersAdapter != null) {
            scheduleOrdersAdapter.onDetachedFromRecyclerView(recycler_orders);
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
    public void onAttach(Context context) {
        super.onAttach(context);
        try {
            // A host that does not implement IOrdersFragment throws ClassCastException here. The
            // exception is caught, and the field stays null.
            iOrdersFragment = (IOrdersFragment) context;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sorts and reorders on the computation scheduler, then adds the result to the adapter on the
     * main thread. Collections.sort reorders the given list in place, so the caller's list is
     * reordered too. Example, after sorting by time: [A status 2, B status 5, C status 3, D status
     * 6] becomes [B, A], then [B, A, C], then [D, B, A, C], so status 5 and 6 orders sit on top in
     * reverse time order. If a comparison throws, the error is printed and the adapter is left
     * unchanged.
     */
    public void setOrdersData(List<Order> orderDataList) {
        disposable = Observable.just(orderDataList).observeOn(Schedulers.computation())
                .map(orders -> {
                    // Sort all active orders by initial time ASC.
                    Collections.sort(orders, (o1, o2) -> o1.getInitial_time().compareTo(o2.getInitial_time()));
                    List<Order> preResult = new ArrayList<>();
                    for (int i = 0; i < orders.size(); i++) {
                        if (orders.get(i).getStatus() != 5 && orders.get(i).getStatus() != 6) {
                            preResult.add(orders.get(i));
                        } else {
                            // Orders with status 5 or 6 are shown at the top of the list.
                            preResult.add(0, orders.get(i));
                        }
                    }
                    return preResult;
                }).observeOn(AndroidSchedulers.mainThread())
                .subscribe(data -> {
                    scheduleOrdersAdapter.addAll(data);
                }, Throwable::printStackTrace);
    }

    @Override
    public void setUIContent(View rootView) {
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        // A fixed size lets RecyclerView skip re-measuring itself when row contents change.
        recycler_orders.setHasFixedSize(true);
        recycler_orders.setLayoutManager(layoutManager);
        swipe_container.setColorSchemeResources(android.R.color.holo_blue_bright,
                android.R.color.holo_green_light,
                android.R.color.holo_orange_light,
                android.R.color.holo_red_light);
        // The progress bar starts hidden until a view model reports LoadingState.
        pg_bar.setVisibility(View.GONE);
    }

    @Override
    public void initViewModel() {
        // The first four view models are scoped to this fragment. activeOrdersViewModel is scoped
        // to the activity, so its LiveData is shared with anything else in that activity that
        // requests it.
        wrongAddressViewModel = new ViewModelProvider(this).get(WrongAddressViewModel.class);
        futureOrdersViewModel = new ViewModelProvider(this).get(FutureOrdersViewModel.class);
        preAssignedOrderViewModel = new ViewModelProvider(this).get(PreAssignedOrdersViewModel.class);
        cancelOderViewModel = new ViewModelProvider(this).get(CancelOderViewModel.class);
        activeOrdersViewModel = new ViewModelProvider(requireActivity()).get(ActiveOrdersViewModel.class);
    }


    private void getActiveOrders() {
        // Reads only the singleton and makes no request for active orders. An empty list triggers
        // a future-orders request instead.
        if (OrdersSingleton.getInstance().getActiveOrders().isEmpty()) {
            onNoOrders();
        } else {
            getOnScheduleOrders(OrdersSingleton.getInstance().getActiveOrders());
        }
    }

    /* Here get On Schedule orders and add it to list */
    private void getOnScheduleOrders(List<Order> onScheduleOrders) {
        setOrdersData(onScheduleOrders);
        pg_bar.setVisibility(View.GONE);
    }

    /* Call when orders is empty */
    private void onNoOrders() {
        // Clearing removes stale rows; the future-orders observer later refills the list from the
        // singleton.
        scheduleOrdersAdapter.clear();
        futureOrdersViewModel.getFutureOrders(FutureOrderRequest.newBuilder().setIs_will_call(false).build());
        pg_bar.setVisibility(View.GONE);
    }

    /**
     * Called when the cancel view model reports CancelNotApprovedStatus. The retry carries
     * cancel_approved=yes. A reason must be picked first only when reason settings exist, all
     * three flags are on and the order has reasons; otherwise the retry is sent at once. If a
     * reason is required but the fragment is not visible, or the dialog reports no reasons, no
     * retry is sent.
     */
    public void onCancelOrderNoApproved(final CancelOrderResponse cancelOrderResponse) {
        Map<String, String> param = new HashMap<>();
        param.put("cancel_approved", "yes");
        final OrderRequest orderRequest = OrderRequest.newBuilder().setOrder(cancelOrderResponse.getOrder().getId()).build();
        if (cancelOrderResponse.getReasons_settings() != null && cancelOrderResponse.getReasons_settings().isEnabled_reasons() && cancelOrderResponse.getReasons_settings().isEnabled_for_drivers() && cancelOrderResponse.getReasons_settings().isEnabled_cancel_reasons() && !cancelOrderResponse.getOrder().getReasons().isEmpty()) {
            if (OrdersFragment.this.isVisible()) {
                ReasonDialog reasonDialog = new ReasonDialog(getContext(), cancelOrderResponse.getOrder(), cancelOrderResponse.getOrder().getReasons());
                reasonDialog.setTitleText("CANCEL REASON (" + cancelOrderResponse.getOrder().getClient_detail().getFirstName() + " " + cancelOrderResponse.getOrder().getClient_detail().getLastName() + ")");
                reasonDialog.setOnReasonDialogListener(new IReasonDialog() {
                    @Override
                    public void onGetReason(Reason reason) {
                        /* Add selected reason to the request. */
                        orderRequest.getCancel_reasons().add(new CancelReasonRequest(cancelOrderResponse.getOrder().getId(), reason.getId()));
                        // The retry reuses the same param map with cancel_approved=yes and the
                        // request that now holds the chosen reason.
                        cancelOderViewModel.cancelOrder(orderRequest, param);
                    }

                    @Override
                    public void onNoReasons() {

                    }
                });
                reasonDialog.show();
            }
        } else {
            cancelOderViewModel.cancelOrder(orderRequest, param);
        }
    }

    public void onCancelOrderApproved() {
        // Ends the cancel flow by hiding the progress bar left visible during the requests. This
        // method does not remove the cancelled order's row.
        pg_bar.setVisibility(View.GONE);
        AppUtils.showToast(getActivity(), "Request Success!", Toast.LENGTH_LONG);
    }
}
