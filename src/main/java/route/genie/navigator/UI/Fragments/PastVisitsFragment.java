/*
 * Shows a date-filtered, paginated list of past visits and reloads it on swipe, on date selection
 * and on reaching the bottom of the list. Every load goes through request(), which adds the paging
 * parameters to the parameter map kept by VisitsViewModel and asks it for visits. Results come
 * back as states on the view model's LiveData, which fill the adapter, store the next page's
 * offset and stop the refresh spinner. The fields offset and loadingMore are shared between the
 * scroll listener and the state observer, so that a page is not requested twice and no request is
 * made after the last page. setUIContent must create layoutManager, and initViewModel must have
 * assigned visitsViewModel, before onViewCreated reaches the listener and request code.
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

import route.genie.navigator.Adapter.VisitAdapter;
import route.genie.navigator.DataLogic.CalendarLogic;
import route.genie.navigator.Model.Visit.VisitResponse;
import route.genie.navigator.R;
import route.genie.navigator.State.ErrorState;
import route.genie.navigator.State.LoadedState;
import route.genie.navigator.State.LoadingState;
import route.genie.navigator.State.NoShiftState;
import route.genie.navigator.ViewModel.VisitsViewModel;

import static java.util.Calendar.DAY_OF_MONTH;
import static java.util.Calendar.MONTH;
import static java.util.Calendar.YEAR;

public class PastVisitsFragment extends BaseFragment {
    private final String TAG = "APP_PastVisits";

    /**
     * Holds the date most recently picked in either dialog, formatted for both the request
     * parameter and the on-screen label.
     */
    private final CalendarLogic calendarLogic = new CalendarLogic();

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

    protected VisitAdapter visitAdapter;
    private LinearLayoutManager layoutManager;
    private VisitsViewModel visitsViewModel;
    private Disposable disposable;

    /**
     * These calendars only remember each picker's last selection, so that reopening a dialog
     * starts on that date.
     */
    private final       Calendar date_from  = Calendar.getInstance();
    private final       Calendar date_to    = Calendar.getInstance();
    /**
     * Offset of the next page to fetch, as a string because it goes into the request map; null
     * means there is no further page.
     */
    private             String   offset     = "0";
    /** True while a next-page request started by scrolling has not yet been answered. */
    private boolean loadingMore = false;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_past_visits, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        ButterKnife.bind(this, view);
        super.onViewCreated(view, savedInstanceState);
        Log.w(TAG, "onViewCreated");

        setUIContent(view);

        // throttleFirst passes the first tap and drops any further taps within 500 ms, so a double
        // tap opens one dialog, not two.
        disposable = RxView.clicks(btn_date_from)
                .throttleFirst(500, TimeUnit.MILLISECONDS)
                .subscribe(o -> {
                    DatePickerDialog datePickerDialog;
                    // On API 21 and above the dialog uses the app's date style; older versions are
                    // given a fixed numeric theme id instead.
                    if (Build.VERSION.SDK_INT >= 21) {
                        datePickerDialog = new DatePickerDialog(getContext(), R.style.AppDialogDate, dateFromSetListener, date_from.get(YEAR), date_from.get(MONTH), date_from.get(DAY_OF_MONTH));
                    } else {
                        datePickerDialog = new DatePickerDialog(getContext(), 5, dateFromSetListener, date_from.get(YEAR), date_from.get(MONTH), date_from.get(DAY_OF_MONTH));
                    }
                    datePickerDialog.show();
                }, Throwable::printStackTrace);

        disposable = RxView.clicks(btn_date_to)
                .throttleFirst(500, TimeUnit.MILLISECONDS)
                .subscribe(o -> {
                    DatePickerDialog datePickerDialog;
                    if (Build.VERSION.SDK_INT >= 21) {
                        datePickerDialog = new DatePickerDialog(getContext(), R.style.AppDialogDate, dateToSetListener, date_to.get(YEAR), date_to.get(MONTH), date_to.get(DAY_OF_MONTH));
                    } else {
                        datePickerDialog = new DatePickerDialog(getContext(), 5, dateToSetListener, date_to.get(YEAR), date_to.get(MONTH), date_to.get(DAY_OF_MONTH));
                    }
                    datePickerDialog.show();
                }, Throwable::printStackTrace);

        visitAdapter = new VisitAdapter(getContext(), R.layout.visit_item, new ArrayList<>());
        recycler_data.setAdapter(visitAdapter);

        recycler_data.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // Fires when the last item is fully visible, for example position 9 in a list of
                // 10 items.
                if (layoutManager.findLastCompletelyVisibleItemPosition() == layoutManager.getItemCount() - 1) {
                    // The guards skip an empty list, the state after the last page (offset null)
                    // and a page that is still in flight.
                    if (visitAdapter.getItemCount() != 0 && offset != null && !loadingMore) {
                        Log.w(TAG, "Load more...");
                        try {
                            loadingMore = true;
                            request(offset);
                        } catch (Exception e) {
                            // loadingMore is reset if the request throws, or no further page could
                            // ever be started by scrolling.
                            loadingMore = false;
                            e.printStackTrace();
                        }
                    }
                }
            }
        });

        // Both ends of the range start from the same calendarLogic value until a picker changes
        // one of them.
        visitsViewModel.setRequestParam("date_from", calendarLogic.toString());
        visitsViewModel.setRequestParam("date_to", calendarLogic.toString());

        visitsViewModel.getLiveData().observe(getViewLifecycleOwner(), state -> {
            if (state instanceof LoadingState) {
                swipe_container.setRefreshing(true);
            }

            if (state instanceof LoadedState) {
                LoadedState loadedState = (LoadedState) state;
                // An empty result changes neither the list nor offset; only the flags and spinner
                // below are reset.
                if (!((VisitResponse) loadedState.getData()).getResults().isEmpty()) {
                    // A response with no previous link is the first page and goes through addAll;
                    // later pages go through add.
                    if (((VisitResponse) loadedState.getData()).getPrevious()==null){
                        visitAdapter.addAll(((VisitResponse) loadedState.getData()).getResults());
                    } else {
                        visitAdapter.add(((VisitResponse) loadedState.getData()).getResults());
                    }

                    if (((VisitResponse) loadedState.getData()).getNext()!=null){
                        // The offset is read from the next URL's query; for example a next link
                        // ending in "?offset=20&limit=10" gives "20" for the next scroll load.
                        offset = Uri.parse(((VisitResponse) loadedState.getData()).getNext()).getQueryParameter("offset");
                    } else {
                        offset = null;
                    }

                }
                // Every terminal state clears loadingMore, so the scroll listener can request
                // again.
                loadingMore = false;
                swipe_container.setRefreshing(false);
            }

            if (state instanceof ErrorState) {
                loadingMore = false;
                swipe_container.setRefreshing(false);
            }

            // NoShiftState empties the list without changing offset.
            if (state instanceof NoShiftState) {
                visitAdapter.clear();
                loadingMore = false;
                swipe_container.setRefreshing(false);
            }
        });

        // The first page is requested as soon as the view is created; its adapter begins empty.
        offset = "0";
        request(offset);

        // A swipe reloads from offset 0 but leaves the list as it is; the reply has no previous
        // link, so it goes through addAll.
        swipe_container.setOnRefreshListener(this::refresh);

    }

    private void refresh() {
        offset = "0";
        request(offset);
        swipe_container.setRefreshing(true);
    }

    /**
     * Runs after a date is picked: it stores the date under key, empties the list and loads page
     * one of the new range. It returns the date as MM/dd/yyyy for the caller's label. month is
     * zero-based, as DatePicker reports it and Calendar.set expects.
     */
    private String createRequest(String key, int year, int month, int dayOfMonth) {
        calendarLogic.getCalendar().set(year, month, dayOfMonth);
        offset = "0";
        visitsViewModel.setRequestParam(key, calendarLogic.toString());
        visitAdapter.clear();
        request(offset);
        return calendarLogic.toString("MM/dd/yyyy");
    }

    /**
     * Request parameters persist in the view model, so the date parameters set elsewhere are sent
     * with these three. Each page is limited to 10 visits.
     */
    private void request(String offset) {
        visitsViewModel.setRequestParam("history", String.valueOf(true));
        visitsViewModel.setRequestParam("limit", String.valueOf(10));
        visitsViewModel.setRequestParam("offset", offset);
        Log.w(TAG, visitsViewModel.getRequestParams().toString());
        visitsViewModel.getVisits(visitsViewModel.getRequestParams());
    }

    @Override
    public void setUIContent(View view) {
        // The scroll listener reads this layoutManager, so it must exist before any scrolling.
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
        visitsViewModel = new ViewModelProvider(this).get(VisitsViewModel.class);
    }

    @Override
    public void onDestroyView() {
        Log.w(TAG, "onDestroyView");
        // Only the subscription last stored in disposable is disposed here.
        if (disposable != null && !disposable.isDisposed()) {
            disposable.dispose();
        }
        super.onDestroyView();
    }

    private final DatePickerDialog.OnDateSetListener dateFromSetListener = new DatePickerDialog.OnDateSetListener() {
        @Override
        public void onDateSet(DatePicker datePicker, int year, int month, int dayOfMonth) {
            // createRequest runs before date_from is updated; the label then shows the formatted
            // date it returns.
            String dateFrom = createRequest("date_from", year, month, dayOfMonth);
            date_from.set(YEAR, year);
            date_from.set(MONTH, month);
            date_from.set(DAY_OF_MONTH, dayOfMonth);
            tv_date_from.setText(dateFrom);
        }
    };

    private final DatePickerDialog.OnDateSetListener dateToSetListener = new DatePickerDialog.OnDateSetListener() {
        @Override
        public void onDateSet(DatePicker datePicker, int year, int month, int dayOfMonth) {
            // Same flow as the start date, but it sets the date_to parameter and the end label.
            String dateTo = createRequest("date_to", year, month, dayOfMonth);

            date_to.set(YEAR, year);
            date_to.set(MONTH, month);
            date_to.set(DAY_OF_MONTH, dayOfMonth);
            tv_date_to.setText(dateTo);
        }
    };

}
