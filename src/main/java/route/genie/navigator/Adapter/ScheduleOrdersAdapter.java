/*
 * Shows a driver's scheduled Order list in a RecyclerView. Each row is styled according to the
 * order's status, optional fake status, payment, questionnaire and voucher-photo flags, together
 * with app-wide switches read from the AppSettings and SharedPreferencesManager singletons.
 * onBindViewHolder first resets the colours, then writes the texts, then calls
 * setVoucherVerification and setIndependentLogic for button visibility. Later blocks deliberately
 * override earlier ones, so the order of steps decides what is shown. Clicks on the row and its
 * buttons are throttled to 500 ms and forwarded to an IOrderAction or IOrdersAdapter listener;
 * with no listener set, the click does nothing. removeOrder and updateOrder edit listData in place
 * and redraw the whole list.
 */
package route.genie.navigator.Adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.core.view.ViewCompat;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.jakewharton.rxbinding2.view.RxView;

import io.reactivex.disposables.Disposable;

import java.util.List;
import java.util.concurrent.TimeUnit;

import route.genie.navigator.Adapter.Interface.IOrderAction;
import route.genie.navigator.Adapter.Interface.IOrdersAdapter;
import route.genie.navigator.AppConstants;
import route.genie.navigator.AppHelper;
import route.genie.navigator.AppSettings;
import route.genie.navigator.Model.Order.Order;
import route.genie.navigator.R;
import route.genie.navigator.Singleton.NextPointSingleton;
import route.genie.navigator.Singleton.SharedPreferencesManager;

/**
 * The adapter uses the inherited fields listData, context and layout throughout. Every row uses
 * the same layout and the same ViewHolder type.
 */
public class ScheduleOrdersAdapter extends BaseAdapter<ScheduleOrdersAdapter.ViewHolder, Order> {

    /**
     * Reassigned by every subscribe call in onBindViewHolder, so it points to the click
     * subscription created most recently. onDetachedFromRecyclerView disposes whatever it holds at
     * that moment.
     */
    private Disposable disposable;

    /**
     * Listener for the trip actions: no show, loaded, complete, navigate, decline, dispatch, in
     * route, cancel, navigate with Google and wrong address. While it is null, these clicks are
     * swallowed.
     */
    private IOrderAction iOrderAction;

    /**
     * Listener for row selection, payment, the pickup and drop-off questionnaires, and the voucher
     * photo buttons. While it is null, these clicks are swallowed.
     */
    private IOrdersAdapter iOrdersAdapter;

    /**
     * Read only for status 4 orders in setIndependentLogic. true shows the decline button, false
     * hides it, and every other status hides decline regardless of this flag.
     */
    private boolean isDecline = true;

    /**
     * When false, status 4 rows hide the cancel button even if the driver settings allow
     * cancelling. When true, the decision made from the driver settings stays as it is.
     */
    private boolean isCancel = true;

    public ScheduleOrdersAdapter(Context context, Integer layout, List<Order> orders) {
        super(context, layout, orders);
    }

    /**
     * Removes by list index; an index outside listData makes the list throw. notifyDataSetChanged
     * rebinds every visible row, which also recomputes the date dividers that depend on the
     * previous row.
     */
    public void removeOrder(int openOrderPosition) {
        listData.remove(openOrderPosition);
        notifyDataSetChanged();
    }

    /**
     * Removes only the first order whose id matches. If nothing matches, the list is unchanged but
     * is still fully redrawn.
     */
    public void removeOrder(Order order) {
        for (int i = 0; i < listData.size(); i++) {
            if (listData.get(i).getId() == order.getId()) {
                listData.remove(i);
                break;
            }
        }
        notifyDataSetChanged();
    }

    /**
     * Swaps in the given object at the position of the first order with the same id, so the order
     * keeps its place in the list. An order with no matching id is not added.
     */
    public void updateOrder(Order order) {
        for (int i = 0; i < listData.size(); i++) {
            if (listData.get(i).getId() == order.getId()) {
                listData.set(i, order);
                break;
            }
        }
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Inflates the adapter's single layout for every viewType. Passing false for attachToRoot
        // leaves it to the RecyclerView to attach the row.
        View view = LayoutInflater.from(parent.getContext()).inflate(layout, parent, false);
        return new ViewHolder(view);
    }


