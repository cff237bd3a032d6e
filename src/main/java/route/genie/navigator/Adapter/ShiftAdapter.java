/*
 * Lists Shift rows in a RecyclerView using the layout, context and list kept by BaseAdapter. Each
 * bind first resets the views a recycled row may have changed, then fills in date, times, trips
 * and vehicle. It then decides which of the start button, force-login button, in-progress button,
 * countdown text and worked-hours block to show, from the shift's current and can_login flags, its
 * position, the saved shift, the future flag and the status. Row and button clicks are throttled
 * through RxView and forwarded to the IShiftAdapter listener. Detaching from the RecyclerView
 * disposes the subscription held in disposable.
 */
package route.genie.navigator.Adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.jakewharton.rxbinding2.view.RxView;

import io.reactivex.disposables.Disposable;

import java.util.List;
import java.util.concurrent.TimeUnit;

import route.genie.navigator.Adapter.Interface.IShiftAdapter;
import route.genie.navigator.AppHelper;
import route.genie.navigator.Model.Shift.Shift;
import route.genie.navigator.R;
import route.genie.navigator.Singleton.SharedPreferencesManager;

public class ShiftAdapter extends BaseAdapter<ShiftAdapter.ViewHolder, Shift> {

    /**
     * May be null; every click handler checks it, so clicks do nothing until a listener is set.
     */
    private IShiftAdapter iShiftAdapter;
    /**
     * Read during each bind, so it must be set before the rows are bound or refreshed to take
     * effect.
     */
    private boolean isFuture = false;

    /**
     * Each subscription made during binding is assigned here in turn.
     */
    private Disposable disposable;

    public ShiftAdapter(Context context, Integer layout, List<Shift> list){
        super(context, layout, list);
    }

    public void setOnShiftAdapterListener(IShiftAdapter iShiftAdapter){
        this.iShiftAdapter = iShiftAdapter;
    }

