/*
 * Shows a newest-first list of EventOrder entries in a RecyclerView and lets the host add, find,
 * update or remove entries by order, multi-load, run leg or event code. Each entry's integer event
 * code picks one of twelve card builders. Every mutator edits listData in place and then calls
 * notifyDataSetChanged, so each change rebinds all rows. Each builder inflates a fresh layout,
 * fills it from the entry, and wires throttled button clicks to the IOrderAction,
 * IOrderActionOfflineMode or IEventAdapter listener; where both order listeners exist,
 * OfflineModeLogic's offline flag decides which one is called. Countdown cards keep a
 * CountDownTimer on the ViewHolder and write the remaining milliseconds back into the EventOrder,
 * so a later bind resumes from where the count stood.
 */
package route.genie.navigator.Adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.CountDownTimer;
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
import io.reactivex.functions.Consumer;

import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.TimeUnit;

import route.genie.navigator.Adapter.Interface.IEventAdapter;
import route.genie.navigator.Adapter.Interface.IOrderAction;
import route.genie.navigator.Adapter.Interface.IOrderActionOfflineMode;
import route.genie.navigator.AppHelper;
import route.genie.navigator.AppSettings;
import route.genie.navigator.DataLogic.ItemUILogic;
import route.genie.navigator.DataLogic.NoteUILogic;
import route.genie.navigator.Model.EventOrder;
import route.genie.navigator.Model.MultiLoad.MultiLoad;
import route.genie.navigator.Model.Order.Order;
import route.genie.navigator.Model.Order.RunLeg;
import route.genie.navigator.Model.Order.RunLegRequest;
import route.genie.navigator.Model.Route.RouteOrder;
import route.genie.navigator.OfflineMode.OfflineModeLogic;
import route.genie.navigator.R;
import route.genie.navigator.Singleton.OrdersSingleton;
import route.genie.navigator.Singleton.SharedPreferencesManager;
import route.genie.navigator.UI.CustomeView.MultiLoadView.BaseMultiOrderView;
import route.genie.navigator.UI.CustomeView.MultiLoadView.Interface.IMultiLoadView;
import route.genie.navigator.UI.CustomeView.MultiLoadView.MultiOrderView;
import route.genie.navigator.UI.CustomeView.RunLegView.Interface.IRunLegView;
import route.genie.navigator.UI.CustomeView.RunLegView.RunLegView;

import static java.util.concurrent.TimeUnit.HOURS;
import static java.util.concurrent.TimeUnit.MILLISECONDS;
import static java.util.concurrent.TimeUnit.MINUTES;

public class EventAdapter extends BaseAdapter<EventAdapter.ViewHolder, EventOrder> {
    /**
     * Log tag for the warnings written by the in-route builders.
     */
    private final String TAG = "APP_EventAdapter";
    private final String FORMAT = "%02d:%02d:%02d";


    /**
     * Receives card-level callbacks: hide, show, PUDO visibility, cancel, to-depot, and the
     * multi-load and run-leg actions. Every call site checks it for null first, so while it is
     * unset those callbacks are skipped.
     */
    private IEventAdapter iEventAdapter;
    /**
     * Receives order actions while online, and also the actions that have no offline variant:
     * view, accept, decline, call out, go now and go-now-no. The field is read at click time, so
     * it can be set after rows are bound.
     */
    private IOrderAction iOrderAction;
    /**
     * Receives the in-route, loaded, no-show and complete actions when OfflineModeLogic reports
     * offline mode; the online listener is not called in that case.
     */
    private IOrderActionOfflineMode iOrderActionOfflineMode;

    /**
     * Holds the most recently created click subscription. Each builder reassigns it once per
     * button it wires, so after a bind it refers to the last button wired by the last card built.
     */
    private Disposable disposable;

    /**
     * Every holder created in onCreateViewHolder is added here and none is removed. This lets
     * onDetachedFromRecyclerView reach every holder's timer, including holders that are recycled
     * but not yet rebound.
     */
    private final Set<ViewHolder> holders = new HashSet<>();

    /**
     * One consumer shared by every Hide button. It ignores the click payload and only forwards to
     * onHideEvent.
     */
    private final Consumer<Object> hideConsumer = o -> {
        if (iEventAdapter != null) {
            iEventAdapter.onHideEvent();
        }
    };

    /**
     * The layout id is the row layout inflated in onCreateViewHolder; listData is the list that
     * every method below reads and edits.
     */
    public EventAdapter(Context context, Integer layout, List<EventOrder> listData) {
        super(context, layout, listData);
    }

    /**
     * Disposes the last stored click subscription and cancels holder timers before the adapter
     * lets go of the RecyclerView.
     */
    @Override
    public void onDetachedFromRecyclerView(RecyclerView recyclerView) {
        // Walks all holders, not only the visible ones, because a holder waiting in the recycle
        // pool has not been rebound and can still own a running countdown.
        for (ViewHolder holder : holders) {
            if (holder.timer != null) {
                holder.timer.cancel();
            }
        }
        if (disposable != null && !disposable.isDisposed()) {
            disposable.dispose();
        }
        super.onDetachedFromRecyclerView(recyclerView);
    }

    /**
     * Returns false when some entry has both this order's id and this event code, and true
     * otherwise, so true means the pair is not yet listed. Entries without an order are skipped.
     * Example: with the list holding (order 5, code 2), checkEvent(order 5, 2) is false and
     * checkEvent(order 5, 6) is true.
     */
    public boolean checkEvent(Order order, int event) {
        for (int i = 0; i < listData.size(); i++) {
            if (listData.get(i).getOrder() != null && listData.get(i).getOrder().getId() == order.getId()) {
                if (listData.get(i).getEvent() == event) {
                    return false;
                }
            }
        }
        return true;
    }

    /**
     * Inserts at index 0 with no duplicate check, so the newest event shows first and a repeated
     * pair appears twice. time_to_order is not set here, so the timer cards should be added
     * through the three-argument overload or addData.
     */
    public void addNewData(Order item, int event) {


        EventOrder result = new EventOrder();
        result.setEvent(event);
        result.setOrder(item);
        listData.add(0, result);
        notifyDataSetChanged();
    }

    /**
     * Runs the same test as checkEvent inline. When the pair is already present, the list is left
     * untouched and no refresh is issued.
     */
    public void addNewDataAndCheckEvent(Order item, int event) {

        boolean isContained = false;

        // Entries without an order are skipped; the loop stops at the first entry matching both
        // the order id and the code.
        for (int i = 0; i < listData.size(); i++) {
            if (listData.get(i).getOrder() != null && listData.get(i).getOrder().getId() == item.getId()) {
                if (listData.get(i).getEvent() == event) {
                    isContained = true;
                    break;
                }
            }
        }
        if (!isContained) {
            EventOrder result = new EventOrder();
            result.setEvent(event);
            result.setOrder(item);
            listData.add(0, result);
            notifyDataSetChanged();
        }

    }

    /**
     * time_to_order is passed to CountDownTimer as milliseconds by the timer cards (codes 2, 6, 8
     * and 11), so a value of 90000 starts the count at 00:01:30.
     */
    public void addNewData(Order item, int event, int time_to_order) {
        EventOrder result = new EventOrder();
        result.setEvent(event);
        result.setOrder(item);
        result.setTime_to_order(time_to_order);
        listData.add(0, result);
        notifyDataSetChanged();
    }

    /**
     * Adds a caller-built entry at the top. The order-based overloads cannot set the multi-load,
     * run leg, next point or route response that codes 8 through 12 read, so those entries come in
     * here.
     */
    public void addData(EventOrder item) {
        listData.add(0, item);
        notifyDataSetChanged();
    }

    @Override
    public void clear() {
        listData.clear();
        notifyDataSetChanged();
    }

    /**
     * Removes every entry whose order id matches. The i-- after a removal is needed because the
     * list shifts left. Example: with matches at 0 and 1, removing index 0 moves the second match
     * to 0; without the step back, the loop would go on to index 1 and miss it.
     */
    public void removeEventByOrder(Order order) {
        for (int i = 0; i < listData.size(); i++) {
            if (listData.get(i).getOrder() != null && listData.get(i).getOrder().getId() == order.getId()) {
                listData.remove(i);
                i--;
            }
        }
        notifyDataSetChanged();
    }

    /**
     * Same sweep, keyed on the entry's multi-load id; entries without a multi-load are kept.
     */
    public void removeEventByMultiLoadId(MultiLoad multiLoad) {
        for (int i = 0; i < listData.size(); i++) {
            if (listData.get(i).getMultiLoad() != null && listData.get(i).getMultiLoad().getId() == multiLoad.getId()) {
                listData.remove(i);
                i--;
            }
        }
        notifyDataSetChanged();
    }

