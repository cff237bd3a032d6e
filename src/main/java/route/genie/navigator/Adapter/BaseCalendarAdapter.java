/*
 * ArrayAdapter over a list of dates that renders each date as a calendar cell. Today's date gets
 * bold text on the bg_circle_green background, and the day number is shown as text. listData of
 * type T is only stored for subclasses; this getView never reads it. Styles are reset on every
 * call because convertView may be a recycled cell still carrying another day's look.
 */
package route.genie.navigator.Adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.util.Date;
import java.util.List;

import route.genie.navigator.R;

public class BaseCalendarAdapter<T> extends ArrayAdapter<Date> {
    protected List<T> listData;
    private final LayoutInflater inflater;

    /**
     * With this constructor listData stays null, so subclasses that read it need the
     * three-argument form.
     */
    public BaseCalendarAdapter(Context context, List<Date> days) {
        super(context, R.layout.calendar_day_item, days);
        inflater = LayoutInflater.from(context);
    }

    public BaseCalendarAdapter(Context context, List<Date> days, List<T> data) {
        super(context, R.layout.calendar_day_item, days);
        this.listData = data;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Date day = getItem(position);
        // Uses the deprecated Date getters: getDate is the day of the month, getMonth is 0-based
        // and getYear counts years since 1900; each is compared against a fresh now taken on every
        // call.
        int day_value = day.getDate();
        int month_value = day.getMonth();
        int year_value = day.getYear();

        Date now = new Date();

        if (convertView == null) {
            convertView = inflater.inflate(R.layout.calendar_day_item, parent, false);
        }

        TextView tv_day = convertView.findViewById(R.id.tv_day);
        // Plain black text with no background is restored first, so a recycled view that last
        // showed today loses that styling.
        tv_day.setTypeface(null, Typeface.NORMAL);
        tv_day.setTextColor(getContext().getResources().getColor(android.R.color.black));
        tv_day.setBackground(null);
        if (day_value == now.getDate() && month_value == now.getMonth() && year_value == now.getYear()) {
            tv_day.setTypeface(null, Typeface.BOLD);
            tv_day.setTextColor(getContext().getResources().getColor(android.R.color.black));
            tv_day.setBackground(getContext().getResources().getDrawable(R.drawable.bg_circle_green));
        }

        tv_day.setText(String.valueOf(day.getDate()));

        // Days outside the current month are made invisible, not gone, to keep grid cells aligned;
        // visibility is set back to visible for days in the current month on a recycled view.
        if (day.getMonth() != now.getMonth() || day.getYear() != now.getYear())
            tv_day.setVisibility(View.INVISIBLE);
        else
            tv_day.setVisibility(View.VISIBLE);

        return convertView;
    }
}