    /**
     * Binds one row in stages: reset the colours, write the date, name, payment and address texts,
     * apply the status blocks, then the fake status, divider, cancel and feature switches. Next,
     * setIndependentLogic sets button visibility, then the questionnaire icons are set, and
     * finally the click subscriptions are made. Because later steps override earlier ones, moving
     * a block changes what a row shows.
     */
    @SuppressLint("ResourceAsColor")
    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        // Holders are recycled, so these defaults undo whatever a previous order left behind.
        // Without them, a row reused from a status 7 or status 0 order would keep its yellow
        // background and hidden dividers.
        holder.card_view_order.setCardBackgroundColor(context.getResources().getColor(android.R.color.white));
        holder.title_layout.setBackgroundColor(context.getResources().getColor(R.color.transparent_black4));
        holder.divider_left.setVisibility(View.VISIBLE);
        holder.divider_right.setVisibility(View.VISIBLE);
        holder.main_layout.setBackgroundColor(context.getResources().getColor(android.R.color.transparent));
        holder.order_preview.setBackgroundColor(context.getResources().getColor(android.R.color.white));
        holder.tv_preview_name.setTextColor(context.getResources().getColor(android.R.color.black));
        holder.tv_preview_date.setTextColor(context.getResources().getColor(android.R.color.black));
        holder.tv_preview_order_info.setTextColor(context.getResources().getColor(android.R.color.darker_gray));
        // Only the styling is inside this try. A failure such as a null client detail is printed
        // and ends styling for this row at that point, but the click subscriptions below are still
        // created.
        try {
            String date = "";
            String timeSt = "";
            // Appointment orders take their header and preview date from the perfect pickup time;
            // all other orders use the initial time. timeSt is used only in the status 4 header.
            if (listData.get(position).isUse_appointment()) {
                date = AppHelper.getDateOrder(listData.get(position).getPerfect_pu_time());
                timeSt = AppHelper.get12hTime(listData.get(position).getPerfect_pu_time());
            } else {
                date = AppHelper.getDateOrder(listData.get(position).getInitial_time());
                timeSt = AppHelper.get12hTime(listData.get(position).getInitial_time());
            }
            // Computed for every row but appended only for statuses 0, 1, 3, 4 and 5 and for fake
            // status 5.
            String puTime = AppHelper.getPUTime(context, listData.get(position));
            holder.tv_preview_status.setText(listData.get(position).getStatus_value());
            holder.tv_date.setTextColor(context.getResources().getColor(R.color.dark_gray));

            // By default the wrong-address button appears only while no modified pickup address is
            // stored. Status 6 and fake status 6 make the decision again from the drop-off
            // address, and the feature switch further down can still hide the button.
            if (listData.get(position).getModified_pick_up_address_details() != null &&
                    listData.get(position).getModified_pick_up_address_details().getAddress() != null) {
                holder.btn_wrong_address.setVisibility(View.GONE);
            } else {
                holder.btn_wrong_address.setVisibility(View.VISIBLE);
            }

            // Shows the label and the account's mobile name, both in black, separated by a space.
            // If the account or its mobile name is missing, the whole line is hidden.
            if (listData.get(position).getAccount_detail() != null && listData.get(position).getAccount_detail().getMobile_name() != null) {
                holder.tv_order_acc_name.setText(AppHelper.setDifferentColor(context.getResources().getColor(android.R.color.black),
                        context.getResources().getText(R.string.account_name).toString()));
                holder.tv_order_acc_name.append(" ");
                holder.tv_order_acc_name.append(AppHelper.setDifferentColor(context.getResources().getColor(android.R.color.black),
                        listData.get(position).getAccount_detail().getMobile_name()));
                holder.tv_order_acc_name.setVisibility(View.VISIBLE);
            } else {
                holder.tv_order_acc_name.setVisibility(View.GONE);
            }
            // Runs before the status blocks so they and setIndependentLogic can override
            // photo_verification_view. For example, a status 4 order ends up with the view hidden
            // whatever its voucher setting is.
            setVoucherVerification(listData.get(position), holder);

            // Status 7 builds the pickup text without the pickup time. getOrderCreation adds only
            // a line break for this status, so no floor or room details appear.
            if (listData.get(position).getStatus() == 7) {
                holder.tv_preview_name.setTextColor(context.getResources().getColor(android.R.color.black));
                holder.tv_preview_date.setTextColor(context.getResources().getColor(android.R.color.black));
                holder.tv_preview_order_info.setTextColor(context.getResources().getColor(android.R.color.darker_gray));

                // The entrance name is added only when a facility name exists. Facility "A" with
                // entrance "B" gives "A\nB\n", while an entrance with no facility gives "".
                String info = "";
                if (listData.get(position).getFacility_name() != null && !listData.get(position).getFacility_name().isEmpty()) {
                    info += listData.get(position).getFacility_name();
                    if (listData.get(position).getEntrance_name() != null && !listData.get(position).getEntrance_name().isEmpty()) {
                        info += "\n";
                        info += listData.get(position).getEntrance_name();
                    }
                    info += "\n";
                }

                holder.tv_preview_order_info.setText(info);
                holder.tv_preview_order_info.append(context.getResources().getText(R.string.pick_up));
                holder.tv_preview_order_info.append(" ");
                holder.tv_preview_order_info.append(listData.get(position).getPick_up_address());
                holder.tv_preview_order_info.append(getOrderCreation(listData.get(position)));
            }

            // Status 0 uses the same pickup text as status 7. getOrderCreation returns only "\n"
            // here, and another "\n" follows, so a blank line appears before puTime.
            if (listData.get(position).getStatus() == 0) {
                holder.tv_preview_name.setTextColor(context.getResources().getColor(android.R.color.black));
                holder.tv_preview_date.setTextColor(context.getResources().getColor(android.R.color.black));
                holder.tv_preview_order_info.setTextColor(context.getResources().getColor(android.R.color.darker_gray));
                holder.order_preview.setBackgroundColor(context.getResources().getColor(android.R.color.white));

                String info = "";
                if (listData.get(position).getFacility_name() != null && !listData.get(position).getFacility_name().isEmpty()) {
                    info += listData.get(position).getFacility_name();
                    if (listData.get(position).getEntrance_name() != null && !listData.get(position).getEntrance_name().isEmpty()) {
                        info += "\n";
                        info += listData.get(position).getEntrance_name();
                    }
                    info += "\n";
                }

                holder.tv_preview_order_info.setText(info);
                holder.tv_preview_order_info.append(context.getResources().getText(R.string.pick_up));
                holder.tv_preview_order_info.append(" ");
                holder.tv_preview_order_info.append(listData.get(position).getPick_up_address());
                holder.tv_preview_order_info.append(getOrderCreation(listData.get(position)));
                holder.tv_preview_order_info.append("\n");
                holder.tv_preview_order_info.append(puTime);
            }

            // Only status 4 puts the start time into the header, giving three lines: the fixed
            // sentence, then the date, then timeSt. Other rows show just the date, and
            // setIndependentLogic later replaces the header for status 0 and non-will-call status
            // 7 orders.
            if (listData.get(position).getStatus() == 4) {
                holder.tv_date.setText("Your next route start at \n");
                holder.tv_date.append(date);
                holder.tv_date.append(" ");
                holder.tv_date.append(timeSt);
                holder.btn_payment.setVisibility(View.GONE);
            } else {
                holder.tv_date.setText(date);
            }

            // A null client detail throws here and ends styling through the catch block.
            holder.tv_preview_name.setText(listData.get(position).getClient_detail().getFirstName() + " " + listData.get(position).getClient_detail().getLastName());

            // The same amount feeds both collect messages. The amount is printed through
            // String.valueOf, so 12.5 appears as "12.5" with no currency formatting.
            double sum = listData.get(position).getActualityPrice();
            // The collect notice needs both a private or fare payment and at least one payment
            // method. In every other case it is hidden.
            if (listData.get(position).isPrivateOrFarePayment() && !listData.get(position).getPayment_methods().isEmpty()) {
                holder.collect_content.setVisibility(View.VISIBLE);
                holder.tv_preview_collect.setText(context.getResources().getString(R.string.you_must_collect_private_pay, String.valueOf(sum)));

            } else {
                holder.collect_content.setVisibility(View.GONE);
            }


            // Runs after the check above so a paid order hides the collect row. The text is still
            // replaced, for example method "Cash" and sum 12.5 give "Collected (Cash) in amount of
            // $12.5".
            if (listData.get(position).isPrivateOrFarePayment() && listData.get(position).isIs_payed()) {
                holder.collect_content.setVisibility(View.GONE);
                holder.tv_preview_collect.setText("Collected (" + listData.get(position).getPayment_method_value() + ")" + " in amount of $" + sum);
            }

            // The preview date uses the same appointment-or-initial date as the header, not the
            // pickup time.
            holder.tv_preview_date.setText(date);

            // Status 1 shows the full pickup text including floor, room, bed, suite and stairs,
            // followed by puTime, and hides the payment button.
            if (listData.get(position).getStatus() == 1) {
                holder.tv_preview_name.setTextColor(context.getResources().getColor(android.R.color.black));
                holder.tv_preview_date.setTextColor(context.getResources().getColor(android.R.color.black));
                holder.tv_preview_order_info.setTextColor(context.getResources().getColor(android.R.color.darker_gray));
                holder.order_preview.setBackgroundColor(context.getResources().getColor(android.R.color.white));

                String info = "";
                if (listData.get(position).getFacility_name() != null && !listData.get(position).getFacility_name().isEmpty()) {
                    info += listData.get(position).getFacility_name();
                    if (listData.get(position).getEntrance_name() != null && !listData.get(position).getEntrance_name().isEmpty()) {
                        info += "\n";
                        info += listData.get(position).getEntrance_name();
                    }
                    info += "\n";
                }

                holder.tv_preview_order_info.setText(info);
                holder.tv_preview_order_info.append(context.getResources().getText(R.string.pick_up));
                holder.tv_preview_order_info.append(" ");
                holder.tv_preview_order_info.append(listData.get(position).getPick_up_address());
                holder.tv_preview_order_info.append(getOrderCreation(listData.get(position)));
                holder.tv_preview_order_info.append("\n");
                holder.tv_preview_order_info.append(puTime);
                holder.btn_payment.setVisibility(View.GONE);
            }

            // Statuses 3 and 4 share the pickup text. For status 4, setIndependentLogic later
            // repaints the name, date and info in white on a brown background.
            if (listData.get(position).getStatus() == 3 || listData.get(position).getStatus() == 4) {
                holder.tv_preview_name.setTextColor(context.getResources().getColor(android.R.color.black));
                holder.tv_preview_date.setTextColor(context.getResources().getColor(android.R.color.black));
                holder.tv_preview_order_info.setTextColor(context.getResources().getColor(android.R.color.darker_gray));
                holder.order_preview.setBackgroundColor(context.getResources().getColor(android.R.color.white));

                String info = "";
                if (listData.get(position).getFacility_name() != null && !listData.get(position).getFacility_name().isEmpty()) {
                    info += listData.get(position).getFacility_name();
                    if (listData.get(position).getEntrance_name() != null && !listData.get(position).getEntrance_name().isEmpty()) {
                        info += "\n";
                        info += listData.get(position).getEntrance_name();
                    }
                    info += "\n";
                }

                holder.tv_preview_order_info.setText(info);
                holder.tv_preview_order_info.append(context.getResources().getText(R.string.pick_up));
                holder.tv_preview_order_info.append(" ");
                holder.tv_preview_order_info.append(listData.get(position).getPick_up_address());
                holder.tv_preview_order_info.append(getOrderCreation(listData.get(position)));
                holder.tv_preview_order_info.append("\n");
                holder.tv_preview_order_info.append(puTime);
                holder.btn_payment.setVisibility(View.GONE);
            }

            // Status 5 uses white text on holo_blue_dark with the pickup text; fake status 5 below
            // repeats this exact styling.
            if (listData.get(position).getStatus() == 5) {
                holder.tv_preview_name.setTextColor(context.getResources().getColor(android.R.color.white));
                holder.tv_preview_date.setTextColor(context.getResources().getColor(android.R.color.white));
                holder.tv_preview_order_info.setTextColor(context.getResources().getColor(android.R.color.white));
                holder.order_preview.setBackgroundColor(context.getResources().getColor(android.R.color.holo_blue_dark));

                String info = "";
                if (listData.get(position).getFacility_name() != null && !listData.get(position).getFacility_name().isEmpty()) {
                    info += listData.get(position).getFacility_name();
                    if (listData.get(position).getEntrance_name() != null && !listData.get(position).getEntrance_name().isEmpty()) {
                        info += "\n";
                        info += listData.get(position).getEntrance_name();
                    }
                    info += "\n";
                }

                holder.tv_preview_order_info.setText(info);
                holder.tv_preview_order_info.append(context.getResources().getText(R.string.pick_up));
                holder.tv_preview_order_info.append(" ");
                holder.tv_preview_order_info.append(listData.get(position).getPick_up_address());
                holder.tv_preview_order_info.append(getOrderCreation(listData.get(position)));
                holder.tv_preview_order_info.append("\n");
                holder.tv_preview_order_info.append(puTime);
                holder.btn_payment.setVisibility(View.GONE);
            }

            // Status 6 switches to drop-off data: drop-off facility and entrance, drop-off
            // address, drop-off details from getOrderCreation, and the planned drop-off time.
            if (listData.get(position).getStatus() == 6) {
                holder.tv_preview_name.setTextColor(context.getResources().getColor(android.R.color.white));
                holder.tv_preview_date.setTextColor(context.getResources().getColor(android.R.color.white));
                holder.tv_preview_order_info.setTextColor(context.getResources().getColor(android.R.color.white));
                holder.order_preview.setBackgroundColor(context.getResources().getColor(R.color.green1));
                String info = "";
                if (listData.get(position).getDo_facility_name() != null && !listData.get(position).getDo_facility_name().isEmpty()) {
                    info += listData.get(position).getDo_facility_name();
                    if (listData.get(position).getDo_entrance_name() != null && !listData.get(position).getDo_entrance_name().isEmpty()) {
                        info += "\n";
                        info += listData.get(position).getDo_entrance_name();
                    }
                    info += "\n";
                }

                holder.tv_preview_order_info.setText(info);
                holder.tv_preview_order_info.append(context.getResources().getText(R.string.drop_off));
                holder.tv_preview_order_info.append(" ");
                holder.tv_preview_order_info.append(listData.get(position).getDrop_off_address());
                holder.tv_preview_order_info.append(getOrderCreation(listData.get(position)));
                holder.tv_preview_order_info.append("\n");
                holder.tv_preview_order_info.append(context.getResources().getText(R.string.do_time));
                holder.tv_preview_order_info.append(" ");
                // If there is no planned drop-off time, the line ends with the do_time label and a
                // space.
                if (listData.get(position).getPlanned_do() != null) {
                    holder.tv_preview_order_info.append(AppHelper.get12hTime(listData.get(position).getPlanned_do()));
                }
                // Decided in two steps. The net result is that payment shows only when the order
                // is unpaid, is a private or fare payment, and has at least one payment method.
                if (!listData.get(position).isIs_payed()) {
                    holder.btn_payment.setVisibility(View.VISIBLE);
                }

                if (!listData.get(position).isPrivateOrFarePayment() || listData.get(position).isIs_payed() || listData.get(position).getPayment_methods().isEmpty()) {
                    holder.btn_payment.setVisibility(View.GONE);
                }

                // Replaces the pickup-based decision from earlier with one based on the modified
                // drop-off address.
                if (listData.get(position).getModified_drop_off_address_details() != null &&
                        listData.get(position).getModified_drop_off_address_details().getAddress() != null) {
                    holder.btn_wrong_address.setVisibility(View.GONE);
                } else {
                    holder.btn_wrong_address.setVisibility(View.VISIBLE);
                }
            }

            // Applied after the real status blocks so the fake status wins for colours and text. A
            // null fake status leaves the real status styling untouched.
            if (listData.get(position).getFake_status() != null) {
                if (listData.get(position).getFake_status() == 5) {
                    holder.tv_preview_name.setTextColor(context.getResources().getColor(android.R.color.white));
                    holder.tv_preview_date.setTextColor(context.getResources().getColor(android.R.color.white));
                    holder.tv_preview_order_info.setTextColor(context.getResources().getColor(android.R.color.white));
                    holder.order_preview.setBackgroundColor(context.getResources().getColor(android.R.color.holo_blue_dark));

                    String info = "";
                    if (listData.get(position).getFacility_name() != null && !listData.get(position).getFacility_name().isEmpty()) {
                        info += listData.get(position).getFacility_name();
                        if (listData.get(position).getEntrance_name() != null && !listData.get(position).getEntrance_name().isEmpty()) {
                            info += "\n";
                            info += listData.get(position).getEntrance_name();
                        }
                        info += "\n";
                    }

                    holder.tv_preview_order_info.setText(info);
                    holder.tv_preview_order_info.append(context.getResources().getText(R.string.pick_up));
                    holder.tv_preview_order_info.append(" ");
                    holder.tv_preview_order_info.append(listData.get(position).getPick_up_address());
                    holder.tv_preview_order_info.append(getOrderCreation(listData.get(position)));
                    holder.tv_preview_order_info.append("\n");
                    holder.tv_preview_order_info.append(puTime);
                    holder.btn_payment.setVisibility(View.GONE);
                }

                // Fake status 6 takes the drop-off time from the last next point held by
                // NextPointSingleton, not from the order's planned_do. If that point is null, the
                // exception lands in the catch and ends styling.
                if (listData.get(position).getFake_status() == 6) {
                    holder.tv_preview_name.setTextColor(context.getResources().getColor(android.R.color.white));
                    holder.tv_preview_date.setTextColor(context.getResources().getColor(android.R.color.white));
                    holder.tv_preview_order_info.setTextColor(context.getResources().getColor(android.R.color.white));
                    holder.order_preview.setBackgroundColor(context.getResources().getColor(R.color.green1));
                    String info = "";
                    if (listData.get(position).getDo_facility_name() != null && !listData.get(position).getDo_facility_name().isEmpty()) {
                        info += listData.get(position).getDo_facility_name();
                        if (listData.get(position).getDo_entrance_name() != null && !listData.get(position).getDo_entrance_name().isEmpty()) {
                            info += "\n";
                            info += listData.get(position).getDo_entrance_name();
                        }
                        info += "\n";
                    }

                    holder.tv_preview_order_info.setText(info);
                    holder.tv_preview_order_info.append(context.getResources().getText(R.string.drop_off));
                    holder.tv_preview_order_info.append(" ");
                    holder.tv_preview_order_info.append(listData.get(position).getDrop_off_address());
                    holder.tv_preview_order_info.append(getOrderCreation(listData.get(position)));
                    holder.tv_preview_order_info.append("\n");
                    holder.tv_preview_order_info.append(context.getResources().getText(R.string.do_time));
                    holder.tv_preview_order_info.append(" ");
                    if (NextPointSingleton.getInstance().getLastNextPoint().getEnd_time() != null) {
                        holder.tv_preview_order_info.append(AppHelper.get12hTime(NextPointSingleton.getInstance().getLastNextPoint().getEnd_time()));
                    }
                    if (!listData.get(position).isIs_payed()) {
                        holder.btn_payment.setVisibility(View.VISIBLE);
                    }

                    if (!listData.get(position).isPrivateOrFarePayment() || listData.get(position).isIs_payed() || listData.get(position).getPayment_methods().isEmpty()) {
                        holder.btn_payment.setVisibility(View.GONE);
                    }

                    if (listData.get(position).getModified_drop_off_address_details() != null &&
                            listData.get(position).getModified_drop_off_address_details().getAddress() != null) {
                        holder.btn_wrong_address.setVisibility(View.GONE);
                    } else {
                        holder.btn_wrong_address.setVisibility(View.VISIBLE);
                    }

                    // Forces the photo section visible even when the voucher setting is DO_NOT.
                    // setIndependentLogic may still hide it again, for example for a status 4
                    // order.
                    holder.photo_verification_view.setVisibility(View.VISIBLE);

                }
            }
            // Row 0 keeps the divider. A later row shows it only when its initial-time date
            // differs from the previous row's, or when either of the two rows has status 4. Two
            // adjacent same-day rows with statuses 1 and 3 therefore hide it.
            holder.divider_line_content.setVisibility(View.VISIBLE);
            if (position > 0) {
                // The comparison always uses getInitial_time, even for appointment orders whose
                // header shows the perfect pickup date.
                String listDataDate = AppHelper.getDateOrder(listData.get(position).getInitial_time());
                if (!listDataDate.equals(AppHelper.getDateOrder(listData.get(position - 1).getInitial_time())) ||
                        listData.get(position).getStatus() == 4 || (listData.get(position - 1).getStatus()
                        == 4)) {
                    holder.divider_line_content.setVisibility(View.VISIBLE);
                } else {
                    holder.divider_line_content.setVisibility(View.GONE);
                }
            }

            // Cancel is offered when the driver may cancel at any time or on weekends.
            // setIndependentLogic then hides it for status 6, and for status 4 when isCancel is
            // false.
            if (SharedPreferencesManager.getInstance().getUserProfile().getProfile().getDriver_settings() != null &&
                    (SharedPreferencesManager.getInstance().getUserProfile().getProfile().getDriver_settings().isDriver_cancel_order_anytime() ||
                            SharedPreferencesManager.getInstance().getUserProfile().getProfile().getDriver_settings().isDriver_cancel_order_on_weekend())) {
                holder.btn_cancel.setVisibility(View.VISIBLE);
            } else {
                holder.btn_cancel.setVisibility(View.GONE);
            }

            // Placed after every per-status wrong-address decision so a disabled feature hides the
            // button for all rows.
            if (!AppSettings.getInstance().isWrong_address_feature()) {
                holder.btn_wrong_address.setVisibility(View.GONE);
            }
            // Called after all status texts, so its visibility rules override the earlier ones.
            // The zentatec check below comes after it, so a disabled switch hides btn_navigate_to
            // even where setIndependentLogic showed it.
            setIndependentLogic(holder, listData.get(position), position);

            if (!AppSettings.getInstance().isEnable_zentatec()) {
                holder.btn_navigate_to.setVisibility(View.GONE);
            }

            // The pickup icon is a double check when no questionnaire is required on load, and a
            // cancel icon while one is still required.
            if (listData.get(position).isShould_answer_questionnaire_on_load() == false) {
                holder.img_pu_status.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_double_check));
            } else {
                holder.img_pu_status.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_cancel));
            }

            if (listData.get(position).isShould_answer_questionnaire_on_complete() == false) {
                holder.img_do_status.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_double_check));
            } else {
                holder.img_do_status.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_cancel));
            }

            // The section is visible while an answer is required or once one exists, so an
            // answered questionnaire can still be edited.
            if (listData.get(position).isShould_answer_questionnaire_on_load() == true || listData.get(position).isAnswered_questionnaire_on_load() == true) {
                holder.pu_questionnaire_content.setVisibility(View.VISIBLE);
            } else {
                holder.pu_questionnaire_content.setVisibility(View.GONE);
            }

            if (listData.get(position).isShould_answer_questionnaire_on_complete() == true || listData.get(position).isAnswered_questionnaire_on_complete() == true) {
                holder.do_questionnaire_content.setVisibility(View.VISIBLE);
            } else {
                holder.do_questionnaire_content.setVisibility(View.GONE);
            }


        } catch (Exception e) {
            e.printStackTrace();
        }

        // Gives each row's preview a distinct transition name, for example "3_order" for position
        // 3, for use in shared-element transitions.
        ViewCompat.setTransitionName(holder.order_preview_content, position + "_order");

        // throttleFirst lets through only the first click in each 500 ms window, so a double tap
        // fires once. The lambda reads listData at click time using the position captured at bind
        // time.
        disposable = RxView.clicks(holder.order_preview_content)
                .throttleFirst(500, TimeUnit.MILLISECONDS)
                .subscribe(aVoid -> {
                    if (iOrdersAdapter != null) {
                        iOrdersAdapter.onSelectOrder(listData.get(position));
                    }
                }, Throwable::printStackTrace);

        disposable = RxView.clicks(holder.btn_no_show)
                .throttleFirst(500, TimeUnit.MILLISECONDS)
                .subscribe(aVoid -> {
                    // No show is forwarded only while the order is not already marked as no show.
                    // setIndependentLogic also hides the button in that case.
                    if (iOrderAction != null && !listData.get(position).isNo_show()) {
                        iOrderAction.onNoShow(listData.get(position));
                    }
                }, Throwable::printStackTrace);

        disposable = RxView.clicks(holder.btn_loaded)
                .throttleFirst(500, TimeUnit.MILLISECONDS)
                .subscribe(aVoid -> {
                    if (iOrderAction != null) {
                        iOrderAction.onLoaded(listData.get(position));
                    }
                }, Throwable::printStackTrace);

        disposable = RxView.clicks(holder.btn_complete)
                .throttleFirst(500, TimeUnit.MILLISECONDS)
                .subscribe(aVoid -> {
                    if (iOrderAction != null) {
                        iOrderAction.onComplete(listData.get(position));
                    }
                }, Throwable::printStackTrace);

        disposable = RxView.clicks(holder.btn_navigate_to)
                .throttleFirst(500, TimeUnit.MILLISECONDS)
                .subscribe(aVoid -> {
                    if (iOrderAction != null) {
                        iOrderAction.onNavigateTo(listData.get(position));
                    }
                }, Throwable::printStackTrace);

        disposable = RxView.clicks(holder.btn_decline)
                .throttleFirst(500, TimeUnit.MILLISECONDS)
                .subscribe(aVoid -> {
                    if (iOrderAction != null) {
                        iOrderAction.onDecline(listData.get(position));
                    }
                }, Throwable::printStackTrace);

        // Payment goes to the IOrdersAdapter listener, not to IOrderAction, so it needs
        // setOnScheduleOrdersListener.
        disposable = RxView.clicks(holder.btn_payment)
                .throttleFirst(500, TimeUnit.MILLISECONDS)
                .subscribe(aVoid -> {
                    if (iOrdersAdapter != null) {
                        iOrdersAdapter.onOrderPayment(listData.get(position));
                    }
                }, Throwable::printStackTrace);

        disposable = RxView.clicks(holder.btn_dispatch)
                .throttleFirst(500, TimeUnit.MILLISECONDS)
                .subscribe(aVoid -> {
                    if (iOrderAction != null) {
                        iOrderAction.onDispatch(listData.get(position));
                    }
                }, Throwable::printStackTrace);

        disposable = RxView.clicks(holder.btn_in_route)
                .throttleFirst(500, TimeUnit.MILLISECONDS)
                .subscribe(aVoid -> {
                    if (iOrderAction != null) {
                        iOrderAction.onInRoute(listData.get(position));
                    }
                }, Throwable::printStackTrace);

        disposable = RxView.clicks(holder.btn_cancel)
                .throttleFirst(500, TimeUnit.MILLISECONDS)
                .subscribe(aVoid -> {
                    if (iOrderAction != null) {
                        iOrderAction.onCancel(listData.get(position));
                    }
                }, Throwable::printStackTrace);

        disposable = RxView.clicks(holder.img_navigate_to_google)
                .throttleFirst(500, TimeUnit.MILLISECONDS)
                .subscribe(aVoid -> {
                    if (iOrderAction != null) {
                        iOrderAction.onNavigateToGoogle(listData.get(position));
                    }
                }, Throwable::printStackTrace);

        disposable = RxView.clicks(holder.btn_wrong_address)
                .throttleFirst(500, TimeUnit.MILLISECONDS)
                .subscribe(aVoid -> {
                    if (iOrderAction != null) {
                        iOrderAction.onWrongAddress(listData.get(position));
                    }
                }, Throwable::printStackTrace);

        // Sends an edit callback when the pickup questionnaire is already answered, and an add
        // callback otherwise. The drop-off button below does the same using the on-complete flags.
        disposable = RxView.clicks(holder.btn_pu_questionnaire_edit)
                .throttleFirst(500, TimeUnit.MILLISECONDS)
                .subscribe(aVoid -> {
                    if (iOrdersAdapter != null) {
                        if (listData.get(position).isAnswered_questionnaire_on_load()) {
                            iOrdersAdapter.onEditPUQuestionnaire(listData.get(position));
                        } else {
                            iOrdersAdapter.onAddPUQuestionnaire(listData.get(position));
                        }
                    }
                }, Throwable::printStackTrace);

        disposable = RxView.clicks(holder.btn_do_questionnaire_edit)
                .throttleFirst(500, TimeUnit.MILLISECONDS)
                .subscribe(aVoid -> {
                    if (iOrdersAdapter != null) {
                        if (listData.get(position).isAnswered_questionnaire_on_complete()) {
                            iOrdersAdapter.onEditDOQuestionnaire(listData.get(position));
                        } else {
                            iOrdersAdapter.onAddDOQuestionnaire(listData.get(position));
                        }
                    }
                }, Throwable::printStackTrace);


        // The four photo buttons go to IOrdersAdapter. setVoucherVerification decides which of
        // take or retake is visible for each side.
        disposable = RxView.clicks(holder.btn_pu_take_photo)
                .throttleFirst(500, TimeUnit.MILLISECONDS)
                .subscribe(aVoid -> {
                    if (iOrdersAdapter != null) {
                        iOrdersAdapter.onTakePhotoVerificationPU(listData.get(position));
                    }
                }, Throwable::printStackTrace);

        disposable = RxView.clicks(holder.btn_pu_retake)
                .throttleFirst(500, TimeUnit.MILLISECONDS)
                .subscribe(aVoid -> {
                    if (iOrdersAdapter != null) {
                        iOrdersAdapter.onRetakePhotoVerificationPU(listData.get(position));
                    }
                }, Throwable::printStackTrace);

        disposable = RxView.clicks(holder.btn_do_take_photo)
                .throttleFirst(500, TimeUnit.MILLISECONDS)
                .subscribe(aVoid -> {
                    if (iOrdersAdapter != null) {
                        iOrdersAdapter.onTakePhotoVerificationDO(listData.get(position));
                    }
                }, Throwable::printStackTrace);

        disposable = RxView.clicks(holder.btn_do_retake)
                .throttleFirst(500, TimeUnit.MILLISECONDS)
                .subscribe(aVoid -> {
                    if (iOrdersAdapter != null) {
                        iOrdersAdapter.onRetakePhotoVerificationDO(listData.get(position));
                    }
                }, Throwable::printStackTrace);
    }

    /**
     * Disposes the stored subscription, if it is still active, before the base adapter detaches.
     */
    @Override
    public void onDetachedFromRecyclerView(RecyclerView recyclerView) {
        if (disposable != null && !disposable.isDisposed()) {
            disposable.dispose();
        }
        super.onDetachedFromRecyclerView(recyclerView);
    }

    /**
     * The click lambdas read this field when a click happens, so setting or replacing the listener
     * also affects rows that are already bound.
     */
    public void setOnActionOrder(IOrderAction iOrderAction) {
        this.iOrderAction = iOrderAction;
    }

    /**
     * Like the action listener, this is read when a click happens rather than when the row is
     * bound.
     */
    public void setOnScheduleOrdersListener(IOrdersAdapter iOrdersAdapter) {
        this.iOrdersAdapter = iOrdersAdapter;
    }

    /**
     * Visibility depends only on the AppSettings Google Maps switch. Callers choose which statuses
     * use it, and setIndependentLogic can hide the icon again afterwards.
     */
    private void setNavigateToGoogle(ViewHolder holder) {
        if (AppSettings.getInstance().isMobile_can_use_google_maps()) {
            holder.img_navigate_to_google.setVisibility(View.VISIBLE);
        } else {
            holder.img_navigate_to_google.setVisibility(View.GONE);
        }
    }

    /**
     * Read only while binding, so rows already on screen change only after they are rebound, for
     * example through notifyDataSetChanged.
     */
    public void setDecline(boolean decline) {
        isDecline = decline;
    }

    /**
     * Like setDecline, this takes effect only for rows bound after the call.
     */
    public void setCancel(boolean cancel) {
        isCancel = cancel;
    }

    /**
     * Builds the location detail suffix, which always starts with "\n". Statuses 1, 2, 3 and 5 use
     * the pickup fields, status 6 uses the drop-off fields, and any other status returns just
     * "\n". Null, empty and "N/A" values are skipped. Example: status 3 with floor "2", room "N/A"
     * and stairs 3 gives "\n" + floor label + " 2 " + stairs label + " 3".
     */
    private String getOrderCreation(Order order) {
        StringBuilder info = new StringBuilder();
        info.append("\n");
        if (order.getStatus() == 1 || order.getStatus() == 2 ||
                order.getStatus() == 3 || order.getStatus() == 5) {
            if (order.getFloor() != null && !order.getFloor().equals("") && !order.getFloor().equals("N/A")) {
                info.append(context.getResources().getString(R.string.floor));
                info.append(" ");
                info.append(order.getFloor());
                info.append(" ");

            }

            if (order.getRoom() != null && !order.getRoom().equals("") && !order.getRoom().equals("N/A")) {
                info.append(context.getResources().getString(R.string.room));
                info.append(" ");
                info.append(order.getRoom());
                info.append(" ");
            }

            if (order.getBed() != null && !order.getBed().equals("") && !order.getBed().equals("N/A")) {
                info.append(context.getResources().getString(R.string.bed));
                info.append(" ");
                info.append(order.getBed());
                info.append(" ");
            }

            if (order.getSuite() != null && !order.getSuite().equals("") && !order.getSuite().equals("N/A")) {
                info.append(context.getResources().getString(R.string.suite));
                info.append(" ");
                info.append(order.getSuite());
                info.append(" ");
            }


            // Stairs is numeric, so zero means no stairs line. Unlike the text fields, no trailing
            // space follows it.
            if (order.getStairs() != 0) {
                info.append(context.getResources().getString(R.string.stairs_count));
                info.append(" ");
                info.append(order.getStairs());
            }
        }

        // DO info
        if (order.getStatus() == 6) {
            if (order.getDo_floor() != null && !order.getDo_floor().equals("") && !order.getDo_floor().equals("N/A")) {
                info.append(context.getResources().getString(R.string.floor));
                info.append(" ");
                info.append(order.getDo_floor());
                info.append(" ");

            }

            if (order.getDo_room() != null && !order.getDo_room().equals("") && !order.getDo_room().equals("N/A")) {
                info.append(context.getResources().getString(R.string.room));
                info.append(" ");
                info.append(order.getDo_room());
                info.append(" ");
            }

            if (order.getDo_bed() != null && !order.getDo_bed().equals("") && !order.getDo_bed().equals("N/A")) {
                info.append(context.getResources().getString(R.string.bed));
                info.append(" ");
                info.append(order.getDo_bed());
                info.append(" ");
            }

            if (order.getDo_suite() != null && !order.getDo_suite().equals("") && !order.getDo_suite().equals("N/A")) {
                info.append(context.getResources().getString(R.string.suite));
                info.append(" ");
                info.append(order.getDo_suite());
                info.append(" ");
            }


            if (order.getDo_stairs() != 0) {
                info.append(context.getResources().getString(R.string.stairs_count));
                info.append(" ");
                info.append(order.getDo_stairs());
            }
        }

        return info.toString();
    }


    /**
     * Chooses which action buttons and panels each row shows. With a stored profile, the rules run
     * status by status, then the segments-mode overrides, then the no-show rule. Without a
     * profile, a generic set applies. The status 4 styling at the end runs in both cases.
     */
    @SuppressLint("ResourceAsColor")
    private void setIndependentLogic(ViewHolder holder, Order order, int position) {
        // If the profile or user profile is missing, the else branch shows the action panel with
        // every trip button hidden except the Google icon.
        if (SharedPreferencesManager.getInstance().getUserProfile() != null && SharedPreferencesManager.getInstance().getUserProfile().getProfile() != null) {
            // Status 4 hides the action panel and in-route button and shows decline according to
            // isDecline. Every other status hides decline here and shows the panel, though the
            // later status blocks may hide them again.
            if (order.getStatus() == 4) {
                holder.order_preview.setBackgroundColor(context.getResources().getColor(R.color.brown));
                if (isDecline) {
                    holder.btn_decline.setVisibility(View.VISIBLE);
                } else {
                    holder.btn_decline.setVisibility(View.GONE);
                }

                if (!isCancel) {
                    holder.btn_cancel.setVisibility(View.GONE);
                }
                holder.independent_order_logic_content.setVisibility(View.GONE);
                holder.btn_in_route.setVisibility(View.GONE);
                holder.photo_verification_view.setVisibility(View.GONE);
            } else {
                holder.btn_decline.setVisibility(View.GONE);
                holder.btn_in_route.setVisibility(View.GONE);
                holder.independent_order_logic_content.setVisibility(View.VISIBLE);
            }

            // Status 2 hides the action panel and the photo section.
            if (order.getStatus() == 2) {
                holder.main_layout.setBackgroundColor(context.getResources().getColor(android.R.color.transparent));
                holder.independent_order_logic_content.setVisibility(View.GONE);
                holder.btn_in_route.setVisibility(View.GONE);
                holder.photo_verification_view.setVisibility(View.GONE);
            }

            // Status 7 shows only dispatch among the trip buttons. An order that is not will-call
            // also gets the yellow header style with the future_orders title, and dispatch is
            // hidden for it as well.
            if (order.getStatus() == 7) {
                holder.btn_decline.setVisibility(View.GONE);
                holder.independent_order_logic_content.setVisibility(View.VISIBLE);
                holder.btn_dispatch.setVisibility(View.VISIBLE);
                holder.btn_complete.setVisibility(View.GONE);
                holder.btn_no_show.setVisibility(View.GONE);
                holder.btn_loaded.setVisibility(View.GONE);
                holder.btn_payment.setVisibility(View.GONE);
                holder.btn_navigate_to.setVisibility(View.GONE);
                holder.btn_in_route.setVisibility(View.GONE);
                holder.img_navigate_to_google.setVisibility(View.GONE);
                if (!order.isWillCall()) {
                    holder.order_preview.setBackgroundColor(context.getResources().getColor(android.R.color.transparent));
                    holder.card_view_order.setCardBackgroundColor(context.getResources().getColor(R.color.future_color1));
                    holder.title_layout.setBackgroundColor(context.getResources().getColor(R.color.future_color));
                    holder.divider_left.setVisibility(View.INVISIBLE);
                    holder.divider_right.setVisibility(View.INVISIBLE);
                    holder.tv_date.setTextColor(context.getResources().getColor(R.color.yellow2));
                    holder.tv_date.setText(context.getResources().getString(R.string.future_orders));
                    holder.main_layout.setBackgroundColor(context.getResources().getColor(R.color.yellow1));
                    holder.btn_dispatch.setVisibility(View.GONE);
                }
                holder.photo_verification_view.setVisibility(View.GONE);
            }

            // Status 0 always gets the yellow header style with the future_orders title, and its
            // action panel is hidden.
            if (order.getStatus() == 0) {
                holder.card_view_order.setCardBackgroundColor(context.getResources().getColor(R.color.future_color1));
                holder.title_layout.setBackgroundColor(context.getResources().getColor(R.color.future_color));
                holder.divider_left.setVisibility(View.INVISIBLE);
                holder.divider_right.setVisibility(View.INVISIBLE);
                holder.tv_date.setTextColor(context.getResources().getColor(R.color.yellow2));
                holder.tv_date.setText(context.getResources().getString(R.string.future_orders));
                holder.main_layout.setBackgroundColor(context.getResources().getColor(R.color.yellow1));
                holder.btn_decline.setVisibility(View.GONE);
                holder.independent_order_logic_content.setVisibility(View.GONE);
                holder.btn_in_route.setVisibility(View.GONE);
                holder.photo_verification_view.setVisibility(View.GONE);
            }

            // Status 3 offers no show, loaded, navigate and in route. Status 5 below is the same
            // except that in route is hidden.
            if (order.getStatus() == 3) {
                holder.main_layout.setBackgroundColor(context.getResources().getColor(android.R.color.transparent));
                holder.btn_complete.setVisibility(View.GONE);
                holder.btn_no_show.setVisibility(View.VISIBLE);
                holder.btn_loaded.setVisibility(View.VISIBLE);
                holder.btn_navigate_to.setVisibility(View.VISIBLE);
                holder.btn_dispatch.setVisibility(View.GONE);
                holder.btn_in_route.setVisibility(View.VISIBLE);
                setNavigateToGoogle(holder);
                holder.photo_verification_view.setVisibility(View.GONE);
            }

            if (order.getStatus() == 5) {
                holder.main_layout.setBackgroundColor(context.getResources().getColor(android.R.color.transparent));
                holder.btn_complete.setVisibility(View.GONE);
                holder.btn_no_show.setVisibility(View.VISIBLE);
                holder.btn_loaded.setVisibility(View.VISIBLE);
                holder.btn_navigate_to.setVisibility(View.VISIBLE);
                holder.btn_dispatch.setVisibility(View.GONE);
                holder.btn_in_route.setVisibility(View.GONE);
                setNavigateToGoogle(holder);
                holder.photo_verification_view.setVisibility(View.GONE);
            }

            // Status 6 offers only complete and navigate, and hides cancel even when the driver
            // settings allow it. Photo visibility is left as it was set before.
            if (order.getStatus() == 6) {
                holder.main_layout.setBackgroundColor(context.getResources().getColor(android.R.color.transparent));
                holder.btn_complete.setVisibility(View.VISIBLE);
                holder.btn_no_show.setVisibility(View.GONE);
                holder.btn_loaded.setVisibility(View.GONE);
                holder.btn_navigate_to.setVisibility(View.VISIBLE);
                holder.btn_dispatch.setVisibility(View.GONE);
                holder.btn_in_route.setVisibility(View.GONE);
                holder.btn_cancel.setVisibility(View.GONE);
                setNavigateToGoogle(holder);
            }

            // Segments mode runs after the status blocks and overrides them. It shows the action
            // panel but hides every trip button in it, leaving only the Google icon and the photo
            // section to be decided per status.
            if (SharedPreferencesManager.getInstance().getWithSegments()) {
                holder.main_layout.setBackgroundColor(context.getResources().getColor(android.R.color.transparent));
                holder.independent_order_logic_content.setVisibility(View.VISIBLE);
                holder.btn_complete.setVisibility(View.GONE);
                holder.btn_no_show.setVisibility(View.GONE);
                holder.btn_loaded.setVisibility(View.GONE);
                holder.btn_navigate_to.setVisibility(View.GONE);
                holder.btn_dispatch.setVisibility(View.GONE);
                holder.btn_in_route.setVisibility(View.GONE);
                setNavigateToGoogle(holder);
                if (order.getStatus() == 7) {
                    holder.img_navigate_to_google.setVisibility(View.GONE);
                    holder.photo_verification_view.setVisibility(View.GONE);
                }
                if (order.getStatus() == 0) {
                    holder.img_navigate_to_google.setVisibility(View.GONE);
                    holder.photo_verification_view.setVisibility(View.GONE);
                }
                if (order.getStatus() == 2) {
                    holder.img_navigate_to_google.setVisibility(View.GONE);
                    holder.photo_verification_view.setVisibility(View.GONE);
                }
                if (order.getStatus() == 1) {
                    holder.img_navigate_to_google.setVisibility(View.GONE);
                    holder.photo_verification_view.setVisibility(View.GONE);
                }
                if (order.getStatus() == 3) {
                    holder.photo_verification_view.setVisibility(View.GONE);
                }
                // This else branch hides the Google icon for every row except a status 3 order at
                // position 0. The checks below then show it again for status 5, status 6, fake
                // status 5 and fake status 6. For example, a status 3 order at position 2 ends up
                // without the icon.
                if (order.getStatus() == 3 && position == 0) {
                    setNavigateToGoogle(holder);
                } else {
                    holder.img_navigate_to_google.setVisibility(View.GONE);
                }

                if (order.getStatus() == 5) {
                    setNavigateToGoogle(holder);
                    holder.photo_verification_view.setVisibility(View.GONE);
                }

                if (order.getStatus() == 6) {
                    setNavigateToGoogle(holder);
                }

                // Only fake status 6 shows the photo section in segments mode, which matches what
                // onBindViewHolder does for it.
                if (order.getFake_status() != null) {
                    if (order.getFake_status() == 5) {
                        setNavigateToGoogle(holder);
                    }
                    if (order.getFake_status() == 6) {
                        setNavigateToGoogle(holder);
                        holder.photo_verification_view.setVisibility(View.VISIBLE);
                    }
                }
            }

            // Hides no show after the status and segments rules so it stays hidden for orders
            // already marked no show.
            if (order.isNo_show()) {
                holder.btn_no_show.setVisibility(View.GONE);
            }
        } else {
            // Fallback when there is no profile: the panel is visible but empty of trip buttons,
            // and the Google icon follows the app switch.
            holder.main_layout.setBackgroundColor(context.getResources().getColor(android.R.color.transparent));
            holder.independent_order_logic_content.setVisibility(View.VISIBLE);
            holder.btn_complete.setVisibility(View.GONE);
            holder.btn_no_show.setVisibility(View.GONE);
            holder.btn_loaded.setVisibility(View.GONE);
            holder.btn_navigate_to.setVisibility(View.GONE);
            holder.btn_dispatch.setVisibility(View.GONE);
            holder.btn_in_route.setVisibility(View.GONE);
            setNavigateToGoogle(holder);
        }

        // Runs outside the profile check, so every status 4 row ends with the panel, the Google
        // icon and the photo section hidden, and its texts painted white.
        if (order.getStatus() == 4) {
            holder.independent_order_logic_content.setVisibility(View.GONE);
            holder.img_navigate_to_google.setVisibility(View.GONE);
            holder.tv_preview_name.setTextColor(context.getResources().getColor(android.R.color.white));
            holder.tv_preview_date.setTextColor(context.getResources().getColor(android.R.color.white));
            holder.tv_preview_order_info.setTextColor(context.getResources().getColor(android.R.color.white));
            holder.photo_verification_view.setVisibility(View.GONE);
        }
    }

    /**
     * Maps the voucher capture setting to the photo sections. DO_NOT hides the whole view; AT_PU,
     * AT_DO and AT_PU_AND_DO choose the pickup section, the drop-off section, or both. A value
     * matching none of these shows the outer view and leaves the two sections untouched.
     */
    private void setVoucherVerification(Order order, ViewHolder holder) {
        if (order.getVoucher_photo_capture() == AppConstants.VoucherPhotoCapture.DO_NOT.getValue()) {
            holder.photo_verification_view.setVisibility(View.GONE);
        } else {
            holder.photo_verification_view.setVisibility(View.VISIBLE);
        }
        if (order.getVoucher_photo_capture() == AppConstants.VoucherPhotoCapture.AT_PU.getValue()) {
            holder.pick_up_photo_verification.setVisibility(View.VISIBLE);
            holder.drop_off_photo_verification.setVisibility(View.GONE);
        }
        if (order.getVoucher_photo_capture() == AppConstants.VoucherPhotoCapture.AT_DO.getValue()) {
            holder.pick_up_photo_verification.setVisibility(View.GONE);
            holder.drop_off_photo_verification.setVisibility(View.VISIBLE);
        }

        if (order.getVoucher_photo_capture() == AppConstants.VoucherPhotoCapture.AT_PU_AND_DO.getValue()) {
            holder.pick_up_photo_verification.setVisibility(View.VISIBLE);
            holder.drop_off_photo_verification.setVisibility(View.VISIBLE);
        }

        // Once a pickup photo exists, the check mark and retake button show and take photo hides;
        // without a photo the reverse applies. The drop-off side below follows the same rule.
        if (order.isHas_voucher_photo_at_pu()) {
            holder.img_pu_photo_check.setVisibility(View.VISIBLE);
            holder.btn_pu_retake.setVisibility(View.VISIBLE);
            holder.btn_pu_take_photo.setVisibility(View.GONE);
        } else {
            holder.img_pu_photo_check.setVisibility(View.GONE);
            holder.btn_pu_retake.setVisibility(View.GONE);
            holder.btn_pu_take_photo.setVisibility(View.VISIBLE);
        }

        if (order.isHas_voucher_photo_at_do()) {
            holder.img_do_photo_check.setVisibility(View.VISIBLE);
            holder.btn_do_retake.setVisibility(View.VISIBLE);
            holder.btn_do_take_photo.setVisibility(View.GONE);
        } else {
            holder.img_do_photo_check.setVisibility(View.GONE);
            holder.btn_do_retake.setVisibility(View.GONE);
            holder.btn_do_take_photo.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Row holder with one field per view id. ButterKnife fills the fields in the constructor, and
     * the adapter reaches them directly because they are protected members of an inner class.
     */
    class ViewHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.main_layout)
        protected LinearLayout main_layout;

        @BindView(R.id.tv_date)
        protected TextView tv_date;

        @BindView(R.id.divider_line_content)
        protected LinearLayout divider_line_content;

        @BindView(R.id.divider_left)
        protected LinearLayout divider_left;

        @BindView(R.id.divider_right)
        protected LinearLayout divider_right;

        @BindView(R.id.order_preview_content)
        protected LinearLayout order_preview_content;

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

        @BindView(R.id.tv_preview_status)
        protected TextView tv_preview_status;

        @BindView(R.id.tv_preview_date)
        protected TextView tv_preview_date;

        @BindView(R.id.tv_order_acc_name)
        protected TextView tv_order_acc_name;

        @BindView(R.id.tv_preview_order_info)
        protected TextView tv_preview_order_info;

        @BindView(R.id.tv_preview_collect)
        protected TextView tv_preview_collect;

        @BindView(R.id.independent_order_logic_content)
        protected LinearLayout independent_order_logic_content;

        @BindView(R.id.btn_no_show)
        protected Button btn_no_show;

        @BindView(R.id.btn_loaded)
        protected Button btn_loaded;

        @BindView(R.id.btn_complete)
        protected Button btn_complete;

        @BindView(R.id.btn_navigate_to)
        protected Button btn_navigate_to;

        @BindView(R.id.btn_decline)
        protected Button btn_decline;

        @BindView(R.id.btn_payment)
        protected Button btn_payment;

        @BindView(R.id.btn_dispatch)
        protected Button btn_dispatch;

        @BindView(R.id.btn_in_route)
        protected Button btn_in_route;

        @BindView(R.id.btn_cancel)
        protected Button btn_cancel;

        @BindView(R.id.img_navigate_to_google)
        protected ImageView img_navigate_to_google;

        @BindView(R.id.btn_wrong_address)
        protected Button btn_wrong_address;

        @BindView(R.id.pu_questionnaire_content)
        protected LinearLayout pu_questionnaire_content;

        @BindView(R.id.img_pu_status)
        protected ImageView img_pu_status;

        @BindView(R.id.btn_pu_questionnaire_edit)
        protected Button btn_pu_questionnaire_edit;

        @BindView(R.id.do_questionnaire_content)
        protected LinearLayout do_questionnaire_content;

        @BindView(R.id.img_do_status)
        protected ImageView img_do_status;

        @BindView(R.id.btn_do_questionnaire_edit)
        protected Button btn_do_questionnaire_edit;

        /**
         * Declared as a plain View because the adapter only toggles its visibility.
         */
        @BindView(R.id.photo_verification_view)
        protected View photo_verification_view;

        @BindView(R.id.pick_up_photo_verification)
        protected LinearLayout pick_up_photo_verification;

        @BindView(R.id.drop_off_photo_verification)
        protected LinearLayout drop_off_photo_verification;

        @BindView(R.id.img_pu_photo_check)
        protected ImageView img_pu_photo_check;

        @BindView(R.id.btn_pu_retake)
        protected Button btn_pu_retake;

        @BindView(R.id.btn_pu_take_photo)
        protected Button btn_pu_take_photo;

        @BindView(R.id.img_do_photo_check)
        protected ImageView img_do_photo_check;

        @BindView(R.id.btn_do_retake)
        protected Button btn_do_retake;

        @BindView(R.id.btn_do_take_photo)
        protected Button btn_do_take_photo;


        /**
         * ButterKnife.bind must come first, since the next lines use fields it fills. This
         * starting visibility depends on the segments setting, but onBindViewHolder sets it again
         * for every row.
         */
        public ViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
            if (!SharedPreferencesManager.getInstance().getWithSegments()) {
                independent_order_logic_content.setVisibility(View.VISIBLE);
            } else {
                independent_order_logic_content.setVisibility(View.GONE);
                btn_decline.setVisibility(View.GONE);
                btn_in_route.setVisibility(View.GONE);
            }
        }

    }

}
