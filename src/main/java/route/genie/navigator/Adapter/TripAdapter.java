/*
 * Shows each MultiVehicleRoute as one trip row with a kind badge, a customer count, the names of
 * the trip's clients, and a location and time. Order details are looked up by id in a separate
 * order list given through setOrderList, so that list should be filled before rows are bound.
 * onBindViewHolder colors the badge by position and hands the text to checkTripType. checkTripType
 * takes kind, address and time from the first vehicle route only, and takes names from every route
 * whose order is found.
 */
package route.genie.navigator.Adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import java.util.ArrayList;
import java.util.List;

import route.genie.navigator.AppHelper;
import route.genie.navigator.Model.Order.Order;
import route.genie.navigator.Model.Route.MultiVehicleRoute;
import route.genie.navigator.Model.Route.VehicleRoute;
import route.genie.navigator.R;

public class TripAdapter extends BaseAdapter<TripAdapter.ViewHolder, MultiVehicleRoute> {

    /**
     * setOrderList stores the given list itself, so later changes to that list show on the next
     * bind.
     */
    private List<Order> orderList = new ArrayList<>();


    public TripAdapter(Context context, Integer layout, List<MultiVehicleRoute> listData) {
        super(context, layout, listData);
    }

    public List<Order> getOrderList() {
        return orderList;
    }

    public void setOrderList(List<Order> orderList) {
        this.orderList = orderList;
    }

