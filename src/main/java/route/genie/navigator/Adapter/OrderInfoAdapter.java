/*
 * Binds a list of orders to rows that show the client name, drop-off address, wheelchair need,
 * location details and two note areas. For each row, onBindViewHolder first fills the plain text.
 * Then setOrderCreation picks the pickup or drop-off location fields by order status. Last, a
 * fresh NoteUILogic fills the order notes and, when a client id and content types are known,
 * requests that client's personal notes. Holders are reused, so each bind rewrites or hides every
 * field it handles; any exception is printed and the rest of that row is skipped.
 */
package route.genie.navigator.Adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import route.genie.navigator.AppHelper;
import route.genie.navigator.DataLogic.NoteUILogic;
import route.genie.navigator.Model.Order.Order;
import route.genie.navigator.R;
import route.genie.navigator.Singleton.SharedPreferencesManager;

public class OrderInfoAdapter extends BaseAdapter<OrderInfoAdapter.ViewHolder, Order> {
    public OrderInfoAdapter(Context context, Integer layout, List<Order> orderList) {
        super(context, layout, orderList);
    }

    @NonNull
    @Override
    public OrderInfoAdapter.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int viewType) {
        // Inflates the layout id passed to the constructor without attaching it, since
        // RecyclerView attaches the row itself.
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(this.layout, viewGroup, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull final ViewHolder holder, final int position) {
        try{
            StringBuilder name = new StringBuilder();

            // Client details are read here only when present, so a missing client leaves the name
            // empty and the rest of the row is still bound.
            if (this.listData.get(position).getClient_detail() != null) {
                name.append(this.listData.get(position).getClient_detail().getFirstName())
                    .append(" ")
                    .append(this.listData.get(position).getClient_detail().getLastName());
            }

            // Set even when empty, so a recycled holder does not keep the previous client's name.
            holder.tv_name.setText(name);
            // setText replaces the old text before the appends; without it, the address would pile
            // onto the last row's text.
            holder.tv_drop_off_address.setText(this.context.getResources().getText(R.string.drop_off));
            holder.tv_drop_off_address.append(" ");
            holder.tv_drop_off_address.append(this.listData.get(position).getDrop_off_address());
            // The wheelchair line is visible only when custom_trip_type_base equals 2; for any
            // other value it is hidden, though its text is still filled.
            if (this.listData.get(position).getCustom_trip_type_base() == 2){
                holder.tv_need_wheelchairs.setVisibility(View.VISIBLE);
            }else{
                holder.tv_need_wheelchairs.setVisibility(View.GONE);
            }
            holder.tv_need_wheelchairs.setText(this.context.getResources().getString(R.string.need_wc));
            // Both branches append a space and a Yes or No string drawn in holo_blue_dark, so the
            // line reads as the need_wc text followed by a blue Yes or No.
            if (this.listData.get(position).isNeed_wheelchair()){
                holder.tv_need_wheelchairs.append(" ");
                holder.tv_need_wheelchairs.append(AppHelper.setDifferentColor(this.context.getResources().getColor(android.R.color.holo_blue_dark), this.context.getResources().getString(R.string.Yes)));
            }else{
                holder.tv_need_wheelchairs.append(" ");
                holder.tv_need_wheelchairs.append(AppHelper.setDifferentColor(this.context.getResources().getColor(android.R.color.holo_blue_dark), this.context.getResources().getString(R.string.No)));
            }

            // Must run on every bind because it sets the visibility of all five location views.
            setOrderCreation(holder, this.listData.get(position));

            // A new NoteUILogic is made on each bind and serves both note areas of this row.
            NoteUILogic noteUILogic = new NoteUILogic(this.context);
            // With no notes on the order, startLogic is given the order itself; otherwise
            // setAllNotes lays out the notes list directly. A null notes list throws here, so the
            // personal-notes step below is skipped for that row.
            if (this.listData.get(position).getNotes().isEmpty()){
                noteUILogic.startLogic(listData.get(position), holder.notes_layout, 0);
            }else{
                noteUILogic.setAllNotes(holder.notes_layout, listData.get(position).getNotes(), 0);
            }

            // Personal notes are requested only when there is a client with a non-zero id and
            // content types are stored in SharedPreferencesManager; otherwise
            // personal_notes_layout is not touched on this bind.
            if (this.listData.get(position).getClient_detail() != null && this.listData.get(position).getClient_detail().getId() != 0 && SharedPreferencesManager.getInstance().getContentTypes() != null){
                Map<String, String> data = new HashMap<>();
                // The request asks for the first page of up to ten active notes for this client,
                // with ct set to the client content type and order_id to this order.
                data.put("limit", String.valueOf(10));
                data.put("offset", String.valueOf(0));
                data.put("ct", String.valueOf(SharedPreferencesManager.getInstance().getContentTypes().getClient()));
                data.put("object", String.valueOf(this.listData.get(position).getClient_detail().getId()));
                data.put("is_active", "yes");
                data.put("order_id", String.valueOf(this.listData.get(position).getId()));

                noteUILogic.requestPersonalNotes(data, holder.personal_notes_layout, 0);
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Chooses which group of location fields to show. Statuses 1, 2, 3 and 5 read floor, room,
     * bed, suite and stairs, while every other status reads their do_ versions. Each text field
     * shows only when it is non-null, non-empty and not "N/A", and stairs shows only when
     * non-zero. For example, status 2 with floor "3" shows the floor label, a space and a blue 3,
     * while status 6 with do_floor "N/A" hides tv_floor.
     */
    private void setOrderCreation(ViewHolder holder, Order order) {
        if (order.getStatus() == 1 || order.getStatus() == 2 || order.getStatus() == 3 || order.getStatus() == 5) {
            // The checks run left to right, so null is caught before isEmpty is called.
            if (order.getFloor() != null && !order.getFloor().isEmpty() && !order.getFloor().equals("N/A")){
                holder.tv_floor.setVisibility(View.VISIBLE);
                // setText first clears the previous row's value; then the label, a space and the
                // coloured value are appended.
                holder.tv_floor.setText(this.context.getResources().getText(R.string.floor));
                holder.tv_floor.append(" ");
                holder.tv_floor.append(AppHelper.setDifferentColor(this.context.getResources().getColor(android.R.color.holo_blue_dark), order.getFloor()));
            } else {
                holder.tv_floor.setVisibility(View.GONE);
            }

            if (order.getRoom() != null && !order.getRoom().isEmpty() && !order.getRoom().equals("N/A")){
                holder.tv_room.setVisibility(View.VISIBLE);
                holder.tv_room.setText(this.context.getResources().getText(R.string.room));
                holder.tv_room.append(" ");
                holder.tv_room.append(AppHelper.setDifferentColor(this.context.getResources().getColor(android.R.color.holo_blue_dark), order.getRoom()));
            } else {
                holder.tv_room.setVisibility(View.GONE);
            }

            if (order.getBed() != null && !order.getBed().isEmpty() && !order.getBed().equals("N/A")){
                holder.tv_bed.setVisibility(View.VISIBLE);
                holder.tv_bed.setText(this.context.getResources().getText(R.string.bed));
                holder.tv_bed.append(" ");
                holder.tv_bed.append(AppHelper.setDifferentColor(this.context.getResources().getColor(android.R.color.holo_blue_dark), order.getBed()));
            } else {
                holder.tv_bed.setVisibility(View.GONE);
            }

            if (order.getSuite() != null && !order.getSuite().isEmpty() && !order.getSuite().equals("N/A")){
                holder.tv_suite.setVisibility(View.VISIBLE);
                holder.tv_suite.setText(this.context.getResources().getText(R.string.suite));
                holder.tv_suite.append(" ");
                holder.tv_suite.append(AppHelper.setDifferentColor(this.context.getResources().getColor(android.R.color.holo_blue_dark), order.getSuite()));
            } else {
                holder.tv_suite.setVisibility(View.GONE);
            }

            // Stairs is a number, so zero rather than empty means there is nothing to show; the
            // count is turned into text before it is coloured.
            if (order.getStairs() != 0){
                holder.tv_stairs.setVisibility(View.VISIBLE);
                holder.tv_stairs.setText(this.context.getResources().getText(R.string.stairs_count));
                holder.tv_stairs.append(" ");
                holder.tv_stairs.append(AppHelper.setDifferentColor(this.context.getResources().getColor(android.R.color.holo_blue_dark), String.valueOf(order.getStairs())));
            } else {
                holder.tv_stairs.setVisibility(View.GONE);
            }
        } else {
            // Same rules as the first branch, applied to the drop-off fields for every status not
            // listed there.
            if (order.getDo_floor() != null && !order.getDo_floor().isEmpty() && !order.getDo_floor().equals("N/A")){
                holder.tv_floor.setVisibility(View.VISIBLE);
                holder.tv_floor.setText(this.context.getResources().getText(R.string.floor));
                holder.tv_floor.append(" ");
                holder.tv_floor.append(AppHelper.setDifferentColor(this.context.getResources().getColor(android.R.color.holo_blue_dark), order.getDo_floor()));
            } else {
                holder.tv_floor.setVisibility(View.GONE);
            }

            if (order.getDo_room() != null && !order.getDo_room().isEmpty() && !order.getDo_room().equals("N/A")){
                holder.tv_room.setVisibility(View.VISIBLE);
                holder.tv_room.setText(this.context.getResources().getText(R.string.room));
                holder.tv_room.append(" ");
                holder.tv_room.append(AppHelper.setDifferentColor(this.context.getResources().getColor(android.R.color.holo_blue_dark), order.getDo_room()));
            } else {
                holder.tv_room.setVisibility(View.GONE);
            }

            if (order.getDo_bed() != null && !order.getDo_bed().isEmpty() && !order.getDo_bed().equals("N/A")){
                holder.tv_bed.setVisibility(View.VISIBLE);
                holder.tv_bed.setText(this.context.getResources().getText(R.string.bed));
                holder.tv_bed.append(" ");
                holder.tv_bed.append(AppHelper.setDifferentColor(this.context.getResources().getColor(android.R.color.holo_blue_dark), order.getDo_bed()));
            } else {
                holder.tv_bed.setVisibility(View.GONE);
            }

            if (order.getDo_suite() != null && !order.getDo_suite().isEmpty() && !order.getDo_suite().equals("N/A")){
                holder.tv_suite.setVisibility(View.VISIBLE);
                holder.tv_suite.setText(this.context.getResources().getText(R.string.suite));
                holder.tv_suite.append(" ");
                holder.tv_suite.append(AppHelper.setDifferentColor(this.context.getResources().getColor(android.R.color.holo_blue_dark), order.getDo_suite()));
            } else {
                holder.tv_suite.setVisibility(View.GONE);
            }

            // Drop-off stairs use the same zero check; for example, do_stairs 4 shows the label
            // and a blue 4.
            if (order.getDo_stairs() != 0){
                holder.tv_stairs.setVisibility(View.VISIBLE);
                holder.tv_stairs.setText(this.context.getResources().getText(R.string.stairs_count));
                holder.tv_stairs.append(" ");
                holder.tv_stairs.append(AppHelper.setDifferentColor(this.context.getResources().getColor(android.R.color.holo_blue_dark), String.valueOf(order.getDo_stairs())));
            } else {
                holder.tv_stairs.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Holds the row's views; ButterKnife fills the annotated fields from itemView when the holder
     * is built.
     */
    class ViewHolder extends RecyclerView.ViewHolder{
        @BindView(R.id.tv_name) protected TextView tv_name;
        @BindView(R.id.tv_drop_off_address) protected TextView tv_drop_off_address;
        @BindView(R.id.tv_need_wheelchairs) protected TextView tv_need_wheelchairs;
        @BindView(R.id.tv_floor) protected TextView tv_floor;
        @BindView(R.id.tv_room) protected TextView tv_room;
        @BindView(R.id.tv_bed) protected TextView tv_bed;
        @BindView(R.id.tv_suite) protected TextView tv_suite;
        @BindView(R.id.tv_stairs) protected TextView tv_stairs;
        @BindView(R.id.tv_notes) protected TextView tv_notes;

        /**
         * Containers that the NoteUILogic calls fill with note views for this order and its
         * client.
         */
        @BindView(R.id.notes_layout) protected LinearLayout notes_layout;
        @BindView(R.id.personal_notes_layout) protected LinearLayout personal_notes_layout;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }
}
