/*
 * Runs a form for creating or editing a date-range exclusion of a user's weekly availability, with
 * one row per weekday shown in a RecyclerView. When the activity-scoped init view model reports
 * LoadedState, the form is filled either from an exception passed in the arguments (edit mode) or
 * from a Gson deep copy of the loaded weekly rows (create mode). Picking a start or end date
 * stores it in a Calendar, writes it to a text view as MM/dd/yyyy, and adds rows for the new
 * range; ranges under seven days give day-specific rows, longer ones a full week. Save builds a
 * full request list in createAvailabilities, asks AvailabilityViewModel.checkAvailability, and on
 * true sends an edit or a create using the text view dates and the note. onViewCreated relies on
 * initViewModel having set both view models already.
 */
package route.genie.navigator.UI.Fragments;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.jakewharton.rxbinding2.view.RxView;

import io.reactivex.disposables.Disposable;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.concurrent.TimeUnit;

import route.genie.navigator.Adapter.AvailabilityAdapter;
import route.genie.navigator.AppHelper;
import route.genie.navigator.DataLogic.CalendarLogic;
import route.genie.navigator.Model.Availability.Availability;
import route.genie.navigator.Model.Availability.AvailabilityException;
import route.genie.navigator.Model.Availability.AvailabilityResponse;
import route.genie.navigator.R;
import route.genie.navigator.Singleton.SharedPreferencesManager;
import route.genie.navigator.State.EditExclusionState;
import route.genie.navigator.State.ErrorState;
import route.genie.navigator.State.LoadedState;
import route.genie.navigator.State.LoadingState;
import route.genie.navigator.Utils.AvailabilityUtils;
import route.genie.navigator.ViewModel.AvailabilityInitViewModel;
import route.genie.navigator.ViewModel.AvailabilityViewModel;

public class ExclusionAvailabilityFragment extends BaseFragment {

