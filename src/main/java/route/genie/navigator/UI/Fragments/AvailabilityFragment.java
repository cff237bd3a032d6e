/*
 * Shows availability events on a calendar and availability exclusions in a list, and opens screens
 * to edit availability or to add, edit or delete exclusions. Two activity-scoped view models feed
 * it. AvailabilityInitViewModel loads the data, and its Loaded state fills both views through
 * initData. AvailabilityViewModel handles deletions; its Edit or Delete states start a fresh load
 * through the first model. Views are bound by ButterKnife before BaseFragment.onViewCreated
 * creates the view models, so observers and click streams are wired only after both exist. The
 * first display and swipe-to-refresh each call initAvailability.
 */
package route.genie.navigator.UI.Fragments;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.jakewharton.rxbinding2.view.RxView;

import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

import route.genie.navigator.Adapter.CalendarAdapter;
import route.genie.navigator.Adapter.ExclusionAdapter;
import route.genie.navigator.Adapter.Interface.IExclusionAdapter;
import route.genie.navigator.Model.Availability.AvailabilityException;
import route.genie.navigator.Model.Availability.AvailabilityResponse;
import route.genie.navigator.R;
import route.genie.navigator.State.DeleteState;
import route.genie.navigator.State.EditState;
import route.genie.navigator.State.ErrorState;
import route.genie.navigator.State.LoadedState;
import route.genie.navigator.State.LoadingState;
import route.genie.navigator.UI.Activity.BaseAppActivity;
import route.genie.navigator.UI.CustomeView.CalendarView;
import route.genie.navigator.ViewModel.AvailabilityInitViewModel;
import route.genie.navigator.ViewModel.AvailabilityViewModel;

public class AvailabilityFragment extends BaseFragment{

    /**
     * Tag for the warning-level lifecycle logs.
     */
    private final String TAG = "APP_AvailFragment";

    /**
     * These view fields stay null until ButterKnife.bind runs AvailabilityFragment_ViewBinding,
     * which assigns them directly, so they cannot be private.
     */
    @BindView(R.id.swipe_container)
    protected SwipeRefreshLayout swipe_container;

    @BindView(R.id.btn_edit_availability)
    protected Button btn_edit_availability;

    @BindView(R.id.btn_add_exclusions)
    protected Button btn_add_exclusions;

    @BindView(R.id.recycler_data)
    protected RecyclerView recycler_data;

    @BindView(R.id.calendar_view)
    protected CalendarView calendar_view;



    /**
     * Holds a click-stream subscription, disposed in onDestroyView.
     */
    private Disposable disposable;
    /**
     * Both view models are fetched in initViewModel and stay null until BaseFragment.onViewCreated
     * has run.
     */
    private AvailabilityViewModel availabilityViewModel;
    private AvailabilityInitViewModel availabilityInitViewModel;

    /**
     * Created in onViewCreated; initData hands each load's exclusions to it.
     */
    private ExclusionAdapter exclusionAdapter;


    public AvailabilityFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_availability, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // Binding must come before super.onViewCreated, because super calls setUIContent, which
        // configures recycler_data and swipe_container and would otherwise hit null fields.
        ButterKnife.bind(this, view);
        super.onViewCreated(view, savedInstanceState);
        Log.w(TAG, "onViewCreated");
        setUIContent(view);

        // LiveData delivers to this observer only once the view lifecycle reaches STARTED, after
        // onViewCreated returns, so exclusionAdapter below is already set when initData runs.
        availabilityInitViewModel.getLiveData().observe(getViewLifecycleOwner(), state -> {

            if(state instanceof LoadingState){
                showProgress();
            }

            if(state instanceof LoadedState){
                initData((AvailabilityResponse)((LoadedState)state).getData());
                hideProgress();
            }

            if(state instanceof ErrorState){
                hideProgress();
                showSnackBar(getView(), ((ErrorState)state).getError_message());
            }

            // Runs for every state delivered, Loading included, so the pull-to-refresh spinner is
            // cleared whatever the outcome.
            swipe_container.setRefreshing(false);

        });

        // Unlike the loader above, this observer never touches the refresh spinner.
        availabilityViewModel.getLiveData().observe(getViewLifecycleOwner(), state -> {

            if(state instanceof LoadingState){
                showProgress();
            }

            if(state instanceof LoadedState){
                initData((AvailabilityResponse)((LoadedState)state).getData());
                hideProgress();
            }

            // An edit or deletion reported here reloads everything through the init view model
            // rather than patching the current lists.
            if(state instanceof EditState){
                availabilityInitViewModel.initAvailability();
            }

            if(state instanceof DeleteState){
                availabilityInitViewModel.initAvailability();
            }

            if(state instanceof ErrorState){
                hideProgress();
                showSnackBar(getView(), ((ErrorState)state).getError_message());
            }

        });

