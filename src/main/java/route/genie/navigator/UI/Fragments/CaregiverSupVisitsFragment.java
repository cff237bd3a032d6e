/*
 * Shows a paged list of supervisory visits with pull-to-refresh and load-more on scroll, backed by
 * two view models. request writes sup_visits, limit and offset into the visits view model and asks
 * for a page. That view model's LiveData states then drive the spinner, the list, the empty layout
 * and the next offset. Completing a visit goes through the second view model, and its result, like
 * a Visit posted on EventBus, reaches changeVisit, which drops visits whose status is non-zero.
 * Both view models are read in onViewCreated right after super, so initViewModel must have
 * assigned them by then.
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
import route.genie.navigator.UI.Activity.BaseAppActivity;
import route.genie.navigator.UI.Activity.DetailActivity;
import route.genie.navigator.ViewModel.CompleteVisitViewModel;
import route.genie.navigator.ViewModel.VisitsViewModel;

public class CaregiverSupVisitsFragment extends BaseFragment {

    private final String TAG = "APP_CaregiverSVFragment";
    /**
     * Offset of the next page to ask for; starts at "0", is taken from the next link of each
     * loaded page and becomes null when there is no next link, which stops load-more.
     */
    private String offset = "0";
    /**
     * True from request until a Loaded, Error or NoShift state arrives, so scrolling at the bottom
     * cannot start a second page request while one is pending.
     */
    private boolean isLoadingPage;
    private VisitsViewModel visitsViewModel;
    private CompleteVisitViewModel completeVisitViewModel;
    protected VisitAdapter visitAdapter;
    private LinearLayoutManager layoutManager;
    /**
     * Holds the subscription from onEvent so onDestroyView can dispose it.
     */
    private Disposable disposable;

    @BindView(R.id.layout_no_visit)
    protected LinearLayout layout_no_visit;
    @BindView(R.id.recycler_data)
    protected RecyclerView recycler_data;
    @BindView(R.id.swipe_container)
    protected SwipeRefreshLayout swipe_container;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_caregiver_sup_visits, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        // Binding comes first because setUIContent and the code below use the bound views.
        ButterKnife.bind(this, view);
        super.onViewCreated(view, savedInstanceState);

        Log.w(TAG, "onViewCreated");



        // The check avoids registering twice, which EventBus rejects with an exception;
        // onDestroyView unregisters.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }

        setUIContent(view);

        visitAdapter = new VisitAdapter(getContext(), R.layout.visit_item, new ArrayList<>());
        visitAdapter.setOnVisitAdapterListener(new IVisitAdapter() {
            @Override
            public void onNavigateTo(Visit visit) {

            }

            @Override
            public void onComplete(Visit visit) {

                // The outcome comes back through completeVisitViewModel's LiveData observed below,
                // not here.
                completeVisitViewModel.completeVisit(visit);

            }

            @Override
            public void onClockIn(Visit visit) {

            }

            @Override
            public void onClockOut(Visit visit) {

            }

            @Override
            public void onAccept(Visit visit) {

            }

            @Override
            public void onDecline(Visit visit) {

            }

            @Override
            public void onInRoute(Visit visit) {

            }

            @Override
            public void onNoShow(Visit visit) {

            }

            @Override
            public void onCancel(Visit visit) {

            }

            @Override
            public void onSelectVisit(Visit visit) {

                // getActivity is null when the fragment is detached, in which case the tap is
                // ignored; the cast assumes the host is a BaseAppActivity.
                BaseAppActivity baseAppActivity = (BaseAppActivity) getActivity();

                if (baseAppActivity != null){

                    Bundle bundle = new Bundle();

                    bundle.putParcelable("BUNDLE_VISIT", visit);
                    bundle.putString("BUNDLE_MENU", "BUNDLE_VISIT_DETAIL");

                    baseAppActivity.openActivity(DetailActivity.class, bundle);
                }




            }
        });

        recycler_data.setAdapter(visitAdapter);

        recycler_data.addOnScrollListener(new RecyclerView.OnScrollListener() {

            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);

                // Triggers when the last item is fully visible: with 10 rows, position 9 equals 10
                // - 1, and if offset is "10" and no page is loading, request("10") fetches the
                // next page.
                if (layoutManager.findLastCompletelyVisibleItemPosition() == layoutManager.getItemCount() - 1) {

                    //bottom of list!

                    if (visitAdapter.getItemCount() != 0) {

                        // A null offset means the last page was already loaded.
                        if (offset != null && !isLoadingPage){

                            Log.w(TAG, "Load more...");
                            // load more...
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

        visitsViewModel.getLiveData().observe(getViewLifecycleOwner(), state -> {

            // The flag is cleared before anything else so every finished request, even a failed
            // one, re-enables load-more.
            if (state instanceof LoadedState || state instanceof ErrorState || state instanceof NoShiftState) isLoadingPage = false;

            if (state instanceof LoadingState){
                swipe_container.setRefreshing(true);
            }

            if (state instanceof LoadedState){

                layout_no_visit.setVisibility(View.GONE);

                LoadedState<VisitResponse> loader = (LoadedState) state;

                if (!loader.getData().getResults().isEmpty()){

                    // A page without a previous link is the first page and goes through addAll;
                    // any later page goes through add.
                    if (loader.getData().getPrevious() == null){

                        visitAdapter.addAll(loader.getData().getResults());

                    }else {
                        visitAdapter.add(loader.getData().getResults());
                    }

                    // get next url
                    if (loader.getData().getNext() != null){

                        // set offset
                        Uri uri = Uri.parse(loader.getData().getNext());
                        // For a next link ending in ?limit=10&offset=20 this yields "20"; a link
                        // without an offset parameter yields null and ends paging.
                        offset = uri.getQueryParameter("offset");

                    }else offset = null;

                }

                // Runs even when the page had no results, so an empty first page still shows the
                // no-visit layout hidden just above.
                isEmptyAdapter();

                swipe_container.setRefreshing(false);
            }

            if (state instanceof  ErrorState){
                swipe_container.setRefreshing(false);
            }

            if (state instanceof NoShiftState){

                // NoShift empties the list and shows the no-visit layout; offset is left as it is.
                visitAdapter.clear();

                swipe_container.setRefreshing(false);

                layout_no_visit.setVisibility(View.VISIBLE);

            }

        });


        completeVisitViewModel.getLiveData().observe(getViewLifecycleOwner(), state -> {

            if (state instanceof LoadedState){

                LoadedState<Visit> loader = (LoadedState) state;
                // A completed visit goes through the same removal rule as visits posted on
                // EventBus.
                changeVisit(loader.getData());

            }

            if (state instanceof ErrorState){

                ErrorState errorState = (ErrorState) state;
                showSnackBar(getView(), errorState.getError_message());

            }

        });

        // The first page is asked for only after both observers are attached, so its states reach
        // the list.
        offset = "0";
        request(offset);
        swipe_container.setOnRefreshListener(this::refresh);

    }


    @Subscribe
    public void onEvent(Visit visit) {

        // Default EventBus delivery runs on the posting thread, so the visit is moved to the main
        // thread before changeVisit touches the adapter and views.
        disposable = Observable.just(visit)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::changeVisit, Throwable::printStackTrace);

    }

    private void changeVisit(Visit visit) {

        //update adapter: visits with a non-zero status leave the list

        if (visit.getStatus() != 0) {

            // Status 0 keeps the visit in the list; nothing in its row is updated.
            visitAdapter.remove(visit);

        }

        isEmptyAdapter();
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

    private void refresh() {

        // The list is cleared and offset reset to "0" so the reload starts from the first page
        // instead of appending.
        visitAdapter.clear();
        offset = "0";
        request(offset);
        swipe_container.setRefreshing(true);

    }

    private void request(String offset) {

        isLoadingPage = true;
        // The three parameters are written into the view model's parameter map, and that same map
        // is then passed to getVisits; page size is fixed at 10.
        visitsViewModel.setRequestParam("sup_visits", String.valueOf(true));
        visitsViewModel.setRequestParam("limit", String.valueOf(10));
        visitsViewModel.setRequestParam("offset", offset);

        Log.w(TAG, visitsViewModel.getRequestParams().toString());
        visitsViewModel.getVisits(visitsViewModel.getRequestParams());


    }

    private void isEmptyAdapter() {

        // The empty layout is shown exactly when the adapter holds no items.
        if (visitAdapter.getItemCount() == 0) {
            layout_no_visit.setVisibility(View.VISIBLE);
        } else  layout_no_visit.setVisibility(View.GONE);
    }

    @Override
    public void setUIContent(View view) {

        // Stored in a field because the scroll listener compares its last fully visible position
        // with its item count.
        layoutManager = new LinearLayoutManager(getContext());

        recycler_data.setHasFixedSize(true);
        recycler_data.setLayoutManager(layoutManager);

        // Configure the refreshing colors
        swipe_container.setColorSchemeResources(
                android.R.color.holo_blue_bright,
                android.R.color.holo_green_light,
                android.R.color.holo_orange_light,
                android.R.color.holo_red_light
        );

    }

    @Override
    public void initViewModel() {

        // ViewModelProvider(this) scopes both view models to the fragment, so they outlive a
        // recreated view while the fragment itself lives.
        visitsViewModel = new ViewModelProvider(this).get(VisitsViewModel.class);
        completeVisitViewModel = new ViewModelProvider(this).get(CompleteVisitViewModel.class);

    }

    @Override
    public void onStop() {
        super.onStop();

        Log.w(TAG, "onStop");
    }

    @Override
    public void onDestroyView() {
        Log.w(TAG, "onDestroyView");
        // Matches the registration in onViewCreated, so no event reaches the fragment after its
        // views are gone.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }

        // Disposing stops a pending main-thread delivery from reaching changeVisit after the views
        // are released.
        if (disposable != null && !disposable.isDisposed()) disposable.dispose();
        if (visitAdapter != null)
            visitAdapter.onDetachedFromRecyclerView(recycler_data);
        super.onDestroyView();
    }

    @Override
    public void onDetach() {
        super.onDetach();

        Log.w(TAG, "onDetach");
    }
}
