/*
 * Shows the driver's order history as a paged list, with totals for trips, mileage and
 * reimbursement. Each view-model state arriving in the observer adds a page to the adapter and
 * stores the next page's offset. It then recomputes the totals from the adapter's list. Scrolling
 * to the bottom asks the view model for the page at the stored offset. EventBus strings
 * "update_processes" and "resume" request the first page again. The disposable field holds only
 * the most recent subscription, from either setData or onEvent.
 */
package route.genie.navigator.UI.Fragments;

import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import route.genie.navigator.Adapter.HistoryOrdersAdapter;
import route.genie.navigator.AppHelper;
import route.genie.navigator.Model.Order.OrderResponse;
import route.genie.navigator.R;
import route.genie.navigator.Singleton.SharedPreferencesManager;
import route.genie.navigator.State.ErrorState;
import route.genie.navigator.State.LoadedState;
import route.genie.navigator.ViewModel.HistoryOrdersViewModel;

/**
 * Depends on historyOrderViewModel having been set by initViewModel before onViewCreated reads it;
 * otherwise the observe call fails.
 */
public class HistoryFragment extends BaseFragment {
    private static final String TAG = "APP_HISTORY_FRAGMENT";
    private Disposable disposable;
    private HistoryOrdersViewModel historyOrderViewModel;
    private HistoryOrdersAdapter historyOrdersAdapter;
    private LinearLayoutManager mLayoutManager;
    /**
     * Offset of the next page to request; null means the last response had no next link, and
     * scrolling then stops loading.
     */
    private String offset = "0";
    /** True while a load-more request is waiting for its response. */
    private boolean isLoadingMore = false;

    @BindView(R.id.tv_total_trips)
    protected TextView tv_total_trips;

    @BindView(R.id.tv_total_mileage)
    protected TextView tv_total_mileage;

    @BindView(R.id.tv_total_price)
    protected TextView tv_total_price;

    @BindView(R.id.recycler_orders)
    protected RecyclerView recycler_orders;



    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_history, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        // Binding runs first so recycler_orders and the total TextViews are non-null when
        // setUIContent and the observer use them.
        ButterKnife.bind(this, view);
        super.onViewCreated(view, savedInstanceState);
        setUIContent(view);

        // The check prevents a second register call for the same subscriber, which EventBus
        // rejects with an exception when the view is recreated.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }

        historyOrdersAdapter = new HistoryOrdersAdapter(getContext(), R.layout.history_item, new ArrayList<>());
        recycler_orders.setAdapter(historyOrdersAdapter);


        // Observing with the view lifecycle owner stops delivery after onDestroyView, so the
        // observer never touches unbound views.
        historyOrderViewModel.getLiveData().observe(getViewLifecycleOwner(), state -> {
            if (state instanceof LoadedState) {
                isLoadingMore = false;
                OrderResponse ordersData = (OrderResponse) ((LoadedState) state).getData();
                // An empty page leaves the adapter, the offset and the totals unchanged.
                if (!ordersData.getOrderList().isEmpty()) {
                    // A response with no previous link is the first page and goes through addAll;
                    // later pages go through add.
                    if (ordersData.getPrevious() == null) {
                        historyOrdersAdapter.addAll(ordersData.getOrderList());
                    } else {
                        historyOrdersAdapter.add(ordersData.getOrderList());
                    }
                    if(ordersData.getNext() != null) {
                        // The offset comes from the next link's query; for example, a query of
                        // offset=20&limit=20 yields "20". A link without an offset parameter
                        // yields null, which also ends paging.
                        Uri uri = Uri.parse(ordersData.getNext());
                        offset = uri.getQueryParameter("offset");
                    }else {
                        offset = null;
                    }
                    // Totals are recomputed after each page because they are summed over
                    // everything the adapter currently holds.
                    setData();
                }
            }
            if (state instanceof ErrorState) {
                isLoadingMore = false;
                showSnackBar(getView(), ((ErrorState) state).getError_message());
            }
        });



