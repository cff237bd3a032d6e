/*
 * Shows a full-screen list of orders with a heading. The heading counts customers and, for status
 * 5 or 6, adds the pickup or drop-off address and a 12-hour time. The constructor inflates and
 * binds the views, gives orderList to OrderInfoAdapter and subscribes the close icon to dismiss,
 * which disposes that subscription.
 */
package route.genie.navigator.UI.Dialogs;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.jakewharton.rxbinding2.view.RxView;

import io.reactivex.disposables.Disposable;

import java.util.List;

import route.genie.navigator.Adapter.OrderInfoAdapter;
import route.genie.navigator.AppHelper;
import route.genie.navigator.Model.Order.Order;
import route.genie.navigator.R;
import route.genie.navigator.Singleton.NextPointSingleton;

public class OrderInfoDialog extends BaseDialog {

    @BindView(R.id.img_close)
    protected ImageView img_close;
    @BindView(R.id.tv_order_title)
    protected TextView tv_order_title;
    @BindView(R.id.recycler_orders)
    protected RecyclerView recycler_orders;

    private OrderInfoAdapter orderInfoAdapter;
    private Disposable disposable;

    public OrderInfoDialog(@NonNull final Context context, final Order order, List<Order> orderList) {
        super(context);

        WindowManager.LayoutParams layoutParams = this.getWindow().getAttributes();
        this.getWindow().setAttributes(layoutParams);
        //Negating the default attributes
        this.setTitle(null);
        this.setCancelable(true);
        this.setOnCancelListener(null);

        @SuppressLint("InflateParams") View view = View.inflate(context, R.layout.dialog_order_info, null);
        ButterKnife.bind(this, view);

        setUIContent(view);

        // The adapter gets the caller's list as is. orderList must not be null, because isEmpty is
        // also called on it below.
        orderInfoAdapter = new OrderInfoAdapter(context, R.layout.order_info_item, orderList);
        recycler_orders.setAdapter(orderInfoAdapter);

        // No throttle here. The close icon's subscription is the one dismiss disposes.
        disposable = RxView
                .clicks(img_close)
                .subscribe(o -> dismiss());

        // The heading is written only with a non-null order and a non-empty list; otherwise the
        // layout's own text stays.
        if (!orderList.isEmpty() && order != null) {
            // Example: three orders give "3 " followed by the customers string, and one order
            // gives "1 " followed by customer_text.
            tv_order_title.setText(orderList.size() + " ");

            if (orderList.size() > 1)
                tv_order_title.append(getContext().getResources().getText(R.string.customers));
            else
                tv_order_title.append(getContext().getResources().getText(R.string.customer_text));

            // Status 5 adds the pickup address with the order's initial time. Status 6 adds the
            // drop-off address with the end time of NextPointSingleton's last next point, not the
            // order's own time. Other statuses add nothing more.
            if (order.getStatus() == 5) {
                tv_order_title.append(" to Pick Up");
                tv_order_title.append("\n");
                String time = AppHelper.get12hTime(order.getInitial_time());
                tv_order_title.append(AppHelper.getHtmlText("<b>" + order.getPick_up_address() + "  " + time + "</b>"));
            }

            if (order.getStatus() == 6) {
                tv_order_title.append(" to Drop Off");
                tv_order_title.append("\n");
                String time = AppHelper.get12hTime(NextPointSingleton.getInstance().getLastNextPoint().getEnd_time());
                tv_order_title.append(AppHelper.getHtmlText("<b>" + order.getDrop_off_address() + "  " + time + "</b>"));
            }
        }

        setContentView(view);
        // Unlike a wrap-content dialog, this fills the screen in both directions.
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
    }

    @Override
    public void dismiss() {
        if (disposable != null && !disposable.isDisposed()) {
            disposable.dispose();
        }

        super.dismiss();
    }

    @Override
    public void setUIContent(View view) {
        // Tints the close icon with the system dark gray.
        AppHelper.imageIconColor(img_close, getContext().getResources().getColor(android.R.color.darker_gray));
        RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(getContext());
        recycler_orders.setHasFixedSize(true);
        recycler_orders.setLayoutManager(mLayoutManager);
    }
}
