/*
 * Lists visits marked available, ten per page, and loads further pages as the user scrolls to the
 * bottom. request stores the available, limit and offset parameters in the fragment-scoped
 * VisitsViewModel and asks it for visits. A single observer renders the resulting states: it adds
 * rows, reads the next page's offset from the response's next link and toggles the empty-state
 * layout. offset and loading form the paging state. offset becomes null when no next page exists.
 * loading blocks new scroll requests until a Loaded, Error or NoShift state arrives.
 * Pull-to-refresh restarts from offset "0".
 */
package route.genie.navigator.UI.Fragments;

import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import io.reactivex.disposables.Disposable;

import java.util.ArrayList;

import route.genie.navigator.Adapter.Interface.IVisitAdapter;
import route.genie.navigator.Adapter.VisitAdapter;
import route.genie.navigator.Model.Visit.Visit;
import route.genie.navigator.Model.Visit.VisitResponse;
import route.genie.navigator.R;
import route.genie.navigator.State.ErrorState;
import route.genie.navigator.State.LoadedState;
import route.genie.navigator.State.LoadingState;
import route.genie.navigator.State.NoShiftState;
import route.genie.navigator.ViewModel.VisitsViewModel;

/*
    Fragment that displays a list of available visits to select
 */
public class AvailableVisitsFragment extends BaseFragment {

    private final String TAG = "APP_AvailableVisits";

    @BindView(R.id.layout_no_visit)
    protected LinearLayout layout_no_visit;

    @BindView(R.id.recycler_data)
    protected RecyclerView recycler_data;

    @BindView(R.id.swipe_container)
    protected SwipeRefreshLayout swipe_container;

    /**
     * Created in onViewCreated; each page's results are added to it.
     */
    protected VisitAdapter visitAdapter;
    private VisitsViewModel visitsViewModel;

    private Disposable disposable;
    /**
     * Kept as a field because the scroll listener asks it for the last fully visible row.
     */
    private LinearLayoutManager layoutManager;
    /**
     * Offset of the next page to request, as a query-parameter string; null means the last page
     * has been loaded.
     */
    private String offset = "0";
    /**
     * True from a request until its response state arrives.
     */
    private boolean loading = false;

    public AvailableVisitsFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_available_visits, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // Must precede super.onViewCreated, which calls setUIContent on the bound views and
        // creates visitsViewModel.
        ButterKnife.bind(this, view);
        super.onViewCreated(view, savedInstanceState);
        Log.w(TAG, "onViewCreated");
        setUIContent(view);

        visitAdapter = new VisitAdapter(getContext(), R.layout.visit_item, new ArrayList<>());
        // Every callback here is empty, so row selections and action buttons do nothing on this
        // screen.
        visitAdapter.setOnVisitAdapterListener(new IVisitAdapter() {

            @Override
            public void onSelectVisit(Visit visit) {
            }

           // not in the case
            @Override
            public void onAccept(Visit visit) {
            }

            //not in the case
            @Override
            public void onInRoute(Visit visit) {
            }

            //not in the case
            @Override
            public void onDecline(Visit visit) {
            }

            //not in the case
            @Override
            public void onNavigateTo(Visit visit) {
            }

            //not in the case
            @Override
            public void onClockIn(Visit visit) {
            }

            //not in the case
            @Override
            public void onClockOut(Visit visit) {
            }

            //not in the case
            @Override
            public void onComplete(Visit visit) {
            }

            //not in the case
            @Override
            public void onNoShow(Visit visit) {
            }

            //not in the case
            @Override
            public void onCancel(Visit visit) {
            }


        });
        recycler_data.setAdapter(visitAdapter);

