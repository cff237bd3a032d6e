/*
 * Drives the screen for the driver's active transit route: it hosts Today and Future schedule tabs
 * and, in the background, follows the current route stop by stop. Loading runs as a chain through
 * view-model states. The next point yields a route id, and the route detail fills transitRoute and
 * starts a five-second location check. An arrival at a stop posts a segment status update, and
 * that update either reloads the route or opens a stop dialog. The dialog's callbacks store a
 * passenger count and complete the segment, which feeds the same status observer again, while
 * EventBus route and socket events restart the chain by requesting the next point again.
 */
package route.genie.navigator.UI.Fragments;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.lifecycle.ViewModelProvider;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.android.material.tabs.TabLayout;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import route.genie.navigator.AppConstants;
import route.genie.navigator.AppHelper;
import route.genie.navigator.AppSettings;
import route.genie.navigator.Model.Transit.TransitNextPoint;
import route.genie.navigator.Model.Transit.TransitRoute;
import route.genie.navigator.Model.Transit.TransitSegment;
import route.genie.navigator.Model.WebSocket.WebSocketResponseData;
import route.genie.navigator.R;
import route.genie.navigator.Singleton.LocationSingleton;
import route.genie.navigator.State.ErrorState;
import route.genie.navigator.State.LoadedState;
import route.genie.navigator.State.LoadingState;
import route.genie.navigator.UI.Dialogs.Interface.ITransitStopDialog;
import route.genie.navigator.UI.Dialogs.TransitStopDialog;
import route.genie.navigator.ViewModel.TransitNextPointViewModel;
import route.genie.navigator.ViewModel.TransitRouteDetailViewModel;
import route.genie.navigator.ViewModel.TransitRouteStartViewModel;
import route.genie.navigator.ViewModel.TransitSegmentUpdateStatusViewModel;

public class TransitScheduleFragment extends BaseFragment implements ITransitStopDialog {

    private final String TAG = "APP_TransitScheduleF";

    private TransitNextPointViewModel transitNextPointViewModel;
    private TransitRouteStartViewModel transitRouteStartViewModel;
    private TransitRouteDetailViewModel transitRouteDetailViewModel;
    private TransitSegmentUpdateStatusViewModel transitSegmentUpdateStatusViewModel;

    /**
     * Route currently being followed; it stays null until a next point or a start result arrives,
     * and a route event can reset it to null. The timer lookup, the segment patching and the
     * detail request all read it.
     */
    private TransitRoute transitRoute;
    /**
     * Holds the five-second stop check separately so it can be disposed and restarted on each
     * detail load.
     */
    private Disposable disposableTimer;
    private Disposable disposable;
    /**
     * Passenger count from the stop dialog; it is sent with the next completion and reset to 0 on
     * every loaded segment update.
     */
    private int non_transaction_passengers = 0;

