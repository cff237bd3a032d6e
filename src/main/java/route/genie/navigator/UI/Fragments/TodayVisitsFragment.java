/*
 * Shows today's visits in a paged list with pull-to-refresh, and sends status changes for single
 * visits. onViewCreated wires the adapter, the scroll listener and two LiveData observers, then
 * asks VisitsViewModel for the first page at offset "0". Each LoadedState adds rows and takes the
 * next offset from the response's next link, and scrolling to the last row requests that offset.
 * Row actions go through UpdateStatusVisitViewModel, whose results update the matching row in
 * place, as Visit events posted on EventBus also do. The offset and loading fields are the paging
 * state shared by request, the observer and the scroll listener.
 */
package route.genie.navigator.UI.Fragments;

import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import route.genie.navigator.Adapter.Interface.IVisitAdapter;
import route.genie.navigator.Adapter.VisitAdapter;
import route.genie.navigator.Model.Visit.Visit;
import route.genie.navigator.Model.Visit.VisitRequest;
import route.genie.navigator.Model.Visit.VisitResponse;
import route.genie.navigator.R;
import route.genie.navigator.State.ErrorState;
import route.genie.navigator.State.LoadedState;
import route.genie.navigator.State.LoadingState;
import route.genie.navigator.State.NoShiftState;
import route.genie.navigator.State.UpdateStatusVisitState;
import route.genie.navigator.UI.Activity.BaseAppActivity;
import route.genie.navigator.UI.Activity.DetailActivity;
import route.genie.navigator.ViewModel.UpdateStatusVisitViewModel;
import route.genie.navigator.ViewModel.VisitsViewModel;

public class TodayVisitsFragment extends BaseFragment {

    private final String TAG = "APP_TodayVisitsFragment";

    @BindView(R.id.swipe_container)
    protected SwipeRefreshLayout swipe_container;

    @BindView(R.id.recycler_data)
    protected RecyclerView recycler_data;

    @BindView(R.id.layout_no_visit)
    protected LinearLayout layout_no_visit;

    protected VisitAdapter visitAdapter;
    private VisitsViewModel visitsViewModel;
    private UpdateStatusVisitViewModel updateStatusVisitViewModel;
    /**
     * Offset of the next page to request. It becomes null once a response has no next link, and
     * that stops load-more.
     */
    private String offset = "0";
    /**
     * Set to true in request and cleared on a Loaded, Error or NoShift state. While it is true,
     * repeated scroll events cannot start a second request for the same page.
     */
    private boolean loading = false;


    /**
     * Holds only the latest EventBus delivery, so an earlier one is replaced here and
     * onDestroyView disposes only this one.
     */
    private Disposable disposable;
    /**
     * Created in setUIContent, and read by the scroll listener to find the last visible row.
     */
    private LinearLayoutManager layoutManager;

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_today_visits, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        // Binding has to come before setUIContent and the adapter setup, because the bound view
        // fields are null until this call.
        ButterKnife.bind(this, view);
        super.onViewCreated(view, savedInstanceState);

        Log.w(TAG, "onViewCreated");


        // Guarded so a recreated view does not register twice. onDestroyView unregisters it.
        if(!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }

        setUIContent(view);

