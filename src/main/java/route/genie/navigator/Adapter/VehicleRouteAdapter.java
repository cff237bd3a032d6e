/*
 * Lists the stops of one vehicle route. Each row is a container that is emptied and refilled with
 * a freshly inflated stop or wait view on every bind. Stop rows take the client name, address and
 * badge color from Order objects matched by id, so setOrderList and then setColors should run
 * before binding. Touching a row's drag handle asks the IOnStartDragListener to start a drag, and
 * each move swaps two list entries. One second after the last move, RouteShuffleConverter
 * reshuffles the list, the whole list redraws, and the listener is told the drag has finished.
 */
package route.genie.navigator.Adapter;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.view.MotionEventCompat;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.TimeUnit;

import route.genie.navigator.Adapter.Helper.IOnStartDragListener;
import route.genie.navigator.Adapter.Helper.ItemTouchHelperAdapter;
import route.genie.navigator.AppHelper;
import route.genie.navigator.Converters.RouteShuffleConverter;
import route.genie.navigator.Model.Order.Order;
import route.genie.navigator.Model.Route.VehicleRoute;
import route.genie.navigator.R;
import route.genie.navigator.Singleton.SharedPreferencesManager;

public class VehicleRouteAdapter extends BaseAdapter<VehicleRouteAdapter.ViewHolder, VehicleRoute> implements ItemTouchHelperAdapter {

    private List<Order> orderList = new ArrayList<>();
    private IOnStartDragListener iOnStartDragListener;
    /**
     * Holds the pending delayed reshuffle from onMoveLogic. It is disposed when a new move arrives
     * or when the adapter is detached.
     */
    private Disposable disposable;
    /**
     * Direction of the last move: true when an item moved to an equal or higher position.
     */
    private boolean upToBottom = true;

    private final RouteShuffleConverter routeShuffleConverter = new RouteShuffleConverter();

    public VehicleRouteAdapter(Context context, Integer layout, List<VehicleRoute> listData) {
        super(context, layout, listData);
    }


    public List<Order> getOrderList() {
        return orderList;
    }

    public void setOrderList(List<Order> orderList) {
        this.orderList = orderList;
    }

    /**
     * Gives each order the color at its index in colorArray. Orders past the end of the array fall
     * back to its first color; with 5 colors, the sixth order gets color 0. Every entry in
     * orderList must be non-null.
     */
    public void setColors() {

        for(int i=0; i<orderList.size(); i++){
            if(i < context.getResources().getIntArray(R.array.colorArray).length)
                orderList.get(i).setColor(context.getResources().getIntArray(R.array.colorArray)[i]);
            else
                orderList.get(i).setColor(context.getResources().getIntArray(R.array.colorArray)[0]);
        }

    }

