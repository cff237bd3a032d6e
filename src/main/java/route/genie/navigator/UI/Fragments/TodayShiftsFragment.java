/*
 * Lists today's shifts in a pull-to-refresh RecyclerView, filled from ShiftViewModel LiveData
 * states. A second view model, CurrentShiftViewModel, decides whether the new-shift button is
 * visible. Shift row actions are routed in three ways: to the host through ITodayShiftsFragment
 * (captured in onAttach), to a ShiftFragment opened with the chosen shift, or to a confirm dialog
 * for an early start. All three view models are scoped to the activity, so their state is shared
 * with other fragments of the same activity.
 */
package route.genie.navigator.UI.Fragments;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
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

import route.genie.navigator.Adapter.Interface.IShiftAdapter;
import route.genie.navigator.Adapter.ShiftAdapter;
import route.genie.navigator.AppHelper;
import route.genie.navigator.Model.Shift.Shift;
import route.genie.navigator.R;
import route.genie.navigator.State.ErrorState;
import route.genie.navigator.State.LoadedState;
import route.genie.navigator.State.LoadingState;
import route.genie.navigator.State.LoginForceState;
import route.genie.navigator.State.LoginNotReadyState;
import route.genie.navigator.State.LoginReadyState;
import route.genie.navigator.State.NoShiftState;
import route.genie.navigator.State.NoVehicleState;
import route.genie.navigator.UI.Activity.BaseAppActivity;
import route.genie.navigator.UI.Dialogs.ConfirmDialog;
import route.genie.navigator.UI.Dialogs.Interface.IConfirmDialog;
import route.genie.navigator.ViewModel.CurrentShiftViewModel;
import route.genie.navigator.ViewModel.MainActivityViewModel;
import route.genie.navigator.ViewModel.ShiftViewModel;

public class TodayShiftsFragment extends BaseFragment {

    private final String TAG = "APP_TodayShiftsFragment";

    @BindView(R.id.layout_no_shift) protected LinearLayout layout_no_shift;
    @BindView(R.id.recycler_data) protected RecyclerView recycler_data;
    @BindView(R.id.swipe_container) protected SwipeRefreshLayout swipe_container;
    @BindView(R.id.btn_new_shift) protected Button btn_new_shift;

    private ShiftViewModel shiftViewModel;
    private MainActivityViewModel mainActivityViewModel;
    private CurrentShiftViewModel currentShiftViewModel;

    private ShiftAdapter shiftAdapter;
    private Disposable disposable;

    /**
     * Set in onAttach only when the host activity implements the interface; otherwise it stays
     * null, which is why every call site checks it.
     */
    public ITodayShiftsFragment iTodayShiftsFragment;
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_today_shifts, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        ButterKnife.bind(this, view);
        super.onViewCreated(view, savedInstanceState);
        Log.w(TAG, "onViewCreated");

        setUIContent(view);

        // Taps within one second of an accepted tap are ignored, so only one new-shift login
        // starts per burst.
        disposable = RxView.clicks(btn_new_shift).throttleFirst(1000, TimeUnit.MILLISECONDS).subscribe(o -> {
            if (iTodayShiftsFragment != null)
                iTodayShiftsFragment.onLoginToNewShift();
        }, Throwable::printStackTrace);

        // The adapter starts empty and is filled only when a LoadedState arrives.
        shiftAdapter = new ShiftAdapter(getContext(), R.layout.shift_item, new ArrayList<>());
        shiftAdapter.setOnShiftAdapterListener(new IShiftAdapter() {
            @Override
            public void onStartShiftClick(Shift shift) {
                if (iTodayShiftsFragment != null)
                    iTodayShiftsFragment.onLoginToShift(shift);
            }

            @Override
            public void onSelectShiftClick(Shift shift) {
                BaseAppActivity baseAppActivity = (BaseAppActivity) getActivity();
                if (baseAppActivity != null) {
                    Bundle bundle = new Bundle();
                    // ShiftFragment receives the tapped shift under the "BUNDLE_SHIFT" key and is
                    // shown in the fragment_shift_content container.
                    bundle.putParcelable("BUNDLE_SHIFT", shift);
                    baseAppActivity.openFragment(new ShiftFragment(), bundle, R.id.fragment_shift_content, true);
                }
            }

            @Override
            public void onRequestShiftClick(Shift shift) {
                // getCan_login_after is treated as seconds and converted to milliseconds; the long
                // cast drops any fractional millisecond.
                long millis = (long) (shift.getCan_login_after() * 1000.0);
                // The dialog is built only while the fragment is visible, so a callback arriving
                // while it is hidden shows nothing.
                if (isVisible()) {
                    ConfirmDialog confirmDialog = new ConfirmDialog(getContext());
                    confirmDialog.setTitleValue(getResources().getString(R.string.your_shift_starts_in_text) + "\n");
                    // Hours come from the whole milliseconds, and minutes are what remains after
                    // the whole hours, with seconds truncated. For example, 5430 s gives 5,430,000
                    // ms, which is 1 hour and 90 − 60 = 30 minutes, shown as "1 hr 30 min".
                    confirmDialog.setTitleValue(AppHelper.setDifferentTextSize(
                            AppHelper.setDifferentColor(getResources().getColor(R.color.gray7),
                                    String.format("%01d hr %02d min",
                                            TimeUnit.MILLISECONDS.toHours(millis),
                                            TimeUnit.MILLISECONDS.toMinutes(millis) -
                                                    TimeUnit.HOURS.toMinutes(TimeUnit.MILLISECONDS.toHours(millis)))), 2.f));
                    confirmDialog.setContentValue(getResources().getString(R.string.request_early_shift_start));
                    // Only agreeing forces the login; declining takes no action here.
                    confirmDialog.setOnConfirmDialogListener(new IConfirmDialog() {
                        @Override
                        public void onAgree() {
                            if (iTodayShiftsFragment != null)
                                iTodayShiftsFragment.onForceLoginToShift(shift);
                        }

                        @Override
                        public void onNotAgree() {

                        }
                    });
                    confirmDialog.show();
                }
            }

            @Override
            public void onShiftInProgressClick(Shift shift) {
                // A shift already in progress is not opened here; the activity-wide view model is
                // asked to show the shift content instead.
                mainActivityViewModel.onShowShiftContent();
            }
        });
        recycler_data.setAdapter(shiftAdapter);

