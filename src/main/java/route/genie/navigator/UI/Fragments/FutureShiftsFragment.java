/*
 * Shows a paged, swipe-to-refresh list of upcoming shifts, plus a button that opens the shift in
 * progress. onViewCreated wires the adapter, the scroll listener and two LiveData observers, then
 * asks ShiftViewModel for the first page. Each page request sends limit 10 and the current offset.
 * The FutureShiftsLoaded state appends the rows and reads the next offset from the response's next
 * URL. The offset and loadingMore fields are shared by the scroll listener, the refresh listener
 * and the observer. The view models are assigned only in initViewModel, so it must have run before
 * onViewCreated attaches its observers.
 */
package route.genie.navigator.UI.Fragments;

import android.content.Context;
import android.net.Uri;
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
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import route.genie.navigator.Adapter.Interface.IShiftAdapter;
import route.genie.navigator.Adapter.ShiftAdapter;
import route.genie.navigator.AppHelper;
import route.genie.navigator.Model.Shift.Shift;
import route.genie.navigator.Model.Shift.ShiftResponse;
import route.genie.navigator.R;
import route.genie.navigator.Singleton.SharedPreferencesManager;
import route.genie.navigator.State.ErrorState;
import route.genie.navigator.State.FutureShiftsLoaded;
import route.genie.navigator.State.LoadingState;
import route.genie.navigator.State.LoginNotReadyState;
import route.genie.navigator.State.LoginReadyState;
import route.genie.navigator.State.NoVehicleState;
import route.genie.navigator.UI.Activity.BaseAppActivity;
import route.genie.navigator.ViewModel.CurrentShiftViewModel;
import route.genie.navigator.ViewModel.MainActivityViewModel;
import route.genie.navigator.ViewModel.ShiftViewModel;

public class FutureShiftsFragment extends BaseFragment {

    private final String TAG = "APP_FutureShifts";


    protected @BindView(R.id.layout_no_shift) LinearLayout layout_no_shift;
    protected @BindView(R.id.recycler_data) RecyclerView recycler_data;
    protected @BindView(R.id.swipe_container) SwipeRefreshLayout swipe_container;
    protected @BindView(R.id.btn_current_shift) Button btn_current_shift;