    @Override
    public TripAdapter.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(layout, viewGroup, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(TripAdapter.ViewHolder holder, final int position) {

        // Only the first trip gets a colored badge: blue by default, switched to green when its
        // first stop is a drop-off (DO). Later trips are gray with black text. A first trip with
        // no vehicle routes keeps the badge the holder already had.
        if(position == 0){
            if(!listData.get(position).getVehicleRouteList().isEmpty()){
                holder.tv_kind.setBackground(context.getResources().getDrawable(R.drawable.circle_blue));
                holder.tv_kind.setTextColor(context.getResources().getColor(android.R.color.white));
                if(listData.get(position).getVehicleRouteList().get(0).getKind().equals("DO")){
                    holder.tv_kind.setBackground(context.getResources().getDrawable(R.drawable.circle_green));
                    holder.tv_kind.setTextColor(context.getResources().getColor(android.R.color.white));
                }
            }
        }else{
            holder.tv_kind.setBackground(context.getResources().getDrawable(R.drawable.circle_gray));
            holder.tv_kind.setTextColor(context.getResources().getColor(android.R.color.black));
        }

        // Text is filled after the badge colors, so the badge style does not depend on whether the
        // order lookup succeeds.
        checkTripType(holder, listData.get(position));

    }

    /**
     * Fills count, names, kind and info from the trip's vehicle routes. Any exception is printed
     * and leaves the row partly filled. An empty route list changes none of the text views.
     */
    private void checkTripType(ViewHolder holder, MultiVehicleRoute multiVehicleRoute) {
        try{
            if (!multiVehicleRoute.getVehicleRouteList().isEmpty()) {
                String kind;
                // Count plus a singular or plural label: 1 route gives "1 " + customer_text, 3
                // routes give "3 " + customers.
                holder.tv_count_customer.setText(String.valueOf(multiVehicleRoute.getVehicleRouteList().size()));
                if(multiVehicleRoute.getVehicleRouteList().size() > 1){
                    holder.tv_count_customer.append(" "+ context.getResources().getString(R.string.customers));
                }else{
                    holder.tv_count_customer.append(" "+ context.getResources().getString(R.string.customer_text));
                }

                // Location and time come from the first stop's order only. A null result skips
                // both the PU and DO branches below.
                Order order = getOrder(multiVehicleRoute.getVehicleRouteList().get(0).getOrder());

                StringBuilder builder = new StringBuilder();
                // Adds one "First Last" line per stop whose order id is found, each ending in a
                // newline. For example, two matched stops give "A B\nC D\n". Unmatched stops add
                // nothing.
                for(int i=0; i<multiVehicleRoute.getVehicleRouteList().size(); i++){
                    Order clientOrder = getOrder(multiVehicleRoute.getVehicleRouteList().get(i).getOrder());

                    if(clientOrder != null){
                        builder.append(clientOrder.getClient_detail().getFirstName());
                        builder.append(" ");
                        builder.append(clientOrder.getClient_detail().getLastName());
                        builder.append("\n");
                    }
                }

                holder.tv_client_name.setText(builder.toString());

                holder.tv_kind.setText(multiVehicleRoute.getVehicleRouteList().get(0).getKind());
                // Info is cleared first, so a missing order or a kind other than PU, DO, DEPOT or
                // HOME shows no text left over from a recycled row.
                holder.tv_info.setText("");
                holder.tv_count_customer.setVisibility(View.VISIBLE);

                if (order != null) {

                    if (multiVehicleRoute.getVehicleRouteList().get(0).getKind().equals("PU")) {
                        holder.tv_count_customer.setVisibility(View.VISIBLE);
                        holder.tv_kind.setText(multiVehicleRoute.getVehicleRouteList().get(0).getKind());
                        kind = "";
                        // Pickup info lines: facility, then the entrance only when a facility
                        // exists, then the pickup address, then the time. Facility F, entrance E
                        // and address A give "F\nE\nA\n" followed by the time.
                        if (order.getFacility_name() != null && !order.getFacility_name().isEmpty()) {
                            kind = order.getFacility_name();

                            if (order.getEntrance_name() != null && !order.getEntrance_name().isEmpty()) {
                                kind = kind + "\n";
                                kind = kind + order.getEntrance_name();
                            }
                            kind = kind + "\n";
                        }
                        kind = kind + order.getPick_up_address() + "\n";
                        holder.tv_info.setText(kind);

                        // Appointment orders show the perfect pickup time and others show the
                        // initial time, both in 12-hour form via AppHelper.
                        if (order.isUse_appointment()) {
                            holder.tv_info.append(AppHelper.get12hTime(order.getPerfect_pu_time()));
                        } else {
                            holder.tv_info.append(AppHelper.get12hTime(order.getInitial_time()));
                        }
                    }

                    if (multiVehicleRoute.getVehicleRouteList().get(0).getKind().equals("DO")) {
                        holder.tv_count_customer.setVisibility(View.VISIBLE);
                        holder.tv_kind.setText(multiVehicleRoute.getVehicleRouteList().get(0).getKind());

                        kind = "";
                        if (order.getDo_facility_name() != null && !order.getDo_facility_name().isEmpty()) {
                            kind = order.getDo_facility_name();
                            if (order.getDo_entrance_name() != null && !order.getDo_entrance_name().isEmpty()) {
                                kind = kind + "\n";
                                kind = kind + order.getDo_entrance_name();
                            }
                            kind = kind + "\n";
                        }
                        kind = kind + order.getDrop_off_address() + "\n";
                        holder.tv_info.setText(kind);
                        // The drop-off time is appended only when a planned drop-off exists.
                        // Otherwise the info ends after the address line.
                        if (order.getPlanned_do() != null) {
                            holder.tv_info.append(AppHelper.get12hTime(order.getPlanned_do()));
                        }
                    }

                }

                // DEPOT and HOME rows use no order. They show a localized label and the stop's own
                // address, and they hide the customer count.
                if (multiVehicleRoute.getVehicleRouteList().get(0).getKind().equals("DEPOT")) {
                    holder.tv_kind.setText(context.getResources().getText(R.string.depot));
                    holder.tv_info.setText(multiVehicleRoute.getVehicleRouteList().get(0).getAddress());
                    holder.tv_count_customer.setVisibility(View.GONE);
                }

                if (multiVehicleRoute.getVehicleRouteList().get(0).getKind().equals("HOME")) {
                    holder.tv_kind.setText(context.getResources().getText(R.string.home));
                    holder.tv_info.setText(multiVehicleRoute.getVehicleRouteList().get(0).getAddress());
                    holder.tv_count_customer.setVisibility(View.GONE);
                }
            }

        }catch (Exception e){
            e.printStackTrace();
        }
    }



    /**
     * Linear search of orderList by id. Null entries are skipped, the first match wins, and null
     * is returned when nothing matches.
     */
    private Order getOrder(int order_id){

        for(Order order : orderList){
            if(order != null && order.getId() == order_id){
                return order;
            }
        }

        return null;
    }


    /**
     * ButterKnife.bind fills the annotated fields from the inflated item view when the holder is
     * created.
     */
    class ViewHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.shift_content)
        protected LinearLayout shift_content;

        @BindView(R.id.tv_kind)
        protected TextView tv_kind;

        @BindView(R.id.tv_info)
        protected TextView tv_info;

        @BindView(R.id.tv_count_customer)
        protected TextView tv_count_customer;

        @BindView(R.id.tv_client_name)
        protected TextView tv_client_name;

        private ViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }
}