        //Add currentShiftViewModel's LiveData observable
        currentShiftViewModel.getLiveData().observe(getViewLifecycleOwner(), state -> {
            if (state instanceof NoVehicleState) {
                btn_new_shift.setVisibility(View.GONE);
            }
            if (state instanceof LoginForceState) {
                btn_new_shift.setVisibility(View.GONE);
            }
            if (state instanceof LoginReadyState) {
                btn_new_shift.setVisibility(View.GONE);
            }
            if (state instanceof LoginNotReadyState) {
                btn_new_shift.setVisibility(View.VISIBLE);
            }
        });

        //Add shiftViewModel's LiveData observable
        shiftViewModel.getLiveData().observe(getViewLifecycleOwner(), state -> {
            if (state instanceof LoadingState) {
                swipe_container.setRefreshing(true);
            }
            // The loaded list goes to adapter.addAll and the empty-state layout is hidden. An
            // ErrorState only stops the spinner and leaves the current rows in place.
            if (state instanceof LoadedState) {
                Log.w(TAG, "TodayShiftLoadedState");
                layout_no_shift.setVisibility(View.GONE);
                LoadedState loadedState = (LoadedState) state;
                shiftAdapter.addAll(loadedState.getDataList());

                swipe_container.setRefreshing(false);
            }
            if (state instanceof ErrorState) {
                swipe_container.setRefreshing(false);
            }
            // With no shifts, the adapter is cleared and the empty-state layout is shown instead
            // of the list.
            if (state instanceof NoShiftState) {
                Log.w(TAG, "NoShiftState");
                shiftAdapter.clear();

                swipe_container.setRefreshing(false);
                layout_no_shift.setVisibility(View.VISIBLE);
            }
        });

        //Swipe RefreshLayout Pull down event
        swipe_container.setOnRefreshListener(() -> {
            // The spinner is set on right away and stays on until a Loaded, Error or NoShift state
            // turns it off.
            shiftViewModel.getTodayShifts();
            swipe_container.setRefreshing(true);
        });
    }

    @Override
    public void setUIContent(View view) {
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        // Declares that the RecyclerView's own size does not depend on the adapter's contents, so
        // content changes do not force a relayout of its parent.
        recycler_data.setHasFixedSize(true);
        recycler_data.setLayoutManager(layoutManager);

        swipe_container.setColorSchemeResources(android.R.color.holo_blue_bright,
                android.R.color.holo_green_light, android.R.color.holo_orange_light,
                android.R.color.holo_red_light);
    }

    @Override
    public void initViewModel() {
        // requireActivity throws IllegalStateException if the fragment is not attached, so this
        // must run after onAttach.
        shiftViewModel = new ViewModelProvider(requireActivity()).get(ShiftViewModel.class);
        mainActivityViewModel = new ViewModelProvider(requireActivity()).get(MainActivityViewModel.class);
        currentShiftViewModel = new ViewModelProvider(requireActivity()).get(CurrentShiftViewModel.class);
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        try {
            // A host that does not implement ITodayShiftsFragment throws ClassCastException here;
            // it is caught and the listener stays null.
            iTodayShiftsFragment = (ITodayShiftsFragment) context;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        Log.w(TAG, "onStop");
    }

    @Override
    public void onDestroyView() {
        Log.w(TAG, "onDestroyView");
        if (disposable != null && !disposable.isDisposed()) {
            disposable.dispose();
        }
        // Called manually with recycler_data so the adapter gets its detach callback before the
        // view is destroyed.
        if (shiftAdapter != null)
            shiftAdapter.onDetachedFromRecyclerView(recycler_data);
        super.onDestroyView();
    }

    @Override
    public void onDetach() {
        super.onDetach();
        Log.w(TAG, "onDetach");
    }

    /**
     * Implemented by the host activity. It receives a normal login to a shift, a forced early
     * login after the user confirms, and a login to a new shift.
     */
    public interface ITodayShiftsFragment {
        void onLoginToShift(Shift shift);
        void onForceLoginToShift(Shift shift);
        void onLoginToNewShift();
    }
}