    /**
     * Set in onAttach when the host context implements IFutureShiftsFragment; otherwise it stays
     * null and start-shift clicks do nothing.
     */
    public IFutureShiftsFragment iFutureShiftsFragment;
    private MainActivityViewModel mainActivityViewModel;
    private CurrentShiftViewModel currentShiftViewModel;
    private LinearLayoutManager layoutManager;
    private ShiftViewModel shiftViewModel;
    private Disposable disposable;
    private ShiftAdapter shiftAdapter;
    /**
     * Offset of the next page to fetch, as sent in the query. It is "0" for the first page and
     * null once the server reports no next page, which stops scroll paging until a refresh sets it
     * back to "0".
     */
    private String offset = "0";
    /** True while a scroll-triggered page request is awaiting its response. */
    private boolean loadingMore = false;


    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_future_shifts, container, false);
    }


    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        // Binding must come first, because setUIContent and everything below touch the bound view
        // fields.
        ButterKnife.bind(this, view);
        super.onViewCreated(view, savedInstanceState);
        Log.w(TAG, "onViewCreated");

        setUIContent(view);

        // throttleFirst passes the first click in each 500 ms window and drops the rest, so a
        // double tap opens the shift content once. The subscription is disposed in onDestroyView.
        disposable = RxView.clicks(btn_current_shift)
                .throttleFirst(500L, TimeUnit.MILLISECONDS)
                .subscribe(aVoid -> mainActivityViewModel.onShowShiftContent(), Throwable::printStackTrace);


        shiftAdapter = new ShiftAdapter(getContext(), R.layout.shift_item, new ArrayList<>());
        shiftAdapter.setFuture(true);

        shiftAdapter.setOnShiftAdapterListener(new IShiftAdapter() {
            @Override
            public void onStartShiftClick(Shift shift) {
                if (iFutureShiftsFragment != null)
                    iFutureShiftsFragment.onLoginToShift(shift);
            }

            @Override
            public void onSelectShiftClick(Shift shift) {
                // getActivity returns null once the fragment is detached, hence the check. The
                // tapped shift travels to ShiftFragment under the key BUNDLE_SHIFT.
                BaseAppActivity baseAppActivity = (BaseAppActivity) getActivity();
                if (baseAppActivity != null) {
                    Bundle b = new Bundle();
                    b.putParcelable("BUNDLE_SHIFT", shift);
                    baseAppActivity.openFragment(new ShiftFragment(), b, R.id.fragment_shift_content,true);
                }
            }

            @Override
            public void onRequestShiftClick(Shift item) {

            }

            @Override
            public void onShiftInProgressClick(Shift shift) {

            }
        });

        recycler_data.setAdapter(shiftAdapter);

        recycler_data.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // Fires on every scroll event while the last row is fully visible; loadingMore
                // keeps a page from being requested again before its response arrives. The
                // adapter count check stops loading on an empty list.
                if (layoutManager.findLastCompletelyVisibleItemPosition() == layoutManager.getItemCount()-1
                    && shiftAdapter.getItemCount() != 0 && offset != null && !loadingMore) {
                    Log.w(TAG, "Load more...");
                    try {
                        loadingMore = true;
                        request(offset);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }
            }
        });


        // This view model is scoped to the activity, so its state is shared with other fragments
        // there. NoVehicle and LoginReady both relabel and show the button, LoginNotReady hides
        // it, and any other state leaves its visibility unchanged.
        currentShiftViewModel.getLiveData().observe(getViewLifecycleOwner(), state -> {
            if (state instanceof NoVehicleState) {
                setBtn_current_shift();
                btn_current_shift.setVisibility(View.VISIBLE);
            }if (state instanceof LoginReadyState) {
                setBtn_current_shift();
                btn_current_shift.setVisibility(View.VISIBLE);
            }if (state instanceof LoginNotReadyState) {
                btn_current_shift.setVisibility(View.GONE);
            }

        });

        shiftViewModel.getLiveData().observe(getViewLifecycleOwner(), state -> {
            if (state instanceof LoadingState) {
                Log.w(TAG, "LoadingState");
                swipe_container.setRefreshing(true);
            }if (state instanceof FutureShiftsLoaded){
                Log.w(TAG, "FutureShiftsLoaded");
                // Any loaded page, even an empty one, ends the pending scroll request so the next
                // scroll to the bottom may fetch again.
                loadingMore = false;
                ShiftResponse shiftResponse = (ShiftResponse) ((FutureShiftsLoaded) state).getData();

                // An empty page leaves both the adapter and offset unchanged.
                if (!shiftResponse.getShiftList().isEmpty()) {

                    // A response with no previous link is the first page and goes through addAll;
                    // later pages go through add.
                    if (shiftResponse.getPrevious() == null)
                        shiftAdapter.addAll(shiftResponse.getShiftList());
                    else
                        shiftAdapter.add(shiftResponse.getShiftList());


                    // For example, a next value of "...?limit=10&offset=20" sets offset to "20". A
                    // next URL without an offset parameter yields null, which, like a null next,
                    // ends paging.
                    if (shiftResponse.getNext() != null) {
                        Uri uri = Uri.parse(shiftResponse.getNext());
                        offset = uri.getQueryParameter("offset");
                    }else offset = null;
                }

                if (shiftAdapter.getItemCount() == 0 )
                    layout_no_shift.setVisibility(View.VISIBLE);
                else layout_no_shift.setVisibility(View.GONE);

                swipe_container.setRefreshing(false);
            }if (state instanceof ErrorState) {
                loadingMore = false;
                swipe_container.setRefreshing(false);
            }

        });


        // The new view starts from the first page, since its adapter begins empty.
        offset = "0";
        loadingMore = false;
        request(offset);
        // A refresh drops all rows and restarts from offset "0"; the observer then treats the
        // reply as a first page.
        swipe_container.setOnRefreshListener(() -> {
            offset = "0";
            shiftAdapter.clear();
            request(offset);
            swipe_container.setRefreshing(true);
        });
    }


    /**
     * Builds a fresh parameter map on each call; the offset argument shadows the field and is sent
     * as is, so the caller decides the page.
     */
    private void request(String offset) {
        Map<String, String> params = new HashMap<>();
        params.put("limit", String.valueOf(10));
        params.put("offset", offset);

        shiftViewModel.getFutureShifts(params);
    }


    /**
     * Builds the label as the shift_in_progress text and a space. The stored shift's start time
     * follows in 12-hour form, tinted white50, but only when start_time is non-empty. " - " and
     * the planned end follow only when plan_end is set. The stored shift is read again from
     * SharedPreferencesManager on each call.
     */
    private void setBtn_current_shift(){

        btn_current_shift.setText(getResources().getString(R.string.shift_in_progress));
        btn_current_shift.append(" ");
        if (SharedPreferencesManager.getInstance().getShift() != null && SharedPreferencesManager.getInstance().getShift().getStart_time() != null && !SharedPreferencesManager.getInstance().getShift().getStart_time().isEmpty())
            btn_current_shift.append(AppHelper.setDifferentColor(getResources().getColor(R.color.white50), AppHelper.get12hTime(SharedPreferencesManager.getInstance().getShift().getStart_time()))) ;

        if (SharedPreferencesManager.getInstance().getShift() != null && SharedPreferencesManager.getInstance().getShift().getPlan_end()!= null) {
            btn_current_shift.append(" - ");
            btn_current_shift.append(AppHelper.get12hTime(SharedPreferencesManager.getInstance().getShift().getPlan_end()));
        }

    }


    @Override
    public void setUIContent(View view) {
        // Kept as a field because the scroll listener queries it for the last fully visible
        // position and the item count.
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
        // The main and current-shift view models come from the activity and are shared with it.
        // The shift view model is scoped to this fragment, so its page loads belong to this screen
        // alone.
        mainActivityViewModel = new ViewModelProvider(requireActivity()).get(MainActivityViewModel.class);
        currentShiftViewModel = new ViewModelProvider(requireActivity()).get(CurrentShiftViewModel.class);
        shiftViewModel = new ViewModelProvider(this).get(ShiftViewModel.class);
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

        // Stops the click subscription so it no longer refers to the button of the view being
        // destroyed.
        if (disposable != null && !disposable.isDisposed())
            disposable.dispose();

        // Runs before super.onDestroyView, while recycler_data still refers to this view's list.
        if (shiftAdapter != null)
            shiftAdapter.onDetachedFromRecyclerView(recycler_data);
        super.onDestroyView();
    }


    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);

        try {
            // A host that does not implement the interface makes the cast throw; the exception is
            // caught and the listener keeps its previous value.
            iFutureShiftsFragment = (IFutureShiftsFragment) context;
        } catch ( Exception e) {
            e.printStackTrace();
        }

    }



    /**
     * Callback the host context implements to receive the shift whose start button was tapped.
     */
    public interface IFutureShiftsFragment {
        void onLoginToShift(Shift shift);
    }


}
