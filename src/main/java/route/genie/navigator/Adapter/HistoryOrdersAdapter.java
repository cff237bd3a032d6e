/*
 * Binds each past Order to a row. On every bind it reads the stored UserProfile from
 * SharedPreferencesManager to pick the distance label and decide whether the price shows. Date and
 * time both come from the initial time via AppHelper. Distance and price are rounded with
 * AppHelper.DoubleRound before going into string resources. getHistoryOrders returns the adapter's
 * own list, so edits to it appear only after a notify call.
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

import route.genie.navigator.AppHelper;
import route.genie.navigator.Model.Order.Order;
import route.genie.navigator.Model.Profile.UserProfile;
import route.genie.navigator.R;
import route.genie.navigator.Singleton.SharedPreferencesManager;

/**
 * The driver's past orders: date and time, addresses, status, distance and, when the profile may
 * see prices, the driver's price.
 */
public class HistoryOrdersAdapter extends BaseAdapter<HistoryOrdersAdapter.ViewHolder, Order> {

    public HistoryOrdersAdapter(Context context, Integer layout, List<Order> listData) {
        super(context, layout, listData);
    }

    /**
     * The same list object the rows are bound from, not a copy.
     */
    public List<Order> getHistoryOrders() {
        return listData;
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
        Order order = listData.get(position);
        // Read per bind rather than cached, so a changed profile shows on the next redraw; a null
        // profile gives the miles label and a hidden price.
        UserProfile userProfile = SharedPreferencesManager.getInstance().getUserProfile();

        // Uses the initial time even for appointment orders, unlike OrderAdapter's shift rows.
        holder.tv_date.setText(context.getString(R.string.order_date_time,
                AppHelper.getDateOrder(order.getInitial_time()), AppHelper.get12hTime(order.getInitial_time())));
        holder.tv_pu_address.setText(context.getString(R.string.order_pick_up, order.getPick_up_address()));
        holder.tv_do_address.setText(context.getString(R.string.order_drop_off, order.getDrop_off_address()));
        holder.tv_status.setText(order.getStatus_value());

        // Any null link falls back to miles. Only the label changes: the number is the order's
        // distance rounded as stored, with no unit conversion.
        boolean useKm = userProfile != null && userProfile.getSettings() != null && userProfile.getSettings().isUse_km();
        holder.tv_mileage.setText(context.getString(useKm ? R.string.order_distance_km : R.string.order_distance_mi,
                String.valueOf(AppHelper.DoubleRound(order.getDistance()))));

        // Visibility is set in both branches because a recycled holder keeps the state of the
        // order it showed before.
        if (userProfile != null && userProfile.getProfile() != null && userProfile.getProfile().isShow_orders_pricing()) {
            holder.tv_price.setText(context.getString(R.string.order_price, String.valueOf(AppHelper.DoubleRound(order.getDriver_price()))));
            holder.tv_price.setVisibility(View.VISIBLE);
        } else {
            // GONE rather than INVISIBLE, so the row collapses the empty price space.
            holder.tv_price.setVisibility(View.GONE);
        }
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        protected TextView tv_date;
        protected TextView tv_pu_address;
        protected TextView tv_do_address;
        protected TextView tv_status;
        protected TextView tv_mileage;
        protected TextView tv_price;

        public ViewHolder(View itemView) {
            super(itemView);
            tv_date = itemView.findViewById(R.id.tv_date);
            tv_pu_address = itemView.findViewById(R.id.tv_pu_address);
            tv_do_address = itemView.findViewById(R.id.tv_do_address);
            tv_status = itemView.findViewById(R.id.tv_status);
            tv_mileage = itemView.findViewById(R.id.tv_mileage);
            tv_price = itemView.findViewById(R.id.tv_price);
        }
    }
}