        // Runs on every scroll callback, so the isLoadingMore flag is what keeps one bottom
        // position from firing repeated requests.
        recycler_orders.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // Loads only when the last item is fully visible, a next page exists and no
                // load-more request is still waiting for its response.
                if (mLayoutManager.findLastCompletelyVisibleItemPosition() == mLayoutManager.getItemCount()-1 && offset != null && !isLoadingMore) {
                    //bottom of list!
                    Log.w(TAG,  "Load more...");
                    try {
                        // Writes into the ViewModel's shared params map; "update_processes" and
                        // "resume" refreshes set the offset back to the first page.
                        isLoadingMore = true;
                        historyOrderViewModel.getRequestParams().put("offset", offset);
                        historyOrderViewModel.getHistoryOrders(historyOrderViewModel.getRequestParams());
                    } catch (Exception e) {
                        isLoadingMore = false;
                        e.printStackTrace();
                    }

                } else {
                    Log.w(TAG,  "No history orders...");
                }
            }
        });

    }

    @Override
    public void onDestroy() {
        super.onDestroy();

    }

    @Override
    public void onDestroyView() {
        // Unregistering here pairs with the register call in onViewCreated, so events never reach
        // a fragment whose views are gone.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        if (disposable != null && !disposable.isDisposed()) {
            disposable.dispose();
        }
        super.onDestroyView();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Refreshes the totals from the adapter's current list each time the fragment returns to
        // the foreground.
        setData();
    }

    @Subscribe()
    public void onEvent(final String query) {
        Log.w(TAG, "EventBus " + query);
        disposable =
                Observable.just(query)
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(event -> {
                            switch (event) {
                                case "update_processes": {
                                    Log.w(TAG, query);
                                    // Resetting the offset to "0" makes the request fetch the
                                    // first page, whose response has no previous link and so goes
                                    // through addAll.
                                    historyOrderViewModel.getRequestParams().put("offset", "0");
                                    historyOrderViewModel.getHistoryOrders(historyOrderViewModel.getRequestParams());
                                    break;
                                }
                                case "resume": {
                                    Log.w(TAG, query);
                                    historyOrderViewModel.getRequestParams().put("offset", "0");
                                    historyOrderViewModel.getHistoryOrders(historyOrderViewModel.getRequestParams());
                                    break;
                                }
                                default: {
                                    Log.w(TAG, query);
                                }
                            }
                        }, Throwable::printStackTrace);

    }

    public void setData () {
        // The adapter's list is captured when setData is called; summing runs on the computation
        // scheduler and the text is set on the main thread.
        disposable = Observable.just(historyOrdersAdapter.getHistoryOrders())
                .observeOn(Schedulers.computation())
                .map(list -> {

                    String total_reimbursement = "0";
                    String total_mileage = "0";
                    // The trip count covers every order, including status 8 orders, which the loop
                    // leaves out of distance and price.
                    String total_trips = String.valueOf(list.size());
                    double distance = 0;
                    double price = 0;

                    // Example: three orders with distances 5, 7 and 9, where the 9 has status 8,
                    // give trips "3" and mileage from 5 + 7 = 12.
                    for (int i = 0; i < list.size(); i++) {
                        if (list.get(i).getStatus() != 8) {
                            distance += list.get(i).getDistance();
                            price += list.get(i).getDriver_price();
                        }
                    }

                    total_mileage = String.valueOf(AppHelper.DoubleRound(distance));
                    total_reimbursement = String.valueOf(AppHelper.DoubleRound(price));

                    String[] data = {total_trips, total_mileage, total_reimbursement};
                    return data;
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(data -> {
                    try {
                        // The result can arrive after the fragment is detached, and getString
                        // would then throw, so the text is only set while it is added.
                        if(isAdded()) {
                            tv_total_trips.setText(getString(R.string.total_trips));
                            tv_total_trips.append(" " + data[0]);

                            tv_total_mileage.setText(getString(R.string.total_mileage));
                            tv_total_mileage.append(" " + data[1]);
                            // Without a profile the unit falls back to miles.
                            if (SharedPreferencesManager.getInstance().getUserProfile() != null &&
                                    SharedPreferencesManager.getInstance().getUserProfile().getSettings().isUse_km()) {
                                tv_total_mileage.append(" km");
                            } else {
                                tv_total_mileage.append(" mi");
                            }

                            // This check reads the profile without a null test; a missing profile
                            // throws NullPointerException, which the catch below absorbs, leaving
                            // the price view unchanged.
                            if (!SharedPreferencesManager.getInstance().getUserProfile().getProfile().isShow_orders_pricing()) {
                                tv_total_price.setVisibility(View.GONE);
                            } else {
                                tv_total_price.setText(getString(R.string.total_trip_reimbursement));
                                tv_total_price.append(" $" + data[2]);
                            }
                        }
                    } catch (NullPointerException e) {
                        e.printStackTrace();
                    }
                }, Throwable::printStackTrace);

    }


    @Override
    public void setUIContent(View view) {
        // Creates the layout manager that the scroll listener queries for the last visible
        // position, so this must run before any scrolling.
        mLayoutManager = new LinearLayoutManager(getActivity());
        recycler_orders.setHasFixedSize(true);
        recycler_orders.setLayoutManager(mLayoutManager);
    }

    @Override
    public void initViewModel() {
        historyOrderViewModel = new ViewModelProvider(this).get(HistoryOrdersViewModel.class);
    }

}
