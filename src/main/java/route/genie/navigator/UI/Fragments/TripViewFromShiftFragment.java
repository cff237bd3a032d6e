/*
 * Shows a given shift's orders with their detailed vehicle route segments, read from the
 * activity-shared OrderViewModel. The shift comes from the BUNDLE_SHIFT argument. Each LoadedState
 * on the shared live data replaces the order list and requests the detailed route for it, and the
 * returned TripViewVehicleLoadedState appends the segments. The edit button is shown only to users
 * who can manage routes in segments mode. It opens TripViewEditFragment in the shift content
 * container with the current orders and shift.
 */
package route.genie.navigator.UI.Fragments;

import android.os.Bundle;
import android.os.Parcelable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.android.material.snackbar.Snackbar;
import com.jakewharton.rxbinding2.view.RxView;

import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

import route.genie.navigator.Adapter.TripAdapter;
import route.genie.navigator.Model.Shift.Shift;
import route.genie.navigator.R;
import route.genie.navigator.Singleton.SharedPreferencesManager;
import route.genie.navigator.State.ErrorState;
import route.genie.navigator.State.LoadedState;
import route.genie.navigator.State.TripViewVehicleLoadedState;
import route.genie.navigator.UI.Activity.BaseAppActivity;
import route.genie.navigator.ViewModel.OrderViewModel;

public class TripViewFromShiftFragment extends BaseFragment {
    private final String TAG = "APP_TripViewFromShift";

    @BindView(R.id.recycler_data)
    protected RecyclerView recycler_data;
    @BindView(R.id.btn_edit)
    protected Button btn_edit;

    /**
     * Stays null when the fragment has no arguments. It is passed to both the route request and
     * the edit screen.
     */
    private Shift shift;
    private Disposable disposable;
    private TripAdapter tripAdapter;

    private OrderViewModel orderViewModel;

    public TripViewFromShiftFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_trip_view_shift, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        ButterKnife.bind(this, view);
        super.onViewCreated(view, savedInstanceState);
        Log.w(TAG, "onViewCreated");

        setUIContent(view);

        // A null getArguments() throws here; catching it keeps the rest of the view setup running.
        try {
            shift = getArguments().getParcelable("BUNDLE_SHIFT");
        } catch (NullPointerException e) {
            e.printStackTrace();
        }

        // Only the first tap in any 500 ms window opens the editor, so a quick double tap opens
        // one screen.
        disposable = RxView.clicks(btn_edit)
                .throttleFirst(500, TimeUnit.MILLISECONDS)
                .subscribe(o -> {
                    BaseAppActivity appActivity = (BaseAppActivity) getActivity();

                    if (appActivity != null) {
                        Bundle bundle = new Bundle();
                        bundle.putParcelableArrayList("BUNDLE", (ArrayList<? extends Parcelable>) tripAdapter.getOrderList());
                        bundle.putParcelable("BUNDLE_SHIFT", shift);
                        appActivity.openFragment(new TripViewEditFragment(), bundle, R.id.fragment_shift_content, true);
                    }
                }, Throwable::printStackTrace);

        // The adapter starts empty and is filled only by the observer below.
        tripAdapter = new TripAdapter(getContext(), R.layout.trip_content_item, new ArrayList<>());
        recycler_data.setAdapter(tripAdapter);

        // LiveData gives a new observer its latest value. If the shared live data last held a
        // LoadedState, that list is loaded and its route requested as soon as the view is ready.
        orderViewModel.getLiveData().observe(getViewLifecycleOwner(), state -> {
            if (state instanceof LoadedState) {
                LoadedState dataState = (LoadedState) state;
                tripAdapter.setOrderList(dataState.getDataList());

                // The request's result comes back on the same live data as a
                // TripViewVehicleLoadedState or an ErrorState.
                orderViewModel.getDetailedVehicleRoute(dataState.getDataList(), shift, true);
            }

            if (state instanceof TripViewVehicleLoadedState) {
                TripViewVehicleLoadedState dataState = (TripViewVehicleLoadedState) state;
                tripAdapter.addAll(dataState.getDataList());
            }

            if (state instanceof ErrorState) {
                ErrorState errorState = (ErrorState) state;
                // The error is dropped when the fragment has no view.
                if (getView() != null) {
                    Snackbar.make(getView(), errorState.getError_message(), Snackbar.LENGTH_SHORT).show();
                }
            }
        });
    }

    @Override
    public void setUIContent(View view) {
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity());

        recycler_data.setHasFixedSize(true);
        recycler_data.setLayoutManager(linearLayoutManager);

        // Follows the same rule as the trip view: edit appears only with segments mode on and a
        // profile that can manage routes.
        if (SharedPreferencesManager.getInstance().getWithSegments()
                && SharedPreferencesManager.getInstance().getUserProfile() != null
                && SharedPreferencesManager.getInstance().getUserProfile().getProfile() != null
                && SharedPreferencesManager.getInstance().getUserProfile().getProfile().isCan_manage_route()) {
            btn_edit.setVisibility(View.VISIBLE);
        } else {
            btn_edit.setVisibility(View.GONE);
        }
    }

    @Override
    public void initViewModel() {
        orderViewModel = new ViewModelProvider(requireActivity()).get(OrderViewModel.class);
    }

    @Override
    public void onDestroyView() {
        Log.w(TAG, "onDestroyView");

        // Disposing the edit-click subscription releases this fragment's view.
        if (disposable != null && !disposable.isDisposed()) {
            disposable.dispose();
        }

        super.onDestroyView();
    }
}