        // OnScrolListener to request a new data
        recycler_data.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // Fires on any scroll while the last item is fully visible; no page is requested
                // while an earlier request is still waiting for its response.
                if (layoutManager.findLastCompletelyVisibleItemPosition() == layoutManager.getItemCount() - 1) {
                    // With an empty list the check above also holds, since both sides are -1. A
                    // null offset after the last page means scrolling there requests nothing more.
                    if (offset != null && !loading) {
                        Log.w(TAG, "Load more...");
                        try {
                            // Any exception from building or sending the request is logged, so
                            // scrolling keeps working.
                            request(offset);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        });

        visitsViewModel.getLiveData().observe(getViewLifecycleOwner(), state -> {

            if (state instanceof LoadingState) {
                swipe_container.setRefreshing(true);
            }

            if (state instanceof LoadedState) {
                loading = false;
                layout_no_visit.setVisibility(View.GONE);

                if (!((VisitResponse) ((LoadedState) state).getData()).getResults().isEmpty()) {
                    // A null previous link marks a first page, which is given to addAll; any later
                    // page is given to add.
                    if (((VisitResponse) ((LoadedState) state).getData()).getPrevious() == null) {
                        visitAdapter.addAll(((VisitResponse) ((LoadedState) state).getData()).getResults());
                    } else {
                        visitAdapter.add(((VisitResponse) ((LoadedState) state).getData()).getResults());
                    }

                    if (((VisitResponse) ((LoadedState) state).getData()).getNext() != null) {
                        // The next link's offset query parameter becomes the following request: a
                        // next ending "?limit=10&offset=20" sets offset to "20". If that parameter
                        // is absent, getQueryParameter returns null and paging stops.
                        Uri uri = Uri.parse(((VisitResponse) ((LoadedState) state).getData()).getNext());
                        offset = uri.getQueryParameter("offset");
                    } else {
                        offset = null;
                    }
                } else {
                    // An empty page leaves offset unchanged and is still passed to addAll.
                    visitAdapter.addAll(((VisitResponse) ((LoadedState) state).getData()).getResults());
                }

                // The empty-state layout follows the adapter's total count, not just this page.
                if (visitAdapter.getItemCount() == 0) {
                    layout_no_visit.setVisibility(View.VISIBLE);
                } else {
                    layout_no_visit.setVisibility(View.GONE);
                }

                swipe_container.setRefreshing(false);
            }

            if (state instanceof ErrorState) {
                loading = false;
                swipe_container.setRefreshing(false);
            }

            // Empties the list and shows the no-visit layout; offset keeps its last value.
            if (state instanceof NoShiftState) {
                loading = false;
                visitAdapter.clear();
                swipe_container.setRefreshing(false);
                layout_no_visit.setVisibility(View.VISIBLE);
            }

        });

        // initial request
        offset = "0";
        request(offset);

        // OnRefreshListener
        swipe_container.setOnRefreshListener(() -> {
            // Resetting offset makes the refresh ask for the first page, whose null previous link
            // routes it to addAll.
            offset = "0";
            request(offset);
            swipe_container.setRefreshing(true);
        });

    }

    /**
     * The parameter shadows the offset field; callers pass the field's current value. All three
     * parameters are written into the view model and read back through getRequestParams for
     * getVisits, so each call overwrites the previous values.
     */
    private void request(String offset) {
        loading = true;
        visitsViewModel.setRequestParam("available", String.valueOf(true));
        visitsViewModel.setRequestParam("limit", String.valueOf(10));
        visitsViewModel.setRequestParam("offset", offset);
        Log.w(TAG, visitsViewModel.getRequestParams().toString());
        visitsViewModel.getVisits(visitsViewModel.getRequestParams());
    }

    @Override
    public void setUIContent(View view) {
        // layoutManager must exist before any scroll callback, since the listener reads it.
        layoutManager = new LinearLayoutManager(getContext());
        recycler_data.setHasFixedSize(true);
        recycler_data.setLayoutManager(layoutManager);

        // updating swipe_refresh layout
        swipe_container.setColorSchemeResources(android.R.color.holo_blue_bright, android.R.color.holo_green_light,
                android.R.color.holo_orange_light, android.R.color.holo_red_light);
    }

    @Override
    public void initViewModel() {
        // Scoped to this fragment, unlike AvailabilityFragment's activity-scoped models, so a new
        // fragment instance starts with a fresh view model.
        visitsViewModel = new ViewModelProvider(this).get(VisitsViewModel.class);
    }

    /**
     * These lifecycle overrides only log.
     */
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

    @Override
    public void onDetach() {
        super.onDetach();
        Log.w(TAG, "onDetach");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Log.w(TAG, "onDestroy");
    }

    @Override
    public void onDestroyView() {
        Log.w(TAG, "onDestroyView");
        if (disposable != null && !disposable.isDisposed()) {
            disposable.dispose();
        }

        // Calls the adapter's detach callback directly; the adapter stays set on recycler_data.
        if (visitAdapter != null) {
            visitAdapter.onDetachedFromRecyclerView(recycler_data);
        }

        super.onDestroyView();
    }
}
