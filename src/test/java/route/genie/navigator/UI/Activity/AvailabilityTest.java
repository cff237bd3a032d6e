/*
 * Drives the availability screens under Robolectric against an in-process Backend whose URL goes
 * into the crm.url property before any login. Each test logs a user in, builds that user's home
 * activity, and opens the calendar from the drawer. It then moves between the calendar, the weekly
 * editor and the exclusion form through helpers that wait for the expected fragment in the
 * activity's container. The calendar is read back through its GridView adapter: days() collects
 * the Date items, and greenDays() renders each cell again to compare its text colour with the
 * available-day colour. Each test must assign home and container before calling a helper, and
 * stop() also relies on home.
 */
package route.genie.navigator.UI.Activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.stream.Collectors;

import route.genie.navigator.Adapter.AvailabilityAdapter;
import route.genie.navigator.R;
import route.genie.navigator.UI.Fragments.AvailabilityFragment;
import route.genie.navigator.UI.Fragments.EditAvailabilityFragment;
import route.genie.navigator.UI.Fragments.ExclusionAvailabilityFragment;
import route.genie.navigator.backend.Backend;

/**
 * Job D8: the availability calendar from the drawer, the weekly availability (driver's home; a
 * saved 12:30 start reopened and saved again stays 12:30) and an exclusion added, edited and
 * deleted (attendant's home), each change shown in the calendar, which shows all days of a month
 * that needs six weeks; an empty time and a range that ends before it starts are refused.
 */
@RunWith(RobolectricTestRunner.class)
public class AvailabilityTest {

    /**
     * Two-digit month and day with a four-digit year, the form in which the exclusion's dates are
     * compared on screen and in the store.
     */
    private static final DateTimeFormatter DAY = DateTimeFormatter.ofPattern("MM/dd/yyyy");

    /**
     * A new backend for each test, started in startBackend() and stopped last in stop().
     */
    private Backend backend;
    /**
     * Assigned by each test because the driver and the attendant use different activity classes;
     * stop() tears it down, so every test must set it.
     */
    private ActivityController<? extends BaseAppActivity> home;
    /**
     * Id of the container that fragment() reads, which differs between the two home activities:
     * fragment_shift_content for MainActivity and fragment_content for AssistantAttendantActivity.
     */
    private int container;

    @Before
    public void startBackend() throws Exception {
        // Started before the property is set, because crm.url takes the running backend's URL and
        // must be in place before any login.
        backend = new Backend().start();
        System.setProperty("crm.url", backend.crmUrl());
        Screens.freshInstall();
    }

    @After
    public void stop() throws Exception {
        // The activity is taken down before the backend stops.
        home.pause().stop().destroy();
        Screens.idle(300);
        backend.stop();
    }

