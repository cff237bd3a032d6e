/*
 * Lets the user review and edit a weekly availability list and save it. The entries to show arrive
 * through an activity-scoped init view model: if it holds entries they are shown, otherwise seven
 * blank days are built for the current user. An edit reported by the adapter reveals the save
 * button, and a save click first has the availability model check the list, then either submits
 * the edit or shows a required-fields message. A loading state shows progress, a finished save
 * hides the save button again, and errors appear as a snackbar.
 */
package route.genie.navigator.UI.Fragments;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.core.widget.NestedScrollView;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.jakewharton.rxbinding2.view.RxView;

import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import route.genie.navigator.Adapter.AvailabilityAdapter;
import route.genie.navigator.Model.Availability.Availability;
import route.genie.navigator.Model.Availability.AvailabilityResponse;
import route.genie.navigator.R;
import route.genie.navigator.Singleton.SharedPreferencesManager;
import route.genie.navigator.State.EditState;
import route.genie.navigator.State.ErrorState;
import route.genie.navigator.State.LoadedState;
import route.genie.navigator.State.LoadingState;
import route.genie.navigator.ViewModel.AvailabilityInitViewModel;
import route.genie.navigator.ViewModel.AvailabilityViewModel;

public class EditAvailabilityFragment extends BaseFragment {

    private final String TAG = "APP_EditAvailFragment";

    @BindView(R.id.toolbar)
    protected Toolbar toolbar;
    @BindView(R.id.btn_save)
    protected Button btn_save;
    @BindView(R.id.recycler_data)
    protected RecyclerView recycler_data;
    @BindView(R.id.nestedScrollView)
    protected NestedScrollView nestedScrollView;

    private AvailabilityAdapter availabilityAdapter;
    private AvailabilityInitViewModel availabilityInitViewModel;
    private AvailabilityViewModel availabilityViewModel;

    /**
     * Holds the save-click subscription so it can be disposed together with the view.
     */
    private Disposable disposable;

    public EditAvailabilityFragment() {
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_edit_availability, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        ButterKnife.bind(this, view);
        super.onViewCreated(view, savedInstanceState);
        Log.w(TAG, "onViewCreated");
        setUIContent(view);

        availabilityAdapter = new AvailabilityAdapter(getContext(), R.layout.availability_item, new ArrayList<>());
        // The adapter calls this on edits; it is what makes the hidden save button appear.
        availabilityAdapter.setOnAvailabilityAdapterListener(() -> btn_save.setVisibility(View.VISIBLE));
        recycler_data.setAdapter(availabilityAdapter);

        availabilityInitViewModel.getLiveData().observe(getViewLifecycleOwner(), state -> {
            if (state instanceof LoadedState) {
                // Scrolls back to the top before the list is filled, so a fresh load starts at the
                // first entry.
                nestedScrollView.scrollTo(0, 0);
                // This fragment never starts the load itself, it only observes; as the model is
                // activity-scoped, a view created later receives the last loaded value again.
                initData(((AvailabilityResponse) ((LoadedState) state).getData()).getAvailability());
            }
            if (state instanceof ErrorState) {
                hideProgress();
                showSnackBar(getView(), ((ErrorState) state).getError_message());
            }
        });
        availabilityViewModel.getLiveData().observe(getViewLifecycleOwner(), state -> {
            if (state instanceof LoadingState)
                showProgress();
            // EditState marks a finished save, so the save button stays hidden until the next
            // edit.
            if (state instanceof EditState) {
                btn_save.setVisibility(View.GONE);
                hideProgress();
            }
            if (state instanceof ErrorState) {
                hideProgress();
                showSnackBar(getView(), ((ErrorState) state).getError_message());
            }
        });

        toolbar.setNavigationOnClickListener(view1 -> {
            if (getActivity() != null) getActivity().onBackPressed();
        });

        // throttleFirst lets the first click through and ignores further clicks for 500 ms;
        // switchMap drops an unfinished check when a newer click arrives, so only the latest
        // check's result reaches subscribe. An error ends this subscription and is only printed.
        disposable = RxView.clicks(btn_save).throttleFirst(500, TimeUnit.MILLISECONDS)
                .switchMap(o -> availabilityViewModel.checkAvailability(availabilityAdapter.getListData()))
                .subscribe(b -> {
                    // When the check passes, the adapter's current list is read again and
                    // submitted as the edit.
                    if (b)
                        availabilityViewModel.editAvailability(availabilityAdapter.getListData());
                    else
                        showSnackBar(getView(), getContext().getResources().getString(R.string.all_required_fields));
                }, Throwable::printStackTrace);
    }

    private void initData(List<Availability> availability) {
        if (!availability.isEmpty()) {
            availabilityAdapter.addAll(availability);
        } else {
            // Nothing saved yet: start with one empty entry per weekday
            List<Availability> availabilities = new ArrayList<>();
            // Days are numbered 1 to 7 and each is tagged with the stored user id; parseInt throws
            // NumberFormatException if that id is not a decimal integer.
            for (int i = 1; i <= 7; i++) {
                Availability availability1 = new Availability();
                availability1.setDay(i);
                availability1.setUser(Integer.parseInt(SharedPreferencesManager.getInstance().getUserID()));
                availabilities.add(availability1);
            }
            availabilityAdapter.addAll(availabilities);
            // The button shows at once because these default entries have not been saved yet.
            btn_save.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void setUIContent(View view) {
        LinearLayoutManager manager = new LinearLayoutManager(getContext());

        recycler_data.setHasFixedSize(true);
        recycler_data.setLayoutManager(manager);

        // Save starts hidden and appears only after an edit or when blank defaults are created.
        btn_save.setVisibility(View.GONE);
    }

    @Override
    public void initViewModel() {
        // requireActivity() shares both models with the hosting activity's other users and throws
        // IllegalStateException if the fragment is not attached.
        availabilityInitViewModel = new ViewModelProvider(requireActivity()).get(AvailabilityInitViewModel.class);
        availabilityViewModel = new ViewModelProvider(requireActivity()).get(AvailabilityViewModel.class);
    }

    @Override
    public void onDestroyView() {
        Log.w(TAG, "onDestroyView");
        // Disposing here stops click handling from reaching views that are being torn down; the
        // isDisposed check skips a subscription that is already gone.
        if (disposable != null && !disposable.isDisposed()) disposable.dispose();
        super.onDestroyView();
    }
}
