/*
 * Shows a paged, swipe-to-refresh list of future visits and keeps its rows current as visit
 * statuses change. onViewCreated registers with EventBus, wires the adapter, the scroll listener
 * and two observers, and requests the first page. request stores future=true, limit 10 and the
 * offset in VisitsViewModel before fetching. LoadedState appends rows and takes the next offset
 * from the response's next URL, while NoShiftState empties the list. Status updates arrive both
 * from the activity-scoped UpdateStatusVisitViewModel and as EventBus Visit events. In both cases
 * the matching row is updated only when the visit is on_future.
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

public class FutureVisitsFragment extends BaseFragment {

    private final String TAG = "APP_FutureVisits";


    @BindView(R.id.layout_no_visit) protected LinearLayout layout_no_visit;
    @BindView(R.id.recycler_data) protected RecyclerView recycler_data;
    @BindView(R.id.swipe_container) protected SwipeRefreshLayout swipe_container;


    protected VisitAdapter visitAdapter;
    private VisitsViewModel visitsViewModel;
    private UpdateStatusVisitViewModel updateStatusVisitViewModel;
    private LinearLayoutManager layoutManager;
    private Disposable disposable;
    private String offset = "0";
    /**
     * Set by every request, including the first page and refreshes. Loaded, Error and NoShift
     * states clear it. While set, scrolling to the bottom does not ask for another page.
     */
    private boolean loading;

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_future_visits, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        ButterKnife.bind(this, view);
        super.onViewCreated(view, savedInstanceState);
        Log.w(TAG, "onViewCreated");

        // EventBus throws when a subscriber registers twice, so registration is skipped if this
        // fragment is still registered.
        if (!EventBus.getDefault().isRegistered(this))
            EventBus.getDefault().register(this);

        setUIContent(view);

        visitAdapter = new VisitAdapter(getContext(),R.layout.visit_item, new ArrayList<>());
        visitAdapter.setFuture(true);

        visitAdapter.setOnVisitAdapterListener(new IVisitAdapter() {
            @Override
            public void onNavigateTo(Visit visit) {
            }

            @Override
            public void onNoShow(Visit visit) {

            }

            @Override
            public void onInRoute(Visit visit) {

            }

            @Override
            public void onClockIn(Visit item) {

            }

            @Override
            public void onAccept(Visit item) {

            }

            @Override
            public void onDecline(Visit item) {

            }

            @Override
            public void onClockOut(Visit item) {

            }

            @Override
            public void onCancel(Visit item) {

            }

            @Override
            public void onComplete(Visit item) {

            }

            @Override
            public void onSelectVisit(Visit visit) {
                // getActivity is null once detached. The visit goes to DetailActivity under
                // BUNDLE_VISIT, with BUNDLE_MENU selecting BUNDLE_VISIT_DETAIL.
                BaseAppActivity baseAppActivity = (BaseAppActivity) getActivity();
                if (baseAppActivity != null) {
                    Bundle b = new Bundle();
                    b.putParcelable("BUNDLE_VISIT", visit);
                    b.putString("BUNDLE_MENU", "BUNDLE_VISIT_DETAIL");
                    baseAppActivity.openActivity(DetailActivity.class, b);
                }
            }
        });

        recycler_data.setAdapter(visitAdapter);

        recycler_data.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // Unlike a refresh, this path leaves the existing rows in place and only adds the
                // next page.
                if (layoutManager.findLastCompletelyVisibleItemPosition() == layoutManager.getItemCount()-1
                    && visitAdapter.getItemCount() != 0 && offset != null && !loading) {
                    Log.w(TAG, "Load more...");
                    try {
                        request(offset);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }
            }
        });


        visitsViewModel.getLiveData().observe(getViewLifecycleOwner(), state -> {
            if (state instanceof LoadingState) {
                swipe_container.setRefreshing(true);
            }if (state instanceof LoadedState) {
                loading = false;
                // Hidden first, then set again below from the adapter count once the rows are
                // added.
                layout_no_visit.setVisibility(View.GONE);
                VisitResponse visitResponse = (VisitResponse) ((LoadedState) state).getData();
                if (!visitResponse.getResults().isEmpty()) {
                    // A response with no previous link is the first page and goes through addAll;
                    // later pages go through add.
                    if (visitResponse.getPrevious() == null)
                        visitAdapter.addAll(visitResponse.getResults());
                    else
                        visitAdapter.add(visitResponse.getResults());

                    // For example, a next value of "...?offset=30&limit=10" sets offset to "30". A
                    // next URL without an offset parameter, or no next at all, leaves offset null
                    // and ends paging.
                    if (visitResponse.getNext() != null) {
                        Uri uri = Uri.parse(visitResponse.getNext());
                        offset = uri.getQueryParameter("offset");
                    }else offset = null;

                }

                if (visitAdapter.getItemCount() == 0 )
                    layout_no_visit.setVisibility(View.VISIBLE);
                else layout_no_visit.setVisibility(View.GONE);

                swipe_container.setRefreshing(false);
            }if (state instanceof ErrorState) {
                loading = false;
                swipe_container.setRefreshing(false);
            }if (state instanceof NoShiftState) {
                loading = false;
                visitAdapter.clear();
                swipe_container.setRefreshing(false);
                layout_no_visit.setVisibility(View.VISIBLE);
            }

        });

        // The placeholder is recomputed even when the visit is not on_future and the adapter was
        // not touched.
        updateStatusVisitViewModel.getLiveData().observe(getViewLifecycleOwner(), state -> {
            if (state instanceof UpdateStatusVisitState) {
                Visit visit = (Visit) ((UpdateStatusVisitState) state).getData();

                if (visit.isOn_future())
                    visitAdapter.update(visit);

                isEmptyAdapter();
            }

        });

        offset = "0";
        request(offset);
        swipe_container.setOnRefreshListener(this::refresh);

    }

    /**
     * With no thread mode given, EventBus delivers on the posting thread, so observeOn moves the
     * adapter work to the main thread. Each event replaces disposable, so only the latest
     * subscription is disposed in onDestroyView.
     */
    @Subscribe
    public void onEvent(Visit visit) {
        disposable = Observable
                .just(visit)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(data -> {
                    if (data.isOn_future())
                        visitAdapter.update(data);

                    isEmptyAdapter();

                }, Throwable::printStackTrace);
    }


    private void refresh() {
        visitAdapter.clear();
        offset = "0";
        request(offset);
        swipe_container.setRefreshing(true);
    }


    /**
     * The parameters live in the view model, and the same three keys are set on each call before
     * the fetch reads them back.
     */
    private void request(String offset) {
        loading = true;
        visitsViewModel.setRequestParam("future", String.valueOf(true));
        visitsViewModel.setRequestParam("limit", String.valueOf(10));
        visitsViewModel.setRequestParam("offset", offset);

        Log.w(TAG, visitsViewModel.getRequestParams().toString());

        visitsViewModel.getVisits(visitsViewModel.getRequestParams());
    }

    /**
     * Shows the placeholder when the adapter holds no rows and hides it otherwise.
     */
    private void isEmptyAdapter() {
        if (visitAdapter.getItemCount() == 0 )
            layout_no_visit.setVisibility(View.VISIBLE);
        else layout_no_visit.setVisibility(View.GONE);
    }

    @Override
    public void setUIContent(View view) {
        layoutManager = new LinearLayoutManager(getContext());

        recycler_data.setHasFixedSize(true);
        recycler_data.setLayoutManager(layoutManager);

        swipe_container.setColorSchemeResources(
                android.R.color.holo_blue_bright,
                android.R.color.holo_green_light,
                android.R.color.holo_orange_light,
                android.R.color.holo_red_light);
    }


    @Override
    public void initViewModel() {
        // Visits are loaded through a view model owned by this fragment. Status updates come from
        // one owned by the activity, which other screens can share.
        visitsViewModel = new ViewModelProvider(this).get(VisitsViewModel.class);
        updateStatusVisitViewModel = new ViewModelProvider(requireActivity()).get(UpdateStatusVisitViewModel.class);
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

        // Undoes the registration made in onViewCreated so events stop reaching a fragment whose
        // views are gone.
        if (EventBus.getDefault().isRegistered(this))
            EventBus.getDefault().unregister(this);

        if (disposable != null && !disposable.isDisposed())
            disposable.dispose();

        if (visitAdapter != null)
            visitAdapter.onDetachedFromRecyclerView(recycler_data);
        super.onDestroyView();
    }

}
