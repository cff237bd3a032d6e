/*
 * Shows a list of Order rows in a RecyclerView, using the row layout, context and list kept by
 * BaseAdapter. onCreateViewHolder inflates one row and ViewHolder binds its views through
 * ButterKnife. onBindViewHolder passes the order at each position to setData, which fills the
 * facility line, the pick-up address and a multi-line client text built from several optional
 * order fields. removeOrder deletes one order by id and then redraws the whole list. The button
 * and container views are bound but setData never changes them.
 */
package route.genie.navigator.Adapter;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import java.util.List;

import route.genie.navigator.AppHelper;
import route.genie.navigator.Model.Order.Order;
import route.genie.navigator.R;

public class RunLegAdapter extends BaseAdapter<RunLegAdapter.ViewHolder, Order>{
    private static final String TAG = "APP_" + RunLegAdapter.class.getSimpleName();

    public RunLegAdapter(Context context, Integer layout, List<Order> list){
        super(context, layout, list);
    }

    /**
     * Removes only the first entry whose id matches the given order's id, then stops scanning. For
     * example, ids [4, 7, 7] become [4, 7]. The full refresh runs even when nothing matched, so
     * every visible row is bound again.
     */
    public void removeOrder(Order order){
        for(int i = 0; i < listData.size(); i++){
            if(listData.get(i).getId() == order.getId()){
                listData.remove(i);
                break;
            }
        }
        notifyDataSetChanged();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        // The parent is passed only for layout parameters; with attachToRoot false the
        // RecyclerView adds the row itself.
        View v = LayoutInflater.from(viewGroup.getContext())
                .inflate(layout, viewGroup, false);
        return new ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        // Holders are recycled, so each bind must rewrite every view that setData handles.
        setData(holder, listData.get(position));
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        // Attaching and detaching only log at warning level and then defer to the base adapter.
        Log.w(TAG, "onAttachedToRecyclerView");
        super.onAttachedToRecyclerView(recyclerView);
    }

    @Override
    public void onDetachedFromRecyclerView(RecyclerView recyclerView) {
        Log.w(TAG, "onDetachedFromRecyclerView");
        super.onDetachedFromRecyclerView(recyclerView);
    }

