/*
 * Picks, for each given date, the availability entries whose day number matches that date's
 * weekday, keeping date order; an entry that matches several dates appears once per date.
 */
package route.genie.navigator.Utils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import route.genie.navigator.Model.Availability.Availability;

public class AvailabilityUtils {

    public static List<Availability> initAvailabilityDays(List<Date> dates, List<Availability> availabilityDays) {

        List<Availability> availability = new ArrayList<>();

        for (Date date : dates) {

            Calendar c = Calendar.getInstance();
            c.setTime(date);

            for (Availability it : availabilityDays) {
                // Calendar counts Sunday as 1 through Saturday as 7, while entries count Monday as
                // 1 through Sunday as 7: a Monday (2) matches day 1 below, and a Sunday (1)
                // matches day 7 through this check.
                if (c.get(Calendar.DAY_OF_WEEK) == 1 && it.getDay() == 7) {
                    availability.add(it);
                }
                if ((c.get(Calendar.DAY_OF_WEEK) - 1) == it.getDay()) {
                    availability.add(it);
                }
            }
        }
        return availability;
    }
}
