/*
 * Lists past shifts between two picked dates and loads them ten at a time as the list is scrolled
 * to its end. Each date button opens a picker, and its result goes through createRequest. That
 * method stores the date as a request parameter on the fragment-scoped ShiftViewModel, clears the
 * list and asks for page one. request sets the loading flag and the limit and offset parameters,
 * then calls getPastShifts. The LiveData observer fills or extends the adapter, takes the next
 * offset from the response's next link and shows a total duration. The offset and loading fields
 * let the scroll listener skip a request while a page is loading or when no page is left.
 */
package route.genie.navigator.UI.Fragments;

import android.app.DatePickerDialog;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.jakewharton.rxbinding2.view.RxView;

import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.concurrent.TimeUnit;

import route.genie.navigator.Adapter.Interface.IShiftAdapter;
import route.genie.navigator.Adapter.ShiftAdapter;
import route.genie.navigator.DataLogic.CalendarLogic;
import route.genie.navigator.Model.Shift.Shift;
import route.genie.navigator.Model.Shift.ShiftResponse;
import route.genie.navigator.R;
import route.genie.navigator.UI.Activity.BaseAppActivity;
import route.genie.navigator.State.ErrorState;
import route.genie.navigator.State.LoadingState;
import route.genie.navigator.State.PastShiftsLoaded;
import route.genie.navigator.ViewModel.ShiftViewModel;

public class PastShiftsFragment extends BaseFragment {

    @BindView(R.id.recycler_data)
    protected RecyclerView recycler_data;
    @BindView(R.id.swipe_container)
    protected SwipeRefreshLayout swipe_container;
    @BindView(R.id.btn_date_from)
    protected LinearLayout btn_date_from;
    @BindView(R.id.tv_date_from)
    protected TextView tv_date_from;
    @BindView(R.id.btn_date_to)
    protected LinearLayout btn_date_to;
    @BindView(R.id.tv_date_to)
    protected TextView tv_date_to;
    @BindView(R.id.tv_total_duration)
    protected TextView tv_total_duration;

    private Disposable disposable;

    //Adapters
    private ShiftAdapter shiftAdapter;

    //Utils
    private LinearLayoutManager layoutManager;

    //ViewModel
    private ShiftViewModel shiftViewModel;

    private final String TAG = "APP_PastShifts";
    /**
     * Shared by both date listeners: createRequest moves this one calendar, so its string form
     * reflects whichever date was picked last.
     */
    private final CalendarLogic calendarLogic = new CalendarLogic();

    /**
     * The last picked from and to dates are kept separately so each picker reopens on its own
     * date; months are zero-based, as both Calendar and DatePickerDialog use them.
     */
    private final Calendar date_from = Calendar.getInstance();
    private final Calendar date_to = Calendar.getInstance();
    /**
     * Start of the next page as a string: "0" means the first page, and null means the response
     * gave no next link, which stops scroll loading.
     */
    private String offset = "0";
    /**
     * True from request until a PastShiftsLoaded or ErrorState arrives.
     */
    private boolean loading = false;

    public PastShiftsFragment() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_past_shifts, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // Binding must happen before setUIContent, which touches the bound views.
        ButterKnife.bind(this, view);
        super.onViewCreated(view, savedInstanceState);
        Log.w(TAG, "onViewCreated");

        setUIContent(view);