        visitAdapter = new VisitAdapter(getContext(), R.layout.visit_item, new ArrayList<>());
        visitAdapter.setOnVisitAdapterListener(new IVisitAdapter() {
            @Override
            public void onNoShow(Visit visit) {
                // Each row action maps to one status string. All of them send accept false except
                // cancel.
                updateStatusVisitViewModel.updateStatusVisit(visit,
                        VisitRequest.newBuilder()
                                .setAccept(false)
                                .setStatus("no_show")
                                .build());
            }

            @Override
            public void onAccept(Visit mobileVisits) {

            }

            @Override
            public void onDecline(Visit mobileVisits) {

            }

            @Override
            public void onClockIn(Visit visit) {
                updateStatusVisitViewModel.updateStatusVisit(visit,
                        VisitRequest.newBuilder()
                                .setAccept(false)
                                .setStatus("start")
                                .build());
            }

            @Override
            public void onClockOut(Visit visit) {
                updateStatusVisitViewModel.updateStatusVisit(visit,
                        VisitRequest.newBuilder()
                                .setAccept(false)
                                .setStatus("finish")
                                .build());
            }

            @Override
            public void onCancel(Visit visit) {
                // Cancel is the only action here that sends accept true.
                updateStatusVisitViewModel.updateStatusVisit(visit,
                        VisitRequest.newBuilder()
                                .setAccept(true)
                                .setStatus("cancel")
                                .build());
            }

            @Override
            public void onInRoute(Visit visit) {
                updateStatusVisitViewModel.updateStatusVisit(visit,
                        VisitRequest.newBuilder()
                                .setAccept(false)
                                .setStatus("in_route")
                                .build());
            }

            @Override
            public void onNavigateTo(Visit visit) {
                navigateToAnotherNavigation(visit.getAddress_point());
            }

            @Override
            public void onComplete(Visit mobileVisits) {

            }

            @Override
            public void onSelectVisit(Visit visit) {
                // getActivity returns null once the fragment is detached, and the cast assumes the
                // host is a BaseAppActivity.
                BaseAppActivity activity = (BaseAppActivity) getActivity();
                if (activity != null) {
                    Bundle bundle = new Bundle();
                    bundle.putParcelable("BUNDLE_VISIT", visit);
                    bundle.putString("BUNDLE_MENU", "BUNDLE_VISIT_DETAIL");
                    activity.openActivity(DetailActivity.class, bundle);
                }
            }
        });
        recycler_data.setAdapter(visitAdapter);
        recycler_data.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);

                // Fires on every scroll event while the last row is fully visible; no page is
                // requested while an earlier request is still waiting for its response.
                if (layoutManager.findLastCompletelyVisibleItemPosition() == layoutManager.getItemCount() - 1) {
                    //bottom of list!
                    if (visitAdapter.getItemCount() != 0) {
                        if (offset != null && !loading) {
                            Log.w(TAG, "Load more...");
                            try {
                                request(offset);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }
                }
            }
        });


        // visitsViewModel must already be set by initViewModel here, or this line throws. The
        // observer follows the view lifecycle, so it stops with onDestroyView.
        visitsViewModel.getLiveData().observe(getViewLifecycleOwner(), state -> {
            if (state instanceof LoadingState) {
                swipe_container.setRefreshing(true);
            }

            if (state instanceof LoadedState) {
                loading = false;
                layout_no_visit.setVisibility(View.GONE);
                // A page with no results leaves both the rows and the offset unchanged.
                if(!((VisitResponse) ((LoadedState) state).getData()).getResults().isEmpty()) {
                    // A null previous link marks the first page, which goes through addAll. Later
                    // pages go through add.
                    if(((VisitResponse) ((LoadedState) state).getData()).getPrevious() == null) {
                        visitAdapter.addAll(((VisitResponse) ((LoadedState) state).getData()).getResults());
                    }else {
                        visitAdapter.add(((VisitResponse) ((LoadedState) state).getData()).getResults());
                    }

                    if (((VisitResponse) ((LoadedState) state).getData()).getNext() != null) {
                        // For a next link ending in "?limit=10&offset=20", offset becomes "20",
                        // and that is requested on the next scroll to the bottom.
                        offset = Uri.parse(((VisitResponse) ((LoadedState) state).getData()).getNext()).getQueryParameter("offset");
                    } else {
                        offset = null;
                    }
                }

                isEmptyAdapter();

                swipe_container.setRefreshing(false);
            }

            if (state instanceof ErrorState) {
                loading = false;
                // An error keeps the rows and the offset, so the next scroll to the bottom retries
                // the same offset.
                swipe_container.setRefreshing(false);

            }

            if (state instanceof NoShiftState) {
                loading = false;
                // NoShift clears every row and shows the empty layout directly.
                visitAdapter.clear();
                swipe_container.setRefreshing(false);
                layout_no_visit.setVisibility(View.VISIBLE);
            }
        });

        updateStatusVisitViewModel.getLiveData().observe(getViewLifecycleOwner(), state -> {
            if (state instanceof UpdateStatusVisitState) {
                Visit data = (Visit) ((UpdateStatusVisitState) state).getData();
                // A visit flagged on_future is not written into today's list, but the empty view
                // is still re-checked.
                if (!data.isOn_future()) visitAdapter.update(data);
                isEmptyAdapter();
            }
        });

        // Loads the first page on view creation. The offset is reset to "0", also when a new view
        // reuses this instance.
        offset = "0";
        request(offset);

        swipe_container.setOnRefreshListener(this::refresh);

    }

    @Subscribe
    public void onEvent(Visit visit) {
        // EventBus may deliver on the poster's thread, so the visit is moved to the main thread
        // before the adapter is touched.
        disposable = Observable.just(visit)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::didRefresh, Throwable::printStackTrace);
    }

    @Override
    public void onStart() {
        super.onStart();

        Log.w(TAG, "onStart");
    }


    @Override
    public void onResume() {
        super.onResume();
        Log.w(TAG, "onResume");
    }


    private void didRefresh(Visit visit) {
        // Uses the same rule as the update observer: rows for future visits are left alone.
        if (!visit.isOn_future()) visitAdapter.update(visit);
        isEmptyAdapter();
    }

    private void refresh() {
        // Rows are cleared first, so the first page starts from an empty list.
        visitAdapter.clear();
        offset = "0";
        request(offset);
        swipe_container.setRefreshing(true);
    }

    private void request(String offset) {
        // loading is set before the call, so the scroll listener is blocked even if the state
        // arrives late.
        loading = true;
        // Each page asks for today's visits, 10 at a time. The params live on the view model and
        // are overwritten on each call.
        visitsViewModel.setRequestParam("today", String.valueOf(true));
        visitsViewModel.setRequestParam("limit", String.valueOf(10));
        visitsViewModel.setRequestParam("offset", offset);
        Log.w(TAG, visitsViewModel.getRequestParams().toString());
        visitsViewModel.getVisits(visitsViewModel.getRequestParams());
    }


    private void isEmptyAdapter() {
        if (visitAdapter.getItemCount() == 0) {
            layout_no_visit.setVisibility(View.VISIBLE);
        } else {
            layout_no_visit.setVisibility(View.GONE);
        }
    }

    @Override
    public void setUIContent(@NonNull View view) {
        layoutManager = new LinearLayoutManager(getContext());
        // setHasFixedSize tells RecyclerView that adapter changes do not resize the list itself.
        recycler_data.setHasFixedSize(true);
        recycler_data.setLayoutManager(layoutManager);
        swipe_container.setColorSchemeResources(android.R.color.holo_blue_bright,
                android.R.color.holo_green_light,
                android.R.color.holo_orange_light,
                android.R.color.holo_red_light);
    }


    @Override
    public void initViewModel() {
        // visitsViewModel is scoped to this fragment. updateStatusVisitViewModel is scoped to the
        // activity, so every holder in that activity shares the same instance and its LiveData.
        visitsViewModel = new ViewModelProvider(this).get(VisitsViewModel.class);
        updateStatusVisitViewModel = new ViewModelProvider(requireActivity()).get(UpdateStatusVisitViewModel.class);

    }

    @Override
    public void onStop() {
        super.onStop();

        Log.w(TAG, "onStop");
    }

    @Override
    public void onDestroyView() {
        Log.w(TAG, "onDestroyView");

        // Matches the registration in onViewCreated, so events stop reaching a fragment without
        // views.
        if(EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }

        if(disposable != null && !disposable.isDisposed()) {
            disposable.dispose();
        }

        // Called by hand while recycler_data is still bound, before super.onDestroyView.
        if(visitAdapter != null) visitAdapter.onDetachedFromRecyclerView(recycler_data);
        super.onDestroyView();
    }


    @Override
    public void onDetach() {
        super.onDetach();

        Log.w(TAG, "onDetach");
    }
}