    public void setFuture(boolean future) {
        isFuture = future;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        // With attachToRoot false the RecyclerView adds the row itself; the parent only supplies
        // layout parameters.
        View v = LayoutInflater.from(viewGroup.getContext())
                .inflate(layout, viewGroup, false);
        return new ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        super.onBindViewHolder(holder, position);
        // Any exception while filling the row is printed and the rest of this block is skipped.
        // The click subscriptions after the catch are still created.
        try {
            // Reset at the start of each bind: the worked-hours block is hidden and the
            // backgrounds captured in the constructor are restored, which undoes the gray status
            // styling on a recycled row.
            holder.duration_content.setVisibility(View.GONE);
            holder.tv_date.setBackground(holder.dateBackground);
            holder.tv_day_of_week.setBackground(holder.dayOfWeekBackground);
            if( listData.get(position).getPlan_start() != null){
                holder.tv_date.setText(AppHelper.getDayMonth(listData.get(position).getPlan_start()));
                holder.tv_day_of_week.setText(AppHelper.getDayOfWeek(listData.get(position).getPlan_start()));
                // A leading space is written first and the time is appended after it.
                holder.tv_start_time_value.setText(" ");
                holder.tv_start_time_value.append(AppHelper.get12hTime(listData.get(position).getPlan_start()));
            }
            // A missing planned end clears the end time instead of leaving a recycled value.
            if(listData.get(position).getPlan_end() != null)
                holder.tv_end_time_value.setText(AppHelper.get12hTime(listData.get(position).getPlan_end()));
            else
                holder.tv_end_time_value.setText("");
            holder.tv_trips_value.setText(String.valueOf(listData.get(position).getTrips_count()));
            // Gray "vehicle id" label followed by the raw vehicle id.
            holder.tv_vehicle_id_value.setText(AppHelper.setDifferentColor(context.getResources().getColor(R.color.gray7), context.getResources().getString(R.string.vehicle_id)));
            holder.tv_vehicle_id_value.append(" ");
            holder.tv_vehicle_id_value.append(listData.get(position).getVehicle_id());
            // Both buttons are hidden first; the current and can_login branches below show them
            // again.
            holder.btn_start_shift.setVisibility(View.GONE);
            holder.btn_current_shift.setVisibility(View.GONE);

            // For the current shift, the in-progress button shows the actual start time in
            // translucent white and, when present, " - " with the planned end.
            if(listData.get(position).isIs_current()){
                holder.tv_day_of_week.setTextColor(context.getResources().getColor(android.R.color.white));
                holder.tv_shift_started.setVisibility(View.GONE);
                holder.btn_force_login.setVisibility(View.GONE);
                holder.btn_current_shift.setText(context.getResources().getString(R.string.shift_in_progress));
                holder.btn_current_shift.append(" ");
                holder.btn_current_shift.append(AppHelper.setDifferentColor(context.getResources().getColor(R.color.white50), AppHelper.get12hTime(listData.get(position).getStart_time())));

                if(listData.get(position).getPlan_end() != null) {
                    holder.btn_current_shift.append(" - ");
                    holder.btn_current_shift.append(AppHelper.get12hTime(listData.get(position).getPlan_end()));
                }
                holder.btn_current_shift.setVisibility(View.VISIBLE);
            }

            // Shows the start button. If the shift is also current, both buttons stay visible.
            if(listData.get(position).isCan_login()) {
                holder.btn_start_shift.setVisibility(View.VISIBLE);
                holder.tv_shift_started.setVisibility(View.GONE);
                holder.btn_force_login.setVisibility(View.GONE);
            }

            // The countdown and force-login button appear only on the first row, when the shift is
            // neither current nor open for login and no shift is saved in preferences. Every other
            // case hides them.
            if(!listData.get(position).isIs_current() && !listData.get(position).isCan_login()){
                if(position == 0){
                    Shift shift = SharedPreferencesManager.getInstance().getShift();
                    if(shift == null) {
                        // The value is treated as seconds. For example, 5400 gives 5,400,000 ms,
                        // that is 1 hour and 90 − 60 = 30 minutes, shown as "1 hr 30 min".
                        long millis = (long) (listData.get(position).getCan_login_after()*1000);
                        String date = String.format("%01d hr %02d min",
                                TimeUnit.MILLISECONDS.toHours(millis),
                                TimeUnit.MILLISECONDS.toMinutes(millis) -
                                        TimeUnit.HOURS.toMinutes(TimeUnit.MILLISECONDS.toHours(millis))
                        );
                        holder.tv_shift_started.setText(context.getResources().getString(R.string.your_shift_starts_in, date));
                        holder.tv_shift_started.setVisibility(View.VISIBLE);
                        holder.btn_force_login.setVisibility(View.VISIBLE);
                    }else{
                        holder.tv_shift_started.setVisibility(View.GONE);
                        holder.btn_force_login.setVisibility(View.GONE);
                    }
                }else{
                    holder.tv_shift_started.setVisibility(View.GONE);
                    holder.btn_force_login.setVisibility(View.GONE);
                }
            }else{
                holder.tv_shift_started.setVisibility(View.GONE);
                holder.btn_force_login.setVisibility(View.GONE);
            }

            // Future lists override everything above by hiding the countdown and all three action
            // buttons.
            if(isFuture){
                holder.tv_shift_started.setVisibility(View.GONE);
                holder.btn_force_login.setVisibility(View.GONE);

                holder.btn_start_shift.setVisibility(View.GONE);
                holder.btn_current_shift.setVisibility(View.GONE);
            }

            // Statuses 6, 7 and 8 replace the planned times with the actual ones, gray out the
            // date and show hours worked. Backgrounds set here are restored at the start of each
            // bind.
            if(listData.get(position).getStatus() == 6  || listData.get(position).getStatus() == 8  || listData.get(position).getStatus() == 7 ){
                holder.tv_start_time_value.setText(" ");
                holder.tv_start_time_value.append(AppHelper.get12hTime(listData.get(position).getStart_time()));
                holder.tv_end_time_value.setText(AppHelper.get12hTime(listData.get(position).getEnd_time()));
                holder.tv_shift_started.setVisibility(View.GONE);
                holder.btn_start_shift.setVisibility(View.GONE);
                holder.btn_force_login.setVisibility(View.GONE);

                // The gray backgrounds stay only until the next bind of this holder, which
                // restores the originals.
                holder.tv_date.setBackground(context.getResources().getDrawable(R.drawable.bg_shift_date_gray));
                holder.tv_day_of_week.setBackground(context.getResources().getDrawable(R.drawable.bg_shift_time_gray));
                // Hours worked is in seconds. The 1000L keeps the product in long arithmetic, and
                // 28800 becomes "8 hr 00 min".
                long millis = listData.get(position).getHours_worked()*1000L;
                String date = String.format("%01d hr %02d min",
                        TimeUnit.MILLISECONDS.toHours(millis),
                        TimeUnit.MILLISECONDS.toMinutes(millis) -
                                TimeUnit.HOURS.toMinutes(TimeUnit.MILLISECONDS.toHours(millis))
                );
                holder.tv_duration_value.setText(date);
                holder.duration_content.setVisibility(View.VISIBLE);
            }
        }catch (Exception e){
            e.printStackTrace();
        }

        // A new subscription is made on every bind. throttleFirst lets the first tap through and
        // drops further taps for 500 ms. A row tap opens the in-progress view for the current
        // shift and otherwise selects the shift.
        disposable = RxView
                .clicks(holder.itemView)
                .throttleFirst(500, TimeUnit.MILLISECONDS)
                .subscribe(event -> {
                    // position is captured at bind time, and the shift is read from the list only
                    // when the click arrives.
                    if(listData.get(position).isIs_current()) {
                        if(iShiftAdapter != null)
                            iShiftAdapter.onShiftInProgressClick(listData.get(position));
                    }else {
                        if(iShiftAdapter != null)
                            iShiftAdapter.onSelectShiftClick(listData.get(position));
                    }
                }, Throwable::printStackTrace);

        // The start button uses a longer 1000 ms throttle window to drop repeated taps.
        disposable = RxView
                .clicks(holder.btn_start_shift)
                .throttleFirst(1000, TimeUnit.MILLISECONDS)
                .subscribe(event -> {
                    if(iShiftAdapter != null)
                        iShiftAdapter.onStartShiftClick(listData.get(position));

                }, Throwable::printStackTrace);

        // Force login starts the shift directly only when the stored profile exists and allows
        // login or logout at any time. A missing user profile, a missing inner profile, or the
        // flag being false all lead to a shift request instead.
        disposable = RxView
                .clicks(holder.btn_force_login)
                .throttleFirst(1000, TimeUnit.MILLISECONDS)
                .subscribe(event -> {
                    if(iShiftAdapter != null) {
                        if(SharedPreferencesManager.getInstance().getUserProfile() != null
                                && SharedPreferencesManager.getInstance().getUserProfile().getProfile() != null
                                && SharedPreferencesManager.getInstance().getUserProfile().getProfile().isLogin_logout_anytime())
                            iShiftAdapter.onStartShiftClick(listData.get(position));
                        else
                            iShiftAdapter.onRequestShiftClick(listData.get(position));
                    }

                }, Throwable::printStackTrace);

        // The in-progress button always routes to the same callback as a row tap on the current
        // shift.
        disposable = RxView
                .clicks(holder.btn_current_shift)
                .throttleFirst(500, TimeUnit.MILLISECONDS)
                .subscribe(event -> {
                    if(iShiftAdapter != null)
                        iShiftAdapter.onShiftInProgressClick(listData.get(position));

                }, Throwable::printStackTrace);
    }

