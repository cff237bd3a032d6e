/*
 * Shows a paged list of orders for one day, starting with tomorrow, and lets the user pick another
 * day. onStart and the date picker reset offset to "0" and call requestPreAssignedOrders, which
 * writes offset and day into the view model's request parameters and starts the load. The view
 * model answers through LiveData with Loading, Loaded or Error states, and the observer set up in
 * onViewCreated handles them. On a loaded page the observer adds the orders to the adapter and
 * reads the next offset from the response's next link. The scroll listener requests the next page
 * while offset is non-null and isLoading is false. initViewModel must run before onViewCreated,
 * because onViewCreated reads preAssignedOrderViewModel at once.
 */
package route.genie.navigator.UI.Fragments;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.jakewharton.rxbinding2.view.RxView;

import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.concurrent.TimeUnit;

import route.genie.navigator.Adapter.ScheduleOrdersAdapter;
import route.genie.navigator.AppHelper;
import route.genie.navigator.Model.Order.OrderResponse;
import route.genie.navigator.R;
import route.genie.navigator.State.ErrorState;
import route.genie.navigator.State.LoadedState;
import route.genie.navigator.State.LoadingState;
import route.genie.navigator.ViewModel.PreAssignedOrdersViewModel;

public class PreAssignedOrdersFragment extends BaseFragment {

    private final String TAG = "APP_Pre_Fragment";

    @BindView(R.id.tv_date)
    protected TextView tv_date;

    @BindView(R.id.btn_date)
    protected LinearLayout btn_date;

    @BindView(R.id.recycler_orders)
    protected RecyclerView recycler_orders;

    @BindView(R.id.pg_bar)
    protected ProgressBar pg_bar;

    private PreAssignedOrdersViewModel preAssignedOrderViewModel;

    private ScheduleOrdersAdapter scheduleOrdersAdapter;

    private LinearLayoutManager linearLayoutManager;

    private Disposable disposable;

    private DatePickerDialog datePickerDialog;

    /**
     * Day sent as the "day" parameter. onStart writes it as zero-padded MM/dd/yyyy, and the date
     * picker writes month and day without padding.
     */
    private String date_param;
    /**
     * "0" asks for the first page. After a load it holds the value parsed from the next link, and
     * null means there is no next page.
     */
    private String offset = "0";

    /**
     * Set just before a request is sent and cleared by the Loaded or Error state, or when sending
     * throws, so scrolling cannot start a second request meanwhile.
     */
    private boolean isLoading = false;

    @Override
    public void onConfigurationChanged(@NonNull Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_pre_assign_orders, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // Bound before setUIContent and the observers run, since both read the @BindView fields.
        ButterKnife.bind(this, view);
        super.onViewCreated(view, savedInstanceState);

        Log.w(TAG, "onViewCreated");

        setUIContent(view);

        // Tied to the view's lifecycle, so states arrive only once the view is started, which is
        // after the adapter below has been created.
        preAssignedOrderViewModel.getLiveData().observe(getViewLifecycleOwner(), state -> {
            if (state instanceof LoadingState) {
                pg_bar.setVisibility(View.VISIBLE);
            }

            if (state instanceof LoadedState) {

                OrderResponse orderResponse = (OrderResponse) ((LoadedState) state).getData();

                // An empty page leaves both the adapter and offset as they were, but still ends
                // the loading state below.
                if (!orderResponse.getOrderList().isEmpty()) {
                    // A response with no previous link is the first page and goes to addAll. A
                    // response with a previous link goes to add.
                    if (orderResponse.getPrevious() == null) {
                        scheduleOrdersAdapter.addAll(orderResponse.getOrderList());
                    } else {
                        scheduleOrdersAdapter.add(orderResponse.getOrderList());
                    }

                    // The next page's offset is taken from the pagination link; null means no more pages
                    if (orderResponse.getNext() != null) {
                        Uri uri = Uri.parse(orderResponse.getNext());
                        // A next link whose query holds offset=20 sets offset to "20". If the link
                        // has no offset parameter, getQueryParameter returns null, which also ends
                        // paging.
                        offset = uri.getQueryParameter("offset");
                    } else {
                        offset = null;
                    }
                }

                isLoading = false;
                pg_bar.setVisibility(View.GONE);
            }


            // offset is not changed here, so a later scroll retries the same page.
            if (state instanceof ErrorState) {
                isLoading = false;
                pg_bar.setVisibility(View.GONE);
                showSnackBar(getView(), ((ErrorState) state).getError_message());
            }
        });

        final Date today = new Date();

        // From LOLLIPOP on, the dialog uses the app's date style. Older versions use the light
        // device default theme.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // Date.getYear counts from 1900, and getMonth is 0-based, as the dialog expects. The
            // preselected day is one past today's.
            datePickerDialog = new DatePickerDialog(getContext(), R.style.AppDialogDate, dateSetListener, today.getYear() + 1900, today.getMonth(), today.getDate() + 1);
        } else {
            datePickerDialog = new DatePickerDialog(getContext(), AlertDialog.THEME_DEVICE_DEFAULT_LIGHT, dateSetListener, today.getYear() + 1900, today.getMonth(), today.getDate() + 1);
        }

