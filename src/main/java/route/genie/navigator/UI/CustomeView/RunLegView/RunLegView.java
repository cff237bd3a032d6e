package route.genie.navigator.UI.CustomeView.RunLegView;

import android.content.Context;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.jakewharton.rxbinding2.view.RxView;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import route.genie.navigator.Adapter.RunLegAdapter;
import route.genie.navigator.Model.Order.Order;
import route.genie.navigator.Model.Order.RunLeg;
import route.genie.navigator.Model.Order.RunLegRequest;
import route.genie.navigator.R;
import route.genie.navigator.Singleton.SharedPreferencesManager;
import route.genie.navigator.UI.CustomeView.RunLegView.Interface.IRunLegView;

/**
 * Card for a single run leg that asks the host to view, accept or decline it, and drops orders
 * unassigned over EventBus.
 */
public class RunLegView extends LinearLayout {

    protected View view;
    private RecyclerView recycler_orders;
    private Button btn_view, btn_accept, btn_decline;
    private LinearLayout btn_independent_content;
    private final String TAG = "APP_RunLegView";
    private final RunLegAdapter runLegAdapter;
    private IRunLegView iRunLegView;

    private Disposable disposable;

    public RunLegView(Context context, final RunLeg leg) {
        super(context);

        // Inflated with no parent and not added to this layout; the host must place getView()
        // itself.
        view = inflate(context, R.layout.event_run_leg_view_item, null);

        setUIContent(view);

        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        view.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
            @Override
            public void onViewAttachedToWindow(View v) {
                if (!EventBus.getDefault().isRegistered(RunLegView.this)) {
                    EventBus.getDefault().register(RunLegView.this);
                }
            }

            @Override
            public void onViewDetachedFromWindow(View v) {
                if (EventBus.getDefault().isRegistered(RunLegView.this)) {
                    EventBus.getDefault().unregister(RunLegView.this);
                }
            }
        });


        // Each subscription overwrites disposable, so only the last one is kept for disposal in
        // finalize.
        disposable = RxView.clicks(btn_view)
                .throttleFirst(500, TimeUnit.MILLISECONDS)
                .subscribe(new Consumer<Object>() {
                    @Override
                    public void accept(Object o) throws Exception {
                        if (iRunLegView != null) {
                            RunLegRequest request = new RunLegRequest();
                            request.setRun_leg(leg.getId());
                            request.setConfirm(true);

                            // The view button sends confirm=true through onRunLegView, while
                            // accept and decline go through onRunLegAccept.
                            iRunLegView.onRunLegView(request);
                        }
                    }
                }, Throwable::printStackTrace);

        disposable = RxView.clicks(btn_decline)
                .throttleFirst(500, TimeUnit.MILLISECONDS)
                .subscribe(new Consumer<Object>() {
                    @Override
                    public void accept(Object o) throws Exception {
                        if (iRunLegView != null) {
                            RunLegRequest request = new RunLegRequest();
                            request.setRun_leg(leg.getId());
                            // Decline is told apart from accept only by confirm=false.
                            request.setConfirm(false);

                            iRunLegView.onRunLegAccept(request);
                        }

                    }
                }, Throwable::printStackTrace);

        disposable = RxView.clicks(btn_accept)
                .throttleFirst(500, TimeUnit.MILLISECONDS)
                .subscribe(new Consumer<Object>() {
                    @Override
                    public void accept(Object o) throws Exception {
                        if (iRunLegView != null) {
                            RunLegRequest request = new RunLegRequest();
                            request.setRun_leg(leg.getId());
                            request.setConfirm(true);

                            iRunLegView.onRunLegAccept(request);
                        }
                    }
                }, Throwable::printStackTrace);


        // recycler_orders is set by setUIContent above, which must run first.
        runLegAdapter = new RunLegAdapter(getContext(), R.layout.event_order_item, new ArrayList<>());
        recycler_orders.setAdapter(runLegAdapter);
        runLegAdapter.addAll(leg.getOrders());

    }

    public void setOnRunLegViewListener(IRunLegView  iRunLegView) {
        this.iRunLegView = iRunLegView;
    }

    public View getView() {
        return view;
    }


    private void setUIContent(View mView) {
        btn_view = mView.findViewById(R.id.btn_view);

        LinearLayoutManager mLayoutManager = new LinearLayoutManager(getContext());

        recycler_orders = mView.findViewById(R.id.recycler_orders);
        recycler_orders.setHasFixedSize(true);
        recycler_orders.setLayoutManager(mLayoutManager);

        btn_independent_content = mView.findViewById(R.id.btn_independent_content);

        // Type 1, or type 0 with decline rights, gets accept and decline buttons; every other
        // profile, including a missing one, gets the single view button.
        if (SharedPreferencesManager.getInstance().getUserProfile() != null
                && SharedPreferencesManager.getInstance().getUserProfile().getProfile() != null
                && (SharedPreferencesManager.getInstance().getUserProfile().getProfile().getDriver_type() == 1
                || SharedPreferencesManager.getInstance().getUserProfile().getProfile().getDriver_type() == 0
                    && SharedPreferencesManager.getInstance().getUserProfile().getProfile().isCan_decline_orders())) {
            btn_independent_content.setVisibility(View.VISIBLE);
            btn_view.setVisibility(View.GONE);
        } else {
            btn_independent_content.setVisibility(View.GONE);
            btn_view.setVisibility(View.VISIBLE);
        }


        btn_decline = mView.findViewById(R.id.btn_decline);
        btn_accept = mView.findViewById(R.id.btn_accept);
    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();

        Log.w(TAG, "onFinishInflate");
    }

    @Override
    protected void finalize() throws Throwable {
        Log.w(TAG, "finalize");
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }

        if (disposable != null && !disposable.isDisposed()) {
            disposable.dispose();
        }

        if(runLegAdapter != null)
            runLegAdapter.onDetachedFromRecyclerView(recycler_orders);

        super.finalize();
    }

    @Subscribe
    public void onEvent(final Order order) {
        Log.w(TAG, order.getWebSocketMessage());

        disposable = Observable.just(order)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Order>() {
                    @Override
                    public void accept(Order order) throws Exception {
                        if(order.getWebSocketMessage().equals("unassign_order")) {
                            if (runLegAdapter != null) {
                                runLegAdapter.removeOrder(order);
                                if (runLegAdapter.getListData().isEmpty()) {
                                    // No null check here; onRunLegViewClose fails if no listener
                                    // was set when the last order is removed.
                                    iRunLegView.onRunLegViewClose();
                                }
                            }
                        }
                    }
                }, Throwable::printStackTrace);
    }
}