    /**
     * Same sweep, keyed on the entry's run-leg id; entries without a run leg are kept.
     */
    public void removeEventByRunLegId(RunLeg runLeg) {
        for (int i = 0; i < listData.size(); i++) {
            if (listData.get(i).getRunLeg() != null && listData.get(i).getRunLeg().getId() == runLeg.getId()) {
                listData.remove(i);
                i--;
            }
        }
        notifyDataSetChanged();
    }

    /**
     * Removes every entry with this code, whatever order, multi-load or run leg it carries.
     */
    public void removeEventByEvent(int event) {
        for (int i = 0; i < listData.size(); i++) {
            if (listData.get(i).getEvent() == event) {
                listData.remove(i);
                i--;
            }
        }
        notifyDataSetChanged();
    }

    /**
     * Removes every entry whose code equals any value in the array. An empty array removes
     * nothing.
     */
    public void removeEventByEvent(int[] event) {
        for (int i = 0; i < listData.size(); i++) {
            for (int j = 0; j < event.length; j++) {
                // After a removal, index i holds the next entry. Breaking and stepping back makes
                // the outer loop test that entry again from the first code, instead of against the
                // rest of the array. It also keeps the loop from reading past the end when the
                // removed entry was the last one.
                if (listData.get(i).getEvent() == event[j]) {
                    listData.remove(i);
                    i--;
                    break;
                }
            }
        }
        notifyDataSetChanged();
    }

    /**
     * Like removeEventByOrder, but matched on a raw order id.
     */
    public void removeEventById(int id) {
        for (int i = 0; i < listData.size(); i++) {
            if (listData.get(i).getOrder() != null && listData.get(i).getOrder().getId() == id) {
                listData.remove(i);
                i--;
            }
        }
        notifyDataSetChanged();
    }

    /**
     * Keeps only entries with codes 1, 4, 6, 10 and 12, the ones rendered by setNewOrder,
     * setIndependentOrder, setKeepWaitingOrder, setMultiOrderView and setRunLegView, and removes
     * every other entry. Example: codes [2, 1, 7, 12] become [1, 12].
     */
    public void removeOrderEvent() {
        for (int i = 0; i < listData.size(); i++) {
            if (listData.get(i).getEvent() != 6
                    && listData.get(i).getEvent() != 1
                    && listData.get(i).getEvent() != 10
                    && listData.get(i).getEvent() != 12 && listData.get(i).getEvent() != 4) {
                listData.remove(i);
                i--;
            }
        }
        notifyDataSetChanged();
    }

    /**
     * Same effect as clear.
     */
    public void removeAllEvent() {
        listData.clear();
        notifyDataSetChanged();
    }

    /**
     * Puts the given Order object on every entry with the same id, so the next bind shows its
     * data. The entries' codes, stored times and other fields are left as they were.
     */
    public void updateEventByOrder(Order order) {
        for (int i = 0; i < listData.size(); i++) {
            if (listData.get(i).getOrder() != null && listData.get(i).getOrder().getId() == order.getId()) {
                listData.get(i).setOrder(order);
            }
        }
        notifyDataSetChanged();
    }

    /**
     * Forces a rebind of all rows without changing the list, for example after Order objects held
     * by the entries have changed.
     */
    public void updateEvents() {
        notifyDataSetChanged();
    }