        scheduleOrdersAdapter = new ScheduleOrdersAdapter(getContext(), R.layout.order_item, new ArrayList<>());
        scheduleOrdersAdapter.setDecline(false);
        scheduleOrdersAdapter.setCancel(false);

        recycler_orders.setAdapter(scheduleOrdersAdapter);
        recycler_orders.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // More is requested only when the last item is fully visible and a next offset is
                // known. No request is sent while a previous one is still pending.
                if ((linearLayoutManager.findLastCompletelyVisibleItemPosition() == linearLayoutManager.getItemCount() - 1) &&
                        (offset != null) && !isLoading) {
                    Log.w(TAG, "Load more...");
                    // With an empty adapter both sides of the position test are -1 (NO_POSITION
                    // and 0 - 1), so the test also passes then.
                    requestPreAssignedOrders(date_param);
                } else {
                    Log.w(TAG, "No preassigned orders...");
                }
            }
        });

        // throttleFirst drops taps within 500 ms of the last accepted one, so a double tap opens
        // the dialog once.
        disposable = RxView.clicks(btn_date).throttleFirst(500, TimeUnit.MILLISECONDS).subscribe(o -> {
            if (datePickerDialog != null) datePickerDialog.show();
        }, Throwable::printStackTrace);

    }

    /**
     * The parameters map belongs to the view model, so each call overwrites the previous offset
     * and day before the request is sent.
     */
    private void requestPreAssignedOrders(String date) {
        try {
            preAssignedOrderViewModel.getRequestParams().put("offset", offset);
            preAssignedOrderViewModel.getRequestParams().put("day", date);

            isLoading = true;
            preAssignedOrderViewModel.getPreAssignedOrders(preAssignedOrderViewModel.getRequestParams());
        } catch (Exception e) {
            isLoading = false;
            e.printStackTrace();
        }
    }

    @Override
    public void onResume() {
        Log.w(TAG, "onResume");
        super.onResume();
    }

    @Override
    public void onStart() {
        Log.w(TAG, "onStart");
        super.onStart();

        // Adding to DAY_OF_YEAR rolls over month and year ends, so the default day is always
        // tomorrow.
        Calendar c = Calendar.getInstance();
        c.add(Calendar.DAY_OF_YEAR, 1);

        date_param = AppHelper.getDateFormat(c.getTime(), "MM/dd/yyyy");
        tv_date.setText(date_param);
        // onStart runs every time the fragment comes back into view, so the list reloads
        // tomorrow's first page and any day chosen in the picker is replaced. The adapter is not
        // cleared here, and the reply reaches addAll because it has no previous link.
        offset = "0";
        requestPreAssignedOrders(date_param);
    }

    @Override
    public void onStop() {
        Log.w(TAG, "onStop");
        super.onStop();
    }

    @Override
    public void onDestroyView() {
        Log.w(TAG, "onDestroyView");

        // Ends the date-button click stream, so it no longer refers to the destroyed view.
        if ((disposable != null) && !disposable.isDisposed())
            disposable.dispose();

        if (scheduleOrdersAdapter != null)
            scheduleOrdersAdapter.onDetachedFromRecyclerView(recycler_orders);

        super.onDestroyView();
    }

    @Override
    public void onDetach() {
        super.onDetach();
        Log.w(TAG, "onDetach");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void setUIContent(View view) {
        // A new manager is made for each view, and the scroll listener reads this field to find
        // the last visible row.
        linearLayoutManager = new LinearLayoutManager(getContext());

        recycler_orders.setHasFixedSize(true);
        recycler_orders.setLayoutManager(linearLayoutManager);

        pg_bar.setVisibility(View.GONE);
    }

    @Override
    public void initViewModel() {
        // Scoped to the fragment, so the view model and its request parameters outlive view
        // recreation and configuration changes.
        preAssignedOrderViewModel =
                new ViewModelProvider(this).get(PreAssignedOrdersViewModel.class);
    }


    private final DatePickerDialog.OnDateSetListener dateSetListener = (view, year, month, dayOfMonth) -> {
        // month is 0-based, so it is raised by one. For example, month 0 and day 7 give "1/7/"
        // followed by the year.
        String date = (++month) + "/" + dayOfMonth + "/" + year;

        date_param = date;
        // Cleared before the new request, so orders from the earlier day are not mixed in. offset
        // goes back to the first page.
        scheduleOrdersAdapter.clear();
        offset = "0";

        requestPreAssignedOrders(date_param);

        tv_date.setText(date);
    };
}
