/*
 * Shows pending orders grouped into rows of MultiOrders. Each row lists every order in its group
 * under the facility, entrance and pick-up address of the group's first order. The adapter keeps
 * two lists: listData, inherited from BaseAdapter, holds the groups that drive the rows, and
 * orderList is a flat order list kept beside it and edited by removeOrder. What a row shows
 * depends on the stored user profile: office drivers get read-only text, while independent drivers
 * and office drivers allowed to decline also get accept and decline buttons. Row taps and button
 * taps are throttled click streams that report to an IMultiOrderAdapter listener.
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

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.jakewharton.rxbinding2.view.RxView;

import io.reactivex.disposables.Disposable;

import java.util.List;
import java.util.concurrent.TimeUnit;

import route.genie.navigator.Adapter.Interface.IMultiOrderAdapter;
import route.genie.navigator.AppHelper;
import route.genie.navigator.Model.MultiLoad.MultiOrders;
import route.genie.navigator.Model.Order.Order;
import route.genie.navigator.R;
import route.genie.navigator.Singleton.SharedPreferencesManager;

public class MultiOrderAdapter extends BaseAdapter<MultiOrderAdapter.ViewHolder, MultiOrders> {
    private final static String TAG = "APP_" + MultiOrderAdapter.class.getSimpleName();
    /**
     * Flat list of orders kept beside the grouped rows. onBindViewHolder reads it by row position
     * for tap callbacks, and removeOrder edits it.
     */
    private List<Order> orderList;

    private IMultiOrderAdapter iMultiOrderAdapter;
    /**
     * Holds only the most recently created click subscription. Each bind and each
     * setIndependentData call overwrites it, and onDetachedFromRecyclerView disposes the one
     * stored last.
     */
    private Disposable disposable;

    public MultiOrderAdapter(Context context, Integer layout, List<Order> orderList, List<MultiOrders> data) {
        super(context, layout, data);
        this.orderList = orderList;
    }

    /**
     * Both lists arrive together: orderList is swapped by reference, and the groups go to the
     * inherited addAll, whose effect on existing rows is defined in BaseAdapter.
     */
    public void addAllData(List<Order> mListOrder, List<MultiOrders> data) {
        this.orderList = mListOrder;
        this.addAll(data);
    }

    /**
     * Matches by id and removes only the first hit from orderList and from its group, dropping a
     * group left empty; a missing id just triggers a full refresh.
     */
    public void removeOrder(Order order) {
        // Ids are compared with ==, and the loop stops at the first match, so a duplicate id
        // further on stays in orderList.
        for (int i = 0; i < this.orderList.size(); i++) {
            if (orderList.get(i).getId() == order.getId()) {
                orderList.remove(i);
                break;
            }
        }
        // Groups are by address, not one per order, so the order is taken out of its own group.
        for (int i = 0; i < listData.size(); i++) {
            // The outer loop goes on after a hit, so one matching order is taken from each group
            // that holds the id; the inner break only ends the scan of the current group.
            List<Order> group = listData.get(i).getOrderList();
            for (int j = 0; j < group.size(); j++) {
                if (group.get(j).getId() == order.getId()) {
                    group.remove(j);
                    // An emptied group is dropped because setOfficeData and setIndependentData
                    // read get(0) of every group. For example, a group with a single order loses
                    // its whole row.
                    if (group.isEmpty())
                        listData.remove(i);
                    break;
                }
            }
        }

        // A full refresh is used because a removal may shorten a row's client text or drop the row
        // entirely.
        notifyDataSetChanged();
    }

    public List<Order> getOrderList() {
        return this.orderList;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Every row inflates the single layout id passed to the constructor; viewType is ignored.
        View view = LayoutInflater.from(parent.getContext()).inflate(layout, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        try {
            // The profile is read from the singleton on every bind, so a profile change shows on
            // the next rebind. Worked case: driver_type 0 with can_decline_orders true runs
            // setOfficeData and then setIndependentData. The second call restarts each text with
            // setText, so the row text is not doubled, and it also wires the buttons.
            if (SharedPreferencesManager.getInstance().getUserProfile().getProfile().getDriver_type() == 0) { // if office driver
                setOfficeData(holder, position);
            }
            if (SharedPreferencesManager.getInstance().getUserProfile().getProfile().getDriver_type() == 1 ||
                    (SharedPreferencesManager.getInstance().getUserProfile().getProfile().getDriver_type() == 0 &&
                            SharedPreferencesManager.getInstance().getUserProfile().getProfile().isCan_decline_orders())) { // if independent driver, or office driver allowed to decline
                setIndependentData(holder, position);
            }
            // The divider is hidden only under the last row: with three groups, position 2 gets
            // GONE and positions 0 and 1 get VISIBLE. Both branches set it because a recycled
            // holder keeps its previous visibility.
            if (position == listData.size() - 1)
                holder.divider.setVisibility(View.GONE);
            else
                holder.divider.setVisibility(View.VISIBLE);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // throttleFirst lets the first tap through and drops further taps for 500 ms. The callback
        // passes the entry of the flat orderList at this row position, not the group, together
        // with the position captured at bind time.
        disposable = RxView.clicks(holder.itemView).throttleFirst(500, TimeUnit.MILLISECONDS).subscribe(o -> {
            if (iMultiOrderAdapter != null)
                iMultiOrderAdapter.onMultiOrderSelect(orderList.get(position), position);
        }, Throwable::printStackTrace);

    }

    @Override
    public void onAttachedToRecyclerView(@NonNull RecyclerView recyclerView) {
        Log.w(TAG, "onAttachedToRecyclerView");
        super.onAttachedToRecyclerView(recyclerView);
    }

    @Override
    public void onDetachedFromRecyclerView(@NonNull RecyclerView recyclerView) {
        // Only the subscription held in disposable at this moment is disposed.
        if (disposable != null && !disposable.isDisposed()) {
            disposable.dispose();
        }
        Log.w(TAG, "onDetachedFromRecyclerView");
        super.onDetachedFromRecyclerView(recyclerView);
    }

    @Override
    public int getItemCount() {
        // The row count follows the groups, not orderList.
        return listData.size();
    }

    /**
     * The listener may stay null. Every callback checks for null, so taps made before a listener
     * is set are ignored.
     */
    public void setOnMultiOrderAdapterListener(IMultiOrderAdapter iMultiOrderAdapter){
        this.iMultiOrderAdapter = iMultiOrderAdapter;
    }

    /**
     * Appends the location details of one order to tv_order_client. For floor, room, bed and
     * suite, it writes a black label from resources followed by the value in holo blue, but only
     * when the value is non-null, non-empty and not "N/A". It then adds the stair count when that
     * count is non-zero. Worked case: floor "2", room "N/A", bed null and stairs 3 give the floor
     * label and 2, then the stairs label and 3; room and bed are skipped. The stairs entry gets no
     * trailing space.
     */
    private void setOrderCreation(ViewHolder holder, Order order) {
        if (order.getFloor() != null && !order.getFloor().equals("") && !order.getFloor().equals("N/A")) {
            holder.tv_order_client.append(AppHelper.setDifferentColor(context.getResources().getColor(android.R.color.black), context.getResources().getString(R.string.floor)));
            holder.tv_order_client.append(" ");
            holder.tv_order_client.append(AppHelper.setDifferentColor(context.getResources().getColor(android.R.color.holo_blue_dark), order.getFloor()));
            holder.tv_order_client.append(" ");
        }
        if (order.getRoom() != null && !order.getRoom().equals("") && !order.getRoom().equals("N/A")) {
            holder.tv_order_client.append(AppHelper.setDifferentColor(context.getResources().getColor(android.R.color.black), context.getResources().getString(R.string.room)));
            holder.tv_order_client.append(" ");
            holder.tv_order_client.append(AppHelper.setDifferentColor(context.getResources().getColor(android.R.color.holo_blue_dark), order.getRoom()));
            holder.tv_order_client.append(" ");
        }
        if (order.getBed() != null && !order.getBed().equals("") && !order.getBed().equals("N/A")) {
            holder.tv_order_client.append(AppHelper.setDifferentColor(context.getResources().getColor(android.R.color.black), context.getResources().getString(R.string.bed)));
            holder.tv_order_client.append(" ");
            holder.tv_order_client.append(AppHelper.setDifferentColor(context.getResources().getColor(android.R.color.holo_blue_dark), order.getBed()));
            holder.tv_order_client.append(" ");
        }
        if (order.getSuite() != null && !order.getSuite().equals("") && !order.getSuite().equals("N/A")) {
            holder.tv_order_client.append(AppHelper.setDifferentColor(context.getResources().getColor(android.R.color.black), context.getResources().getString(R.string.suite)));
            holder.tv_order_client.append(" ");
            holder.tv_order_client.append(AppHelper.setDifferentColor(context.getResources().getColor(android.R.color.holo_blue_dark), order.getSuite()));
            holder.tv_order_client.append(" ");
        }
        if (order.getStairs() != 0) {
            holder.tv_order_client.append(AppHelper.setDifferentColor(context.getResources().getColor(android.R.color.black), context.getResources().getString(R.string.stairs_count)));
            holder.tv_order_client.append(" ");
            holder.tv_order_client.append(AppHelper.setDifferentColor(context.getResources().getColor(android.R.color.holo_blue_dark), String.valueOf(order.getStairs())));
        }

    }

    /**
     * Fills a row's text: facility and entrance from the group's first order, the pick-up address
     * from that same order, then one client block per order. The group must hold at least one
     * order, and each order a client detail; otherwise the exception is caught in
     * onBindViewHolder.
     */
    private void setOfficeData(ViewHolder holder, int position) {
        //**************** facility STARTS ****************
        if (listData.get(position).getOrderList().get(0).getFacility_name() != null &&
                !listData.get(position).getOrderList().get(0).getFacility_name().isEmpty()) {
            holder.tv_facility.setText(listData.get(position).getOrderList().get(0).getFacility_name());
            // The entrance is shown on its own line only when a facility name is shown. A missing
            // facility hides the whole view, even if an entrance exists.
            if (listData.get(position).getOrderList().get(0).getEntrance_name() != null &&
                    !listData.get(position).getOrderList().get(0).getEntrance_name().isEmpty()) {
                holder.tv_facility.append("\n");
                holder.tv_facility.append(listData.get(position).getOrderList().get(0).getEntrance_name());
            }
            holder.tv_facility.setVisibility(View.VISIBLE);
        } else {
            holder.tv_facility.setVisibility(View.GONE);
        }
        //****************  facility ENDS  ****************

        //**************** address STARTS ****************
        holder.tv_order_address.setText(listData.get(position).getOrderList().get(0).getPick_up_address());
        //****************  address ENDS  ****************

        //**************** client STARTS ****************
        holder.tv_order_client.setText("");
        // tv_order_client was emptied just above because every part below is appended, and a
        // recycled holder still carries the previous row's text.
        for (int i = 0; i < listData.get(position).getOrderList().size(); i++) {
            // Private-pay orders get a blue "Private Pay " prefix ahead of the client name.
            if (listData.get(position).getOrderList().get(i).isPayment()){
                holder.tv_order_client.append(AppHelper.setDifferentColor(context.getResources().getColor(android.R.color.holo_blue_dark), "Private Pay "));
            }
            holder.tv_order_client.append(listData.get(position).getOrderList().get(i).getClient_detail().getFirstName());
            holder.tv_order_client.append(" ");
            holder.tv_order_client.append(listData.get(position).getOrderList().get(i).getClient_detail().getLastName());
            holder.tv_order_client.append(" ");
            // Worked cases for the bracket: trip type null with account mobile name M gives "(,
            // Acc. M)"; trip type T with no account gives "(T)"; both missing give "()".
            holder.tv_order_client.append("(");
            if (listData.get(position).getOrderList().get(i).getCustom_trip_type_value() != null) {
                holder.tv_order_client.append(listData.get(position).getOrderList().get(i).getCustom_trip_type_value());
            }
            if (listData.get(position).getOrderList().get(i).getAccount_detail() != null && listData.get(position).getOrderList().get(i).getAccount_detail().getMobile_name() != null) {
                holder.tv_order_client.append(",");
                holder.tv_order_client.append(" ");
                holder.tv_order_client.append("Acc.");
                holder.tv_order_client.append(" ");
                holder.tv_order_client.append(listData.get(position).getOrderList().get(i).getAccount_detail().getMobile_name());
            }
            holder.tv_order_client.append(")");
            holder.tv_order_client.append("\n");
            // Adds the pick-up time line formatted by AppHelper.getPUTime, then the location
            // details. The final blank line separates this order from the next.
            holder.tv_order_client.append(AppHelper.getPUTime(context, listData.get(position).getOrderList().get(i)));
            holder.tv_order_client.append("\n");
            setOrderCreation(holder, listData.get(position).getOrderList().get(i));
            holder.tv_order_client.append("\n\n");
        }
        //****************  client ENDS  ****************
    }

    /**
     * Writes the same text as setOfficeData, then resets and wires the accept and decline buttons,
     * which act on the whole group.
     */
    private void setIndependentData(ViewHolder holder, int position) {
        //**************** facility STARTS ****************
        if (listData.get(position).getOrderList().get(0).getFacility_name() != null &&
                !listData.get(position).getOrderList().get(0).getFacility_name().isEmpty()) {
            holder.tv_facility.setText(listData.get(position).getOrderList().get(0).getFacility_name());
            if (listData.get(position).getOrderList().get(0).getEntrance_name() != null &&
                    !listData.get(position).getOrderList().get(0).getEntrance_name().isEmpty()) {
                holder.tv_facility.append("\n");
                holder.tv_facility.append(listData.get(position).getOrderList().get(0).getEntrance_name());
            }
            holder.tv_facility.setVisibility(View.VISIBLE);
        } else {
            holder.tv_facility.setVisibility(View.GONE);
        }
        //****************  facility ENDS  ****************

        //**************** address STARTS ****************
        holder.tv_order_address.setText(listData.get(position).getOrderList().get(0).getPick_up_address());
        //****************  address ENDS  ****************

        //**************** client STARTS ****************
        holder.tv_order_client.setText("");
        for (int i = 0; i < listData.get(position).getOrderList().size(); i++) {
            if (listData.get(position).getOrderList().get(i).isPayment()){
                holder.tv_order_client.append(AppHelper.setDifferentColor(context.getResources().getColor(android.R.color.holo_blue_dark), "Private Pay "));
            }
            holder.tv_order_client.append(listData.get(position).getOrderList().get(i).getClient_detail().getFirstName());
            holder.tv_order_client.append(" ");
            holder.tv_order_client.append(listData.get(position).getOrderList().get(i).getClient_detail().getLastName());
            holder.tv_order_client.append(" ");
            holder.tv_order_client.append("(");
            if (listData.get(position).getOrderList().get(i).getCustom_trip_type_value() != null) {
                holder.tv_order_client.append(listData.get(position).getOrderList().get(i).getCustom_trip_type_value());
            }
            if (listData.get(position).getOrderList().get(i).getAccount_detail() != null && listData.get(position).getOrderList().get(i).getAccount_detail().getMobile_name() != null) {
                holder.tv_order_client.append(",");
                holder.tv_order_client.append(" ");
                holder.tv_order_client.append("Acc.");
                holder.tv_order_client.append(" ");
                holder.tv_order_client.append(listData.get(position).getOrderList().get(i).getAccount_detail().getMobile_name());
            }
            holder.tv_order_client.append(")");
            holder.tv_order_client.append("\n");
            holder.tv_order_client.append(AppHelper.getPUTime(context, listData.get(position).getOrderList().get(i)));
            holder.tv_order_client.append("\n");
            setOrderCreation(holder, listData.get(position).getOrderList().get(i));
            holder.tv_order_client.append("\n\n");
        }
        //****************  client ENDS  ****************

        //****************  BUTTONS BEHAVIOR STARTS  ****************
        holder.cancel_accept_content.setVisibility(View.VISIBLE);
        // These views are reset to the undecided look on every bind because the click handlers
        // change them in place, and a recycled holder would otherwise show another group's result.
        holder.btn_content.setBackground(null);
        holder.result_content.setVisibility(View.GONE);
        // Accepting marks every order of the group with setAccept(true) and hands the whole group
        // to onOrdersAccept. INVISIBLE keeps the space of the buttons in the layout, unlike GONE.
        disposable =
                RxView.clicks(holder.btn_accept).throttleFirst(500, TimeUnit.MILLISECONDS).subscribe(o -> {
                    // Hides the buttons and shows the result inside the holder itself; a rebind
                    // shows the buttons again.
                    holder.cancel_accept_content.setVisibility(View.INVISIBLE);
                    holder.btn_content.setBackground(context.getResources().getDrawable(R.drawable.btn_bg_corner));
                    holder.result_content.setVisibility(View.VISIBLE);
                    holder.tv_result.setText(context.getResources().getText(R.string.accepted));

                    for (int i = 0; i < listData.get(position).getOrderList().size(); i++) {
                        listData.get(position).getOrderList().get(i).setAccept(true);
                    }
                    if (iMultiOrderAdapter != null)
                        iMultiOrderAdapter.onOrdersAccept(listData.get(position), position);
                }, Throwable::printStackTrace);
        // Declining mirrors accepting, with the gray background, the canceled text and
        // setAccept(false). It calls the same onOrdersAccept, so the listener tells the two apart
        // by the orders' accept flag. This assignment replaces the accept subscription held in
        // disposable.
        disposable =
                RxView.clicks(holder.btn_decline).throttleFirst(500, TimeUnit.MILLISECONDS).subscribe(o -> {
                    holder.cancel_accept_content.setVisibility(View.INVISIBLE);
                    holder.btn_content.setBackground(context.getResources().getDrawable(R.drawable.btn_bg_corner_gray));
                    holder.result_content.setVisibility(View.VISIBLE);
                    holder.tv_result.setText(context.getResources().getText(R.string.canceled));

                    for (int i = 0; i < listData.get(position).getOrderList().size(); i++) {
                        listData.get(position).getOrderList().get(i).setAccept(false);
                    }
                    if (iMultiOrderAdapter != null)
                        iMultiOrderAdapter.onOrdersAccept(listData.get(position), position);
                }, Throwable::printStackTrace);
        //****************  BUTTONS BEHAVIOR ENDS  ****************

    }

    /**
     * Row widgets, assigned when ButterKnife.bind runs the matching binding class.
     */
    class ViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.tv_facility)
        protected TextView tv_facility;
        @BindView(R.id.tv_order_address)
        protected TextView tv_order_address;
        @BindView(R.id.tv_order_client)
        protected TextView tv_order_client;
        @BindView(R.id.order_content)
        protected LinearLayout order_content;
        @BindView(R.id.btn_content)
        protected LinearLayout btn_content;
        @BindView(R.id.cancel_accept_content)
        protected LinearLayout cancel_accept_content;
        @BindView(R.id.result_content)
        protected LinearLayout result_content;
        @BindView(R.id.btn_decline)
        protected Button btn_decline;
        @BindView(R.id.btn_accept)
        protected Button btn_accept;
        @BindView(R.id.tv_result)
        protected TextView tv_result;
        @BindView(R.id.divider)
        protected LinearLayout divider;

        public ViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
            // The button area is made visible only for drivers who may answer orders, using the
            // same test as onBindViewHolder. For other drivers it keeps the visibility set in the
            // layout, which this code does not change.
            if (SharedPreferencesManager.getInstance().getUserProfile().getProfile().getDriver_type() == 1 ||
                    (SharedPreferencesManager.getInstance().getUserProfile().getProfile().getDriver_type() == 0 &&
                            SharedPreferencesManager.getInstance().getUserProfile().getProfile().isCan_decline_orders())) { // if independent driver, or office driver allowed to decline
                btn_content.setVisibility(View.VISIBLE);
            }
        }
    }

}
