/*
 * Lists transit schedules in a RecyclerView and reports taps on a row or on its start card.
 * onBindViewHolder builds each row from the schedule at that position: a days label, start time,
 * vehicle, distance in km or miles per the stored profile, start depot and an hours-and-minutes
 * duration. The isFuture flag adds the schedule date to the label and keeps the start card hidden.
 * Taps go through throttled click streams to the listener set with
 * setOnTransitScheduleAdapterListener. update and remove change the list and then redraw every
 * row.
 */
package route.genie.navigator.Adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.jakewharton.rxbinding2.view.RxView;

import io.reactivex.disposables.Disposable;

import java.util.List;
import java.util.concurrent.TimeUnit;

import route.genie.navigator.Adapter.Interface.ITransitScheduleAdapter;
import route.genie.navigator.Model.Transit.Transit;
import route.genie.navigator.Model.Transit.TransitRoute;
import route.genie.navigator.R;
import route.genie.navigator.Singleton.SharedPreferencesManager;

public class TransitScheduleAdapter extends BaseAdapter<TransitScheduleAdapter.ViewHolder, Transit> {
    private ITransitScheduleAdapter iTransitScheduleAdapter;
    /**
     * Changing this does not redraw anything, so rows already shown keep their old state until
     * they are bound again.
     */
    private boolean isFuture = false;

    /**
     * Holds the last click subscription made by any bind. Each bind assigns it twice, ending with
     * the start card's subscription.
     */
    private Disposable disposable;

    public TransitScheduleAdapter(Context context, Integer layout, List<Transit> list) {
        super(context, layout, list);
    }

    public void setOnTransitScheduleAdapterListener(ITransitScheduleAdapter listener) {
        this.iTransitScheduleAdapter = listener;
    }

    public boolean isFuture() {
        return isFuture;
    }

    public void setFuture(boolean future) {
        isFuture = future;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(layout, viewGroup, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        super.onBindViewHolder(holder, position);
        String text = "";
        // In future mode with a schedule date, the label reads the date, then " - ", then the
        // days.
        if (isFuture && listData.get(position).getSchedule_date() != null) {
            text += listData.get(position).getSchedule_date();
            text += " - ";
        }
        // A schedule running on all seven days shows the all-week text instead of its list of
        // days.
        if (listData.get(position).getDays_of_week().length == 7) {
            text += context.getResources().getString(R.string.all_week_schedule);
        } else {
            text += listData.get(position).getDays_display();
        }
        holder.tv_date.setText(text);
        holder.tv_time.setText(listData.get(position).getPlan_start());
        holder.tv_vehicle.setText(context.getResources().getString(R.string.vehicle, listData.get(position).getDefault_vehicle_display()));

        if (SharedPreferencesManager.getInstance().getUserProfile() != null &&
                SharedPreferencesManager.getInstance().getUserProfile().getSettings().isUse_km()) {
            holder.tv_miles.setText(context.getResources().getString(R.string.distance_value_km,
                    String.valueOf(listData.get(position).getDistance())));
        } else {
            holder.tv_miles.setText(context.getResources().getString(R.string.distance_value_miles,
                    String.valueOf(listData.get(position).getDistance())));
        }

        holder.tv_start_from.setText(context.getResources().getString(R.string.start_from_value,
                String.valueOf(listData.get(position).getDefault_depot_display())));
        //set duration
        long milliSeconds = listData.get(position).getDuration() * 1000L;
        // Duration is taken as seconds and turned into milliseconds. For 5430 s that is 5,430,000
        // ms, giving 1 hour and 90 - 60 = 30 minutes, shown as 1 hr 30 min.
        holder.tv_duration.setText(context.getResources().getString(R.string.duration, String.format("%01d hr %02d min",
                TimeUnit.MILLISECONDS.toHours(milliSeconds),
                TimeUnit.MILLISECONDS.toMinutes(milliSeconds) -
                        TimeUnit.HOURS.toMinutes(TimeUnit.MILLISECONDS.toHours(milliSeconds))
        )));

        // Future mode must also be off, and the else branch hides the card so a recycled row never
        // keeps it.
        if (position == 0 && listData.get(position).getTransit_route() != null &&
                listData.get(position).getTransit_route().getId() == 0 && !isFuture) {   // if index is first position and route id = 0 (not yet start)
            holder.cardView_start.setVisibility(View.VISIBLE);
        } else {
            holder.cardView_start.setVisibility(View.GONE);
        }

        // A started route, with a non-zero id, replaces the default vehicle set above with the
        // route's own vehicle.
        if (listData.get(position).getTransit_route() != null && listData.get(position).getTransit_route().getId() != 0) {
            holder.tv_vehicle.setText(context.getResources().getString(R.string.vehicle, listData.get(position).getTransit_route().getVehicle_display()));
        }

        // Both streams drop taps within 500 ms of the first one, and each reads the schedule at
        // the position captured in this bind.
        disposable = RxView.clicks(holder.itemView).throttleFirst(500, TimeUnit.MILLISECONDS)
                .subscribe(aVoid -> {
                    if (iTransitScheduleAdapter != null) {
                        iTransitScheduleAdapter.onSelectTransitRoute(listData.get(position));
                    }
                }, Throwable::printStackTrace);

        disposable = RxView.clicks(holder.cardView_start).throttleFirst(500, TimeUnit.MILLISECONDS)
                .subscribe(aVoid -> {
                    if (iTransitScheduleAdapter != null) {
                        iTransitScheduleAdapter.onStartTransitRoute(listData.get(position));
                    }
                }, Throwable::printStackTrace);
    }

    /**
     * Replaces the first schedule with the same id. If none matches, the list is unchanged, but
     * all rows are still redrawn.
     */
    public void update(Transit transit) {
        for (int i = 0; i < listData.size(); i++) {
            if (listData.get(i).getId() == transit.getId()) {
                listData.set(i, transit);
                break;
            }
        }
        notifyDataSetChanged();
    }

    /**
     * Matches by the id of each schedule's route, skipping schedules without a route, and removes
     * only the first match.
     */
    public void remove(TransitRoute route) {
        for (int i = 0; i < listData.size(); i++) {
            if (listData.get(i).getTransit_route() != null && listData.get(i).getTransit_route().getId() == route.getId()) {
                listData.remove(i);
                break;
            }
        }
        notifyDataSetChanged();
    }

    @Override
    public void onDetachedFromRecyclerView(RecyclerView recyclerView) {
        // Disposes only the subscription held in the field, which is the start card's subscription
        // from the latest bind.
        if (disposable != null && !disposable.isDisposed()) {
            disposable.dispose();
        }
        super.onDetachedFromRecyclerView(recyclerView);
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.tv_date)
        protected TextView tv_date;

        @BindView(R.id.tv_time)
        protected TextView tv_time;

        @BindView(R.id.tv_duration)
        protected TextView tv_duration;

        @BindView(R.id.tv_miles)
        protected TextView tv_miles;

        @BindView(R.id.tv_vehicle)
        protected TextView tv_vehicle;

        @BindView(R.id.tv_start_from)
        protected TextView tv_start_from;

        @BindView(R.id.cardView_start)
        protected CardView cardView_start;


        public ViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }
}
