/*
 * Lists orders for payment; each row shows trip time, date and address text, an amount, and a
 * checkbox for choosing the trip. The amount text depends on payment_type, which setPayment_type
 * changes before refreshing the bound rows. Tapping the row or the checkbox flips the order's
 * selected flag and reports the order to the IPaymentTripAdapter listener. That listener has to be
 * set before any tap, because it is called without a null check.
 */
package route.genie.navigator.Adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.jakewharton.rxbinding2.view.RxView;

import io.reactivex.disposables.Disposable;

import java.util.List;
import java.util.concurrent.TimeUnit;

import route.genie.navigator.Adapter.Interface.IPaymentTripAdapter;
import route.genie.navigator.AppConstants;
import route.genie.navigator.AppHelper;
import route.genie.navigator.Model.Order.Order;
import route.genie.navigator.R;

public class PaymentTripAdapter extends BaseAdapter<PaymentTripAdapter.ViewHolder, Order> {
    /**
     * Defaults to the account method, so amounts show as dollar prices until another type is set.
     */
    private int payment_type                    = AppConstants.PaymentMethod.ACCOUNT.getValue();
    /**
     * Holds the click subscription from the most recent bind; it is disposed when the adapter
     * leaves its RecyclerView.
     */
    private Disposable disposable;

    private IPaymentTripAdapter iPaymentTripAdapter;

    public PaymentTripAdapter(Context context, Integer layout, List<Order> orders){
        super(context, layout, orders);
    }

    public void setPayment_type(int payment_type) {
        this.payment_type = payment_type;

        // Forces the rows to bind again, so the amount column matches the new method.
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public PaymentTripAdapter.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int viewType) {
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(this.layout, viewGroup, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull final ViewHolder holder, final int position) {
        try{
            // Only the first row shows the top divider; the else branch hides it on recycled
            // holders.
            if (position == 0){
                holder.divider_first.setVisibility(View.VISIBLE);
            }else{
                holder.divider_first.setVisibility(View.GONE);
            }
            // Default text is the pickup time in 12-hour form and the date, then the drop-off
            // address on a second line.
            StringBuilder payment_trip = new StringBuilder()
                    .append("PU: ")
                    .append(AppHelper.get12hTime(listData.get(position).getInitial_time()))
                    .append(" ")
                    .append(AppHelper.getDateOrder(listData.get(position).getInitial_time()))
                    .append("\nDO: ")
                    .append(listData.get(position).getDrop_off_address());

            // Status 7 replaces that text with a Will Call line and no address, and status 4 keeps
            // only the pickup line. The two checks cannot both match, so their order does not
            // matter.
            if (listData.get(position).getStatus() == 7){
                payment_trip = new StringBuilder()
                        .append("Will Call: ")
                        .append(AppHelper.get12hTime(listData.get(position).getInitial_time()))
                        .append(" ")
                        .append(AppHelper.getDateOrder(listData.get(position).getInitial_time()));
            }

            if (listData.get(position).getStatus() == 4){
                payment_trip = new StringBuilder()
                        .append("PU: ")
                        .append(AppHelper.get12hTime(listData.get(position).getInitial_time()))
                        .append(" ")
                        .append(AppHelper.getDateOrder(listData.get(position).getInitial_time()));
            }

            holder.tv_payment_trip.setText(payment_trip);


            StringBuilder payment_amount = new StringBuilder();
            // Voucher payments show a space and the voucher value; any other method shows a dollar
            // price, so a price rendered as 12.5 gives $12.5.
            if (payment_type != AppConstants.PaymentMethod.VOUCHER.getValue())
                payment_amount.append("$").append(listData.get(position).getActualityPrice());

            if (payment_type == AppConstants.PaymentMethod.VOUCHER.getValue())
                payment_amount.append(" ").append(listData.get(position).getActualityVoucher());

            holder.tv_payment_amount.setText(payment_amount);

            // The checkbox mirrors the model flag, so a selection survives scrolling and
            // recycling.
            holder.cb_payment_trip.setChecked(listData.get(position).isSelected());
        }catch (Exception e){
            e.printStackTrace();
        }

        // throttleFirst lets the first tap through and drops further taps for 500 ms, so a fast
        // double tap does not toggle twice.
        disposable = RxView.clicks(holder.linear_trip)
                .throttleFirst(500, TimeUnit.MILLISECONDS)
                .subscribe(v -> {
                    // The checkbox and the model are flipped together, so both agree before the
                    // listener sees the order.
                    if (listData.get(position).isSelected()){
                        holder.cb_payment_trip.setChecked(false);

                        listData.get(position).setSelected(false);
                    }else{
                        holder.cb_payment_trip.setChecked(true);

                        listData.get(position).setSelected(true);
                    }

                    iPaymentTripAdapter.onSelectTrip(listData.get(position));
                });

        // A CheckBox toggles its own checked state before this listener runs, so only the model
        // flag is flipped here.
        holder.cb_payment_trip.setOnClickListener(v->{
            listData.get(position).setSelected(!listData.get(position).isSelected());

            iPaymentTripAdapter.onSelectTrip(listData.get(position));
        });
    }

    @Override
    public void onDetachedFromRecyclerView(@NonNull RecyclerView recyclerView) {
        // Disposing stops row clicks from reaching the listener once the adapter is detached.
        if (disposable != null && !disposable.isDisposed()){
            disposable.dispose();
        }
        super.onDetachedFromRecyclerView(recyclerView);
    }

    public void setOnPaymentTripAdapterListener(IPaymentTripAdapter iPaymentTripAdapter){
        this.iPaymentTripAdapter            = iPaymentTripAdapter;
    }

    class ViewHolder extends RecyclerView.ViewHolder{
        @BindView(R.id.linear_trip) protected LinearLayout linear_trip;
        @BindView(R.id.cb_payment_trip) protected CheckBox cb_payment_trip;
        @BindView(R.id.tv_payment_trip) protected TextView tv_payment_trip;
        @BindView(R.id.tv_payment_amount) protected TextView tv_payment_amount;
        @BindView(R.id.divider_first) protected LinearLayout divider_first;
        @BindView(R.id.divider) protected LinearLayout divider;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }
}
