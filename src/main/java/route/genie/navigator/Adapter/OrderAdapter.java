/*
 * Binds the orders of a shift. For each row it chooses the time to show from the appointment flag,
 * joins the client's first and last names, fills both addresses through string resources and shows
 * the status. A tap handler then forwards the bound Order to IOrdersAdapter.
 */
package route.genie.navigator.Adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import route.genie.navigator.Adapter.Interface.IOrdersAdapter;
import route.genie.navigator.AppHelper;
import route.genie.navigator.Model.Order.Order;
import route.genie.navigator.R;

/**
 * The orders of a shift: pick-up time, client, addresses and status; a tap selects the order.
 */
public class OrderAdapter extends BaseAdapter<OrderAdapter.ViewHolder, Order> {

    /**
     * Null until set; taps are then ignored.
     */
    private IOrdersAdapter iOrdersAdapter;

    public OrderAdapter(Context context, Integer layout, List<Order> listData) {
        super(context, layout, listData);
    }

    public void setOnOrdersAdapterListener(IOrdersAdapter iOrdersAdapter) {
        this.iOrdersAdapter = iOrdersAdapter;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(layout, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        super.onBindViewHolder(holder, position);
        // The rows come from the list handed to the constructor through BaseAdapter.
        Order order = listData.get(position);

        // Appointment orders are picked up at their suggested time, the others at the initial time.
        String time = order.isUse_appointment() ? order.getPerfect_pu_time() : order.getInitial_time();
        // Date and time are both derived from the one chosen value; for an appointment order both
        // parts come from its suggested pick-up time.
        holder.tv_date.setText(context.getString(R.string.order_date_time, AppHelper.getDateOrder(time), AppHelper.get12hTime(time)));
        // A missing client detail writes an empty string, so a recycled row never keeps the
        // previous order's name.
        holder.tv_client.setText(order.getClient_detail() != null
                ? order.getClient_detail().getFirstName() + " " + order.getClient_detail().getLastName() : "");
        holder.tv_pu_address.setText(context.getString(R.string.order_pick_up, order.getPick_up_address()));
        holder.tv_do_address.setText(context.getString(R.string.order_drop_off, order.getDrop_off_address()));
        holder.tv_status.setText(order.getStatus_value());

        // The lambda captures this row's Order at bind time; rebinding replaces it, so a recycled
        // view selects its new order.
        holder.itemView.setOnClickListener(v -> {
            if (iOrdersAdapter != null)
                iOrdersAdapter.onSelectOrder(order);
        });
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        protected TextView tv_date;
        protected TextView tv_client;
        protected TextView tv_pu_address;
        protected TextView tv_do_address;
        protected TextView tv_status;

        public ViewHolder(View itemView) {
            super(itemView);
            tv_date = itemView.findViewById(R.id.tv_date);
            tv_client = itemView.findViewById(R.id.tv_client);
            tv_pu_address = itemView.findViewById(R.id.tv_pu_address);
            tv_do_address = itemView.findViewById(R.id.tv_do_address);
            tv_status = itemView.findViewById(R.id.tv_status);
        }
    }
}
