/*
 * Shows a list of taxi orders in a RecyclerView and reports when the driver taps Accept on one.
 * Each row is inflated from the layout given to the constructor, and the holder looks up its views
 * through ButterKnife. onBindViewHolder fills them from the order at that position, using the
 * stored user profile to choose km or miles. Accept taps go through a throttled click stream to
 * the listener set with setOnTaxiAdapterListener, and that subscription is disposed when the
 * adapter leaves its RecyclerView. removeOrder edits the list and redraws all rows.
 */
package route.genie.navigator.Adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.jakewharton.rxbinding2.view.RxView;

import io.reactivex.disposables.Disposable;

import java.util.List;
import java.util.concurrent.TimeUnit;

import route.genie.navigator.Adapter.Interface.ITaxiAdapter;
import route.genie.navigator.AppHelper;
import route.genie.navigator.Model.Order.Order;
import route.genie.navigator.R;
import route.genie.navigator.Singleton.SharedPreferencesManager;

public class TaxiAdapter extends BaseAdapter<TaxiAdapter.ViewHolder, Order> {
    /**
     * Receives accept taps; while it is null, taps are ignored.
     */
    private ITaxiAdapter iTaxiAdapter;

    /**
     * Holds only the click subscription from the latest bind, because each bind overwrites it.
     */
    private Disposable disposable;

    public TaxiAdapter(Context context, Integer layout, List<Order> orderList) {
        super(context, layout, orderList);
    }

    /**
     * Removes the first order whose id equals the given order's id. If none matches, the list
     * stays as it is, but all rows are still redrawn.
     */
    public void removeOrder(Order data) {
        for (int i = 0; i < listData.size(); i++) {
            if (listData.get(i).getId() == data.getId()) {
                listData.remove(i);
                break;
            }
        }
        notifyDataSetChanged();
    }

    @Override
    public TaxiAdapter.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(layout, viewGroup, false);
        return new TaxiAdapter.ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        // Colours are reset on every bind, so a recycled row always starts white with the dark
        // title strip.
        holder.card_view_order.setCardBackgroundColor(context.getResources().getColor(android.R.color.white));
        holder.title_layout.setBackgroundColor(context.getResources().getColor(R.color.transparent_black4));


        try {
            // Appointment orders show the date of their perfect pick-up time; others show the date
            // of their initial time.
            String showInDate = listData.get(position).isUse_appointment() ? AppHelper.getDateOrder(listData.get(position).getPerfect_pu_time()) : AppHelper.getDateOrder(listData.get(position).getInitial_time());

            String date = AppHelper.getPUTime(context, listData.get(position));
            String showInTime = date;
            String showInAddress = showInDate;
            holder.tv_preview_date.setText(showInAddress);

            // Without client details the name view is cleared, so a recycled row does not keep
            // the previous client's name.
            if (listData.get(position).getClient_detail() != null) {
                holder.tv_preview_name.setText(listData.get(position).getClient_detail().getFirstName() + " " + listData.get(position).getClient_detail().getLastName());
            } else {
                holder.tv_preview_name.setText("");
            }
            // The info text has six lines: pick-up time, trip mode, pick-up address, drop-off
            // address, distance to the order and order mileage, and the last two carry a unit
            // suffix.
            StringBuilder builder = new StringBuilder();
            builder.append(showInTime);
            builder.append("\n");
            builder.append(context.getResources().getString(R.string.mode) + " " + listData.get(position).getCustom_trip_type_value());
            builder.append("\n");
            builder.append(context.getResources().getString(R.string.pick_up) + " " + listData.get(position).getPick_up_address());
            builder.append("\n");
            builder.append(context.getResources().getString(R.string.drop_off) + " " + listData.get(position).getDrop_off_address());
            builder.append("\n");
            builder.append(context.getResources().getString(R.string.to_order) + " " + listData.get(position).getPu_distance());
            // Kilometres are used only when a profile is stored and its settings ask for them;
            // with no profile the unit falls back to miles.
            if (SharedPreferencesManager.getInstance().getUserProfile() != null &&
                    SharedPreferencesManager.getInstance().getUserProfile().getSettings().isUse_km()) {
                builder.append(" km");
            } else {
                builder.append(" miles");
            }
            builder.append("\n");
            builder.append(context.getResources().getString(R.string.order_mileage) + " " + listData.get(position).getDistance());
            if (SharedPreferencesManager.getInstance().getUserProfile() != null &&
                    SharedPreferencesManager.getInstance().getUserProfile().getSettings().isUse_km()) {
                builder.append(" km");
            } else {
                builder.append(" miles");
            }
            holder.tv_preview_order_info.setText(builder.toString());

            // The price text shows the raw double, so a driver price of 12.5 reads as Price $12.5.
            double price_sum = listData.get(position).getDriver_price();
            if (listData.get(position).isPrivateOrFarePayment() && !listData.get(position).getPayment_methods().isEmpty()) {
                holder.collect_content.setVisibility(View.VISIBLE);
                holder.tv_preview_collect.setText("Price $" + price_sum);
            } else {
                holder.collect_content.setVisibility(View.GONE);
            }
            // This check can only show the price section, never hide it: a paid private or fare
            // order shows it even when it has no payment methods.
            if (listData.get(position).isPrivateOrFarePayment() && listData.get(position).isIs_payed()) {
                holder.collect_content.setVisibility(View.VISIBLE);
                holder.tv_preview_collect.setText("Price $" + price_sum);
            }

            // throttleFirst passes the first tap and drops further taps for the next 500 ms, so a
            // double tap accepts once. The order is read from the list at the position captured in
            // this bind.
            disposable = RxView.clicks(holder.btn_accept).throttleFirst(500, TimeUnit.MILLISECONDS)
                    .subscribe(aVoid -> {
                        if (iTaxiAdapter != null) {
                            iTaxiAdapter.onAcceptTaxiOrder(listData.get(position));
                        }
                    }, Throwable::printStackTrace);
        } catch (Exception ex) {
            // Any failure while filling the row is only printed, so the row keeps whatever was set
            // before the failure.
            ex.printStackTrace();
        }

    }

    @Override
    public void onDetachedFromRecyclerView(RecyclerView recyclerView) {
        // Checking isDisposed avoids disposing the same subscription twice if the adapter is
        // detached again.
        if (disposable != null && !disposable.isDisposed()) {
            disposable.dispose();
        }
        super.onDetachedFromRecyclerView(recyclerView);
    }

    public void setOnTaxiAdapterListener(ITaxiAdapter listener) {
        iTaxiAdapter = listener;
    }

    class ViewHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.order_preview)
        protected LinearLayout order_preview;

        @BindView(R.id.card_view_order)
        protected CardView card_view_order;

        @BindView(R.id.title_layout)
        protected LinearLayout title_layout;

        @BindView(R.id.collect_content)
        protected LinearLayout collect_content;


        @BindView(R.id.tv_preview_name)
        protected TextView tv_preview_name;

        @BindView(R.id.tv_preview_date)
        protected TextView tv_preview_date;

        @BindView(R.id.tv_preview_order_info)
        protected TextView tv_preview_order_info;

        @BindView(R.id.tv_preview_collect)
        protected TextView tv_preview_collect;

        @BindView(R.id.btn_accept)
        protected Button btn_accept;


        public ViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }
}
