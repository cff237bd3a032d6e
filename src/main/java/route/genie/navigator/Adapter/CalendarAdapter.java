/*
 * Calendar grid adapter that, besides the today styling, marks in bold R.color.green5 text any day
 * with an AvailabilityEvent whose is_available flag is set. It inflates and styles cells itself
 * instead of calling the base getView, so the base class's hiding of days outside the current
 * month is not applied here. Each cell scans the whole event list and parses every start string
 * with the MM/dd/yyyy pattern.
 */
package route.genie.navigator.Adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.text.ParseException;
import java.util.Date;
import java.util.List;

import route.genie.navigator.AppHelper;
import route.genie.navigator.Model.Availability.AvailabilityEvent;
import route.genie.navigator.R;

public class CalendarAdapter extends BaseCalendarAdapter<AvailabilityEvent> {
    public CalendarAdapter(Context context, List<Date> days, List<AvailabilityEvent> data) {
        super(context, days, data);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(getContext()).inflate(R.layout.calendar_day_item, parent, false);
        }

        TextView tv_day = convertView.findViewById(R.id.tv_day);

        Date day = getItem(position);
        int day_value = day.getDate();
        int month_value = day.getMonth();
        int year_value = day.getYear();

        Date now = new Date();

        // Styling is reset before any highlight, because a recycled cell may still be bold or
        // colored from another day.
        tv_day.setTypeface(null, Typeface.NORMAL);
        tv_day.setTextColor(getContext().getResources().getColor(android.R.color.black));
        tv_day.setBackground(null);
        if (day_value == now.getDate() && month_value == now.getMonth() && year_value == now.getYear()) {
            tv_day.setTypeface(null, Typeface.BOLD);
            tv_day.setTextColor(getContext().getResources().getColor(android.R.color.black));
            tv_day.setBackground(getContext().getResources().getDrawable(R.drawable.bg_circle_green));
        }

        tv_day.setText(String.valueOf(day.getDate()));

        // Highlight the day if any event on it is available
        secondLoop:
        for (AvailabilityEvent event : listData) {
            try {
                // The start is parsed three times per event and must match this cell on day, month
                // and year; a start that fails to parse is logged and skipped without stopping the
                // scan.
                if (AppHelper.getDate(event.getStart(), "MM/dd/yyyy").getDate() == day_value &&
                        AppHelper.getDate(event.getStart(), "MM/dd/yyyy").getMonth() == month_value &&
                        AppHelper.getDate(event.getStart(), "MM/dd/yyyy").getYear() == year_value) {
                    // Events on this day that are not available leave the cell's default or today
                    // styling as it is.
                    if (event.isIs_available()) {
                        // On today's cell this replaces the black text but keeps the background;
                        // the labeled break stops at the first available event, since further
                        // matches would set the same style.
                        tv_day.setTypeface(null, Typeface.BOLD);
                        tv_day.setTextColor(getContext().getResources().getColor(R.color.green5));
                        break secondLoop;
                    }
                }
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }

        return convertView;
    }
}