    /**
     * Fills one row from an order. Text is rebuilt from scratch on each call so that content from
     * a recycled row does not carry over.
     */
    private void setData(ViewHolder holder, Order order){
        // The facility line shows only for a non-empty facility name. The entrance is added on a
        // second line only in that case, so an entrance without a facility is never shown. For
        // example, facility "A" with entrance "B" gives "A\nB".
        if(order.getFacility_name() != null && !order.getFacility_name().isEmpty()){
            holder.tv_facility.setText(order.getFacility_name());
            if(order.getEntrance_name() != null && !order.getEntrance_name().isEmpty()){
                holder.tv_facility.append("\n");
                holder.tv_facility.append(order.getEntrance_name());
            }
            holder.tv_facility.setVisibility(View.VISIBLE);
        }else{
            holder.tv_facility.setVisibility(View.GONE);
        }

        holder.tv_order_address.setText(order.getPick_up_address());

        // Cleared first because everything below appends, and a recycled view would otherwise keep
        // the previous row's text.
        holder.tv_order_client.setText("");
        // Paid orders get a blue "Private Pay " prefix ahead of the client name.
        if(order.isPayment())
            holder.tv_order_client.append(AppHelper.setDifferentColor(context.getResources().getColor(android.R.color.holo_blue_dark), "Private Pay "));
        // The client detail is read with no null check, so every order shown must carry one.
        holder.tv_order_client.append(order.getClient_detail().getFirstName());
        holder.tv_order_client.append(" ");
        holder.tv_order_client.append(order.getClient_detail().getLastName());
        // The parentheses are always written. Trip type X with account Y gives "(X, Acc. Y)", an
        // account alone gives "(, Acc. Y)", and neither gives "()".
        holder.tv_order_client.append(" (");
        if(order.getCustom_trip_type_value() != null)
            holder.tv_order_client.append(order.getCustom_trip_type_value());
        if(order.getAccount_detail()!= null && order.getAccount_detail().getMobile_name() != null){
            holder.tv_order_client.append(",");
            holder.tv_order_client.append(" " + "Acc. ");
            holder.tv_order_client.append(order.getAccount_detail().getMobile_name());
        }
        holder.tv_order_client.append(")");
        holder.tv_order_client.append("\n");
        holder.tv_order_client.append(AppHelper.getPUTime(context, order));

        // Update tv_order_client text below PU time.
        holder.tv_order_client.append("\n");

        // Floor, room, bed and suite follow one rule: each is shown only when it is non-null,
        // non-empty and not the literal "N/A", as a black label, a space, a blue value and a
        // trailing space.
        if(order.getFloor() != null && !order.getFloor().equals("") && !order.getFloor().equals("N/A")){
            holder.tv_order_client.append(AppHelper.setDifferentColor(context.getResources().getColor(android.R.color.black), context.getResources().getString(R.string.floor)));
            holder.tv_order_client.append(" ");
            holder.tv_order_client.append(AppHelper.setDifferentColor(context.getResources().getColor(android.R.color.holo_blue_dark), order.getFloor()));
            holder.tv_order_client.append(" ");
        }
        if(order.getRoom() != null && !order.getRoom().equals("") && !order.getRoom().equals("N/A")){
            holder.tv_order_client.append(AppHelper.setDifferentColor(context.getResources().getColor(android.R.color.black), context.getResources().getString(R.string.room)));
            holder.tv_order_client.append(" ");
            holder.tv_order_client.append(AppHelper.setDifferentColor(context.getResources().getColor(android.R.color.holo_blue_dark), order.getRoom()));
            holder.tv_order_client.append(" ");
        }
        if(order.getBed() != null && !order.getBed().equals("") && !order.getBed().equals("N/A")){
            holder.tv_order_client.append(AppHelper.setDifferentColor(context.getResources().getColor(android.R.color.black), context.getResources().getString(R.string.bed)));
            holder.tv_order_client.append(" ");
            holder.tv_order_client.append(AppHelper.setDifferentColor(context.getResources().getColor(android.R.color.holo_blue_dark), order.getBed()));
            holder.tv_order_client.append(" ");
        }
        if(order.getSuite() != null && !order.getSuite().equals("") && !order.getSuite().equals("N/A")){
            holder.tv_order_client.append(AppHelper.setDifferentColor(context.getResources().getColor(android.R.color.black), context.getResources().getString(R.string.suite)));
            holder.tv_order_client.append(" ");
            holder.tv_order_client.append(AppHelper.setDifferentColor(context.getResources().getColor(android.R.color.holo_blue_dark), order.getSuite()));
            holder.tv_order_client.append(" ");
        }
        // Stairs show for any non-zero count and are the last item on the line, so no trailing
        // space is added.
        if(order.getStairs() != 0){
            holder.tv_order_client.append(AppHelper.setDifferentColor(context.getResources().getColor(android.R.color.black), context.getResources().getString(R.string.stairs_count)));
            holder.tv_order_client.append(" ");
            holder.tv_order_client.append(AppHelper.setDifferentColor(context.getResources().getColor(android.R.color.holo_blue_dark), String.valueOf(order.getStairs())));
        }

        // Ends the text with a blank line under the extras.
        holder.tv_order_client.append("\n\n");
    }

    /**
     * Holds the row's views. The fields are filled by the matching binding class when
     * ButterKnife.bind runs in the constructor.
     */
    class ViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.tv_facility)                     protected TextView tv_facility;
        @BindView(R.id.tv_order_address)                protected TextView tv_order_address;
        @BindView(R.id.tv_order_client)                 protected TextView tv_order_client;
        @BindView(R.id.order_content)                   protected LinearLayout order_content;
        @BindView(R.id.btn_content)                     protected LinearLayout btn_content;
        @BindView(R.id.cancel_accept_content)           protected LinearLayout cancel_accept_content;
        @BindView(R.id.result_content)                  protected LinearLayout result_content;
        @BindView(R.id.btn_decline)                     protected Button btn_decline;
        @BindView(R.id.btn_accept)                      protected Button btn_accept;
        @BindView(R.id.tv_result)                       protected TextView tv_result;
        @BindView(R.id.divider)                         protected LinearLayout divider;

        public ViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }
}
