package route.genie.navigator.UI.CustomeView.MultiLoadView;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;

import com.jakewharton.rxbinding2.view.RxView;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import route.genie.navigator.Adapter.Interface.IMultiOrderAdapter;
import route.genie.navigator.Adapter.MultiOrderAdapter;
import route.genie.navigator.Model.MultiLoad.MultiLoad;
import route.genie.navigator.Model.MultiLoad.MultiOrders;
import route.genie.navigator.Model.Order.Order;
import route.genie.navigator.R;
import route.genie.navigator.Singleton.OrdersSingleton;
import route.genie.navigator.Singleton.SharedPreferencesManager;

/**
 * Shows a multi-load, groups its orders by pickup address and reports back once every order has
 * been accepted or declined.
 */
public class MultiOrderView extends BaseMultiOrderView {

    private MultiOrderAdapter multiOrderAdapter;
    private List<Order> accept_orders;
    private Disposable disposable;
    private MultiLoad multi_load;

    public MultiOrderView(Context context, MultiLoad multiLoad) {
        super(context);

        // Guarded because EventBus throws if the same subscriber is registered twice.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        // This layout itself is never placed; the host shows the inflated view, so registration
        // follows that view's window attachment.
        view.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
            @Override
            public void onViewAttachedToWindow(View v) {
                if (!EventBus.getDefault().isRegistered(MultiOrderView.this)) {
                    EventBus.getDefault().register(MultiOrderView.this);
                }
            }

            @Override
            public void onViewDetachedFromWindow(View v) {
                if (EventBus.getDefault().isRegistered(MultiOrderView.this)) {
                    EventBus.getDefault().unregister(MultiOrderView.this);
                }
            }
        });

        multi_load = multiLoad;

        accept_orders = new ArrayList<>();

        // Must match the office-layout condition in the base constructor exactly; otherwise
        // btn_view is null here and RxView.clicks fails.
        if (SharedPreferencesManager.getInstance().getUserProfile() != null
                && SharedPreferencesManager.getInstance().getUserProfile().getProfile() != null
                && SharedPreferencesManager.getInstance().getUserProfile().getProfile().getDriver_type() == 0
                && !SharedPreferencesManager.getInstance().getUserProfile().getProfile().isCan_decline_orders()) {

            disposable = RxView.clicks(btn_view)
                    .throttleFirst(500, TimeUnit.MILLISECONDS)
                    .subscribe(new Consumer<Object>() {
                        @Override
                        public void accept(Object o) throws Exception {
                            // Sends the adapter's current list, which may already have had
                            // unassigned orders removed.
                            multi_load.setOrders(multiOrderAdapter.getOrderList());

                            if (iMultiLoadView != null) {
                                iMultiLoadView.onMultiView(multi_load);
                            }
                        }
                    }, Throwable::printStackTrace);
        }

        multiOrderAdapter = new MultiOrderAdapter(context, R.layout.event_order_item, new ArrayList<>(), new ArrayList<>());
        multiOrderAdapter.setOnMultiOrderAdapterListener(new IMultiOrderAdapter() {
            @Override
            public void onMultiOrderSelect(Order order, int position) {
            }

            @Override
            public void onMultiOrderIsEmpty() {
                if (iMultiLoadView != null)
                    iMultiLoadView.onMultiViewClose();
            }

            @Override
            public void onOrderAccept(Order order, int position) {
                accept_orders.add(order);
                isCheckedOrders();
            }

            @Override
            public void onOrderDecline(Order order, int position) {
                OrdersSingleton.getInstance().removeOrder(order);
                // Declined orders are still counted in accept_orders, because the total is reached
                // once every order has been answered, not only accepted ones.
                accept_orders.add(order);
                isCheckedOrders();
            }

            @Override
            public void onOrdersAccept(MultiOrders multiLoad, int position) {
                accept_orders.addAll(multiLoad.getOrderList());
                isCheckedOrders();
            }

            @Override
            public void onOrdersDecline(MultiOrders multiLoad, int position) {
                for (int i = 0; i < multiLoad.getOrderList().size(); i++) {
                    OrdersSingleton.getInstance().removeOrder(multiLoad.getOrderList().get(i));
                }

                accept_orders.addAll(multiLoad.getOrderList());
                isCheckedOrders();
            }
        });

        // The adapter must be attached before data is added so the first fill is rendered.
        recycler_orders.setAdapter(multiOrderAdapter);
        multiOrderAdapter.addAllData(multiLoad.getOrders(), groupOrdersForAddress(multiLoad.getOrders()));
    }


    /**
     * Builds one group per distinct pickup address, compared case-insensitively; isCheckOrder
     * skips orders already grouped, so each order lands in exactly one group. Example: addresses
     * A, a, B give groups [A, a] and [B]. Runs in O(n²) lookups per order.
     */
    private List<MultiOrders> groupOrdersForAddress(List<Order> orders_) {
        List<MultiOrders> multi_orders_ = new ArrayList<>();

        for (int i = 0; i < orders_.size(); i++) {
            MultiOrders multiLoad = new MultiOrders();
            for (int j = 0; j < orders_.size(); j++) {
                if (orders_.get(i).getPick_up_address().toLowerCase().equals(orders_.get(j).getPick_up_address().toLowerCase())) {

                    if (!isCheckOrder(multi_orders_, orders_.get(j))) {
                        multiLoad.getOrderList().add(orders_.get(j));
                    }
                }
            }
            // Later orders whose address was already grouped produce an empty group, which is
            // dropped here.
            if (!multiLoad.getOrderList().isEmpty()) {
                multi_orders_.add(multiLoad);
            }
        }
        return multi_orders_;
    }

    /**
     * Matches by id only, so two order objects with the same id count as one.
     */
    private boolean isCheckOrder(List<MultiOrders> multiOrdersList, Order order) {
        if (multiOrdersList.isEmpty())
            return false;

        for (int i = 0; i < multiOrdersList.size(); i++) {
            for (int j = 0; j < multiOrdersList.get(i).getOrderList().size(); j++) {
                if (multiOrdersList.get(i).getOrderList().get(j).getId() == order.getId())
                    return true;
            }
        }

        return false;
    }


    public MultiOrderView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    private void isCheckedOrders() {
        // Fires when the answered count equals the adapter size, e.g. 3 answers for 3 orders; a
        // repeated answer for the same order also counts toward the total.
        if (accept_orders.size() == multiOrderAdapter.getOrderList().size()) {
            multi_load.setOrders(accept_orders);

            if (iMultiLoadView != null) {
                iMultiLoadView.onMultiAccept(multi_load);
            }
        }
    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();

        Log.w("APP_Multi_View", "onFinishInflate");
    }

    /**
     * EventBus registration follows the shown view's window attachment; this only releases what is
     * left.
     */
    @Override
    protected void finalize() throws Throwable {
        Log.w("APP_Multi_View", "finalize");

        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }


        if (disposable != null && !disposable.isDisposed()) {
            disposable.dispose();
        }

        if (multiOrderAdapter != null)
            multiOrderAdapter.onDetachedFromRecyclerView(recycler_orders);


        super.finalize();
    }

    @Subscribe
    public void onEvent(final Order order) {
        Log.w("APP_Multi_View", order.getWebSocketMessage());

        // EventBus may deliver on any thread; the adapter is only changed on the main thread. This
        // replaces the click disposable reference.
        disposable = Observable.just(order)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Order>() {
                    @Override
                    public void accept(Order order) throws Exception {
                        if (order.getWebSocketMessage().equals("unassign_order")) {
                            multiOrderAdapter.removeOrder(order);

                            if (multiOrderAdapter.getOrderList().isEmpty()) {
                                if (iMultiLoadView != null)
                                    iMultiLoadView.onMultiViewClose();
                            }
                        }
                    }
                }, Throwable::printStackTrace);
    }
}
