/*
 * Fills a RecyclerView of route stops (VehicleRoute items), building a fresh card for each stop
 * and placing it inside the holder's vehicle_route_layout. The first pick-up or drop-off in the
 * list, and any stop flagged as a full card, get the detailed card from setFirstData, with status,
 * payment and navigation actions. Other pick-up, drop-off, home and depot stops get the compact
 * card from setData, with drag and quick-reorder controls. Orders are found by id in orderList,
 * which must be set before binding for order details to appear. Clicks are throttled Rx streams
 * that forward to the IRouteAdapter, IOrdersAdapter and drag listeners. A reorder swaps two list
 * entries, then a delayed task passes the list to RouteShuffleConverter and redraws every row.
 */
package route.genie.navigator.Adapter;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.core.view.MotionEventCompat;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.jakewharton.rxbinding2.view.RxView;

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
import route.genie.navigator.Adapter.Interface.IOrdersAdapter;
import route.genie.navigator.Adapter.Interface.IRouteAdapter;
import route.genie.navigator.AppHelper;
import route.genie.navigator.AppSettings;
import route.genie.navigator.Converters.RouteShuffleConverter;
import route.genie.navigator.Model.Order.Order;
import route.genie.navigator.Model.Route.VehicleRoute;
import route.genie.navigator.R;
import route.genie.navigator.Singleton.NextPointSingleton;
import route.genie.navigator.Singleton.OrdersSingleton;
import route.genie.navigator.Singleton.SharedPreferencesManager;

/**
 * context, layout and listData are inherited from BaseAdapter and used throughout. As the
 * ItemTouchHelperAdapter, this class receives drag moves in onItemMove.
 */
public class RouteAdapter extends BaseAdapter<RouteAdapter.ViewHolder, VehicleRoute> implements ItemTouchHelperAdapter {
    /**
     * Holds only the most recently created subscription; every bind and every move reassigns it,
     * and onDetachedFromRecyclerView disposes whatever it holds at that time.
     */
    private Disposable disposable;

    /**
     * Receives stop selection, status, cancel, navigation, call-out, no-show, multiload and
     * quick-reorder events; every call site checks it for null, so leaving it unset drops those
     * clicks with no error.
     */
    private IRouteAdapter iRouteAdapter;
    public void setOnRouteAdapterListener(IRouteAdapter listener) {
        this.iRouteAdapter = listener;
    }
    /**
     * Used only by the payment button on detailed cards.
     */
    private IOrdersAdapter iOrdersAdapter;
    public void setOnOrdersAdapterListener(IOrdersAdapter listener) {
        this.iOrdersAdapter = listener;
    }

    /**
     * Returns the list itself, not a copy, so a caller's changes affect getOrder lookups and
     * setColors.
     */
    public List<Order> getOrderList() {
        return orderList;
    }

    /**
     * Stores the given reference and issues no notify, so rows that are already bound keep showing
     * the old order data until they are bound again.
     */
    public void setOrderList(List<Order> orderList) {
        this.orderList = orderList;
    }

    /**
     * Source for getOrder and setColors; it starts empty, so until it is replaced every stop
     * renders without order details.
     */
    private List<Order> orderList = new ArrayList<>();

    /**
     * Told when a drag starts on a compact card's handle and when the post-move reshuffle has
     * finished.
     */
    private IOnStartDragListener iOnStartDragListener;

    /**
     * Gives each order whose color is 0 the color at its own index in R.array.colorArray, and the
     * first array entry once the index runs past the end of the array; nonzero colors are kept.
     * For example, with a three-entry array, the order at index 4 with color 0 receives entry 0.
     * The resource array is fetched again on every access.
     */
    public void setColors(){
        for (int i = 0; i < orderList.size(); i++) {
            if(orderList.get(i).getColor() == 0){
                if(i < context.getResources().getIntArray(R.array.colorArray).length) {
                    orderList.get(i).setColor(context.getResources().getIntArray(R.array.colorArray)[i]);
                }else {
                    orderList.get(i).setColor(context.getResources().getIntArray(R.array.colorArray)[0]);
                }
            }
        }
    }