    @Test
    public void weeklyAvailabilityIsSavedAndShownInTheCalendar() {
        Intent intent = LoginActivityTest.logIn(Screens.lookUpCompany("DEMO1"), "driver1", "drive-1", MainActivity.class);
        home = Robolectric.buildActivity(MainActivity.class, intent).setup();
        container = R.id.fragment_shift_content;
        // Drawer entry 3 opens the availability calendar for both home activities used here.
        View calendar = open(3, AvailabilityFragment.class);
        Screens.idle(500);
        // Nothing is stored yet for this driver, so no day may be drawn green.
        assertEquals(0, greenDays(calendar).size());

        View edit = click(calendar, R.id.btn_edit_availability, EditAvailabilityFragment.class);
        RecyclerView rows = edit.findViewById(R.id.recycler_data);
        // The editor has one row per weekday; waiting for all seven keeps the row lookups below
        // from running on an empty list.
        Screens.waitUntil("the seven days", () -> rows.getAdapter().getItemCount() == 7);
        // Rows run Monday to Sunday, as the last-but-one test's weekday-to-row mapping shows, so
        // this toggles Sunday's checkbox; the calendar later expects every day except Sunday to be
        // green.
        ShiftListsTest.row(rows, 6).findViewById(R.id.cb_availability).performClick();
        ((AvailabilityAdapter) rows.getAdapter()).getListData().get(0).setAvailable_from("");
        // The first row's start was just cleared, so the save must be refused with the
        // required-fields snackbar and nothing may reach the store.
        edit.findViewById(R.id.btn_save).performClick();
        Screens.waitUntil("the refusal", () -> home.get().getString(R.string.all_required_fields).equals(snackbar()));
        assertTrue(backend.store().all("availability").isEmpty());

        ((AvailabilityAdapter) rows.getAdapter()).getListData().get(0).setAvailable_from("12:30");
        ((AvailabilityAdapter) rows.getAdapter()).getListData().get(0).setAvailable_to("17:00");
        Screens.idle(600);
        edit.findViewById(R.id.btn_save).performClick();
        // The save button turning GONE is taken as the sign that the save finished, before the
        // store is checked.
        Screens.waitUntil("the saved week", () -> edit.findViewById(R.id.btn_save).getVisibility() == View.GONE);
        // One stored row for each weekday, with Sunday's row included even though it was toggled.
        assertEquals(7, backend.store().all("availability").size());

        home.get().onBackPressed();
        View shown = shown(AvailabilityFragment.class);
        Screens.waitUntil("the green days", () -> !greenDays(shown).isEmpty());
        // Covers every Date the grid holds; each one must be green exactly when it is not a
        // Sunday.
        for (Date day : days(shown)) {
            boolean sunday = toCalendar(day).get(Calendar.DAY_OF_WEEK) == Calendar.SUNDAY;
            assertEquals(day.toString(), !sunday, greenDays(shown).contains(day));
        }
        // A cell that showed today's circle shows another day without it.
        GridView grid = shown.findViewById(R.id.calendar_grid);
        // Position of today's cell; indexOf gives -1 if today is not in the grid, and the cell
        // lookup below needs a real position.
        int today = days(shown).stream().map(AvailabilityTest::toLocal).collect(Collectors.toList()).indexOf(LocalDate.now());
        // A null convertView makes the adapter build a new cell, which must carry today's circle
        // as a background.
        View cell = grid.getAdapter().getView(today, null, grid);
        assertNotNull(cell.findViewById(R.id.tv_day).getBackground());
        // Passes today's cell back as the recycled view for a different position (1 when today is
        // first, otherwise 0), so the adapter has to clear the background it set before.
        assertNull(grid.getAdapter().getView(today == 0 ? 1 : 0, cell, grid).findViewById(R.id.tv_day).getBackground());

        View reopened = click(shown, R.id.btn_edit_availability, EditAvailabilityFragment.class);
        RecyclerView again = reopened.findViewById(R.id.recycler_data);
        Screens.waitUntil("the saved days", () -> again.getAdapter().getItemCount() == 7);
        // Opens the first row's start-time picker and confirms it without changing it; the stored
        // start must still read 12:30 afterwards, so the picker has to open on the saved time.
        ShiftListsTest.row(again, 0).findViewById(R.id.edt_time_from).performClick();
        ((TimePickerDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Toggles Sunday again before saving the reopened week.
        ShiftListsTest.row(again, 6).findViewById(R.id.cb_availability).performClick();
        reopened.findViewById(R.id.btn_save).performClick();
        Screens.waitUntil("the week saved again", () -> reopened.findViewById(R.id.btn_save).getVisibility() == View.GONE);
        // The first row is stored under day 1.
        assertEquals("12:30", backend.store().find("availability", "day", 1).get("available_from").getAsString());
    }

    @Test
    public void attendantAddsEditsAndDeletesAnExclusion() {
        Intent intent = LoginActivityTest.logIn(Screens.lookUpCompany("DEMO1"), "attendant1", "care-4", AssistantAttendantActivity.class);
        home = Robolectric.buildActivity(AssistantAttendantActivity.class, intent).setup();
        container = R.id.fragment_content;
        // Today in the form the exclusion list shows and the store keeps.
        String today = LocalDate.now().format(DAY);
        View calendar = open(3, AvailabilityFragment.class);
        Screens.idle(500);
        assertTrue(greenDays(calendar).isEmpty());

        View add = click(calendar, R.id.btn_add_exclusions, ExclusionAvailabilityFragment.class);
        // Only the start is moved, to tomorrow, while the end stays on the value the form opened
        // with, so the range ends before it starts and the save must be refused.
        pickDate(R.id.btn_date_from, LocalDate.now().plusDays(1));
        ((EditText) add.findViewById(R.id.edt_note)).setText("Doctor");
        add.findViewById(R.id.btn_save).performClick();
        Screens.waitUntil("the refused range", () -> "The end of the range is before its start.".equals(snackbar()));
        assertTrue(backend.store().all("availability_exceptions").isEmpty());

        // Moving the start back to today gives a one-day range ending today, which the stored
        // date_to check later confirms.
        pickDate(R.id.btn_date_from, LocalDate.now());
        ShiftListsTest.row(add.findViewById(R.id.recycler_data), 0);
        Screens.idle(600);
        add.findViewById(R.id.btn_save).performClick();
        // A successful save returns to the calendar, whose recycler lists the exclusions.
        RecyclerView exclusions = shown(AvailabilityFragment.class).findViewById(R.id.recycler_data);
        Screens.waitUntil("the exclusion", () -> exclusions.getAdapter().getItemCount() == 1);
        View row = ShiftListsTest.row(exclusions, 0);
        assertEquals("Doctor", ShiftListsTest.text(row, R.id.tv_notes));
        assertEquals(today, ShiftListsTest.text(row, R.id.tv_from_value));
        // No weekly availability is stored for this user, so the one-day exclusion must leave
        // exactly one green day, today.
        Screens.waitUntil("today in green", () -> greenDays(shown(AvailabilityFragment.class)).stream()
                .map(AvailabilityTest::toLocal).collect(Collectors.toList()).equals(List.of(LocalDate.now())));

        // The edit icon opens the same exclusion form, filled in with the saved note.
        row.findViewById(R.id.img_edit).performClick();
        View edit = shown(ExclusionAvailabilityFragment.class);
        EditText note = edit.findViewById(R.id.edt_note);
        Screens.waitUntil("the exclusion's note", () -> note.getText().toString().equals("Doctor"));
        note.setText("Dentist");
        ShiftListsTest.row(edit.findViewById(R.id.recycler_data), 0);
        edit.findViewById(R.id.btn_save).performClick();
        RecyclerView edited = shown(AvailabilityFragment.class).findViewById(R.id.recycler_data);
        Screens.waitUntil("the edited note", () -> edited.getAdapter().getItemCount() == 1
                && ShiftListsTest.text(ShiftListsTest.row(edited, 0), R.id.tv_notes).equals("Dentist"));
        // The record is looked up by its new note; its end date must still be today, so editing
        // the note left the dates as they were.
        JsonObject stored = backend.store().find("availability_exceptions", "notes", "Dentist");
        assertEquals(today, stored.get("date_to").getAsString());

        Screens.idle(600);
        ShiftListsTest.row(edited, 0).findViewById(R.id.img_delete).performClick();
        Screens.waitUntil("no exclusion", () -> edited.getAdapter().getItemCount() == 0);
        Screens.waitUntil("no green day", () -> greenDays(shown(AvailabilityFragment.class)).isEmpty());
        assertTrue(stored.has("deleted"));

        // Next to the first month that needs a sixth row (its 1st late in a week starting on Sunday)
        View calendar6 = shown(AvailabilityFragment.class);
        // Starts at the 1st of the current month, so the loop always moves at least one month
        // forward.
        LocalDate month = LocalDate.now().withDayOfMonth(1);
        do {
            month = month.plusMonths(1);
            // Each pass moves the expected month and the calendar together, keeping them on the
            // same month.
            calendar6.findViewById(R.id.img_next).performClick();
        } while (month.getDayOfWeek().getValue() % 7 + month.lengthOfMonth() <= 35);
        // The month's last day must be in the grid, which holds only if the grid draws the sixth
        // row.
        assertTrue(days(calendar6).stream().map(AvailabilityTest::toLocal).collect(Collectors.toList())
                .contains(month.withDayOfMonth(month.lengthOfMonth())));
    }

    @Test
    public void anExclusionLeftUnsavedLeavesTheWeekAsItWas() {
        // Rows are added while holding the store's monitor, as the other reads of the store in
        // this document do.
        synchronized (backend.store()) {
            // Seven rows, day 1 to 7, each available from 8:00 to 17:00 with na false and an empty
            // exception.
            for (int day = 1; day <= 7; day++) {
                JsonObject row = new JsonObject();
                row.addProperty("user", 4);
                row.addProperty("day", day);
                row.addProperty("available_from", "8:00");
                row.addProperty("available_to", "17:00");
                row.addProperty("na", false);
                row.addProperty("exception", "");
                backend.store().add("availability", row);
            }
        }
        Intent intent = LoginActivityTest.logIn(Screens.lookUpCompany("DEMO1"), "attendant1", "care-4", AssistantAttendantActivity.class);
        home = Robolectric.buildActivity(AssistantAttendantActivity.class, intent).setup();
        container = R.id.fragment_content;
        View calendar = open(3, AvailabilityFragment.class);
        // Waits until green days appear so that the stored week has loaded before the exclusion
        // form is opened.
        Screens.waitUntil("the week", () -> !greenDays(calendar).isEmpty());

        View add = click(calendar, R.id.btn_add_exclusions, ExclusionAvailabilityFragment.class);
        // Toggles the first row of the exclusion form and then leaves with back, without saving.
        ShiftListsTest.row(add.findViewById(R.id.recycler_data), 0).findViewById(R.id.cb_availability).performClick();
        home.get().onBackPressed();

        View edit = click(shown(AvailabilityFragment.class), R.id.btn_edit_availability, EditAvailabilityFragment.class);
        RecyclerView rows = edit.findViewById(R.id.recycler_data);
        Screens.waitUntil("the seven days", () -> rows.getAdapter().getItemCount() == 7);
        // Maps today to its row: Monday 1 becomes row 0 and Sunday 7 becomes row 6; for example, a
        // Wednesday gives row 2.
        int today = LocalDate.now().getDayOfWeek().getValue() - 1;
        // The stored row for today has na false, and its checkbox must still be unchecked after
        // the unsaved toggle in the exclusion form.
        assertFalse(((CheckBox) ShiftListsTest.row(rows, today).findViewById(R.id.cb_availability)).isChecked());
    }

    @Test
    public void aDatePickedWhenTheWeekCouldNotBeLoadedIsShown() throws Exception {
        Intent intent = LoginActivityTest.logIn(Screens.lookUpCompany("DEMO1"), "attendant1", "care-4", AssistantAttendantActivity.class);
        home = Robolectric.buildActivity(AssistantAttendantActivity.class, intent).setup();
        container = R.id.fragment_content;
        // Stopped after login, so opening the calendar fails to load and the lost-connection
        // snackbar must show.
        backend.stop();
        View calendar = open(3, AvailabilityFragment.class);
        Screens.waitUntil("the lost connection", () -> home.get().getString(R.string.lost_internet).equals(snackbar()));

        View add = click(calendar, R.id.btn_add_exclusions, ExclusionAvailabilityFragment.class);
        // A date picked on the end button must still be written to its label even though the week
        // never loaded.
        pickDate(R.id.btn_date_to, LocalDate.now().plusDays(2));
        assertEquals(LocalDate.now().plusDays(2).format(DAY), ((TextView) add.findViewById(R.id.tv_date_to)).getText().toString());
    }

    /** Taps the drawer's entry and returns the view of the fragment it opens. */
    private View open(int entry, Class<? extends Fragment> expected) {
        // Entries are counted from 0 in the drawer's recycler.
        ShiftListsTest.row(home.get().findViewById(R.id.recycler_menu), entry).performClick();
        return shown(expected);
    }

    /**
     * Clicks a button on the given screen and waits for the fragment that the click should show in
     * the container.
     */
    private View click(View screen, int button, Class<? extends Fragment> expected) {
        screen.findViewById(button).performClick();
        return shown(expected);
    }

    /**
     * Waits for both conditions because a fragment can be found in the container before its view
     * exists; requireView() would throw in that gap.
     */
    private View shown(Class<? extends Fragment> expected) {
        Screens.waitUntil(expected.getSimpleName(), () -> expected.isInstance(fragment()) && fragment().getView() != null);
        return fragment().requireView();
    }

    /**
     * Looks the fragment up again on every call, so it follows each replacement in the container.
     */
    private Fragment fragment() {
        return home.get().getSupportFragmentManager().findFragmentById(container);
    }

    /** The calendar's days drawn in green (an available day), as its adapter draws them. */
    private static List<Date> greenDays(View screen) {
        GridView grid = screen.findViewById(R.id.calendar_grid);
        // The available-day colour, compared below with each cell's text colour.
        int green = grid.getContext().getResources().getColor(R.color.green5);
        return days(screen).stream().filter(day -> {
            // indexOf returns the first equal Date, so if the grid held the same day twice, both
            // would be judged by the first cell.
            int position = days(screen).indexOf(day);
            // A null convertView renders a new cell, so colours left on recycled views cannot
            // affect the result.
            View cell = grid.getAdapter().getView(position, null, grid);
            return ((TextView) cell.findViewById(R.id.tv_day)).getCurrentTextColor() == green;
        }).collect(Collectors.toList());
    }

    private static List<Date> days(View screen) {
        GridView grid = screen.findViewById(R.id.calendar_grid);
        List<Date> days = new java.util.ArrayList<>();
        for (int i = 0; i < grid.getAdapter().getCount(); i++) {
            // The adapter's items must be Dates; any other item fails the cast.
            days.add((Date) grid.getAdapter().getItem(i));
        }
        return days;
    }

    private static Calendar toCalendar(Date day) {
        // Uses the default time zone and locale, the same ones the calendar's Dates are read in.
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(day);
        return calendar;
    }

    private static LocalDate toLocal(Date day) {
        Calendar calendar = toCalendar(day);
        // Calendar.MONTH counts from 0, hence the + 1; for example, a MONTH of 0 gives month 1 of
        // the LocalDate.
        return LocalDate.of(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH) + 1, calendar.get(Calendar.DAY_OF_MONTH));
    }

    private void pickDate(int button, LocalDate date) {
        // Clicks on the fragment currently in the container, which must be the exclusion form.
        fragment().requireView().findViewById(button).performClick();
        Screens.idle(0);
        // The newest dialog is taken to be the date picker that the click opened.
        DatePickerDialog dialog = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // DatePickerDialog months count from 0, hence the - 1.
        dialog.updateDate(date.getYear(), date.getMonthValue() - 1, date.getDayOfMonth());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Screens.idle(600);
    }

    /** The text of the snackbar on screen, or null. */
    private String snackbar() {
        // Searches the window's whole view tree, since the snackbar is not inside the fragment's
        // view.
        TextView text = find(home.get().getWindow().getDecorView());
        return text == null ? null : text.getText().toString();
    }

    /**
     * Depth-first in child order; returns the first view with the snackbar text id, or null when
     * the tree has none.
     */
    private static TextView find(View view) {
        if (view.getId() == R.id.snackbar_text) {
            return (TextView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                TextView found = find(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