    @Override
    public void onDetachedFromRecyclerView(RecyclerView recyclerView) {
        // Only the subscription held in the field at this moment is disposed.
        if (disposable != null && !disposable.isDisposed())
            disposable.dispose();
        super.onDetachedFromRecyclerView(recyclerView);
    }

    /**
     * Holds the shift row's views, which ButterKnife fills through the matching binding class.
     */
    class ViewHolder extends RecyclerView.ViewHolder{
        @BindView(R.id.tv_date)                   protected TextView tv_date;
        @BindView(R.id.tv_day_of_week)            protected TextView tv_day_of_week;
        @BindView(R.id.shift_content)             protected LinearLayout shift_content;
        @BindView(R.id.tv_start_time_value) protected TextView tv_start_time_value;
        @BindView(R.id.tv_end_time_value)   protected TextView tv_end_time_value;
        @BindView(R.id.tv_trips_value)             protected TextView tv_trips_value;
        @BindView(R.id.tv_vehicle_id_value)       protected TextView tv_vehicle_id_value;
        @BindView(R.id.tv_shift_started)          protected TextView tv_shift_started;
        @BindView(R.id.btn_start_shift)           protected Button btn_start_shift;
        @BindView(R.id.btn_force_login)           protected Button btn_force_login;
        @BindView(R.id.btn_current_shift)         protected Button btn_current_shift;
        @BindView(R.id.duration_content)          protected LinearLayout duration_content;
        @BindView(R.id.tv_duration_value)         protected TextView tv_duration_value;

        private Drawable dateBackground;
        private Drawable dayOfWeekBackground;

        public ViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
            // The layout's original backgrounds are captured once, after binding, so each bind can
            // restore them after a status row was grayed out.
            dateBackground = tv_date.getBackground();
            dayOfWeekBackground = tv_day_of_week.getBackground();
        }
    }
}