    /**
     * Holds only the container that each bind clears and refills; the card content is inflated on
     * every bind, not cached in the holder.
     */
    class ViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.vehicle_route_layout)
        protected LinearLayout vehicle_route_layout;

        private ViewHolder(View itemView) {
            super(itemView);
            // Fills vehicle_route_layout through the generated binding; this must run before any
            // bind touches that field.
            ButterKnife.bind(this, itemView);
        }
    }

    public void setOnStartDragListener(IOnStartDragListener iOnStartDragListener) {
        this.iOnStartDragListener = iOnStartDragListener;
    }

    /**
     * listData is the stop sequence that this adapter reorders in place.
     */
    public RouteAdapter(Context context, Integer layout, List<VehicleRoute> listData) {
        super(context, layout, listData);
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        // Inflates the adapter-wide layout given to the constructor, with attachToRoot false so
        // the RecyclerView attaches the view itself.
        View itemView = LayoutInflater.from(viewGroup.getContext()).inflate(layout, viewGroup, false);
        return new ViewHolder(itemView);
    }

    /**
     * Last direction computed by onItemMove: true when the item moved toward a higher index or
     * stayed in place.
     */
    private boolean upToBottom = true;

    @Override
    public void onBindViewHolder(@NonNull final ViewHolder holder, final int i) {
        // A recycled holder still contains its previous card, so the container is emptied before
        // the new card is added.
        holder.vehicle_route_layout.removeAllViews();
        setContent(i, listData.get(i), holder);
    }

    /**
     * Chooses the card type and sizing for one stop. A WAIT stop is hidden, collapsed to 1 pixel
     * high and given no card. The first PU or DO stop gets the detailed card with the
     * load/complete-all option. Other PU, DO, HOME and DEPOT stops get the detailed card when
     * is_full_card is true and the compact card otherwise. Holders are reused, so each branch sets
     * layout params and visibility again.
     */
    private void setContent(final int position, final VehicleRoute data, final ViewHolder holder) {
        if (data.getKind().equals("WAIT")) {
            holder.itemView.setVisibility(View.GONE);
            holder.itemView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 1));
        }

        // Recomputed on every bind by scanning the list from the start.
        Integer search_order_position = searchPosition();

        // Example: for kinds HOME, PU, DO, position 1 is the search position and gets
        // setFirstData(data, true) even if its is_full_card flag is unset.
        if (search_order_position != null && position == search_order_position) {
            holder.itemView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
            holder.itemView.setVisibility(View.VISIBLE);
            holder.vehicle_route_layout.addView(setFirstData(data, true));
        } else if (data.getKind().equals("PU") || data.getKind().equals("DO") || data.getKind().equals("HOME") || data.getKind().equals("DEPOT")) {
            // is_full_card is a nullable Boolean, and null is treated as false.
            if (data.isIs_full_card() != null && data.isIs_full_card()) {
                holder.itemView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
                holder.itemView.setVisibility(View.VISIBLE);
                holder.vehicle_route_layout.addView(setFirstData(data, false));
            } else {
                holder.itemView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
                holder.itemView.setVisibility(View.VISIBLE);
                holder.vehicle_route_layout.addView(setData(position, data, holder));
            }
        }
        // A row tap resolves the order through OrdersSingleton rather than orderList, and forwards
        // onSelectSegment only when that lookup finds the order. throttleFirst passes the first
        // click and drops any others in the next 500 ms.
        disposable = RxView.clicks(holder.itemView)
                .throttleFirst(500, TimeUnit.MILLISECONDS)
                .subscribe(v -> {
                    Order order = OrdersSingleton.getInstance().findOrderById(data.getOrder());
                    if (iRouteAdapter != null && order != null) {
                        this.iRouteAdapter.onSelectSegment(order, data);
                    }
                }, Throwable::printStackTrace);
    }

    /**
     * Returns the index of the first PU or DO stop, or null when the list has none; in that case
     * no row is forced onto the detailed card.
     */
    private Integer searchPosition() {
        for (int j = 0; j < listData.size(); j++) {
            if (listData.get(j).getKind().equals("PU") || listData.get(j).getKind().equals("DO")) {
                return j;
            }
        }
        return null;
    }

    /**
     * Finds the index of the stop of the given kind that belongs to this order. It returns 0 when
     * nothing matches, which is the same value as a match at the first index.
     */
    private int getPosition(Order order, String KIND) {
        for (int j = 0; j < listData.size(); j++) {
            if (order.getId() == listData.get(j).getOrder() && listData.get(j).getKind().equals(KIND)) {
                return j;
            }
        }
        return 0;
    }

    /**
     * Builds the detailed card for one stop: kind badge, client name, address with facility, time
     * and ETA, a status button whose label and action follow the order's status and fake_status,
     * collection info, and action buttons. isVisibleLoadCompleteAll allows the load-all and
     * complete-all buttons, subject to the next-point and settings checks below. The content stays
     * invisible until every field is filled.
     */
    private View setFirstData(final VehicleRoute data, boolean isVisibleLoadCompleteAll) {
        View route_view = View.inflate(context, R.layout.order_route_first_item, null);
        LinearLayout main_content = route_view.findViewById(R.id.main_content);
        main_content.setVisibility(View.INVISIBLE);
        TextView tv_kind = route_view.findViewById(R.id.tv_kind);
        TextView tv_name = route_view.findViewById(R.id.tv_name);
        TextView tv_time = route_view.findViewById(R.id.tv_time);
        TextView tv_estimate_time_arrive = route_view.findViewById(R.id.tv_estimate_time_arrive);
        TextView tv_address = route_view.findViewById(R.id.tv_address);
        CardView cardView_change_status = route_view.findViewById(R.id.cardView_change_status);
        TextView tv_status = route_view.findViewById(R.id.tv_status);
        LinearLayout collect_content = route_view.findViewById(R.id.collect_content);
        TextView tv_preview_collect = route_view.findViewById(R.id.tv_preview_collect);
        Button btn_cancel = route_view.findViewById(R.id.btn_cancel);
        Button btn_navigate_to = route_view.findViewById(R.id.btn_navigate_to);
        Button btn_navigate_to_external = route_view.findViewById(R.id.btn_navigate_to_external);
        Button btn_payment = route_view.findViewById(R.id.btn_payment);
        Button btn_call_out = route_view.findViewById(R.id.btn_call_out);
        Button btn_no_show = route_view.findViewById(R.id.btn_no_show);
        Button btn_load_all = route_view.findViewById(R.id.btn_load_all);
        Button btn_complete_all = route_view.findViewById(R.id.btn_complete_all);
        // The status card starts enabled; only the fake_status 6 branch disables it.
        cardView_change_status.setEnabled(true);
        btn_load_all.setVisibility(View.GONE);
        btn_complete_all.setVisibility(View.GONE);

        tv_kind.setText("");
        tv_address.setText("");
        tv_name.setText("");
        tv_time.setText("");
        tv_status.setText("");
        tv_preview_collect.setText("");

        tv_kind.setText(data.getKind());

        // btn_navigate_to is hidden unless the zentatec setting is enabled.
        if(!AppSettings.getInstance().isEnable_zentatec()){
            btn_navigate_to.setVisibility(View.GONE);
        }

        // Null when the stop's order id is not in orderList; the PU, DO and name sections are then
        // skipped, and every click handler on this card does nothing.
        final Order order = getOrder(data.getOrder());

        // For pick-ups, the status label is taken from status first and then from fake_status, so
        // a later match overwrites an earlier one. For example, status 3 with fake_status 6 ends
        // with the complete label, a gray9 background and a disabled status card.
        if (data.getKind().equals("PU") && order != null) {
            // The badge tints the circle drawable with the order's color, which setColors may have
            // assigned.
            tv_kind.setBackground(AppHelper.drawableIconColor(context.getResources().getDrawable(R.drawable.circle_stroke_blue),order.getColor()));
            tv_time.setVisibility(View.VISIBLE);
            tv_address.setVisibility(View.VISIBLE);
            btn_payment.setVisibility(View.GONE);
            btn_call_out.setVisibility(View.GONE);
            btn_no_show.setVisibility(View.GONE);
            tv_status.setText("");
            if (order.getStatus() == 3) {
                tv_status.setText(context.getResources().getString(R.string.start_now));
                cardView_change_status.setCardBackgroundColor(context.getResources().getColor(R.color.green7));
            }
            if (order.getStatus() == 5) {
                tv_status.setText(context.getResources().getString(R.string.load));
                cardView_change_status.setCardBackgroundColor(context.getResources().getColor(R.color.green3));
                btn_call_out.setVisibility(View.VISIBLE);
                btn_no_show.setVisibility(View.VISIBLE);
                if(isVisibleLoadCompleteAll) {
                    // Load-all requires more than one multiload order at the last next point, this
                    // order present in that point, an account that is not private pay, and account
                    // details without apply_fare.
                    if (NextPointSingleton.getInstance().getLastNextPoint().getMultiload_orders().size() > 1
                            && NextPointSingleton.getInstance().getOrderId(order) != null
                            && !order.isAccount_is_private_pay() && !order.getAccount_detail().isApply_fare()) {
                        btn_load_all.setVisibility(View.VISIBLE);
                    }
                }
            }
            // fake_status is nullable and is checked after status, so its labels and buttons take
            // precedence.
            if (order.getFake_status() != null) {
                if (order.getFake_status() == 5) {
                    tv_status.setText(context.getResources().getString(R.string.load));
                    cardView_change_status.setCardBackgroundColor(context.getResources().getColor(R.color.green3));
                    btn_no_show.setVisibility(View.VISIBLE);
                    btn_call_out.setVisibility(View.VISIBLE);
                    if(isVisibleLoadCompleteAll) {
                        if (NextPointSingleton.getInstance().getLastNextPoint().getMultiload_orders().size() > 1
                                && NextPointSingleton.getInstance().getOrderId(order) != null
                                && !order.isAccount_is_private_pay() && !order.getAccount_detail().isApply_fare()) {
                            btn_load_all.setVisibility(View.VISIBLE);
                        }
                    }
                }
                if (order.getFake_status() == 6) {
                    tv_status.setText(context.getResources().getString(R.string.complete));
                    cardView_change_status.setCardBackgroundColor(context.getResources().getColor(R.color.gray9));
                    cardView_change_status.setEnabled(false);
                    btn_cancel.setVisibility(View.GONE);
                    btn_payment.setVisibility(View.VISIBLE);
                    btn_call_out.setVisibility(View.GONE);
                    btn_no_show.setVisibility(View.GONE);
                    if(isVisibleLoadCompleteAll) {
                        // Same next-point test as for load-all, but here it reveals complete-all.
                        if (NextPointSingleton.getInstance().getLastNextPoint().getMultiload_orders().size() > 1
                                && NextPointSingleton.getInstance().getOrderId(order) != null
                                && !order.isAccount_is_private_pay() && !order.getAccount_detail().isApply_fare()) {
                            btn_complete_all.setVisibility(View.VISIBLE);
                        }
                    }
                }
            }

            // Call-out is disabled and grayed when the order is already marked call_out or the
            // twilio setting is off; otherwise it is enabled in the main color.
            if (order.isCall_out() || !AppSettings.getInstance().isEnable_twilio()) {
                btn_call_out.setTextColor(context.getResources().getColor(android.R.color.darker_gray));
                btn_call_out.setEnabled(false);
            } else {
                btn_call_out.setTextColor(context.getResources().getColor(R.color.color_main1));
                btn_call_out.setEnabled(true);
            }

            // Cancel is shown when the stored driver settings allow cancelling anytime or on
            // weekends. It is hidden when both are off or when any link in the profile chain is
            // null.
            if (SharedPreferencesManager.getInstance().getUserProfile() != null
                    && SharedPreferencesManager.getInstance().getUserProfile().getProfile() != null
                    && SharedPreferencesManager.getInstance().getUserProfile().getProfile().getDriver_settings() != null) {
                if (SharedPreferencesManager.getInstance().getUserProfile().getProfile()
                        .getDriver_settings().isDriver_cancel_order_anytime()
                        || SharedPreferencesManager.getInstance().getUserProfile().getProfile()
                        .getDriver_settings().isDriver_cancel_order_on_weekend()) {
                    btn_cancel.setVisibility(View.VISIBLE);
                } else
                    btn_cancel.setVisibility(View.GONE);
            } else btn_cancel.setVisibility(View.GONE);
        }

        // A drop-off card always reads complete on a turquoise card, and the status card is shown
        // only when status is 6. Payment starts visible and may be hidden by the collection checks
        // below.
        if (data.getKind().equals("DO") && order != null) {
            tv_kind.setBackground(AppHelper.drawableIconColor(context.getResources().getDrawable(R.drawable.rectagle_stroke_blue),order.getColor()));
            tv_time.setVisibility(View.VISIBLE);
            tv_address.setVisibility(View.VISIBLE);
            btn_cancel.setVisibility(View.GONE);
            btn_payment.setVisibility(View.VISIBLE);
            btn_call_out.setVisibility(View.GONE);
            btn_no_show.setVisibility(View.GONE);
            tv_status.setText(context.getResources().getString(R.string.complete));
            cardView_change_status.setCardBackgroundColor(context.getResources().getColor(R.color.turquoise));

            if (order.getStatus() == 6) {
                cardView_change_status.setVisibility(View.VISIBLE);
                if(isVisibleLoadCompleteAll) {
                    if (NextPointSingleton.getInstance().getLastNextPoint().getMultiload_orders().size() > 1
                            && NextPointSingleton.getInstance().getOrderId(order) != null
                            && !order.isAccount_is_private_pay() && !order.getAccount_detail().isApply_fare()) {
                        btn_complete_all.setVisibility(View.VISIBLE);
                    }
                }
            } else {
                cardView_change_status.setVisibility(View.GONE);
            }
        }
        // The name is built as first name, a space, then last name.
        if (order != null) {
            tv_name.setText(order.getClient_detail().getFirstName());
            tv_name.append(" ");
            tv_name.append(order.getClient_detail().getLastName());

            // The price is shown through String.valueOf, so 12.5 reads as 12.5 and 12.0 reads as
            // 12.0.
            double price = order.getActualityPrice();
            // The collection text appears only for private-or-fare payment with at least one
            // payment method; otherwise both the payment button and the collection block are
            // hidden.
            if (order.isPrivateOrFarePayment() && !order.getPayment_methods().isEmpty()) {
                collect_content.setVisibility(View.VISIBLE);
                tv_preview_collect.setText(context.getResources().getString(R.string.you_must_collect_private_pay, String.valueOf(price)));
            } else {
                btn_payment.setVisibility(View.GONE);
                collect_content.setVisibility(View.GONE);
            }

            // For an already paid private-or-fare order, payment and collection are hidden and the
            // preview text switches to the collected amount with the payment method value.
            if (order.isPrivateOrFarePayment() && order.isIs_payed()) {
                btn_payment.setVisibility(View.GONE);
                collect_content.setVisibility(View.GONE);
                tv_preview_collect.setText(context.getResources().getString(R.string.collected_in_amount, order.getPayment_method_value(), String.valueOf(price)));
            }

            // Address text is the facility name, then the entrance on its own line if present,
            // then a blank line, then the pick-up address. With facility A and entrance B it reads
            // A, B, a blank line, then the address. With no facility name the entrance is ignored.
            if (data.getKind().equals("PU")) {
                String facility = "";
                if (order.getFacility_name() != null && !order.getFacility_name().isEmpty()) {
                    facility = order.getFacility_name();
                    if (order.getEntrance_name() != null && !order.getEntrance_name().isEmpty()) {
                        facility += "\n";
                        facility += order.getEntrance_name();
                    }
                    facility += "\n\n";
                }
                tv_address.setText(facility + order.getPick_up_address());
                // Appointment orders show the perfect pick-up time and others show the initial
                // time, both in 12-hour form.
                tv_time.setText(order.isUse_appointment() ? AppHelper.get12hTime(order.getPerfect_pu_time()) : AppHelper.get12hTime(order.getInitial_time()));
                // Without an ETA the estimate line is cleared rather than hidden.
                if (order.getEta_pu() != null) {
                    tv_estimate_time_arrive.setText(context.getResources().getString(R.string.estimate_time_arrive, AppHelper.get12hTime(order.getEta_pu())));
                } else {
                    tv_estimate_time_arrive.setText("");
                }
            }
            if (data.getKind().equals("DO")) {
                String facility = "";
                if (order.getDo_facility_name() != null && !order.getDo_facility_name().isEmpty()) {
                    facility = order.getDo_facility_name();
                    if (order.getDo_entrance_name() != null && !order.getDo_entrance_name().isEmpty()) {
                        facility += "\n";
                        facility += order.getDo_entrance_name();
                    }
                    facility += "\n\n";
                }
                tv_address.setText(facility + order.getDrop_off_address());
                // The scheduled appointment time takes precedence over the appointment time when
                // it is present.
                if (order.getScheduled_appointment_time() != null) {
                    tv_time.setText(AppHelper.get12hTime(order.getScheduled_appointment_time()));
                } else {
                    tv_time.setText(AppHelper.get12hTime(order.getAppointment_time()));
                }
                if (order.getEta_do() != null) {
                    tv_estimate_time_arrive.setText(context.getResources().getString(R.string.estimate_time_arrive, AppHelper.get12hTime(order.getEta_do())));
                } else {
                    tv_estimate_time_arrive.setText("");
                }
            }
        }

        // Global override: with the whole-multiload load/complete setting off, both bulk buttons
        // are hidden whatever the branches above decided.
        if(!AppSettings.getInstance().isLoad_complete_whole_multiload()){
            btn_load_all.setVisibility(View.GONE);
            btn_complete_all.setVisibility(View.GONE);
        }

        btn_cancel.setVisibility(View.GONE);
        // Revealed only now, after every field and visibility has been set.
        main_content.setVisibility(View.VISIBLE);

        // Status and fake_status are read when the click happens, not at bind time. Status 3 with
        // no fake_status calls onInRoute, fake_status 5 calls onLoadedMultiLoad, fake_status 6
        // calls onComplete, status 5 with no fake_status calls onLoaded, and status 6 calls
        // onComplete.
        disposable = RxView.clicks(cardView_change_status)
                .throttleFirst(500, TimeUnit.MILLISECONDS)
                .subscribe(v -> {
                    if (iRouteAdapter != null && order != null) {

                        if (order.getStatus() == 3 && order.getFake_status() == null) {
                            this.iRouteAdapter.onInRoute(order);
                        }

                        if (order.getFake_status() != null
                                && order.getFake_status() == 5) {
                            this.iRouteAdapter.onLoadedMultiLoad(order);
                        }

                        if (order.getFake_status() != null
                                && order.getFake_status() == 6) {
                            this.iRouteAdapter.onComplete(order);
                        }

                        if (order.getStatus() == 5 && order.getFake_status() == null) {
                            this.iRouteAdapter.onLoaded(order);
                        }

                        if (order.getStatus() == 6) {
                            this.iRouteAdapter.onComplete(order);
                        }
                    }
                }, Throwable::printStackTrace);

        // The cancel, payment, navigation, call-out and no-show clicks each forward the order to
        // one listener method, and only when both the listener and the order exist.
        disposable = RxView.clicks(btn_cancel)
                .throttleFirst(500, TimeUnit.MILLISECONDS)
                .subscribe(v -> {
                    if (iRouteAdapter != null && order != null) {
                        this.iRouteAdapter.onCancel(order);
                    }
                }, Throwable::printStackTrace);

        disposable = RxView.clicks(btn_payment)
                .throttleFirst(500, TimeUnit.MILLISECONDS)
                .subscribe(v -> {
                    if (iOrdersAdapter != null && order != null) {
                        this.iOrdersAdapter.onOrderPayment(order);
                    }
                }, Throwable::printStackTrace);

        disposable = RxView.clicks(btn_navigate_to)
                .throttleFirst(500, TimeUnit.MILLISECONDS)
                .subscribe(v -> {
                    if (iRouteAdapter != null && order != null) {
                        this.iRouteAdapter.onNavigateTo(order);
                    }
                }, Throwable::printStackTrace);

        disposable = RxView.clicks(btn_navigate_to_external)
                .throttleFirst(500, TimeUnit.MILLISECONDS)
                .subscribe(v -> {
                    if (iRouteAdapter != null && order != null) {
                        this.iRouteAdapter.onNavigateToExternal(order);
                    }
                }, Throwable::printStackTrace);

        disposable = RxView.clicks(btn_call_out)
                .throttleFirst(500, TimeUnit.MILLISECONDS)
                .subscribe(v -> {
                    if (iRouteAdapter != null && order != null) {
                        this.iRouteAdapter.onCallOut(order);
                    }
                }, Throwable::printStackTrace);

        disposable = RxView.clicks(btn_no_show)
                .throttleFirst(500, TimeUnit.MILLISECONDS)
                .subscribe(v -> {
                    if (iRouteAdapter != null && order != null) {
                        this.iRouteAdapter.onNoShow(order);
                    }
                }, Throwable::printStackTrace);

        // The bulk load and complete clicks forward this order to the whole-multiload listener
        // methods.
        disposable = RxView.clicks(btn_load_all)
                .throttleFirst(500, TimeUnit.MILLISECONDS)
                .subscribe(v -> {
                    if (iRouteAdapter != null && order != null) {
                        this.iRouteAdapter.onLoadWholeMultiLoad(order);
                    }
                }, Throwable::printStackTrace);

        disposable = RxView.clicks(btn_complete_all)
                .throttleFirst(500, TimeUnit.MILLISECONDS)
                .subscribe(v -> {
                    if (iRouteAdapter != null && order != null) {
                        this.iRouteAdapter.onCompleteWholeMultiLoad(order);
                    }
                }, Throwable::printStackTrace);
        return route_view;
    }

    /**
     * Builds the compact card: kind badge, name, address, time and ETA, a drag handle, and quick
     * cards (in route, loaded, complete) chosen from the order's status. The kind-specific blocks
     * run in sequence over the same views. Then a profile check can hide the handle and the quick
     * cards, and the order block fills the text last. The holder is passed so the drag handle can
     * start a drag for this row.
     */
    private View setData(final int position, final VehicleRoute data, ViewHolder holder) {
        View route_view = View.inflate(context, R.layout.order_route_item, null);
        LinearLayout main_content = route_view.findViewById(R.id.route_view);
        main_content.setVisibility(View.INVISIBLE);

        ImageView img_drag = route_view.findViewById(R.id.img_drag);

        TextView tv_kind = route_view.findViewById(R.id.tv_kind);
        TextView tv_name = route_view.findViewById(R.id.tv_name);
        TextView tv_time = route_view.findViewById(R.id.tv_time);
        TextView tv_estimate_time_arrive = route_view.findViewById(R.id.tv_estimate_time_arrive);
        TextView tv_address = route_view.findViewById(R.id.tv_address);
        CardView cardView_in_route = route_view.findViewById(R.id.cardView_in_route);
        CardView cardView_loaded = route_view.findViewById(R.id.cardView_loaded);
        CardView cardView_complete = route_view.findViewById(R.id.cardView_complete);

        tv_kind.setText("");
        tv_address.setText("");
        tv_name.setText("");
        tv_time.setText("");
        // All three quick cards start hidden; only the PU and DO blocks reveal one.
        cardView_in_route.setVisibility(View.GONE);
        cardView_loaded.setVisibility(View.GONE);
        cardView_complete.setVisibility(View.GONE);

        // Pressing down on the handle starts a drag through the listener; returning false leaves
        // the touch event unconsumed.
        img_drag.setOnTouchListener((v, event) -> {
            int action = MotionEventCompat.getActionMasked(event);
            switch (action) {
                case MotionEvent.ACTION_DOWN:
                    if (iOnStartDragListener != null) {
                        iOnStartDragListener.onStartDrag(holder);
                    }
                    break;
            }
            return false;
        });

        // Default background; a WAIT stop with a duration swaps it for the left-corner variant.
        main_content.setBackground(context.getResources().getDrawable(R.drawable.bg_corner_white));

        tv_kind.setText(data.getKind());

        final Order order = getOrder(data.getOrder());
        // A WAIT stop with zero duration collapses to zero height. Any other stop is made visible
        // at wrap-content height, with address and time shown.
        if (data.getKind().equals("WAIT") && data.getDuration() == 0) {
            holder.itemView.setVisibility(View.GONE);
            holder.itemView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0));
        } else {
            holder.itemView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
            holder.itemView.setVisibility(View.VISIBLE);
            tv_address.setVisibility(View.VISIBLE);
            tv_time.setVisibility(View.VISIBLE);
        }

        // A WAIT stop with a duration stays visible but shows only its badge, with no drag handle,
        // name, address or time.
        if (data.getKind().equals("WAIT") && data.getDuration() != 0) {
            holder.itemView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
            holder.itemView.setVisibility(View.VISIBLE);
            main_content.setBackground(context.getResources().getDrawable(R.drawable.bg_left_side_corners));
            tv_kind.setBackground(context.getResources().getDrawable(R.drawable.rectagle_stroke_blue));
            img_drag.setEnabled(false);
            img_drag.setVisibility(View.GONE);
            tv_name.setText("");
            tv_address.setVisibility(View.GONE);
            tv_time.setVisibility(View.GONE);
        }

        // Pick-up quick cards: status 3 shows in-route and status 5 shows loaded; fake_status 5
        // forces loaded, and fake_status 6 hides all three. Complete is never shown for a pick-up
        // here.
        if (data.getKind().equals("PU") && order != null) {
            tv_kind.setBackground(AppHelper.drawableIconColor(context.getResources().getDrawable(R.drawable.circle_stroke_blue),order.getColor()));
            img_drag.setEnabled(true);
            img_drag.setVisibility(View.VISIBLE);
            tv_time.setVisibility(View.VISIBLE);
            tv_estimate_time_arrive.setVisibility(View.VISIBLE);
            cardView_complete.setVisibility(View.GONE);
            if (order.getStatus() == 3) {
                cardView_in_route.setVisibility(View.VISIBLE);
                cardView_loaded.setVisibility(View.GONE);
            }
            if (order.getStatus() == 5) {
                cardView_in_route.setVisibility(View.GONE);
                cardView_loaded.setVisibility(View.VISIBLE);
            }

            if (order.getFake_status() != null) {
                if (order.getFake_status() == 5) {
                    cardView_in_route.setVisibility(View.GONE);
                    cardView_loaded.setVisibility(View.VISIBLE);
                    cardView_complete.setVisibility(View.GONE);
                }
                if (order.getFake_status() == 6) {
                    cardView_in_route.setVisibility(View.GONE);
                    cardView_loaded.setVisibility(View.GONE);
                    cardView_complete.setVisibility(View.GONE);
                }
            }
        }

        // The drop-off quick card is complete only, shown when status is 6.
        if (data.getKind().equals("DO") && order != null) {
            tv_kind.setBackground(AppHelper.drawableIconColor(context.getResources().getDrawable(R.drawable.rectagle_stroke_blue),order.getColor()));
            img_drag.setEnabled(true);
            img_drag.setVisibility(View.VISIBLE);
            tv_time.setVisibility(View.VISIBLE);
            tv_estimate_time_arrive.setVisibility(View.VISIBLE);
            cardView_in_route.setVisibility(View.GONE);
            cardView_loaded.setVisibility(View.GONE);

            if (order.getStatus() == 6) {
                cardView_complete.setVisibility(View.VISIBLE);
            } else {
                cardView_complete.setVisibility(View.GONE);
            }
        }

        // Home and depot stops use their own address and time window rather than an order, and
        // cannot be dragged. The handle is INVISIBLE, so it still takes up its space.
        if (data.getKind().equals("HOME")) {
            tv_kind.setBackground(context.getResources().getDrawable(R.drawable.rectangle_stroke_dove_colored));
            tv_name.setText("");
            img_drag.setEnabled(false);
            img_drag.setVisibility(View.INVISIBLE);
            tv_address.setText(data.getAddress());

            // The text is the 12-hour start time, an arrow, then the 12-hour end time, joined as
            // strings.
            String time = AppHelper.get12hTime(data.getStart_time());

            time += " -> ";

            tv_time.setText(time + AppHelper.get12hTime(data.getEnd_time()));
            cardView_in_route.setVisibility(View.GONE);
            cardView_loaded.setVisibility(View.GONE);
            cardView_complete.setVisibility(View.GONE);
            tv_estimate_time_arrive.setVisibility(View.GONE);
        }

        if (data.getKind().equals("DEPOT")) {
            tv_kind.setBackground(context.getResources().getDrawable(R.drawable.rectangle_stroke_dove_colored));
            tv_name.setText("");
            img_drag.setEnabled(false);
            img_drag.setVisibility(View.INVISIBLE);
            tv_address.setText(data.getAddress());
            tv_time.setText(AppHelper.get12hTime(data.getStart_time()));

            tv_time.append(" -> ");

            String time = AppHelper.get12hTime(data.getEnd_time());

            // The depot text is built by appending; a null end time appends nothing, so the text
            // ends at the arrow.
            if (time != null) {
                tv_time.append(time);
            } else tv_time.append("");
            cardView_in_route.setVisibility(View.GONE);
            cardView_loaded.setVisibility(View.GONE);
            cardView_complete.setVisibility(View.GONE);
            tv_estimate_time_arrive.setVisibility(View.GONE);
        }

        // When the stored profile says the route cannot be managed, the drag handle and all quick
        // cards are hidden; a missing profile leaves them as set above.
        if (SharedPreferencesManager.getInstance().getUserProfile() != null
                && SharedPreferencesManager.getInstance().getUserProfile().getProfile() != null
                && !SharedPreferencesManager.getInstance().getUserProfile().getProfile().isCan_manage_route()) {
            img_drag.setVisibility(View.GONE);
            cardView_in_route.setVisibility(View.GONE);
            cardView_loaded.setVisibility(View.GONE);
            cardView_complete.setVisibility(View.GONE);
        }

        // Order fields fill the name, address, time and ETA; without an order these stay blank for
        // PU and DO stops.
        if (order != null) {
            tv_name.setText(order.getClient_detail().getFirstName());
            tv_name.append(" ");
            tv_name.append(order.getClient_detail().getLastName());

            if (data.getKind().equals("PU")) {
                String facility = "";
                if (order.getFacility_name() != null && !order.getFacility_name().isEmpty()) {
                    facility = order.getFacility_name();
                    if (order.getEntrance_name() != null && !order.getEntrance_name().isEmpty()) {
                        facility += "\n";
                        facility += order.getEntrance_name();
                    }
                    facility += "\n\n";
                }
                tv_address.setText(facility + order.getPick_up_address());
                tv_time.setText("" + (order.isUse_appointment() ? AppHelper.get12hTime(order.getPerfect_pu_time()) : AppHelper.get12hTime(order.getInitial_time())));
                if (order.getEta_pu() != null) {
                    tv_estimate_time_arrive.setText(context.getResources().getString(R.string.estimate_time_arrive, AppHelper.get12hTime(order.getEta_pu())));
                } else {
                    tv_estimate_time_arrive.setText("");
                }
            }
            if (data.getKind().equals("DO")) {
                String facility = "";
                if (order.getDo_facility_name() != null && !order.getDo_facility_name().isEmpty()) {
                    facility = order.getDo_facility_name();
                    if (order.getDo_entrance_name() != null && !order.getDo_entrance_name().isEmpty()) {
                        facility += "\n";
                        facility += order.getDo_entrance_name();
                    }
                    facility += "\n\n";
                }
                tv_address.setText(facility + order.getDrop_off_address());
                tv_time.setText("" + (order.getScheduled_appointment_time() != null ? AppHelper.get12hTime(order.getScheduled_appointment_time()) : AppHelper.get12hTime(order.getAppointment_time())));
                if (order.getEta_do() != null) {
                    tv_estimate_time_arrive.setText(context.getResources().getString(R.string.estimate_time_arrive, AppHelper.get12hTime(order.getEta_do())));
                } else {
                    tv_estimate_time_arrive.setText("");
                }
            }
        }
        main_content.setVisibility(View.VISIBLE);

        // The in-route and loaded clicks swap this order's DO stop with index 0, then notify the
        // listener. For example, a DO stop at index 3 is swapped with index 0. If no DO stop is
        // found, getPosition gives 0 and the move is from 0 to 0.
        disposable = RxView.clicks(cardView_in_route)
                .throttleFirst(500, TimeUnit.MILLISECONDS)
                .subscribe(v -> {
                    onItemMove(getPosition(order, "DO"), 0);
                    if (iRouteAdapter != null) iRouteAdapter.onUpInRoute(order);
                }, Throwable::printStackTrace);

        disposable = RxView.clicks(cardView_loaded)
                .throttleFirst(500, TimeUnit.MILLISECONDS)
                .subscribe(v -> {
                    onItemMove(getPosition(order, "DO"), 0);
                    if (iRouteAdapter != null) iRouteAdapter.onUpLoaded(order);
                }, Throwable::printStackTrace);

        // The complete click moves from the position captured when this card was built.
        disposable = RxView.clicks(cardView_complete)
                .throttleFirst(500, TimeUnit.MILLISECONDS)
                .subscribe(v -> {
                    onItemMove(position, 0);
                    if (iRouteAdapter != null) iRouteAdapter.onUpComplete(order);
                }, Throwable::printStackTrace);
        return route_view;
    }

    @Override
    public void onDetachedFromRecyclerView(@NonNull RecyclerView recyclerView) {
        // Disposes only the subscription currently held in the field.
        if (disposable != null && !disposable.isDisposed()) disposable.dispose();
        super.onDetachedFromRecyclerView(recyclerView);
    }

    /**
     * Applied to the whole list after each move; the shuffle rules live in the converter.
     */
    private final RouteShuffleConverter routeShuffleConverter = new RouteShuffleConverter();

    /**
     * Called by the item-touch helper and by the quick cards. Both indices must lie within
     * listData, or Collections.swap throws. Moving 4 to 0 swaps those two entries and sets
     * upToBottom to false; moving 0 to 0 sets it to true. The method always returns true,
     * reporting the move as handled.
     */
    @Override
    public boolean onItemMove(int fromPosition, int toPosition) {
        upToBottom = fromPosition <= toPosition;
        Log.w("APP_", "upToBottom=" + upToBottom);
        Collections.swap(listData, fromPosition, toPosition);
        notifyItemMoved(fromPosition, toPosition);
        onMoveLogic(upToBottom);
        return true;
    }

    /**
     * Emits listData once, delays it by one second, and on the main thread passes it to
     * RouteShuffleConverter with the given direction. On completion it redraws every row, not just
     * the swapped ones, and tells the drag listener the move is done. The parameter shadows the
     * field of the same name. Each call replaces the held disposable, so several quick moves each
     * schedule their own shuffle.
     */
    public void onMoveLogic(boolean upToBottom) {
        disposable = Observable.just(listData)
                .observeOn(Schedulers.io())
                .delay(1, TimeUnit.SECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(list -> routeShuffleConverter.onRouteShuffle(list, upToBottom), Throwable::printStackTrace, () -> {
                    notifyDataSetChanged();
                    if (iOnStartDragListener != null) {
                        iOnStartDragListener.onFinishDrag();
                    }
                });
    }

    /**
     * A linear search of orderList by id that skips null entries; it returns the first match, or
     * null when there is none.
     */
    private Order getOrder(int order_id) {
        for (Order order : orderList) {
            if (order != null && order.getId() == order_id) {
                return order;
            }
        }
        return null;
    }
}
