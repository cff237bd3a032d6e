/*
 * Shows a month calendar: a title with the displayed month and a grid of 42 dates. Previous and
 * next arrows move the month by one and redraw. currentDate holds the displayed month, and
 * updateCalendar rebuilds the cell list from it. The list goes either to a new BaseCalendarAdapter
 * or to one supplied through setArrayAdapter. A long press on a cell passes that cell's Date to
 * the registered ICalendarView listener.
 */
package route.genie.navigator.UI.CustomeView;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import route.genie.navigator.Adapter.BaseCalendarAdapter;
import route.genie.navigator.R;

/**
 * A month grid of 42 day cells starting on the first day of the week containing the 1st.
 */
public class CalendarView extends LinearLayout {

    /**
     * Six weeks of seven days. The largest lead-in is 6 days, and 6 + 31 = 37 fits within 42, so
     * every month is fully shown.
     */
    private static final int DAYS_COUNT = 42;
    private static final String DATE_FORMAT = "MMM yyyy";

    /**
     * Pattern for the title's SimpleDateFormat, taken from the styleable or falling back to
     * DATE_FORMAT.
     */
    private String dateFormat;

    /**
     * The cells are built from a clone of this, so its time of day carries into every cell's Date.
     */
    private final Calendar currentDate = Calendar.getInstance();
    private BaseCalendarAdapter arrayAdapter;

    private static final String TAG = "Calendar View";

    private ImageView img_prev;
    private ImageView img_next;
    private TextView tv_current_date;
    private GridView grid;

    /**
     * This constructor skips initControl, so no layout is inflated and the child view fields stay
     * null.
     */
    public CalendarView(Context context) {
        super(context);
    }

    public CalendarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initControl(context, attrs);
    }

    public CalendarView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initControl(context, attrs);
    }

    public interface ICalendarView {

        void onDayLongPress(Date date);
    }

    private ICalendarView iCalendarView;

    public void setOnCalendarViewListener(ICalendarView iCalendarView) {
        this.iCalendarView = iCalendarView;
    }

    private void initControl(Context context, AttributeSet attrs) {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.calendar_layout, this);

        loadDateFormat(attrs);
        assignUiElements();
        assignClickHandlers();

        // The layout must be inflated before assignUiElements looks up views, and dateFormat must
        // be loaded before updateCalendar formats the title.
        updateCalendar();
    }

    private void loadDateFormat(AttributeSet attrs) {
        TypedArray ta = getContext().obtainStyledAttributes(attrs, R.styleable.CalendarView);

        try {
            // first attribute of the CalendarView styleable holds the title date format
            dateFormat = ta.getString(0);
            if (dateFormat == null) {
                dateFormat = DATE_FORMAT;
            }
        } finally {
            ta.recycle();
        }
    }

    private void assignUiElements() {
        // layout is inflated, assign fields to components
        img_prev = findViewById(R.id.img_prev);
        img_next = findViewById(R.id.img_next);
        tv_current_date = findViewById(R.id.tv_current_date);
        grid = findViewById(R.id.calendar_grid);
    }

    private void assignClickHandlers() {
        // add one month and refresh UI
        img_next.setOnClickListener(view -> {
            currentDate.add(Calendar.MONTH, 1);
            updateCalendar();
        });

        // subtract one month and refresh UI
        img_prev.setOnClickListener(view -> {
            currentDate.add(Calendar.MONTH, -1);
            updateCalendar();
        });

        // long-pressing a day
        grid.setOnItemLongClickListener((view, cell, position, id) -> {

            if (iCalendarView != null) {
                // handle long-press
                iCalendarView.onDayLongPress((Date) view.getItemAtPosition(position));
            }

            // Returning true consumes the long press, so no item click follows it.
            return true;
        });
    }

    /**
     * Takes effect at the next updateCalendar; the grid is not redrawn here.
     */
    public void setArrayAdapter(BaseCalendarAdapter arrayAdapter) {
        this.arrayAdapter = arrayAdapter;
    }

    /**
     * Display dates correctly in grid
     */
    public void updateCalendar() {

        final List<Date> cells = new ArrayList<>();

        // determine the cell for current month's beginning
        final Calendar calendar = (Calendar) currentDate.clone();
        calendar.set(Calendar.DAY_OF_MONTH, 1);
        // DAY_OF_WEEK is 1 for Sunday, so this counts back to the preceding Sunday whatever the
        // locale. For example, if the 1st is a Wednesday (4), the offset is 3 and the grid starts
        // three days before the 1st.
        final int monthBeginningCell = calendar.get(Calendar.DAY_OF_WEEK) - 1;

        // move calendar backwards to the beginning of the week
        calendar.add(Calendar.DAY_OF_MONTH, -monthBeginningCell);

        // fill cells
        while (cells.size() < DAYS_COUNT) {
            cells.add(calendar.getTime());
            calendar.add(Calendar.DAY_OF_MONTH, 1);
        }

        // update grid
        if (arrayAdapter == null) {
            grid.setAdapter(new BaseCalendarAdapter(getContext(), cells));
        } else {
            // The supplied adapter is reattached first, then its contents are replaced with the
            // new cells.
            grid.setAdapter(arrayAdapter);
            arrayAdapter.clear();
            arrayAdapter.addAll(cells);
        }

        // update title
        final SimpleDateFormat sdf = new SimpleDateFormat(dateFormat);
        tv_current_date.setText(sdf.format(currentDate.getTime()));
    }
}