    public void setOnStartDragListener(IOnStartDragListener iOnStartDragListener) {
        this.iOnStartDragListener = iOnStartDragListener;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View v = LayoutInflater.from(viewGroup.getContext()).inflate(layout, viewGroup, false);
        return new ViewHolder(v);

    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {

        // Holders are recycled and setContent adds a new child on every bind, so the previous
        // child is removed first.
        holder.vehicle_route_layout.removeAllViews();

            setContent(listData.get(position), holder);
        }


    /**
     * Chooses the row form by kind. A zero-duration WAIT hides the row, any other WAIT adds a wait
     * view, and PU, DO, HOME and DEPOT add a stop view. Any other kind adds nothing and leaves the
     * holder's size and visibility as they were last set.
     */
    private void setContent(final VehicleRoute data, final VehicleRouteAdapter.ViewHolder holder){

        if(data.getKind().equals("WAIT") && data.getDuration() == 0){

            holder.itemView.setVisibility(View.GONE);
            // Hiding the row alone would still leave its space in the list, so the height is also
            // set to 0. The visible branches reset it to wrap_content because the holder may be
            // reused.
            holder.itemView.setLayoutParams(new LinearLayout.LayoutParams( LinearLayout.LayoutParams.MATCH_PARENT,
                    0));
        }

        if(data.getKind().equals("WAIT") && data.getDuration() != 0){

            holder.itemView.setLayoutParams(new LinearLayout.LayoutParams( LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT));
            holder.itemView.setVisibility(View.VISIBLE);

            View view = setWaitData(data);
            holder.vehicle_route_layout.addView(view);
        }

        if(data.getKind().equals("PU") || data.getKind().equals("DO") || data.getKind().equals("HOME") || data.getKind().equals("DEPOT")){
            holder.itemView.setLayoutParams(new LinearLayout.LayoutParams( LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT));
            holder.itemView.setVisibility(View.VISIBLE);

            View view = setData(data, holder);
            holder.vehicle_route_layout.addView(view);
        }
    }


    /**
     * Inflates and fills one stop view. Kind text, distance and the handle's touch listener are
     * set for every kind, and the branches below then set the style, name, address and time for
     * each kind.
     */
    private View setData(final VehicleRoute data, final VehicleRouteAdapter.ViewHolder holder){

        View view = View.inflate(context, R.layout.vehicle_route_item, null);

        LinearLayout route_view = view.findViewById(R.id.route_view);

        ImageView img_drag = view.findViewById(R.id.img_drag);
        TextView tv_kind = view.findViewById(R.id.tv_kind);
        TextView tv_name = view.findViewById(R.id.tv_name);
        TextView tv_time = view.findViewById(R.id.tv_time);
        TextView tv_address = view.findViewById(R.id.tv_address);
        TextView tv_distance = view.findViewById(R.id.tv_distance);


        // A touch-down on the handle starts a drag for this holder. Returning false leaves the
        // event unconsumed.
        img_drag.setOnTouchListener(((v, event) -> {
            if (MotionEventCompat.getActionMasked(event) == MotionEvent.ACTION_DOWN) {
                if(iOnStartDragListener != null)
                    iOnStartDragListener.onStartDrag(holder);
            }
            return false;
        }));

        tv_kind.setText(data.getKind());

        // The distance is rounded by AppHelper and labeled km when the user profile's use_km
        // setting is on, and Miles otherwise, including when there is no profile.
        String distance = String.valueOf(AppHelper.doubleRound(data.getDistance()));

        tv_distance.setText((SharedPreferencesManager.getInstance().getUserProfile() != null &&
                    SharedPreferencesManager.getInstance().getUserProfile().getSettings().isUse_km()) ? distance+ " km" : distance + " Miles");

        Order order = getOrder(data.getOrder());


        if(data.getKind().equals("WAIT") && data.getDuration() == 0){

            holder.itemView.setVisibility(View.GONE);
            holder.itemView.setLayoutParams(new LinearLayout.LayoutParams( LinearLayout.LayoutParams.MATCH_PARENT,
                    0));
        }else{
            // Resets the size and visibility the holder may carry from an earlier bind, and shows
            // address and time again, since the WAIT branch hides them.
            holder.itemView.setLayoutParams(new LinearLayout.LayoutParams( LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT));
            holder.itemView.setVisibility(View.VISIBLE);
            tv_address.setVisibility(View.VISIBLE);
            tv_time.setVisibility(View.VISIBLE);
        }

        if(data.getKind().equals("WAIT") && data.getDuration() != 0){

            holder.itemView.setLayoutParams(new LinearLayout.LayoutParams( LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT));
            holder.itemView.setVisibility(View.VISIBLE);

            route_view.setBackground(context.getResources().getDrawable(R.drawable.bg_left_side_corners));
            tv_kind.setBackground(context.getResources().getDrawable(R.drawable.rectagle_stroke_blue));
            img_drag.setEnabled(false);
            img_drag.setVisibility(View.GONE);

            tv_name.setText("");
            tv_address.setVisibility(View.GONE);
            tv_time.setVisibility(View.GONE);

        }

        // PU and DO are styled only when their order is found. The badge is tinted with the
        // order's color from setColors, and the handle is enabled so the stop can be dragged.
        if(data.getKind().equals("PU") && order != null){

            route_view.setBackground(context.getResources().getDrawable(R.drawable.bg_left_side_rounded));
            tv_kind.setBackground(AppHelper.drawableIconColor(context.getResources().getDrawable(R.drawable.circle_stroke_blue),order.getColor()));
            img_drag.setEnabled(true);
            img_drag.setVisibility(View.VISIBLE);
            tv_time.setVisibility(View.VISIBLE);
        }

        if(data.getKind().equals("DO") && order != null){
            route_view.setBackground(context.getResources().getDrawable(R.drawable.bg_left_side_corners));
            tv_kind.setBackground(AppHelper.drawableIconColor(context.getResources().getDrawable(R.drawable.rectagle_stroke_blue),order.getColor()));
            img_drag.setEnabled(true);
            img_drag.setVisibility(View.VISIBLE);
            tv_time.setVisibility(View.VISIBLE);
        }

        // HOME and DEPOT are fixed stops: no name, and the handle is invisible but keeps its
        // space. Time shows as "start -> end" from the stop itself.
        if(data.getKind().equals("HOME")){
            route_view.setBackground(context.getResources().getDrawable(R.drawable.bg_left_side_corners));

            tv_kind.setBackground(context.getResources().getDrawable(R.drawable.rectangle_stroke_dove_colored));
            tv_name.setText("");
            img_drag.setEnabled(false);
            img_drag.setVisibility(View.INVISIBLE);

            tv_address.setText(data.getAddress());
            tv_time.setText(AppHelper.get12hTime(data.getStart_time()));
            tv_time.append(" -> " );
            tv_time.append(AppHelper.get12hTime(data.getEnd_time()));
        }

        if(data.getKind().equals("DEPOT")){
            route_view.setBackground(context.getResources().getDrawable(R.drawable.bg_left_side_corners));


            tv_kind.setBackground(context.getResources().getDrawable(R.drawable.rectangle_stroke_dove_colored));
            tv_name.setText("");
            img_drag.setEnabled(false);
            img_drag.setVisibility(View.INVISIBLE);

            tv_address.setText(data.getAddress());
            tv_time.setText(AppHelper.get12hTime(data.getStart_time()));
            tv_time.append(" -> " );
            tv_time.append(AppHelper.get12hTime(data.getEnd_time()));
        }


        // Name and address come from the matched order. Without one, a PU or DO row keeps the
        // freshly inflated layout's default name, address and time text.
        if(order != null){
            tv_name.setText(order.getClient_detail().getFirstName());
            tv_name.append(" ");
            tv_name.append(order.getClient_detail().getLastName());

            // Address lines: facility, then the entrance only when a facility exists, then the
            // pickup address, with no trailing newline, for example "F\nE\nA". The time shown is
            // the stop's end time.
            if(data.getKind().equals("PU")){
                String address = "";
                if(order.getFacility_name() != null && !order.getFacility_name().isEmpty()){
                    address = order.getFacility_name();

                    if(order.getEntrance_name() != null && !order.getEntrance_name().isEmpty()){
                        address = address + "\n";
                        address = address + order.getEntrance_name();
                    }
                    address = address + "\n";
                }
                address = address + order.getPick_up_address();
                tv_address.setText(address);

                tv_time.setText(AppHelper.get12hTime(data.getEnd_time()));
            }

            if(data.getKind().equals("DO")){

                String address = "";
                if(order.getDo_facility_name() != null && !order.getDo_facility_name().isEmpty()){
                    address = order.getDo_facility_name();
                    if(order.getDo_entrance_name() != null && !order.getDo_entrance_name().isEmpty()) {
                        address = address + "\n";
                        address = address + order.getDo_entrance_name();
                    }
                    address = address + "\n";
                }
                address = address + order.getDrop_off_address();
                tv_address.setText(address);

                tv_time.setText(AppHelper.get12hTime(data.getEnd_time()));
            }

        }
        return  view;
    }


    /**
     * Duration is treated as seconds, converted to milliseconds, and shown as hours plus leftover
     * minutes. For example, 5400 gives 5,400,000 ms, so 1 hr and 90 - 60 = 30 min, formatted "1 hr
     * 30 min" inside the wait string.
     */
    private View setWaitData(VehicleRoute data){
        long millis = (long)(data.getDuration() * 1000);
        View view = View.inflate(context, R.layout.vehicle_route_wait_item, null);

        TextView tv_wait = view.findViewById(R.id.tv_wait);
        tv_wait.setText(context.getResources().getString(R.string.wait, String.format("%01d hr %02d min", TimeUnit.MILLISECONDS.toHours(millis),
                TimeUnit.MILLISECONDS.toMinutes(millis) - TimeUnit.HOURS.toMinutes(TimeUnit.MILLISECONDS.toHours(millis)))));


        return view;
    }



    /**
     * Cancels a pending reshuffle so it cannot run and redraw after the adapter leaves its
     * RecyclerView.
     */
    @Override
    public void onDetachedFromRecyclerView(RecyclerView recyclerView) {
        if(disposable != null && !disposable.isDisposed()){
            disposable.dispose();
        }
        super.onDetachedFromRecyclerView(recyclerView);
    }

    /**
     * Called for each step of a drag. It swaps the two entries, animates the move, then restarts
     * the delayed reshuffle. A move from 2 to 3 gives upToBottom true, and 3 to 2 gives false.
     * Every move is reported as handled.
     */
    @Override
    public boolean onItemMove(int fromPosition, int toPosition) {

        upToBottom = fromPosition <= toPosition;

        Log.w("APP_", "upToBottom="+ upToBottom);
        Collections.swap(listData, fromPosition, toPosition);

        notifyItemMoved(fromPosition, toPosition);
        onMoveLogic(upToBottom);

        return true;
    }

    // Reshuffles the route one second after a move, then refreshes the list and ends the drag
    public void onMoveLogic(boolean upToBottom) {

        // Each move disposes the pending reshuffle before scheduling a new one, so a fast drag
        // reshuffles once. The list refresh and drag end happen only on completion,
        // after the shuffle.
        if(disposable != null && !disposable.isDisposed()){
            disposable.dispose();
        }
        // The list is emitted, delayed one second, and then delivered on the main thread, so the
        // shuffle and notifyDataSetChanged run on the UI thread.
        disposable = Observable.just(listData)
                .observeOn(Schedulers.io())
                .delay(1, TimeUnit.SECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(list -> {

                    // Reshuffles listData in place, using the direction of the move that scheduled
                    // this run.
                    routeShuffleConverter.onRouteShuffle(listData, upToBottom);


                }, throwable -> {
                    // On error the stack trace is printed and the completion step does not run, so
                    // the list is not refreshed and onFinishDrag is not called.
                    throwable.printStackTrace();
                }, () -> {
                    notifyDataSetChanged();
                    if(iOnStartDragListener != null){
                        iOnStartDragListener.onFinishDrag();
                    }
                });

    }

    /**
     * Linear search by id: returns the first non-null order with that id, or null when none
     * matches.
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
     * Holds only the container. The stop or wait view inside it is rebuilt on each bind.
     */
    class ViewHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.vehicle_route_layout)
        protected LinearLayout vehicle_route_layout;

        private ViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }
}
