/*
 * Lists availability exceptions in a RecyclerView. Each row shows one AvailabilityException's from
 * date, to date and notes, along with edit and delete icons and a column of day rows built from
 * its availability entries. Edit and delete taps are throttled and passed with the bound item to
 * the listener from setOnExclusionAdapterListener. Each bind subscribes three times through the
 * one disposable field, and the subscription held there is disposed when the adapter detaches from
 * its RecyclerView.
 */
package route.genie.navigator.Adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.jakewharton.rxbinding2.view.RxView;

import io.reactivex.Observable;
import io.reactivex.disposables.Disposable;

import java.util.Date;
import java.util.List;
import java.util.concurrent.TimeUnit;

import route.genie.navigator.Adapter.Interface.IExclusionAdapter;
import route.genie.navigator.AppHelper;
import route.genie.navigator.Model.Availability.Availability;
import route.genie.navigator.Model.Availability.AvailabilityException;
import route.genie.navigator.R;
import route.genie.navigator.Utils.AvailabilityUtils;

public class ExclusionAdapter extends BaseAdapter<ExclusionAdapter.ViewHolder, AvailabilityException> {

    private Disposable disposable;
    private IExclusionAdapter iExclusionAdapter;


    public ExclusionAdapter(Context context, Integer layout, List<AvailabilityException> list) {
        super(context, layout, list);
    }

    public void setOnExclusionAdapterListener(IExclusionAdapter iExclusionAdapter) {
        this.iExclusionAdapter = iExclusionAdapter;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(layout, viewGroup, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder viewHolder, int position) {
        // Lets BaseAdapter do its own binding before the row-specific work below.
        super.onBindViewHolder(viewHolder, position);

        // A recycled holder still holds day rows from its previous item, and without clearing them
        // the new rows would be appended after the old ones.
        viewHolder.day_content.removeAllViews();

        // Only the first tap on the edit icon in each 500 ms window reaches onEditExclusion. The
        // delete icon below is throttled the same way.
        disposable = RxView.clicks(viewHolder.img_edit)
                .throttleFirst(500, TimeUnit.MILLISECONDS)
                .subscribe(o -> {
                    if (iExclusionAdapter != null)
                        iExclusionAdapter.onEditExclusion(listData.get(position));
                }, Throwable::printStackTrace);

        disposable = RxView.clicks(viewHolder.img_delete)
                .throttleFirst(500, TimeUnit.MILLISECONDS)
                .subscribe(o -> {
                    if (iExclusionAdapter != null)
                        iExclusionAdapter.onDeleteExclusion(listData.get(position));
                }, Throwable::printStackTrace);


        // These same date strings are parsed below to work out the day range.
        viewHolder.tv_from_value.setText(listData.get(position).getDate_from());
        viewHolder.tv_to_value.setText(listData.get(position).getDate_to());
        viewHolder.tv_notes.setText(listData.get(position).getNotes());

        // Parses both strings with the MM/dd/yyyy pattern to list the dates of the range. For
        // instance, three returned dates give 3 < 7, so initAvailabilityDays builds the day list
        // from those dates and the stored availability. Seven or more dates show the stored
        // availability list as it is.
        List<Date> dates = AppHelper.getArrayOfDatesBetweenTwoDates(listData.get(position).getDate_from(),
                listData.get(position).getDate_to(), "MM/dd/yyyy");

        // Ranges shorter than a week show only the days actually covered
        Observable<Availability> observable = dates.size() < 7
                ? Observable.fromIterable(AvailabilityUtils
                .initAvailabilityDays(dates, listData.get(position).getAvailability()))
                : Observable.fromIterable(listData.get(position).getAvailability());

        // fromIterable emits synchronously on this thread, so every day row is attached before
        // onBindViewHolder returns.
        disposable = observable.subscribe(availability -> viewHolder.day_content.addView(getExclusionDay(availability)),
                Throwable::printStackTrace);

    }

    @Override
    public void onDetachedFromRecyclerView(RecyclerView recyclerView) {
        // Nothing is disposed if no row was bound or the held subscription has already ended.
        if (disposable != null && !disposable.isDisposed())
            disposable.dispose();

        super.onDetachedFromRecyclerView(recyclerView);
    }


    private View getExclusionDay(Availability availability) {

        // Inflated without a parent, and the caller attaches it to day_content.
        View dayView = View.inflate(context, R.layout.exclusion_day_item, null);
        TextView tv_day = dayView.findViewById(R.id.tv_day);
        TextView tv_period = dayView.findViewById(R.id.tv_period);

        // getDay is taken as 1-based: day 1 reads index 0 of days_short_array. A value of 0, or
        // one larger than the array length, throws ArrayIndexOutOfBoundsException.
        tv_day.setText(context.getResources().getStringArray(R.array.days_short_array)[availability.getDay() - 1]);

        // An available day shows its range as from, a dash, then to; a from of 09:00 and a to of
        // 17:00 read "09:00 - 17:00". A day marked na shows the busy-all-day text instead.
        if (!availability.isNa()) {
            tv_period.setText(availability.getAvailable_from());
            tv_period.append(" - ");
            tv_period.append(availability.getAvailable_to());
        } else
            tv_period.setText(context.getResources().getString(R.string.busy_all_day));


        return dayView;
    }


    class ViewHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.img_edit)
        protected ImageView img_edit;
        @BindView(R.id.img_delete)
        protected ImageView img_delete;
        @BindView(R.id.tv_from_value)
        protected TextView tv_from_value;
        @BindView(R.id.tv_to_value)
        protected TextView tv_to_value;
        @BindView(R.id.day_content)
        protected LinearLayout day_content;
        @BindView(R.id.tv_notes)
        protected TextView tv_notes;

        public ViewHolder(View itemView) {
            super(itemView);
            // The fields must be bound here, because onBindViewHolder relies on every one of them
            // being non-null.
            ButterKnife.bind(this, itemView);
        }
    }

}
