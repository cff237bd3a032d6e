/*
 * Wraps a Calendar set to the moment of construction and formats it through AppHelper, by default
 * as month/day/year.
 */
package route.genie.navigator.DataLogic;

import java.util.Calendar;
import java.util.Date;

import route.genie.navigator.AppHelper;

public class CalendarLogic {

    private Calendar calendar = Calendar.getInstance();
    private Date date = calendar.getTime();

    public CalendarLogic() {
    }

    /**
     * Adding zero days leaves the calendar as it is, so this only refreshes the cached date and
     * returns this for chaining.
     */
    public CalendarLogic getTodayDate() {
        this.calendar.add(Calendar.DAY_OF_YEAR, 0);
        this.date = this.calendar.getTime();

        return this;
    }

    public Calendar getCalendar() {
        return this.calendar;
    }

    public void setCalendar(Calendar calendar) {
        this.calendar = calendar;
    }

    @Override
    public String toString() {
        // Rereads the calendar on each call, so later changes to it are reflected.
        this.date = this.calendar.getTime();
        return AppHelper.getDateFormat(this.date, "MM/dd/yyyy");
    }

    public String toString(String dateFormat) {
        this.date = this.calendar.getTime();
        return AppHelper.getDateFormat(this.date, dateFormat);
    }

}
