/*
 * Shows one shift on two tab pages. onViewCreated reads the shift from the arguments to title the
 * toolbar and makes the toolbar's navigation button call the activity's back handling. It then
 * fills a PagerAdapter with two page fragments, each given its own copy of this fragment's
 * arguments, and links the tabs to the pager.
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
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;


import route.genie.navigator.AppHelper;
import route.genie.navigator.Model.Shift.Shift;
import route.genie.navigator.R;

/**
 * One shift, passed in the "BUNDLE_SHIFT" argument: its orders (OrdersFromShiftFragment) and its
 * route (TripViewFromShiftFragment) on two pages, both given the same argument.
 */
public class ShiftFragment extends BaseFragment {

    private final String TAG = "APP_ShiftFragment";

    protected Toolbar toolbar;
    protected TabLayout tab_layout;
    protected ViewPager viewpager;

    public ShiftFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_shift, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, Bundle savedInstanceState) {
        toolbar = view.findViewById(R.id.toolbar);
        tab_layout = view.findViewById(R.id.tab_layout);
        viewpager = view.findViewById(R.id.viewpager);
        super.onViewCreated(view, savedInstanceState);
        Log.w(TAG, "onViewCreated");

        // With no arguments, or no shift under the key, the toolbar keeps its layout title, but
        // the pages are still added.
        Shift shift = getArguments() != null ? getArguments().getParcelable("BUNDLE_SHIFT") : null;
        if (shift != null) {
            String date = AppHelper.getDateOrder(shift.getPlan_start());
            // Falls back to the shift id when getDateOrder returns null. For example, an id of 42
            // fills the string's placeholder with "42".
            toolbar.setTitle(getString(R.string.shift_title, date != null ? date : String.valueOf(shift.getId())));
        }
        toolbar.setNavigationOnClickListener(v -> {
            // getActivity returns null when the fragment is no longer attached, for example if a
            // click arrives after it is detached.
            if (getActivity() != null)
                getActivity().onBackPressed();
        });

        PagerAdapter adapter = new PagerAdapter(getChildFragmentManager());
        adapter.addFragment(withArguments(new OrdersFromShiftFragment()), getString(R.string.tab_orders));
        adapter.addFragment(withArguments(new TripViewFromShiftFragment()), getString(R.string.tab_route));
        viewpager.setAdapter(adapter);
        tab_layout.setupWithViewPager(viewpager);
    }

    /**
     * Returns the same fragment, so it can be passed straight into addFragment.
     */
    private Fragment withArguments(Fragment fragment) {
        if (getArguments() != null)
            fragment.setArguments(new Bundle(getArguments()));
        return fragment;
    }

    @Override
    public void setUIContent(View view) {
    }

    @Override
    public void initViewModel() {
    }
}