        // throttleFirst passes the first click and drops any others within 500 ms, so a double tap
        // opens only one dialog.
        disposable = RxView.clicks(btn_date_from)
                .throttleFirst(500, TimeUnit.MILLISECONDS)
                .subscribe(o -> {
                    DatePickerDialog dialog;
                    // From Lollipop on, the app's own dialog style is used; older systems get the
                    // built-in light theme.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                        dialog = new DatePickerDialog(getContext(),
                                R.style.AppDialogDate,
                                dateFromSetListener,
                                date_from.get(Calendar.YEAR),
                                date_from.get(Calendar.MONTH),
                                date_from.get(Calendar.DATE));
                    } else {
                        dialog = new DatePickerDialog(getContext(),
                                DatePickerDialog.THEME_DEVICE_DEFAULT_LIGHT,
                                dateFromSetListener,
                                date_from.get(Calendar.YEAR),
                                date_from.get(Calendar.MONTH),
                                date_from.get(Calendar.DATE));
                    }
                    dialog.show();

                }, Throwable::printStackTrace);

        disposable = RxView.clicks(btn_date_to)
                .throttleFirst(500, TimeUnit.MILLISECONDS)
                .subscribe(o -> {
                    DatePickerDialog dialog;
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                        dialog = new DatePickerDialog(getContext(),
                                R.style.AppDialogDate,
                                dateToSetListener,
                                date_to.get(Calendar.YEAR),
                                date_to.get(Calendar.MONTH),
                                date_to.get(Calendar.DATE));
                    } else {
                        dialog = new DatePickerDialog(getContext(),
                                DatePickerDialog.THEME_DEVICE_DEFAULT_LIGHT,
                                dateToSetListener,
                                date_to.get(Calendar.YEAR),
                                date_to.get(Calendar.MONTH),
                                date_to.get(Calendar.DATE));
                    }
                    dialog.show();

                }, Throwable::printStackTrace);

        shiftAdapter = new ShiftAdapter(getContext(), R.layout.shift_item, new ArrayList());
        shiftAdapter.setOnShiftAdapterListener(new IShiftAdapter() {
            @Override
            public void onRequestShiftClick(Shift shift) {

            }

            @Override
            public void onStartShiftClick(Shift shift) {

            }

            @Override
            public void onShiftInProgressClick(Shift shift) {

            }

            @Override
            public void onSelectShiftClick(Shift shift) {
                BaseAppActivity baseAppActivity = (BaseAppActivity) getActivity();
                if (baseAppActivity != null) {
                    Bundle b = new Bundle();
                    b.putParcelable("BUNDLE_SHIFT", shift);
                    baseAppActivity.openFragment(new ShiftFragment(), b, R.id.fragment_shift_content, true);
                }
            }
        });
        recycler_data.setAdapter(shiftAdapter);

        recycler_data.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // Fires on every scroll event while the last row is fully visible; no further
                // page is requested while one is still loading.
                if (layoutManager.findLastCompletelyVisibleItemPosition() == layoutManager.getItemCount() - 1) {
                    // Bottom of the list
                    if (offset != null && !loading) {
                        Log.w(TAG, "Load more...");
                        try {
                            // request sets loading to true, so further scroll events are ignored
                            // until the observer clears it.
                            request(offset);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        });

        // Both bounds start from the same calendarLogic value, so the first request sends
        // identical date_from and date_to strings until a date is picked.
        shiftViewModel.setRequestParam("date_from", calendarLogic.toString());
        shiftViewModel.setRequestParam("date_to", calendarLogic.toString());

        shiftViewModel.getLiveData().observe(getViewLifecycleOwner(), state -> {
            if (state instanceof LoadingState) {
                swipe_container.setRefreshing(true);
            }

            if (state instanceof PastShiftsLoaded) {
                Log.w(TAG, "PastShiftsLoaded");
                // The cast assumes this state always carries a ShiftResponse.
                PastShiftsLoaded<ShiftResponse> loadedState = (PastShiftsLoaded<ShiftResponse>) state;

                // An empty page leaves the adapter and offset unchanged and shows a total of "0".
                if (!loadedState.getData().getShiftList().isEmpty()) {

                    // A response with no previous link is taken as the first page and goes through
                    // addAll; any later page goes through add.
                    if (loadedState.getData().getPrevious() == null)
                        shiftAdapter.addAll(loadedState.getData().getShiftList());
                    else
                        shiftAdapter.add(loadedState.getData().getShiftList());

                    // The offset query value of the next link becomes the start of the following
                    // page. For example, a next link whose query holds offset=20 sets offset to
                    // "20", while a null next sets offset to null.
                    if (loadedState.getData().getNext() != null)
                        offset = Uri.parse(loadedState.getData().getNext()).getQueryParameter("offset");
                    else
                        offset = null;

                    // Only the first shift's total_duration is used, read as seconds. For example,
                    // 5400 becomes 5,400,000 ms, which formats below as 1 hr and 90 - 60 = 30 min,
                    // giving "1 hr 30 min".
                    long durationMillis = loadedState.getData().getShiftList().get(0).getTotal_duration() * 1000L;

                    tv_total_duration.setText(getResources().getString(R.string.total_duration,
                            String.format("%01d hr %02d min",
                                    TimeUnit.MILLISECONDS.toHours(durationMillis),
                                    TimeUnit.MILLISECONDS.toMinutes(durationMillis) - TimeUnit.HOURS.toMinutes(TimeUnit.MILLISECONDS.toHours(durationMillis)))));
                } else {
                    tv_total_duration.setText(getResources().getString(R.string.total_duration, "0"));
                }

                // Clearing loading here lets the scroll listener request the next page again.
                loading = false;
                swipe_container.setRefreshing(false);
            }

            // An error also clears loading, so a later scroll to the end retries the same offset.
            if (state instanceof ErrorState) {
                loading = false;
                swipe_container.setRefreshing(false);
            }
        });

        // The first page is requested as soon as the view exists; its adapter begins empty.
        offset = "0";
        request(offset);

        swipe_container.setOnRefreshListener(() -> {
            // A pull to refresh restarts at the first page without clearing the adapter; that
            // page's response, having no previous link, is then handled by addAll.
            offset = "0";
            request(offset);
            swipe_container.setRefreshing(true);
        });
    }

    /**
     * Sets the shared calendar to the picked date and stores it under dateFlag ("date_from" or
     * "date_to"). It then resets offset, clears the list and requests page one, and returns the
     * date as MM/dd/yyyy for the label. The other bound keeps whatever value was stored before.
     */
    private String createRequest(String dateFlag, int year, int month, int date) {
        calendarLogic.getCalendar().set(year, month, date);
        offset = "0";

        shiftViewModel.setRequestParam(dateFlag, calendarLogic.toString());
        shiftAdapter.clear();
        request(offset);

        return calendarLogic.toString("MM/dd/yyyy");
    }

    /**
     * Parameters accumulate on the ViewModel, so each call sends both date bounds stored earlier
     * plus a limit of 10 and the given offset.
     */
    private void request(String offset) {
        loading = true;
        shiftViewModel.setRequestParam("limit", String.valueOf(10));
        shiftViewModel.setRequestParam("offset", offset);
        Log.w(TAG, shiftViewModel.getRequestParams().toString());
        shiftViewModel.getPastShifts(shiftViewModel.getRequestParams());
    }

    private final DatePickerDialog.OnDateSetListener dateFromSetListener = new DatePickerDialog.OnDateSetListener() {
        @Override
        public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
            // createRequest runs before date_from is updated, so the request is built from the
            // picker values rather than from date_from.
            String fullDate = createRequest("date_from", year, month, dayOfMonth);

            date_from.set(Calendar.YEAR, year);
            date_from.set(Calendar.MONTH, month);
            date_from.set(Calendar.DATE, dayOfMonth);

            tv_date_from.setText(fullDate);
        }
    };

    private final DatePickerDialog.OnDateSetListener dateToSetListener = new DatePickerDialog.OnDateSetListener() {
        @Override
        public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
            String fullDate = createRequest("date_to", year, month, dayOfMonth);

            date_to.set(Calendar.YEAR, year);
            date_to.set(Calendar.MONTH, month);
            date_to.set(Calendar.DATE, dayOfMonth);

            tv_date_to.setText(fullDate);
        }
    };

    @Override
    public void setUIContent(View view) {
        layoutManager = new LinearLayoutManager(getActivity());

        recycler_data.setHasFixedSize(true);
        recycler_data.setLayoutManager(layoutManager);

        swipe_container.setColorSchemeResources(android.R.color.holo_blue_bright,
                android.R.color.holo_green_light,
                android.R.color.holo_orange_light,
                android.R.color.holo_red_light);

        tv_date_from.setText(calendarLogic.getTodayDate().toString("MM/dd/yyyy"));
        tv_date_to.setText(calendarLogic.getTodayDate().toString("MM/dd/yyyy"));
    }

    @Override
    public void initViewModel() {
        // Scoped to this fragment, so the request parameters and LiveData belong to it rather than
        // being shared with the activity.
        shiftViewModel = new ViewModelProvider(this).get(ShiftViewModel.class);
    }

    @Override
    public void onDestroyView() {
        Log.w(TAG, "onDestroyView");
        // Disposes the subscription held in disposable, if there is one and it is still active,
        // before the view is torn down.
        if (disposable != null && !disposable.isDisposed())
            disposable.dispose();
        super.onDestroyView();
    }
}