    @BindView(R.id.toolbar)
    protected Toolbar toolbar;
    @BindView(R.id.tab_layout)
    protected TabLayout tab_layout;
    @BindView(R.id.viewpager)
    protected ViewPager viewpager;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        return inflater.inflate(
                R.layout.fragment_transit_schedule, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, Bundle savedInstanceState) {
        // Views are bound before the pager and tabs are touched below.
        ButterKnife.bind(this, view);
        super.onViewCreated(view, savedInstanceState);
        Log.w(TAG, "onViewCreated");

        // EventBus throws if the same subscriber registers twice, so registration is guarded.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }

        setupViewPager(viewpager);
        tab_layout.setupWithViewPager(viewpager);

        TabLayout.OnTabSelectedListener tabSelectedListener = new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
            }
        };

        tab_layout.setOnTabSelectedListener(tabSelectedListener);

        // Needs initViewModel to have set the view-model fields already. A next point whose
        // segment is missing or has id 0 starts nothing. Otherwise a route holding only the
        // segment's route id is built and its details are fetched.
        transitNextPointViewModel.getLiveData().observe(getViewLifecycleOwner(), (state) -> {
            if (state instanceof LoadedState) {
                if (((TransitNextPoint) ((LoadedState) state).getData()).getSegment() != null &&
                        ((TransitNextPoint) ((LoadedState) state).getData()).getSegment().getId() != 0) {
                    transitRoute = new TransitRoute();
                    transitRoute.setId(((TransitNextPoint) ((LoadedState) state).getData()).getSegment().getTransit_route());
                    transitRouteDetailViewModel.getTransitRouteDetail(transitRoute);
                }
            }

            // An error halts the stop check until a later detail load starts it again.
            if (state instanceof ErrorState) {
                stopTimerForCheckStopAndLocation();
            }
        });

        transitRouteStartViewModel.getLiveData().observe(getViewLifecycleOwner(), (state) -> {
            if (state instanceof LoadingState) {
                showProgress();
            }

            // A started route replaces the held one and goes through the detail request, and the
            // detail result is what starts the timer.
            if (state instanceof LoadedState) {
                transitRoute = (TransitRoute) ((LoadedState) state).getData();
                requestTransitRouteDetails();

                hideProgress();
            }

            if (state instanceof ErrorState) {
                showSnackBar(getView(), ((ErrorState) state).getError_message());
                hideProgress();
            }
        });

        transitRouteDetailViewModel.getLiveData().observe(getViewLifecycleOwner(), (state) -> {
            if (state instanceof LoadedState) {
                // Each detail load replaces the route wholesale and restarts the timer, which
                // disposes any earlier interval first.
                transitRoute = (TransitRoute) ((LoadedState) state).getData();
                startTimerForCheckStopAndLocation();
            }
        });

        transitSegmentUpdateStatusViewModel.getLiveData().observe(getViewLifecycleOwner(), (state) -> {
            if (state instanceof LoadingState) {
                showProgress();
            }

            if (state instanceof LoadedState) {
                // The passenger count applies to one stop, so it is cleared whenever a segment
                // update lands.
                non_transaction_passengers = 0;

                // A current segment with a completion time means the stop is finished, so the
                // route is reloaded to find the next stop. Any other result is patched into the
                // route's segment list and shown in a cancelable stop dialog.
                if (((TransitSegment) ((LoadedState) state).getData()).isIs_current() &&
                        ((TransitSegment) ((LoadedState) state).getData()).getTime_completed() != null) {
                    requestTransitRouteDetails();
                } else {
                    updateTransitRouteSegment((TransitSegment) ((LoadedState) state).getData());
                    openTransitStopDialog((TransitSegment) ((LoadedState) state).getData(), true);
                }

                hideProgress();
            }

            if (state instanceof ErrorState) {
                showSnackBar(getView(), ((ErrorState) state).getError_message());
                hideProgress();
            }
        });

        transitNextPointViewModel.getTransitNextPoint();
    }

    @Subscribe
    public void onEvent(TransitRoute transitRoute) {
        // Re-emits the event on the main thread. When the status check passes, the held route is
        // dropped and the next point is fetched again, restarting the chain set up in
        // onViewCreated.
        disposable = Observable.just(transitRoute)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(route -> {
                    if ((this.transitRoute != null && this.transitRoute.getId() == route.getId()) &&
                            route.getStatus() == AppConstants.TransitRouteStatus.STATUS_EXIT.getValue() ||
                            route.getStatus() == AppConstants.TransitRouteStatus.STATUS_COMPLETED.getValue()) {
                        this.transitRoute = null;
                        transitNextPointViewModel.getTransitNextPoint();
                    }
                }, Throwable::printStackTrace);
    }

    @Subscribe
    public void onEvent(WebSocketResponseData webSocketResponseData) {
        // Reload the next point when the server sends the vehicle back to the depot
        disposable = Observable.just(webSocketResponseData)
                .filter((data) -> data.getType().equals("transit_to_depot"))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(data -> transitNextPointViewModel.getTransitNextPoint(), Throwable::printStackTrace);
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
    }

    @Override
    public void onStop() {
        Log.w(TAG, "onStop");
        super.onStop();
    }

    @Override
    public void setUIContent(View view) {

    }

    @Override
    public void onDestroyView() {
        Log.w(TAG, "onDestroyView");

        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }

        // Teardown happens before super, so no event handler or timer tick issues new requests
        // after the view is gone.
        if (disposable != null && !disposable.isDisposed()) {
            disposable.dispose();
        }

        stopTimerForCheckStopAndLocation();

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

    /**
     * The next-point model is scoped to this fragment and the other three to the activity, so
     * states they post may also come from other fragments in the same activity.
     */
    @Override
    public void initViewModel() {
        transitNextPointViewModel = new ViewModelProvider(this).get(TransitNextPointViewModel.class);
        transitRouteStartViewModel = new ViewModelProvider(requireActivity()).get(TransitRouteStartViewModel.class);
        transitRouteDetailViewModel = new ViewModelProvider(requireActivity()).get(TransitRouteDetailViewModel.class);
        transitSegmentUpdateStatusViewModel = new ViewModelProvider(requireActivity()).get(TransitSegmentUpdateStatusViewModel.class);
    }

    /**
     * Swaps in the returned copy of a segment by matching id. Only the first match is replaced,
     * and a null route or no match leaves the list as it was.
     */
    private void updateTransitRouteSegment(TransitSegment segment) {
        if (transitRoute != null) {
            for (int i = 0; i < transitRoute.getSegments().size(); i++) {
                if (transitRoute.getSegments().get(i).getId() == segment.getId()) {
                    transitRoute.getSegments().set(i, segment);
                    break;
                }
            }
        }
    }

    /**
     * Does nothing until some route is held.
     */
    private void requestTransitRouteDetails() {
        if (transitRoute != null) {
            transitRouteDetailViewModel.getTransitRouteDetail(transitRoute);
        }
    }

    private void setupViewPager(ViewPager viewPager) {
        // The child fragment manager ties the page fragments to this fragment's lifecycle.
        ViewPagerAdapter adapter = new ViewPagerAdapter(getChildFragmentManager());

        adapter.addFragment(new TransitScheduleTodayFragment(), "Today");
        adapter.addFragment(new TransitScheduleFutureFragment(), "Future");

        viewPager.setAdapter(adapter);
    }

    /**
     * Keeps pages and titles in two lists indexed in step. Pages must be added before the adapter
     * is set, since getCount reads the list size.
     */
    private static class ViewPagerAdapter extends FragmentPagerAdapter {
        List<Fragment> fragmentList = new ArrayList<>();
        List<String> fragmentTitles = new ArrayList<>();

        public ViewPagerAdapter(FragmentManager fragmentManager) {
            super(fragmentManager);
        }

        @Override
        public Fragment getItem(int position) {
            return fragmentList.get(position);
        }

        @Override
        public int getCount() {
            return fragmentList.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return fragmentTitles.get(position);
        }

        public void addFragment(Fragment fragment, String name) {
            fragmentList.add(fragment);
            fragmentTitles.add(name);
        }
    }

    /**
     * Walks the segments in list order and returns the first whose stop details have a non-zero id
     * and which has no completion time. For example, [stop id 0, stop 7 completed, stop 9 open]
     * returns the stop 9 segment. It returns null when no segment qualifies or no route is held.
     */
    private TransitSegment getFirstSegmentWithStop() {
        if (transitRoute != null) {
            for (TransitSegment segment: transitRoute.getSegments()) {
                if (segment.getStop_details() != null) {
                    if (segment.getStop_details().getId() != 0 && segment.getTime_completed() == null) {
                        return segment;
                    }
                }
            }
        }

        return null;
    }

    // Every 5 seconds checks whether the driver is at the next uncompleted stop and marks it as arrived
    private void startTimerForCheckStopAndLocation() {
        // Disposing first keeps at most one interval running, since detail loads can call this
        // repeatedly.
        stopTimerForCheckStopAndLocation();

        if (transitRoute != null) {
            // The first tick comes five seconds after start. The segment lookup runs on the io
            // scheduler and the location test on the main thread.
            disposableTimer = Observable.interval(5, TimeUnit.SECONDS)
                    .subscribeOn(Schedulers.io())
                    .map(aLong -> getFirstSegmentWithStop())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(segment -> {
                        Log.w(TAG, "Transit timer ticks");

                        if (segment != null) {
                            // Arrival means the last known coordinates lie within the configured
                            // pickup diameter of the stop's point.
                            if (AppHelper.isInLocation(segment.getStop_details().getPoint().getLat(),
                                    segment.getStop_details().getPoint().getLng(),
                                    LocationSingleton.getInstance().getLastCoordinates().latitude,
                                    LocationSingleton.getInstance().getLastCoordinates().longitude,
                                    AppSettings.getInstance().getPU_DIAMETER())) {
                                // showSegment marks a segment already reported, so staying inside
                                // the radius over later ticks does not post the arrival again.
                                if (!segment.isShowSegment()) {
                                    segment.setShowSegment(true);
                                    transitSegmentUpdateStatusViewModel.arrivedTransitSegment(segment);
                                }
                            } else {
                                Log.w(TAG, "You are not in radius of Transit Route!");
                            }
                        }
                    }, Throwable::printStackTrace);
        }
    }

    private void stopTimerForCheckStopAndLocation() {
        if (disposableTimer != null && !disposableTimer.isDisposed()) {
            disposableTimer.dispose();
        }
    }

    /**
     * Skipped when the fragment has no activity. This fragment becomes the dialog's listener for
     * completion and the passenger count.
     */
    private void openTransitStopDialog(TransitSegment segment, boolean isCancelable) {
        if (getActivity() != null) {
            TransitStopDialog transitStopDialog = new TransitStopDialog(segment);
            transitStopDialog.setOnTransitStopDialogListener(this);
            transitStopDialog.show(getActivity().getSupportFragmentManager(), null);
            transitStopDialog.setCancelable(isCancelable);
        }
    }

    @Override
    public void onNextStop(TransitSegment segment) {
        transitSegmentUpdateStatusViewModel.completedTransitSegment(segment, non_transaction_passengers);
    }

    @Override
    public void onNonTransactionPassengers(int non_transaction_passengers) {
        this.non_transaction_passengers = non_transaction_passengers;
    }
}