        // Date taps are only logged.
        calendar_view.setOnCalendarViewListener(dateClicked -> Log.w(TAG, "setOnCalendarViewListener"));

        // Starts with an empty list; rows arrive through initData.
        exclusionAdapter = new ExclusionAdapter(getContext(), R.layout.exclusion_item, new ArrayList<>());
        exclusionAdapter.setOnExclusionAdapterListener(new IExclusionAdapter() {
            @Override
            public void onEditExclusion(AvailabilityException availabilityException) {
                // getActivity() is null once the fragment is detached, and navigation is then
                // skipped; a host that is not a BaseAppActivity would fail this cast.
                BaseAppActivity mainActivity = (BaseAppActivity) getActivity();
                if(mainActivity != null){
                    Bundle bundle = new Bundle();
                    // The chosen exclusion travels as a Parcelable under this key, unlike the add
                    // button below, which opens the same fragment with no bundle.
                    bundle.putParcelable("BUNDLE_AVAILABILITY_EXCLUSION", availabilityException);
                    mainActivity.openFragment(new ExclusionAvailabilityFragment(), bundle, getId(), true);
                }
            }

            @Override
            public void onDeleteExclusion(AvailabilityException availabilityException) {
                // The resulting Delete state triggers a full reload in the observer above.
                availabilityViewModel.deleteAvailabilityExclusion(availabilityException);
            }
        });

        recycler_data.setAdapter(exclusionAdapter);

        // throttleFirst passes the first tap and drops others for 500 ms: taps at 0 and 300 ms
        // open one screen, and a tap at 600 ms opens another.
        disposable = RxView.clicks(btn_edit_availability)
                .throttleFirst(500, TimeUnit.MILLISECONDS)
                .subscribe(n -> {

                    BaseAppActivity activity = (BaseAppActivity) getActivity();
                    if(activity != null) {
                        activity.openFragment(new EditAvailabilityFragment(), null, getId(), true);
                    }

                }, Throwable::printStackTrace);

        // Same throttling as the edit button, but it opens ExclusionAvailabilityFragment without a
        // bundle, for a new exclusion.
        disposable = RxView.clicks(btn_add_exclusions)
                .throttleFirst(500, TimeUnit.MILLISECONDS)
                .subscribe(n -> {

                    BaseAppActivity activity = (BaseAppActivity) getActivity();
                    if(activity != null) {
                        activity.openFragment(new ExclusionAvailabilityFragment(), null, getId(), true);
                    }

                }, Throwable::printStackTrace);


        // Starts a reload and keeps the spinner showing until the init observer's next state turns
        // it off.
        swipe_container.setOnRefreshListener(() -> {

            availabilityInitViewModel.initAvailability();
            swipe_container.setRefreshing(true);
        });

        // Initial load, repeated each time the view is created.
        availabilityInitViewModel.initAvailability();
    }

    @Override
    public void setUIContent(View view) {
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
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
        // Scoping to requireActivity() gives every fragment of the same activity that asks for
        // these classes the same instances, which survive this fragment's view being recreated;
        // requireActivity() throws if the fragment is not attached.
        availabilityInitViewModel = new ViewModelProvider(requireActivity()).get(AvailabilityInitViewModel.class);
        availabilityViewModel = new ViewModelProvider(requireActivity()).get(AvailabilityViewModel.class);
    }



    @Override
    public void onDestroyView() {
        Log.w(TAG, "onDestroyView");
        // Ends the click subscription held in disposable so it stops reacting once the view is
        // gone.
        if (disposable != null && !disposable.isDisposed()) {
            disposable.dispose();
        }

        // Invokes the adapter's detach callback directly before teardown; this does not remove the
        // adapter from recycler_data.
        if(exclusionAdapter!=null){
            exclusionAdapter.onDetachedFromRecyclerView(recycler_data);
        }

        super.onDestroyView();
    }

    /**
     * Mutates the response: exception events are appended to its availability event list, so the
     * calendar shows both kinds together. A new CalendarAdapter is built on every load and the
     * calendar is redrawn; exclusions go to exclusionAdapter.addAll, which decides what happens to
     * earlier rows.
     */
    private void initData(AvailabilityResponse availabilityResponse){
        availabilityResponse.getAvailability_events().addAll(availabilityResponse.getAvailability_exceptions_events());
        calendar_view.setArrayAdapter(new CalendarAdapter(getContext(), new ArrayList<>(), availabilityResponse.getAvailability_events()));
        calendar_view.updateCalendar();

        exclusionAdapter.addAll(availabilityResponse.getAvailability_exceptions());
    }

}