    @BindView(R.id.toolbar)
    protected Toolbar toolbar;
    @BindView(R.id.btn_save)
    protected Button btn_save;
    @BindView(R.id.recycler_data)
    protected RecyclerView recycler_data;
    @BindView(R.id.btn_date_from)
    protected LinearLayout btn_date_from;
    @BindView(R.id.tv_date_from)
    protected TextView tv_date_from;
    @BindView(R.id.btn_date_to)
    protected LinearLayout btn_date_to;
    @BindView(R.id.tv_date_to)
    protected TextView tv_date_to;
    @BindView(R.id.edt_note)
    protected EditText edt_note;
    private final String TAG = "APP_ExclusionAFragment";
    /**
     * Scratch calendar used to format dates; createRequest overwrites its date on each call, and
     * setUIContent reads today's date from it.
     */
    private final CalendarLogic calendarLogic = new CalendarLogic();
    /**
     * Holds the picked start date so the picker reopens on it; starts at now, and the date
     * actually sent is the text in tv_date_from.
     */
    private final Calendar date_from = Calendar.getInstance();
    private final Calendar date_to = Calendar.getInstance();
    private Disposable disposable;
    /**
     * Create-mode copy of the weekly rows; null until LoadedState arrives without an exception
     * argument, and createAvailabilities may write into it.
     */
    private List<Availability> availabilityList;
    /**
     * Non-null only in edit mode; it chooses edit over create on save and is the row source
     * updateData rebuilds from.
     */
    private AvailabilityException availabilityException;
    /**
     * Rebuilt by createAvailabilities on each save tap, then sent to checkAvailability and to the
     * save call.
     */
    private List<Availability> requestAvailabilityList;
    private AvailabilityInitViewModel availabilityInitViewModel;
    private AvailabilityViewModel availabilityViewModel;
    private AvailabilityAdapter availabilityAdapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        return inflater.inflate(R.layout.fragment_exclusion_availability, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // Binding comes first so that every bound view field is set before setUIContent and the
        // listeners below use it.
        ButterKnife.bind(this, view);
        super.onViewCreated(view, savedInstanceState);
        Log.w(TAG, "onViewCreated");

        setUIContent(view);

        // The adapter starts empty; rows are added only after the LoadedState observer runs.
        availabilityAdapter = new AvailabilityAdapter(getContext(), R.layout.availability_item, new ArrayList<>());
        recycler_data.setAdapter(availabilityAdapter);

        // LiveData hands its latest value to a new observer, so a list that is already loaded
        // fills the form straight away; the view lifecycle owner stops delivery once the view is
        // destroyed.
        availabilityInitViewModel.getLiveData().observe(getViewLifecycleOwner(), state -> {
            if (state instanceof LoadedState){
                try {
                    // A parcelable stored under this key means an existing exception is being
                    // edited.
                    if (getArguments() != null && getArguments().getParcelable("BUNDLE_AVAILABILITY_EXCLUSION") != null) {
                        availabilityException = getArguments().getParcelable("BUNDLE_AVAILABILITY_EXCLUSION");
                        initData(availabilityException);
                    } else {
                        // The form works on its own copy of the weekly rows, so edits and saves here
                        // leave the loaded weekly availability as it was.
                        availabilityList = new Gson().fromJson(new Gson().toJson(((AvailabilityResponse) ((LoadedState) state).getData()).getAvailability()),
                                new TypeToken<List<Availability>>(){}.getType());
                        initData(availabilityList);
                    }
                }catch (NullPointerException e){
                    e.printStackTrace();
                }
                hideProgress();
            }
            if (state instanceof ErrorState){
                hideProgress();
                showSnackBar(getView(), ((ErrorState) state).getError_message());
            }
        });

        availabilityViewModel.getLiveData().observe(getViewLifecycleOwner(), state -> {
            if (state instanceof LoadingState){
                showProgress();
            }
            // A successful save ends the form with a back press, which returns to the previous
            // screen.
            if (state instanceof EditExclusionState){
                hideProgress();
                if (getActivity() != null)
                    getActivity().onBackPressed();
            }
            if (state instanceof ErrorState){
                hideProgress();
                showSnackBar(getView(), ((ErrorState) state).getError_message());
            }
        });

        toolbar.setNavigationOnClickListener(view1 -> {
            if (getActivity() != null)
                getActivity().onBackPressed();
        });

        // DatePicker months are zero-based, the same as Calendar.MONTH, so the values are set
        // without conversion.
        DatePickerDialog.OnDateSetListener dateFromSetListener = (view1, year, month, datePickerDay) -> {
            String reqDate = createRequest(year, month, datePickerDay);
            date_from.set(Calendar.YEAR, year);
            date_from.set(Calendar.MONTH, month);
            date_from.set(Calendar.DAY_OF_MONTH, datePickerDay);
            tv_date_from.setText(reqDate);
            // Once the new date is written to the text view, updateData reads the range from both
            // text views and adds rows for it.
            updateData();
        };
        DatePickerDialog.OnDateSetListener dateToSetListener = (view13, year, month, datePickerDay) -> {
            String reqDate = createRequest(year, month, datePickerDay);
            date_to.set(Calendar.YEAR, year);
            date_to.set(Calendar.MONTH, month);
            date_to.set(Calendar.DAY_OF_MONTH, datePickerDay);
            tv_date_to.setText(reqDate);
            updateData();
        };

        // throttleFirst lets only the first tap in each 500 ms window through, so a double tap
        // opens one picker.
        disposable = RxView.clicks(btn_date_from).throttleFirst(500L, TimeUnit.MILLISECONDS).subscribe(unit -> {
            DatePickerDialog datePickerDialog;
            // Lollipop and later use the app's dialog style; older versions fall back to the
            // device light theme.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP){
                datePickerDialog = new DatePickerDialog(getContext(),  R.style.AppDialogDate, dateFromSetListener, date_from.get(Calendar.YEAR), date_from.get(Calendar.MONTH), date_from.get(Calendar.DAY_OF_MONTH));
            } else {
                datePickerDialog = new DatePickerDialog(getContext(), AlertDialog.THEME_DEVICE_DEFAULT_LIGHT, dateFromSetListener, date_from.get(Calendar.YEAR), date_from.get(Calendar.MONTH), date_from.get(Calendar.DAY_OF_MONTH));
            }
            datePickerDialog.show();
        }, Throwable::printStackTrace);
        disposable = RxView.clicks(btn_date_to).throttleFirst(500L, TimeUnit.MILLISECONDS).subscribe(unit -> {
            DatePickerDialog datePickerDialog;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP){
                datePickerDialog = new DatePickerDialog(getContext(), R.style.AppDialogDate, dateToSetListener, date_to.get(Calendar.YEAR), date_to.get(Calendar.MONTH), date_to.get(Calendar.DAY_OF_MONTH));
            } else {
                datePickerDialog = new DatePickerDialog(getContext(), AlertDialog.THEME_DEVICE_DEFAULT_LIGHT, dateToSetListener, date_to.get(Calendar.YEAR), date_to.get(Calendar.MONTH), date_to.get(Calendar.DAY_OF_MONTH));
            }
            datePickerDialog.show();
        }, Throwable::printStackTrace);

        // switchMap builds the request list on each tap, then follows checkAvailability's
        // observable; a new tap drops a check that has not yet emitted.
        disposable = RxView.clicks(btn_save).throttleFirst(500L, TimeUnit.MILLISECONDS).switchMap(unit -> {
            createAvailabilities();
            return availabilityViewModel.checkAvailability(requestAvailabilityList);
        }).subscribe(isAvailabilityChecked -> {
            // A false check result shows the required-fields message and nothing is saved.
            if (isAvailabilityChecked){
                if (availabilityException != null){
                    // Editing sends the existing exception's id; both modes send the date strings
                    // exactly as shown, in MM/dd/yyyy.
                    availabilityViewModel.editAvailabilityExclusion(availabilityException.getId(), tv_date_from.getText().toString(), tv_date_to.getText().toString(),
                            edt_note.getText().toString(), requestAvailabilityList);
                } else {
                    availabilityViewModel.availabilityExclusion(tv_date_from.getText().toString(), tv_date_to.getText().toString(),
                            edt_note.getText().toString(), requestAvailabilityList);
                }
            } else {
                showSnackBar(getView(), getContext().getResources().getString(R.string.all_required_fields));
            }
        }, Throwable::printStackTrace);
    }

    /**
     * The rows are added to the adapter without clearing it first; any de-duplication depends on
     * AvailabilityAdapter.addAll. Before the weekly list has loaded nothing is built here; the
     * LoadedState observer builds the rows for the chosen dates.
     */
    private void updateData(){
        if (availabilityException != null){
            initAvailabilityException(availabilityException);
        } else if (availabilityList != null) {
            initData(availabilityList);
        }
    }
    /**
     * Adds rows for the range in the two text views: under seven dates it asks
     * AvailabilityUtils.initAvailabilityDays for rows matching those dates, otherwise it adds the
     * whole list; an empty list instead yields blank rows carrying only a day number and the user
     * id.
     */
    private void initData(List<Availability> availabilityList) {
        List<Date> datesInRange = AppHelper.getArrayOfDatesBetweenTwoDates(tv_date_from.getText().toString(), tv_date_to.getText().toString(), "MM/dd/yyyy");
        if (!availabilityList.isEmpty()) {
            if (datesInRange.size() < 7){
                List<Availability> tempList = AvailabilityUtils.initAvailabilityDays(datesInRange, availabilityList);
                availabilityAdapter.addAll(tempList);
            } else {
                availabilityAdapter.addAll(availabilityList);
            }
        } else {
            List<Availability> tempList = new ArrayList<>();
            if (datesInRange.size() < 7){
                for (Date date : datesInRange){
                    Calendar calendar = Calendar.getInstance();
                    calendar.setTime(date);
                    Availability availability = new Availability();
                    // Sunday maps to day 7, the other days shift down by one
                    if (calendar.get(Calendar.DAY_OF_WEEK) == 1){
                        availability.setDay(7);
                    } else {
                        availability.setDay(calendar.get(Calendar.DAY_OF_WEEK) - 1);
                    }
                    // Integer.parseInt throws NumberFormatException if the stored user id is not a
                    // decimal integer.
                    availability.setUser(Integer.parseInt(SharedPreferencesManager.getInstance().getUserID()));
                    tempList.add(availability);
                }
            } else {
                // A range of seven or more dates covers every weekday, so exactly seven blank rows
                // are made, days 1 to 7.
                for (int i = 1; i <= 7; i++){
                    Availability availability = new Availability();
                    availability.setDay(i);
                    availability.setUser(Integer.parseInt(SharedPreferencesManager.getInstance().getUserID()));
                    tempList.add(availability);
                }
            }
            availabilityAdapter.addAll(tempList);
        }
    }
    /**
     * Fills the note and both dates from the exception, then adds its rows; both text views must
     * be set before initAvailabilityException runs, because it reads the range from them.
     */
    private void initData(AvailabilityException exception) {
        edt_note.setText(exception.getNotes());
        try {
            int[] date = AppHelper.getDetailDate(exception.getDate_from(), "MM/dd/yyyy");
            // The month from getDetailDate is one-based, so it is reduced by one for Calendar; for
            // example 3 becomes index 2, March.
            date_from.set(date[0], date[1] - 1, date[2]);
            String reqDate = createRequest(date_from.get(Calendar.YEAR), date_from.get(Calendar.MONTH), date_from.get(Calendar.DAY_OF_MONTH));
            tv_date_from.setText(reqDate);
        } catch (ParseException e) {
            e.printStackTrace();
            tv_date_from.setText(exception.getDate_from());
        }
        try {
            int[] date = AppHelper.getDetailDate(exception.getDate_to(), "MM/dd/yyyy");
            date_to.set(date[0], date[1] - 1, date[2]);
            String reqDate = createRequest(date_to.get(Calendar.YEAR), date_to.get(Calendar.MONTH), date_to.get(Calendar.DAY_OF_MONTH));
            tv_date_to.setText(reqDate);
        } catch (ParseException e) {
            e.printStackTrace();
            tv_date_to.setText(exception.getDate_to());
        }
        initAvailabilityException(exception);
    }
    /**
     * Works like the list version of initData, but takes rows from the exception; under seven
     * dates it passes them to initAvailabilityDays, otherwise it adds them all.
     */
    private void initAvailabilityException(AvailabilityException exception) {
        List<Date> datesInRange = AppHelper.getArrayOfDatesBetweenTwoDates(tv_date_from.getText().toString(), tv_date_to.getText().toString(), "MM/dd/yyyy");
        if (datesInRange.size() < 7) {
            List<Availability> tempList = AvailabilityUtils.initAvailabilityDays(datesInRange, exception.getAvailability());
            availabilityAdapter.addAll(tempList);
        } else {
            availabilityAdapter.addAll(exception.getAvailability());
        }
    }

    /**
     * Turns the adapter's rows into the list sent on save. With seven or more rows, the adapter
     * list is sent as is. With fewer rows, the result is filled out from the exception, from the
     * weekly copy, or with default whole-day rows.
     */
    private void createAvailabilities() {
        requestAvailabilityList = new ArrayList<>();
        if (availabilityAdapter.getListData().size() < 7) {
            if (availabilityException != null) {
                // Edit mode gives one entry per exception row: the adapter row for the same day if
                // there is one, otherwise the exception's own row.
                for (Availability av : availabilityException.getAvailability()) {
                    boolean isNewAvailability = true;
                    Availability fill = null;
                    for (Availability existing : availabilityAdapter.getListData()) {
                        if (av.getDay().equals(existing.getDay())) {
                            isNewAvailability = false;
                            fill = existing;
                            break;
                        }
                    }
                    if (isNewAvailability) {
                        requestAvailabilityList.add(av);
                    } else {
                        requestAvailabilityList.add(fill);
                    }
                }
            } else {
                if (!availabilityList.isEmpty()) {
                    // This aliases availabilityList, the form's own copy of the weekly rows, so the
                    // set calls below write into that copy.
                    requestAvailabilityList = availabilityList;
                    for (Availability av : availabilityAdapter.getListData()){
                        for (int i = 0; i < requestAvailabilityList.size(); i++) {
                            if (av.getDay().equals(requestAvailabilityList.get(i).getDay())) {
                                requestAvailabilityList.set(i, av);
                                break;
                            }
                        }
                    }
                } else {
                    // With no weekly rows, each day 1..7 takes the adapter row or a default one;
                    // for example, adapter rows for days 5 and 6 give defaults 1–4, adapter 5 and
                    // 6, then default 7.
                    for (int i = 1; i <= 7; i++) {
                        boolean isNewAvailability = true;
                        Availability fill = null;
                        for (Availability existing : availabilityAdapter.getListData()) {
                            // getDay() is unboxed against the int i, so this compares values, not
                            // references.
                            if (existing.getDay() == i) {
                                isNewAvailability = false;
                                fill = existing;
                                break;
                            }
                        }
                        if (isNewAvailability) {
                            requestAvailabilityList.add(createAvailability(i));
                        } else {
                            requestAvailabilityList.add(fill);
                        }
                    }
                }
            }
        } else
            requestAvailabilityList = availabilityAdapter.getListData();
    }
    /**
     * Default row for a day with no entry: available all day, 00:00 to 23:59, for the current
     * user.
     */
    private Availability createAvailability(int day){
        Availability availability = new Availability();
        availability.setDay(day);
        availability.setAvailable_from("00:00");
        availability.setAvailable_to("23:59");
        availability.setUser(Integer.parseInt(SharedPreferencesManager.getInstance().getUserID()));
        return availability;
    }

    /**
     * Takes a zero-based month like Calendar; it changes only calendarLogic's date, leaving
     * date_from and date_to as they are.
     */
    private String createRequest(int year, int month, int datePickerDay){
        calendarLogic.getCalendar().set(year, month, datePickerDay);
        return calendarLogic.toString("MM/dd/yyyy");
    }

    @Override
    public void setUIContent(View view) {
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext());
        recycler_data.setHasFixedSize(true);
        recycler_data.setLayoutManager(linearLayoutManager);

        // Both dates start as today, matching date_from and date_to, which also start at now.
        tv_date_from.setText(calendarLogic.getTodayDate().toString("MM/dd/yyyy"));
        tv_date_to.setText(calendarLogic.getTodayDate().toString("MM/dd/yyyy"));
    }

    @Override
    public void initViewModel() {
        // Scoping to the activity shares these view models, and the states they hold, with other
        // fragments in the same activity.
        availabilityInitViewModel = new ViewModelProvider(requireActivity()).get(AvailabilityInitViewModel.class);
        availabilityViewModel = new ViewModelProvider(requireActivity()).get(AvailabilityViewModel.class);
    }

    @Override
    public void onDestroyView() {
        Log.w(TAG, "onDestroyView");
        // The subscription is disposed before the view goes away, so its click handlers stop
        // touching views.
        if (disposable != null && !disposable.isDisposed()){
            disposable.dispose();
        }
        super.onDestroyView();
    }
}