    /**
     * Calls onShowPUDO if any entry has code 3 or 7 (the codes rendered by setPickUpOrder and
     * setDropOffOrder), otherwise onHidePUDO. When a listener is set, exactly one of them runs on
     * each call.
     */
    public void checkPUDO() {
        boolean isHavePF = false;
        for (int i = 0; i < listData.size(); i++) {
            if (listData.get(i).getEvent() == 3 || listData.get(i).getEvent() == 7) {
                isHavePF = true;
                break;
            }
        }

        if (isHavePF) {
            if (iEventAdapter != null) {
                iEventAdapter.onShowPUDO();
            }
        } else {
            if (iEventAdapter != null) {
                iEventAdapter.onHidePUDO();
            }
        }
    }


    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        // Inflates this adapter's row layout with attachToRoot false, since RecyclerView attaches
        // the row itself.
        ViewHolder holder = new ViewHolder(LayoutInflater.from(viewGroup.getContext())
                .inflate(layout, viewGroup, false));
        // Registered so that its timer can be cancelled when the adapter is detached.
        holders.add(holder);
        return holder;
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder viewHolder, int i) {
        // Holders are reused for other positions, so the previous card is removed before the new
        // one is added.
        viewHolder.event_layout.removeAllViews();
        // Stops the countdown of the entry this holder showed before, so it no longer writes that
        // entry's remaining time or updates detached views. The timer builders cancel again before
        // they replace the reference.
        if (viewHolder.timer != null) {
            viewHolder.timer.cancel();
        }
        // Each code matches at most one of the checks below. A code outside 1 to 12 leaves the row
        // empty.
        if (listData.get(i).getEvent() == 1) {
            viewHolder.event_layout.addView(setNewOrder(listData.get(i).getOrder()));
        }

        if (listData.get(i).getEvent() == 2) {
            viewHolder.event_layout.addView(setInRouteOrder(listData.get(i), viewHolder));
        }

        if (listData.get(i).getEvent() == 3) {
            viewHolder.event_layout.addView(setPickUpOrder(listData.get(i).getOrder()));
        }

        if (listData.get(i).getEvent() == 4) {
            viewHolder.event_layout.addView(setIndependentOrder(listData.get(i).getOrder()));
        }

        if (listData.get(i).getEvent() == 5) {
            viewHolder.event_layout.addView(setWaitingOrder(listData.get(i).getOrder()));
        }

        if (listData.get(i).getEvent() == 6) {
            viewHolder.event_layout.addView(setKeepWaitingOrder(listData.get(i), viewHolder));
        }

        if (listData.get(i).getEvent() == 7) {
            viewHolder.event_layout.addView(setDropOffOrder(listData.get(i).getOrder()));
        }

        if (listData.get(i).getEvent() == 8) {
            // The depot card is built with visibility GONE, so this row shows nothing while its
            // timer still runs.
            viewHolder.event_layout.addView(setToDepot(listData.get(i), viewHolder));
        }

        if (listData.get(i).getEvent() == 9) {
            viewHolder.event_layout.addView(setGoNowRoute(listData.get(i)));
        }

        if (listData.get(i).getEvent() == 10) {
            viewHolder.event_layout.addView(setMultiOrderView(listData.get(i)));
        }

        if (listData.get(i).getEvent() == 11) {
            viewHolder.event_layout.addView(setMultiInRoute(listData.get(i), viewHolder));
        }
        if (listData.get(i).getEvent() == 12) {
            viewHolder.event_layout.addView(setRunLegView(listData.get(i)));
        }
    }

    @Override
    public int getItemCount() {
        // Runs the PUDO check every time RecyclerView asks for the count, so the show or hide
        // callback fires on each layout pass as well as after each change.
        checkPUDO();
        return listData.size();
    }

    /**
     * Listener setters. The fields are read when a click, tick or finish happens, not at bind
     * time.
     */
    public void setOnEventAdapterListener(IEventAdapter listener) {
        this.iEventAdapter = listener;
    }

    public void setOnOrderActionAdapterListener(IOrderAction listener) {
        this.iOrderAction = listener;
    }

    public void setOnOrderActionOfflineModeAdapterListener(IOrderActionOfflineMode listener) {
        this.iOrderActionOfflineMode = listener;
    }

    /**
     * Views
     */
    private View setNewOrder(final Order o) {
        // Builds the code 1 card: pickup facility and address, a client line with pickup time and
        // location details, and a View button. A null order still yields the card with only the
        // button wired, and a click then passes null to onView.
        View view = View.inflate(context, R.layout.event_new_order_item, null);

        TextView tv_facility = (TextView) view.findViewById(R.id.tv_facility);
        // Hidden up front so it stays hidden when the order is null or has no facility name.
        tv_facility.setVisibility(View.GONE);

        TextView tv_order_address = (TextView) view.findViewById(R.id.tv_order_address);
        TextView tv_order_client = (TextView) view.findViewById(R.id.tv_order_client);
        Button btn_view = (Button) view.findViewById(R.id.btn_view);

        if (o != null) {

            if (o.getFacility_name() != null && !o.getFacility_name().isEmpty()) {

                tv_facility.setText(o.getFacility_name());

                // The entrance name goes on a second line, and only when a facility name is
                // present.
                if (o.getEntrance_name() != null && !o.getEntrance_name().isEmpty()) {
                    tv_facility.append("\n");
                    tv_facility.append(o.getEntrance_name());
                }

                tv_facility.setVisibility(View.VISIBLE);
            } else {
                tv_facility.setVisibility(View.GONE);
            }

            tv_order_address.setText(o.getPick_up_address());

            // tv_order_client is built only by append, so any text the layout gives it stays in
            // front, followed by the optional "Private Pay " prefix.
            if (o.isPayment()) {
                tv_order_client.append(AppHelper.setDifferentColor(context.getResources().getColor(android.R.color.holo_blue_dark), "Private Pay "));
            }

            if (o.getClient_detail() != null) {
                tv_order_client.append(o.getClient_detail().getFirstName() + " " + o.getClient_detail().getLastName());
            }

            // The parentheses are written even when both the trip type and the account are absent,
            // which gives " ()".
            tv_order_client.append(" (");
            if (o.getCustom_trip_type_value() != null) {
                tv_order_client.append(o.getCustom_trip_type_value());
            }

            if (o.getAccount_detail() != null && o.getAccount_detail().getMobile_name() != null) {
                tv_order_client.append(",");
                tv_order_client.append(" Acc. ");
                tv_order_client.append(o.getAccount_detail().getMobile_name());
            }
            tv_order_client.append(")");

            tv_order_client.append("\n");
            tv_order_client.append(AppHelper.getPUTime(context, o));
            tv_order_client.append("\n");

            // Each location field shows only when it is non-null, non-empty and not the literal
            // "N/A"; the label is black and the value holo blue dark. Example: floor "3" and room
            // "N/A" produce only the floor pair.
            if (o.getFloor() != null && !o.getFloor().equals("") && !o.getFloor().equals("N/A")) {
                tv_order_client.append(AppHelper.setDifferentColor(context.getResources().getColor(android.R.color.black), context.getResources().getString(R.string.floor)));
                tv_order_client.append(" ");
                tv_order_client.append(AppHelper.setDifferentColor(context.getResources().getColor(android.R.color.holo_blue_dark), o.getFloor()));
                tv_order_client.append(" ");
            }

            if (o.getRoom() != null && !o.getRoom().equals("") && !o.getRoom().equals("N/A")) {
                tv_order_client.append(AppHelper.setDifferentColor(context.getResources().getColor(android.R.color.black), context.getResources().getString(R.string.room)));
                tv_order_client.append(" ");
                tv_order_client.append(AppHelper.setDifferentColor(context.getResources().getColor(android.R.color.holo_blue_dark), o.getRoom()));
                tv_order_client.append(" ");
            }

            if (o.getBed() != null && !o.getBed().equals("") && !o.getBed().equals("N/A")) {
                tv_order_client.append(AppHelper.setDifferentColor(context.getResources().getColor(android.R.color.black), context.getResources().getString(R.string.bed)));
                tv_order_client.append(" ");
                tv_order_client.append(AppHelper.setDifferentColor(context.getResources().getColor(android.R.color.holo_blue_dark), o.getBed()));
                tv_order_client.append(" ");
            }

            if (o.getSuite() != null && !o.getSuite().equals("") && !o.getSuite().equals("N/A")) {
                tv_order_client.append(AppHelper.setDifferentColor(context.getResources().getColor(android.R.color.black), context.getResources().getString(R.string.suite)));
                tv_order_client.append(" ");
                tv_order_client.append(AppHelper.setDifferentColor(context.getResources().getColor(android.R.color.holo_blue_dark), o.getSuite()));
                tv_order_client.append(" ");
            }

            // Stairs show only when the count is non-zero.
            if (o.getStairs() != 0) {
                tv_order_client.append(AppHelper.setDifferentColor(context.getResources().getColor(android.R.color.black), context.getResources().getString(R.string.stairs_count)));
                tv_order_client.append(" ");
                tv_order_client.append(AppHelper.setDifferentColor(context.getResources().getColor(android.R.color.holo_blue_dark), String.valueOf(o.getStairs())));
            }

        }

        // throttleFirst passes the first click and drops any others within 500 ms. The button also
        // disables itself, so the view action fires once per built card.
        disposable = RxView.clicks(btn_view)
                .throttleFirst(500, TimeUnit.MILLISECONDS)
                .subscribe(v -> {
                    btn_view.setEnabled(false);
                    if (iOrderAction != null) {
                        iOrderAction.onView(o);
                    }
                }, Throwable::printStackTrace);

        return view;
    }

    /**
     * Builds the order details block shared by setInRouteOrder and setMultiInRoute: client line,
     * wheelchair and location info, notes, personal notes and items. o must be non-null, and
     * getNotes() must be non-null because it is dereferenced.
     */
    private View getInRouteContent(Order o) {
        View view = View.inflate(context, R.layout.in_route_order_content, null);

        TextView tv_order_client = (TextView) view.findViewById(R.id.tv_order_client);
        TextView tv_order_info = (TextView) view.findViewById(R.id.tv_order_info);

        LinearLayout notes_content = (LinearLayout) view.findViewById(R.id.notes_content);
        LinearLayout personal_notes_content = (LinearLayout) view.findViewById(R.id.personal_notes_content);
        LinearLayout items_content = (LinearLayout) view.findViewById(R.id.items_content);

        // Unlike the other builders, this one writes the parenthesised trip-type and account part
        // only when client detail exists.
        if (o.getClient_detail() != null) {
            tv_order_client.setText(o.getClient_detail().getFirstName() + " " + o.getClient_detail().getLastName());

            tv_order_client.append(" (");
            if (o.getCustom_trip_type_value() != null) {
                tv_order_client.append(o.getCustom_trip_type_value());

            }

            if (o.getAccount_detail() != null && o.getAccount_detail().getMobile_name() != null) {
                tv_order_client.append(",");
                tv_order_client.append(" Acc. ");
                tv_order_client.append(o.getAccount_detail().getMobile_name());
            }

            tv_order_client.append(")");
        }

        // Only when the trip-type base equals 2 does the info start with the wheelchair label and
        // Yes or No. Otherwise the text is cleared, so the appends below start from empty rather
        // than from the layout's text.
        if (o.getCustom_trip_type_base() == 2) {
            tv_order_info.setText(AppHelper.setDifferentColor(context.getResources().getColor(android.R.color.black), context.getResources().getString(R.string.need_wc)));
            if (o.isNeed_wheelchair()) {
                tv_order_info.append(" ");
                tv_order_info.append(AppHelper.setDifferentColor(context.getResources().getColor(android.R.color.holo_blue_dark), context.getResources().getString(R.string.Yes)));
            } else {
                tv_order_info.append(" ");
                tv_order_info.append(AppHelper.setDifferentColor(context.getResources().getColor(android.R.color.holo_blue_dark), context.getResources().getString(R.string.No)));
            }
        } else {
            tv_order_info.setText("");
        }
        tv_order_info.append(" ");
        if (o.getFloor() != null && !o.getFloor().equals("") && !o.getFloor().equals("N/A")) {
            tv_order_info.append(AppHelper.setDifferentColor(context.getResources().getColor(android.R.color.black), context.getResources().getString(R.string.floor)));
            tv_order_info.append(" ");
            tv_order_info.append(AppHelper.setDifferentColor(context.getResources().getColor(android.R.color.holo_blue_dark), o.getFloor()));
            tv_order_info.append(" ");
        }

        if (o.getRoom() != null && !o.getRoom().equals("") && !o.getRoom().equals("N/A")) {
            tv_order_info.append(AppHelper.setDifferentColor(context.getResources().getColor(android.R.color.black), context.getResources().getString(R.string.room)));
            tv_order_info.append(" ");
            tv_order_info.append(AppHelper.setDifferentColor(context.getResources().getColor(android.R.color.holo_blue_dark), o.getRoom()));
            tv_order_info.append(" ");
        }

        if (o.getBed() != null && !o.getBed().equals("") && !o.getBed().equals("N/A")) {
            tv_order_info.append(AppHelper.setDifferentColor(context.getResources().getColor(android.R.color.black), context.getResources().getString(R.string.bed)));
            tv_order_info.append(" ");
            tv_order_info.append(AppHelper.setDifferentColor(context.getResources().getColor(android.R.color.holo_blue_dark), o.getBed()));
            tv_order_info.append(" ");
        }

        if (o.getSuite() != null && !o.getSuite().equals("") && !o.getSuite().equals("N/A")) {
            tv_order_info.append(AppHelper.setDifferentColor(context.getResources().getColor(android.R.color.black), context.getResources().getString(R.string.suite)));
            tv_order_info.append(" ");
            tv_order_info.append(AppHelper.setDifferentColor(context.getResources().getColor(android.R.color.holo_blue_dark), o.getSuite()));
            tv_order_info.append(" ");
        }

        if (o.getStairs() != 0) {
            tv_order_info.append(AppHelper.setDifferentColor(context.getResources().getColor(android.R.color.black), context.getResources().getString(R.string.stairs_count)));
            tv_order_info.append(" ");
            tv_order_info.append(AppHelper.setDifferentColor(context.getResources().getColor(android.R.color.holo_blue_dark), String.valueOf(o.getStairs())));
        }

        // A new NoteUILogic is made per call with info notes turned off. An order with no notes
        // goes through startLogic with the order; otherwise the notes already on the order are
        // rendered with setAllNotes.
        NoteUILogic noteUILogic = new NoteUILogic(context);

        noteUILogic.setInfoNote(false);

        if (o.getNotes().isEmpty()) {
            noteUILogic.startLogic(o, notes_content, 1);
        } else {
            noteUILogic.setAllNotes(notes_content, o.getNotes(), 1);
        }

        // Personal notes are requested only when the client has a non-zero id.
        if (o.getClient_detail() != null && o.getClient_detail().getId() != 0) {
            noteUILogic.requestPersonalNotes(o, personal_notes_content, 3);
        }

        // Fills the items section from the order's item list.
        ItemUILogic itemUILogic = new ItemUILogic(context);
        itemUILogic.setAllItems(items_content, o.getOrder_items());

        return view;
    }

    private View setInRouteOrder(final EventOrder orderEventInRoute, final ViewHolder holder) {
        // Builds the code 2 card: facility and pickup address, the details block, a countdown that
        // must reach zero before In Route is enabled, and In Route, Go Now and Hide buttons.
        View view = View.inflate(context, R.layout.event_in_route_order_item, null);

        TextView tv_facility = (TextView) view.findViewById(R.id.tv_facility);
        tv_facility.setVisibility(View.GONE);

        TextView tv_order_pu_address = (TextView) view.findViewById(R.id.tv_order_pu_address);

        LinearLayout order_info_content = (LinearLayout) view.findViewById(R.id.ln_order_info_content);
        order_info_content.removeAllViews();

        TextView tv_timer = (TextView) view.findViewById(R.id.tv_timer);
        Button btn_in_route = (Button) view.findViewById(R.id.btn_in_route);
        Button btn_hide = (Button) view.findViewById(R.id.btn_hide);
        Button btn_go_now = (Button) view.findViewById(R.id.btn_go_now);

        // Go Now starts hidden and becomes visible only when the stored user profile exists and
        // allows managing orders. A missing profile or inner profile keeps it hidden.
        btn_go_now.setVisibility(View.GONE);
        if (SharedPreferencesManager.getInstance().getUserProfile() != null && SharedPreferencesManager.getInstance().getUserProfile().getProfile() != null) {
            if (SharedPreferencesManager.getInstance().getUserProfile().getProfile().isManage_orders()) {
                btn_go_now.setVisibility(View.VISIBLE);
            } else {
                btn_go_now.setVisibility(View.GONE);
            }
        }

        Log.w(TAG, "IN ROUTE");

        // With a null order, the card shows no facility, address or details, but the timer and all
        // buttons are still wired.
        if (orderEventInRoute.getOrder() != null) {

            if (orderEventInRoute.getOrder().getFacility_name() != null && !orderEventInRoute.getOrder().getFacility_name().isEmpty()) {

                tv_facility.setText(orderEventInRoute.getOrder().getFacility_name());

                if (orderEventInRoute.getOrder().getEntrance_name() != null && !orderEventInRoute.getOrder().getEntrance_name().isEmpty()) {
                    tv_facility.append("\n");
                    tv_facility.append(orderEventInRoute.getOrder().getEntrance_name());
                }

                tv_facility.setVisibility(View.VISIBLE);
            } else {
                tv_facility.setVisibility(View.GONE);
            }

            tv_order_pu_address.setText(context.getResources().getString(R.string.pu_address, orderEventInRoute.getOrder().getPick_up_address()));
            order_info_content.addView(getInRouteContent(orderEventInRoute.getOrder()));
        }

        // Cancelled before replacing, because the holder keeps only one timer reference; a
        // replaced timer that kept running could no longer be reached to cancel it.
        if (holder.timer != null) {
            holder.timer.cancel();
        }

        // Counts down from the stored time_to_order in milliseconds and ticks every 1000 ms. A
        // stored value of zero or less goes straight to onFinish.
        holder.timer = new CountDownTimer(orderEventInRoute.getTime_to_order(), 1000) {
            @SuppressLint("DefaultLocale")
            public void onTick(long millisUntilFinished) {

                // Writes the remaining time back to the entry, so a rebind starts from here and
                // not from the original value. The cast fits because the count started from an
                // int.
                orderEventInRoute.setTime_to_order((int) millisUntilFinished);

                // Example: 3,725,000 ms gives 1 hour, 62 − 60 = 2 minutes and 3725 − 3720 = 5
                // seconds, shown as "01:02:05". Hours are not wrapped, so 25 hours prints "25".
                tv_timer.setText("Wait before going " + String.format("%02d:%02d:%02d",
                        MILLISECONDS.toHours(millisUntilFinished),
                        MILLISECONDS.toMinutes(millisUntilFinished) - HOURS.toMinutes(MILLISECONDS.toHours(millisUntilFinished)),
                        MILLISECONDS.toSeconds(millisUntilFinished) - MINUTES.toSeconds(MILLISECONDS.toMinutes(millisUntilFinished))));

                // Fires onShowEvent on the tick whose remaining time falls between 60,000 and
                // 60,999 ms. The seconds are floored, so 60,450 gives 60 and then 60000, while
                // 59,980 gives 59000 and does not match.
                if ((int) (millisUntilFinished / 1000) * 1000 == 60000) {
                    if (iEventAdapter != null) {
                        iEventAdapter.onShowEvent();
                    }
                }
            }

            // At zero: show the go message, restyle and enable In Route, hide Go Now, and call
            // onShowEvent.
            public void onFinish() {

                tv_timer.setText(context.getResources().getText(R.string.it_is_time_to_go_now));
                btn_in_route.setBackground(context.getResources().getDrawable(R.drawable.btn_bg_corner));
                btn_in_route.setEnabled(true);
                btn_go_now.setVisibility(View.GONE);
                if (iEventAdapter != null) {
                    iEventAdapter.onShowEvent();
                }
            }
        }.start();


        // In Route disables itself on the first click that passes the throttle. The action goes to
        // the offline listener when offline mode is on, and to the online listener otherwise.
        disposable = RxView.clicks(btn_in_route)
                .throttleFirst(500, TimeUnit.MILLISECONDS)
                .subscribe(v -> {
                    btn_in_route.setEnabled(false);


                    if (!OfflineModeLogic.getInstance().isOfflineMode()) {
                        if (iOrderAction != null) {
                            iOrderAction.onInRoute(orderEventInRoute.getOrder());
                        }
                    } else {
                        if (iOrderActionOfflineMode != null) {
                            iOrderActionOfflineMode.onInRouteOffline(orderEventInRoute.getOrder());
                        }
                    }

                }, Throwable::printStackTrace);


        // Go Now stops the countdown first, so onFinish cannot run later for this card and
        // re-enable In Route.
        disposable = RxView.clicks(btn_go_now)
                .throttleFirst(500, TimeUnit.MILLISECONDS)
                .subscribe(v -> {

                    if (holder.timer != null) {
                        holder.timer.cancel();
                    }

                    if (iOrderAction != null) {
                        iOrderAction.onGoNow(orderEventInRoute.getOrder());
                    }
                }, Throwable::printStackTrace);

        // Hide has no card-specific logic; it uses the shared consumer.
        disposable = RxView.clicks(btn_hide)
                .throttleFirst(500, TimeUnit.MILLISECONDS)
                .subscribe(hideConsumer, Throwable::printStackTrace);

        return view;
    }

    /**
     * Builds the code 11 variant: same card, timer and buttons as code 2, but the details block is
     * repeated for each order id in the entry's next-point multi-load list, looked up in
     * OrdersSingleton. The entry must carry a non-null order, since facility and address are read
     * without a check.
     */
    private View setMultiInRoute(final EventOrder orderEventInRoute, final ViewHolder holder) {
        View view = View.inflate(context, R.layout.event_in_route_order_item, null);

        TextView tv_facility = (TextView) view.findViewById(R.id.tv_facility);
        tv_facility.setVisibility(View.GONE);

        TextView tv_order_pu_address = (TextView) view.findViewById(R.id.tv_order_pu_address);

        LinearLayout order_info_content = (LinearLayout) view.findViewById(R.id.ln_order_info_content);
        order_info_content.removeAllViews();

        TextView tv_timer = (TextView) view.findViewById(R.id.tv_timer);
        Button btn_in_route = (Button) view.findViewById(R.id.btn_in_route);
        Button btn_hide = (Button) view.findViewById(R.id.btn_hide);
        Button btn_go_now = (Button) view.findViewById(R.id.btn_go_now);

        btn_go_now.setVisibility(View.GONE);
        if (SharedPreferencesManager.getInstance().getUserProfile() != null && SharedPreferencesManager.getInstance().getUserProfile().getProfile() != null) {
            if (SharedPreferencesManager.getInstance().getUserProfile().getProfile().isManage_orders()) {
                btn_go_now.setVisibility(View.VISIBLE);
            } else {
                btn_go_now.setVisibility(View.GONE);
            }
        }


        if (orderEventInRoute.getOrder().getFacility_name() != null && !orderEventInRoute.getOrder().getFacility_name().isEmpty()) {

            tv_facility.setText(orderEventInRoute.getOrder().getFacility_name());

            if (orderEventInRoute.getOrder().getEntrance_name() != null && !orderEventInRoute.getOrder().getEntrance_name().isEmpty()) {
                tv_facility.append("\n");
                tv_facility.append(orderEventInRoute.getOrder().getEntrance_name());
            }

            tv_facility.setVisibility(View.VISIBLE);
        } else {
            tv_facility.setVisibility(View.GONE);
        }

        tv_order_pu_address.setText(context.getResources().getString(R.string.pu_address, orderEventInRoute.getOrder().getPick_up_address()));

        // Without a next point no details are shown; ids that OrdersSingleton cannot find are
        // skipped.
        if (orderEventInRoute.getNextPoint() != null) {
            Log.w(TAG, "multi_in_route size: " + orderEventInRoute.getNextPoint().getMultiload_orders().size());
            for (Integer id : orderEventInRoute.getNextPoint().getMultiload_orders()) {
                Order o = OrdersSingleton.getInstance().findOrderById(id);
                if (o != null) {
                    order_info_content.addView(getInRouteContent(o));
                }
            }
        }

        if (holder.timer != null) {
            holder.timer.cancel();
        }

        // Same countdown as in setInRouteOrder: it writes the remaining time back, alerts at 60
        // seconds, and enables In Route at zero.
        holder.timer = new CountDownTimer(orderEventInRoute.getTime_to_order(), 1000) {
            @SuppressLint("DefaultLocale")
            public void onTick(long millisUntilFinished) {

                orderEventInRoute.setTime_to_order((int) millisUntilFinished);

                tv_timer.setText("Wait before going " + String.format("%02d:%02d:%02d",
                        MILLISECONDS.toHours(millisUntilFinished),
                        MILLISECONDS.toMinutes(millisUntilFinished) - HOURS.toMinutes(MILLISECONDS.toHours(millisUntilFinished)),
                        MILLISECONDS.toSeconds(millisUntilFinished) - MINUTES.toSeconds(MILLISECONDS.toMinutes(millisUntilFinished))));

                if ((int) (millisUntilFinished / 1000) * 1000 == 60000) {
                    if (iEventAdapter != null) {
                        iEventAdapter.onShowEvent();
                    }
                }
            }

            public void onFinish() {

                tv_timer.setText(context.getResources().getText(R.string.it_is_time_to_go_now));

                btn_in_route.setBackground(context.getResources().getDrawable(R.drawable.btn_bg_corner));
                btn_in_route.setEnabled(true);
                btn_go_now.setVisibility(View.GONE);
                if (iEventAdapter != null) {
                    iEventAdapter.onShowEvent();
                }
            }
        }.start();


        // In Route and Go Now report only the entry's own order, not each order in the multi-load
        // list.
        disposable = RxView.clicks(btn_in_route)
                .throttleFirst(500, TimeUnit.MILLISECONDS)
                .subscribe(v -> {
                    btn_in_route.setEnabled(false);

                    if (!OfflineModeLogic.getInstance().isOfflineMode()) {
                        if (iOrderAction != null) {
                            iOrderAction.onInRoute(orderEventInRoute.getOrder());
                        }
                    } else {
                        if (iOrderActionOfflineMode != null) {
                            iOrderActionOfflineMode.onInRouteOffline(orderEventInRoute.getOrder());
                        }
                    }
                }, Throwable::printStackTrace);


        disposable = RxView.clicks(btn_go_now)
                .throttleFirst(500, TimeUnit.MILLISECONDS)
                .subscribe(v -> {

                    if (holder.timer != null) {
                        holder.timer.cancel();
                    }

                    if (iOrderAction != null) {
                        iOrderAction.onGoNow(orderEventInRoute.getOrder());
                    }
                }, Throwable::printStackTrace);

        disposable = RxView.clicks(btn_hide)
                .throttleFirst(500, TimeUnit.MILLISECONDS)
                .subscribe(hideConsumer, Throwable::printStackTrace);

        return view;
    }

    /**
     * Builds the code 3 card: drop-off facility and address, client and location details, notes,
     * and a collect-payment notice for paid orders, with Call Out, No Show and Loaded buttons.
     */
    private View setPickUpOrder(final Order o) {
        View view = View.inflate(context, R.layout.event_pick_up_order_item, null);

        TextView tv_order_client = (TextView) view.findViewById(R.id.tv_order_client);
        TextView tv_order_address = (TextView) view.findViewById(R.id.tv_order_address);

        TextView tv_facility = (TextView) view.findViewById(R.id.tv_facility);
        tv_facility.setVisibility(View.GONE);

        TextView tv_order_info = (TextView) view.findViewById(R.id.tv_order_info);

        LinearLayout notes_content = (LinearLayout) view.findViewById(R.id.notes_content);

        Button btn_call_out = (Button) view.findViewById(R.id.btn_call_out);
        Button btn_no_show = (Button) view.findViewById(R.id.btn_no_show);
        Button btn_loaded = (Button) view.findViewById(R.id.btn_loaded);

        LinearLayout collect_content = (LinearLayout) view.findViewById(R.id.collect_content);
        TextView tv_preview_collect = (TextView) view.findViewById(R.id.tv_preview_collect);

        LinearLayout no_internet_content = (LinearLayout) view.findViewById(R.id.no_internet_content);
        TextView tv_no_internet = (TextView) view.findViewById(R.id.tv_no_internet);
        // Fixed message shown in the no-internet section, which is visible only in offline mode.
        tv_no_internet.setText("For \"CALL OUT\" please contact with dispatcher");

        LinearLayout personal_notes_content = (LinearLayout) view.findViewById(R.id.personal_notes_content);
        // Online shows Call Out and hides the message; offline does the reverse.
        if (!OfflineModeLogic.getInstance().isOfflineMode()) {
            btn_call_out.setVisibility(View.VISIBLE);
            no_internet_content.setVisibility(View.GONE);
        } else {
            btn_call_out.setVisibility(View.GONE);
            no_internet_content.setVisibility(View.VISIBLE);
        }

        if (o != null) {
            // The name is written only when the client id is non-zero; otherwise " (" is appended
            // after whatever text the layout gives the view.
            if (o.getClient_detail() != null && o.getClient_detail().getId() != 0) {
                tv_order_client.setText(o.getClient_detail().getFirstName() + " " + o.getClient_detail().getLastName());
            }

            tv_order_client.append(" (");

            if (o.getCustom_trip_type_value() != null) {
                tv_order_client.append(o.getCustom_trip_type_value());
            }

            if (o.getAccount_detail() != null && o.getAccount_detail().getMobile_name() != null) {
                tv_order_client.append(",");
                tv_order_client.append(" Acc. ");
                tv_order_client.append(o.getAccount_detail().getMobile_name());
            }

            tv_order_client.append(")");

            // Uses the drop-off facility and entrance, whereas the new-order and in-route cards
            // use the pickup ones.
            if (o.getDo_facility_name() != null && !o.getDo_facility_name().isEmpty()) {
                tv_facility.setText(o.getDo_facility_name());

                if (o.getDo_entrance_name() != null && !o.getDo_entrance_name().isEmpty()) {
                    tv_facility.append("\n");
                    tv_facility.append(o.getDo_entrance_name());
                }

                tv_facility.setVisibility(View.VISIBLE);
            } else {
                tv_facility.setVisibility(View.GONE);
            }

            tv_order_address.setText(context.getResources().getString(R.string.do_address, o.getDrop_off_address()));

            // Same wheelchair rule as in getInRouteContent: a label with Yes or No only for
            // trip-type base 2, otherwise the text is cleared.
            if (o.getCustom_trip_type_base() == 2) {
                tv_order_info.setText(AppHelper.setDifferentColor(context.getResources().getColor(android.R.color.black), context.getResources().getString(R.string.need_wc)));
                if (o.isNeed_wheelchair()) {
                    tv_order_info.append(" ");
                    tv_order_info.append(AppHelper.setDifferentColor(context.getResources().getColor(android.R.color.holo_blue_dark), context.getResources().getString(R.string.Yes)));
                } else {
                    tv_order_info.append(" ");
                    tv_order_info.append(AppHelper.setDifferentColor(context.getResources().getColor(android.R.color.holo_blue_dark), context.getResources().getString(R.string.No)));
                }
            } else {
                tv_order_info.setText("");
            }

            tv_order_info.append(" ");

            if (o.getFloor() != null && !o.getFloor().equals("") && !o.getFloor().equals("N/A")) {
                tv_order_info.append(AppHelper.setDifferentColor(context.getResources().getColor(android.R.color.black), context.getResources().getString(R.string.floor)));
                tv_order_info.append(" ");
                tv_order_info.append(AppHelper.setDifferentColor(context.getResources().getColor(android.R.color.holo_blue_dark), o.getFloor()));
                tv_order_info.append(" ");
            }

            if (o.getRoom() != null && !o.getRoom().equals("") && !o.getRoom().equals("N/A")) {
                tv_order_info.append(AppHelper.setDifferentColor(context.getResources().getColor(android.R.color.black), context.getResources().getString(R.string.room)));
                tv_order_info.append(" ");
                tv_order_info.append(AppHelper.setDifferentColor(context.getResources().getColor(android.R.color.holo_blue_dark), o.getRoom()));
                tv_order_info.append(" ");
            }

            if (o.getBed() != null && !o.getBed().equals("") && !o.getBed().equals("N/A")) {
                tv_order_info.append(AppHelper.setDifferentColor(context.getResources().getColor(android.R.color.black), context.getResources().getString(R.string.bed)));
                tv_order_info.append(" ");
                tv_order_info.append(AppHelper.setDifferentColor(context.getResources().getColor(android.R.color.holo_blue_dark), o.getBed()));
                tv_order_info.append(" ");
            }

            if (o.getSuite() != null && !o.getSuite().equals("") && !o.getSuite().equals("N/A")) {
                tv_order_info.append(AppHelper.setDifferentColor(context.getResources().getColor(android.R.color.black), context.getResources().getString(R.string.suite)));
                tv_order_info.append(" ");
                tv_order_info.append(AppHelper.setDifferentColor(context.getResources().getColor(android.R.color.holo_blue_dark), o.getSuite()));
                tv_order_info.append(" ");
            }

            if (o.getStairs() != 0) {
                tv_order_info.append(AppHelper.setDifferentColor(context.getResources().getColor(android.R.color.black), context.getResources().getString(R.string.stairs_count)));
                tv_order_info.append(" ");
                tv_order_info.append(AppHelper.setDifferentColor(context.getResources().getColor(android.R.color.holo_blue_dark), String.valueOf(o.getStairs())));
            }

            NoteUILogic noteUILogic = new NoteUILogic(context);

            noteUILogic.setInfoNote(false);

            if (o.getNotes().isEmpty()) {
                noteUILogic.startLogic(o, notes_content, 1);
            } else {
                noteUILogic.setAllNotes(notes_content, o.getNotes(), 1);
            }

            if (o.getClient_detail() != null && o.getClient_detail().getId() != 0) {
                noteUILogic.requestPersonalNotes(o, personal_notes_content, 3);
            }

            // Call Out is enabled only when the order has not been called out yet and the app
            // setting flag is on; otherwise it is greyed out and disabled.
            if (!o.isCall_out() && AppSettings.getInstance().isEnable_twilio()) {
                btn_call_out.setTextColor(context.getResources().getColor(android.R.color.holo_blue_dark));
                btn_call_out.setEnabled(true);
            } else {
                btn_call_out.setTextColor(context.getResources().getColor(android.R.color.darker_gray));
                btn_call_out.setEnabled(false);
            }

            // The amount is formatted with String.valueOf on a double, so 12.5 shows "12.5" and 10
            // shows "10.0".
            if (o.isPayment()) {
                collect_content.setVisibility(View.VISIBLE);
                double amount = o.getActualityPrice();
                tv_preview_collect.setText(context.getResources().getString(R.string.you_must_collect_private_pay, String.valueOf(amount)));
            } else {
                collect_content.setVisibility(View.GONE);
            }
        }

        // Call Out disables itself on click and has no offline variant.
        disposable = RxView.clicks(btn_call_out)
                .throttleFirst(500, TimeUnit.MILLISECONDS)
                .subscribe(v -> {
                    btn_call_out.setEnabled(false);
                    if (iOrderAction != null) {
                        iOrderAction.onCallOut(o);
                    }
                }, Throwable::printStackTrace);

        // No Show and Loaded do not disable themselves; only the 500 ms throttle limits repeated
        // taps.
        disposable = RxView.clicks(btn_no_show)
                .throttleFirst(500, TimeUnit.MILLISECONDS)
                .subscribe(v -> {

                    if (!OfflineModeLogic.getInstance().isOfflineMode()) {
                        if (iOrderAction != null) {
                            iOrderAction.onNoShow(o);
                        }
                    } else {
                        if (iOrderActionOfflineMode != null) {
                            iOrderActionOfflineMode.onNoShowOffline(o);
                        }
                    }
                }, Throwable::printStackTrace);

        disposable = RxView.clicks(btn_loaded)
                .throttleFirst(500, TimeUnit.MILLISECONDS)
                .subscribe(v -> {

                    if (!OfflineModeLogic.getInstance().isOfflineMode()) {
                        if (iOrderAction != null) {
                            iOrderAction.onLoaded(o);
                        }
                    } else {
                        if (iOrderActionOfflineMode != null) {
                            iOrderActionOfflineMode.onLoadedOffline(o);
                        }
                    }
                }, Throwable::printStackTrace);


        return view;
    }

    /**
     * Builds the code 7 card: client line, notes and personal notes, a signature section when the
     * order needs one, and a Complete button routed by the offline flag.
     */
    private View setDropOffOrder(final Order o) {
        View view = View.inflate(context, R.layout.event_drop_off_order_item, null);

        TextView tv_order_client = (TextView) view.findViewById(R.id.tv_order_client);
        TextView tv_order_info = (TextView) view.findViewById(R.id.tv_order_info);

        LinearLayout notes_content = (LinearLayout) view.findViewById(R.id.notes_content);

        Button btn_complete = (Button) view.findViewById(R.id.btn_complete);

        LinearLayout signature_content = (LinearLayout) view.findViewById(R.id.signature_content);
        TextView tv_signature = (TextView) view.findViewById(R.id.tv_signature);

        LinearLayout personal_notes_content = (LinearLayout) view.findViewById(R.id.personal_notes_content);


        if (o != null) {
            if (o.getClient_detail() != null) {
                tv_order_client.setText(o.getClient_detail().getFirstName() + " " + o.getClient_detail().getLastName());
            }
            tv_order_client.append(" (");
            if (o.getCustom_trip_type_value() != null) {
                tv_order_client.append(o.getCustom_trip_type_value());
            }

            if (o.getAccount_detail() != null && o.getAccount_detail().getMobile_name() != null) {
                tv_order_client.append(",");
                tv_order_client.append(" Acc. ");
                tv_order_client.append(o.getAccount_detail().getMobile_name());
            }

            tv_order_client.append(")");

            NoteUILogic noteUILogic = new NoteUILogic(context);

            noteUILogic.setInfoNote(false);

            if (o.getNotes().isEmpty()) {
                noteUILogic.startLogic(o, notes_content, 1);
            } else {
                noteUILogic.setAllNotes(notes_content, o.getNotes(), 1);
            }

            if (o.getClient_detail() != null && o.getClient_detail().getId() != 0) {
                noteUILogic.requestPersonalNotes(o, personal_notes_content, 3);
            }

            // The signature section is visible only when the order's signature flag is set.
            if (o.isSignature_need()) {
                signature_content.setVisibility(View.VISIBLE);
            } else {
                signature_content.setVisibility(View.GONE);
            }
        }

        // Complete is not disabled after a click; repeated taps more than 500 ms apart each reach
        // the listener.
        disposable = RxView.clicks(btn_complete)
                .throttleFirst(500, TimeUnit.MILLISECONDS)
                .subscribe(v -> {

                    if (!OfflineModeLogic.getInstance().isOfflineMode()) {
                        if (iOrderAction != null) {
                            iOrderAction.onComplete(o);
                        }
                    } else {
                        if (iOrderActionOfflineMode != null) {
                            iOrderActionOfflineMode.onCompleteOffline(o);
                        }
                    }
                }, Throwable::printStackTrace);
        return view;
    }

    /**
     * Builds the code 4 card: like the code 1 card, but with Accept and Decline buttons. A
     * non-null order must have client detail, because the name is read without a check.
     */
    private View setIndependentOrder(final Order o) {
        View view = View.inflate(context, R.layout.event_independent_new_order_item, null);

        TextView tv_facility = (TextView) view.findViewById(R.id.tv_facility);
        tv_facility.setVisibility(View.GONE);

        TextView tv_order_address = (TextView) view.findViewById(R.id.tv_order_address);
        TextView tv_order_client = (TextView) view.findViewById(R.id.tv_order_client);
        Button btn_accept = (Button) view.findViewById(R.id.btn_accept);
        Button btn_decline = (Button) view.findViewById(R.id.btn_decline);

        if (o != null) {
            if (o.getFacility_name() != null && !o.getFacility_name().isEmpty()) {

                tv_facility.setText(o.getFacility_name());

                if (o.getEntrance_name() != null && !o.getEntrance_name().isEmpty()) {
                    tv_facility.append("\n");
                    tv_facility.append(o.getEntrance_name());
                }

                tv_facility.setVisibility(View.VISIBLE);
            } else {
                tv_facility.setVisibility(View.GONE);
            }
            tv_order_address.setText(o.getPick_up_address());

            if (o.isPayment()) {
                tv_order_client.append(AppHelper.setDifferentColor(context.getResources().getColor(android.R.color.holo_blue_dark), "Private Pay "));
            }

            tv_order_client.append(o.getClient_detail().getFirstName() + " " + o.getClient_detail().getLastName());
            tv_order_client.append(" (");
            if (o.getCustom_trip_type_value() != null) {
                tv_order_client.append(o.getCustom_trip_type_value());
            }

            if (o.getAccount_detail() != null && o.getAccount_detail().getMobile_name() != null) {
                tv_order_client.append(",");
                tv_order_client.append(" Acc. ");
                tv_order_client.append(o.getAccount_detail().getMobile_name());
            }

            tv_order_client.append(")");

            tv_order_client.append("\n");
            tv_order_client.append(AppHelper.getPUTime(context, o));
            tv_order_client.append("\n");

            if (o.getFloor() != null && !o.getFloor().equals("") && !o.getFloor().equals("N/A")) {
                tv_order_client.append(AppHelper.setDifferentColor(context.getResources().getColor(android.R.color.black), context.getResources().getString(R.string.floor)));
                tv_order_client.append(" ");
                tv_order_client.append(AppHelper.setDifferentColor(context.getResources().getColor(android.R.color.holo_blue_dark), o.getFloor()));
                tv_order_client.append(" ");
            }

            if (o.getRoom() != null && !o.getRoom().equals("") && !o.getRoom().equals("N/A")) {
                tv_order_client.append(AppHelper.setDifferentColor(context.getResources().getColor(android.R.color.black), context.getResources().getString(R.string.room)));
                tv_order_client.append(" ");
                tv_order_client.append(AppHelper.setDifferentColor(context.getResources().getColor(android.R.color.holo_blue_dark), o.getRoom()));
                tv_order_client.append(" ");
            }

            if (o.getBed() != null && !o.getBed().equals("") && !o.getBed().equals("N/A")) {
                tv_order_client.append(AppHelper.setDifferentColor(context.getResources().getColor(android.R.color.black), context.getResources().getString(R.string.bed)));
                tv_order_client.append(" ");
                tv_order_client.append(AppHelper.setDifferentColor(context.getResources().getColor(android.R.color.holo_blue_dark), o.getBed()));
                tv_order_client.append(" ");
            }

            if (o.getSuite() != null && !o.getSuite().equals("") && !o.getSuite().equals("N/A")) {
                tv_order_client.append(AppHelper.setDifferentColor(context.getResources().getColor(android.R.color.black), context.getResources().getString(R.string.suite)));
                tv_order_client.append(" ");
                tv_order_client.append(AppHelper.setDifferentColor(context.getResources().getColor(android.R.color.holo_blue_dark), o.getSuite()));
                tv_order_client.append(" ");
            }

            if (o.getStairs() != 0) {
                tv_order_client.append(AppHelper.setDifferentColor(context.getResources().getColor(android.R.color.black), context.getResources().getString(R.string.stairs_count)));
                tv_order_client.append(" ");
                tv_order_client.append(AppHelper.setDifferentColor(context.getResources().getColor(android.R.color.holo_blue_dark), String.valueOf(o.getStairs())));
            }
        }

        // Accept and Decline each disable only themselves, so the other button stays clickable.
        disposable = RxView.clicks(btn_accept)
                .throttleFirst(500, TimeUnit.MILLISECONDS)
                .subscribe(v -> {
                    btn_accept.setEnabled(false);
                    if (iOrderAction != null) {
                        iOrderAction.onAccept(o);
                    }
                }, Throwable::printStackTrace);

        disposable = RxView.clicks(btn_decline)
                .throttleFirst(500, TimeUnit.MILLISECONDS)
                .subscribe(v -> {
                    btn_decline.setEnabled(false);
                    if (iOrderAction != null) {
                        iOrderAction.onDecline(o);
                    }
                }, Throwable::printStackTrace);
        return view;
    }

    /**
     * Builds the code 5 card from its layout as inflated; no order data or listeners are wired.
     */
    private View setWaitingOrder(final Order o) {
        View view = View.inflate(context, R.layout.event_waiting_order_item, null);

        TextView tv_info = (TextView) view.findViewById(R.id.tv_info);

        return view;
    }

    /**
     * Builds the code 6 card: client line and a countdown. At zero it reports onCancel for the
     * order; Loaded stops the count and reports loading. A non-null order must have client detail.
     */
    private View setKeepWaitingOrder(final EventOrder keepWaitingOrder, final ViewHolder holder) {
        View view = View.inflate(context, R.layout.event_keep_wating_order_item, null);

        TextView tv_order_client = (TextView) view.findViewById(R.id.tv_order_client);
        TextView tv_timer = (TextView) view.findViewById(R.id.tv_timer);
        Button btn_loaded = (Button) view.findViewById(R.id.btn_loaded);
        Button btn_hide = (Button) view.findViewById(R.id.btn_hide);

        if (keepWaitingOrder.getOrder() != null) {

            tv_order_client.setText(keepWaitingOrder.getOrder().getClient_detail().getFirstName() + " " + keepWaitingOrder.getOrder().getClient_detail().getLastName());
            tv_order_client.append(" (");
            if (keepWaitingOrder.getOrder().getCustom_trip_type_value() != null) {
                tv_order_client.append(keepWaitingOrder.getOrder().getCustom_trip_type_value());
            }

            if (keepWaitingOrder.getOrder().getAccount_detail() != null && keepWaitingOrder.getOrder().getAccount_detail().getMobile_name() != null) {
                tv_order_client.append(",");
                tv_order_client.append(" Acc. ");
                tv_order_client.append(keepWaitingOrder.getOrder().getAccount_detail().getMobile_name());
            }

            tv_order_client.append(")");
        }

        if (holder.timer != null) {
            holder.timer.cancel();
        }

        // Same countdown and write-back as the in-route cards, but without the 60-second alert.
        holder.timer = new CountDownTimer(keepWaitingOrder.getTime_to_order(), 1000) {
            @SuppressLint("DefaultLocale")
            public void onTick(long millisUntilFinished) {
                keepWaitingOrder.setTime_to_order((int) millisUntilFinished);
                tv_timer.setText("Keep waiting " + String.format("%02d:%02d:%02d",
                        MILLISECONDS.toHours(millisUntilFinished),
                        MILLISECONDS.toMinutes(millisUntilFinished) - HOURS.toMinutes(MILLISECONDS.toHours(millisUntilFinished)),
                        MILLISECONDS.toSeconds(millisUntilFinished) - MINUTES.toSeconds(MILLISECONDS.toMinutes(millisUntilFinished))));
            }

            // The final text uses two fields, while the ticks show three.
            public void onFinish() {
                tv_timer.setText("Keep waiting 00:00");
                if (iEventAdapter != null) {
                    iEventAdapter.onCancel(keepWaitingOrder.getOrder());
                }
            }
        }.start();


        // Loaded cancels the timer first, so onCancel cannot fire for an order already reported as
        // loaded; the button then disables itself.
        disposable = RxView.clicks(btn_loaded)
                .throttleFirst(500, TimeUnit.MILLISECONDS)
                .subscribe(v -> {
                    if (holder.timer != null) {
                        holder.timer.cancel();
                    }
                    btn_loaded.setEnabled(false);

                    if (!OfflineModeLogic.getInstance().isOfflineMode()) {
                        if (iOrderAction != null) {
                            iOrderAction.onLoaded(keepWaitingOrder.getOrder());
                        }
                    } else {
                        if (iOrderActionOfflineMode != null) {
                            iOrderActionOfflineMode.onLoadedOffline(keepWaitingOrder.getOrder());
                        }
                    }

                }, Throwable::printStackTrace);

        disposable = RxView.clicks(btn_hide)
                .throttleFirst(500, TimeUnit.MILLISECONDS)
                .subscribe(hideConsumer, Throwable::printStackTrace);

        return view;
    }

    /**
     * Builds the code 8 card, hidden, with a countdown and a depot button. Either the countdown
     * reaching zero or the button reports onToDepot. The entry's next point must be non-null.
     */
    private View setToDepot(final EventOrder eventOrder, final ViewHolder holder) {
        View view = View.inflate(context, R.layout.event_to_depot, null);
        view.setVisibility(View.GONE);

        TextView tv_info = (TextView) view.findViewById(R.id.tv_info);
        TextView tv_timer = (TextView) view.findViewById(R.id.tv_timer);
        Button btn_depot = (Button) view.findViewById(R.id.btn_depot);

        // The vehicle-home flag chooses the home texts over the depot texts for both the info line
        // and the button.
        if (eventOrder.getNextPoint().isVehicle_home()) {
            tv_info.setText(context.getResources().getString(R.string.you_have_to_go_to_home_in));
            btn_depot.setText(context.getResources().getString(R.string.ride_to_home));
        } else {
            tv_info.setText(context.getResources().getString(R.string.you_have_to_go_to_the_depot_in));
            btn_depot.setText(context.getResources().getString(R.string.ride_to_depot));
        }

        if (holder.timer != null) {
            holder.timer.cancel();
        }

        holder.timer = new CountDownTimer(eventOrder.getTime_to_order(), 1000) {
            @SuppressLint("DefaultLocale")
            public void onTick(long millisUntilFinished) {

                // Written back like the other timers, so the count survives rebinding.
                eventOrder.setTime_to_order((int) millisUntilFinished);

                tv_timer.setText("" + String.format("%02d:%02d:%02d",
                        MILLISECONDS.toHours(millisUntilFinished),
                        MILLISECONDS.toMinutes(millisUntilFinished) - HOURS.toMinutes(MILLISECONDS.toHours(millisUntilFinished)),
                        MILLISECONDS.toSeconds(millisUntilFinished) - MINUTES.toSeconds(MILLISECONDS.toMinutes(millisUntilFinished))));
            }

            // At zero it shows "00:00" and reports onToDepot.
            public void onFinish() {
                tv_timer.setText("00:00");
                if (holder.timer != null) {
                    holder.timer.cancel();
                }
                if (iEventAdapter != null) {
                    iEventAdapter.onToDepot();
                }
            }
        }.start();


        // The button cancels the timer first, so onFinish does not report onToDepot a second time.
        disposable = RxView.clicks(btn_depot)
                .throttleFirst(500, TimeUnit.MILLISECONDS)
                .subscribe(v -> {
                    if (holder.timer != null) {
                        holder.timer.cancel();
                    }
                    if (iEventAdapter != null) {
                        iEventAdapter.onToDepot();
                    }
                }, Throwable::printStackTrace);

        return view;
    }

    /**
     * Builds the code 9 card: how many minutes earlier the route would start, one row per affected
     * order, and No and Yes buttons. Without a route response only the layout text and buttons
     * remain.
     */
    private View setGoNowRoute(final EventOrder eventOrder) {
        View view = View.inflate(context, R.layout.event_go_now_order_item, null);

        TextView tv_info = (TextView) view.findViewById(R.id.tv_info);
        LinearLayout order_content = (LinearLayout) view.findViewById(R.id.order_content);
        order_content.removeAllViews();

        Button btn_go_now_no = (Button) view.findViewById(R.id.btn_go_now_no);
        Button btn_go_now_yes = (Button) view.findViewById(R.id.btn_go_now_yes);

        if (eventOrder.getRouteResponse() != null) {
            tv_info.setText("If you want go now (earlier ");
            tv_info.append(String.valueOf(eventOrder.getRouteResponse().getTotal_delta()));
            tv_info.append(" min), you should contact with clients of next orders and they must approve PU time");

            // Each element is cast to RouteOrder; any other element type throws
            // ClassCastException.
            for (int i = 0; i < eventOrder.getRouteResponse().getOrders().size(); i++) {
                order_content.addView(setOrdersRoute((RouteOrder) eventOrder.getRouteResponse().getOrders().get(i)));
            }
        }

        // No reports onGoNowNo and stays enabled; Yes disables itself and reports onInRoute for
        // the entry's order.
        disposable = RxView.clicks(btn_go_now_no)
                .throttleFirst(500, TimeUnit.MILLISECONDS)
                .subscribe(v -> {
                    if (iOrderAction != null) {
                        iOrderAction.onGoNowNo(eventOrder.getOrder());
                    }
                }, Throwable::printStackTrace);

        disposable = RxView.clicks(btn_go_now_yes)
                .throttleFirst(500, TimeUnit.MILLISECONDS)
                .subscribe(v -> {
                    btn_go_now_yes.setEnabled(false);
                    if (iOrderAction != null) {
                        iOrderAction.onInRoute(eventOrder.getOrder());
                    }
                }, Throwable::printStackTrace);

        return view;
    }

    /**
     * Builds one row of the go-now list: the order found by the route order's id, with name, trip
     * type and account, phone and pickup time. An id that is not found leaves the layout text; a
     * found order must have client detail.
     */
    private View setOrdersRoute(RouteOrder routerO) {
        View view = View.inflate(context, R.layout.event_go_now_layout_order_item, null);

        TextView tv_order_info = (TextView) view.findViewById(R.id.tv_order_info);
        Order o = OrdersSingleton.getInstance().findOrderById(routerO.getOrder());
        if (o != null) {
            tv_order_info.setText(o.getClient_detail().getFirstName() + " " + o.getClient_detail().getLastName());
            tv_order_info.append(" (");
            if (o.getCustom_trip_type_value() != null) {
                tv_order_info.append(o.getCustom_trip_type_value());
            }

            if (o.getAccount_detail() != null && o.getAccount_detail().getMobile_name() != null) {
                tv_order_info.append(",");
                tv_order_info.append(" Acc. ");
                tv_order_info.append(o.getAccount_detail().getMobile_name());
            }

            tv_order_info.append(")");

            tv_order_info.append("\nPhone: ");
            tv_order_info.append(o.getClient_detail().getPhone1());
            tv_order_info.append("\n" + AppHelper.getPUTime(context, o));
        }
        return view;
    }

    /**
     * Builds the code 10 card by delegating to MultiOrderView, built from the entry's multi-load.
     * Its close callback passes the whole entry to iEventAdapter, while view and accept pass the
     * multi-load.
     */
    private View setMultiOrderView(final EventOrder eventOrder) {

        BaseMultiOrderView baseMultiOrderView = new MultiOrderView(context, eventOrder.getMultiLoad());
        baseMultiOrderView.setOnMultiLoadViewListener(new IMultiLoadView() {
            @Override
            public void onMultiViewClose() {
                if (iEventAdapter != null) {
                    iEventAdapter.onMultiOrderClose(eventOrder);
                }
            }

            @Override
            public void onMultiView(MultiLoad multiLoad) {
                if (iEventAdapter != null) {
                    iEventAdapter.onMultiOrderView(multiLoad);
                }
            }

            @Override
            public void onMultiAccept(MultiLoad multiLoad) {
                if (iEventAdapter != null) {
                    iEventAdapter.onMultiOrderAccept(multiLoad);
                }
            }
        });
        return baseMultiOrderView.getMultiOrderView();
    }

    /**
     * Builds the code 12 card by delegating to RunLegView, built from the entry's run leg. Close
     * passes the whole entry, while view and accept pass the run-leg request.
     */
    private View setRunLegView(final EventOrder eventOrder) {

        RunLegView runLegView = new RunLegView(context, eventOrder.getRunLeg());
        runLegView.setOnRunLegViewListener(new IRunLegView() {
            @Override
            public void onRunLegViewClose() {
                if (iEventAdapter != null) {
                    iEventAdapter.onRunLegClose(eventOrder);
                }
            }

            @Override
            public void onRunLegView(RunLegRequest runLegRequest) {
                if (iEventAdapter != null) {
                    iEventAdapter.onRunLegView(runLegRequest);
                }
            }

            @Override
            public void onRunLegAccept(RunLegRequest runLegRequest) {
                if (iEventAdapter != null) {
                    iEventAdapter.onRunLegAccept(runLegRequest);
                }
            }
        });

        return runLegView.getView();
    }

    /**
     * ViewHolder
     */
    class ViewHolder extends RecyclerView.ViewHolder {

        /**
         * One countdown per holder. Builders cancel it before replacing it, onBindViewHolder
         * cancels it on rebind, and onDetachedFromRecyclerView cancels it for every holder.
         */
        private CountDownTimer timer;

        /**
         * The single container that onBindViewHolder empties and refills with one card.
         */
        @BindView(R.id.event_layout)
        protected LinearLayout event_layout;

        public ViewHolder(View itemView) {
            super(itemView);
            // Fills event_layout from the item view through ButterKnife.
            ButterKnife.bind(this, itemView);
        }
    }
}
