/*
 * Builds a three-page tab view once its view is created. onViewCreated looks up the view's
 * TabLayout and ViewPager, fills a PagerAdapter on the child fragment manager with new page
 * fragments and their titles, and then links the tabs to the pager.
 */
package route.genie.navigator.UI.Fragments;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;


import route.genie.navigator.R;

/**
 * The Orders tab of the driver's home for drivers without segments: the active orders
 * (OrdersFragment), the route of the shift (TripViewFragment) and the pre-assigned orders of a day
 * (PreAssignedOrdersFragment) on three pages.
 */
public class RouteFragment extends BaseFragment {

    private final String TAG = "APP_RouteFragment";

    protected TabLayout tab_layout;
    protected ViewPager viewpager;

    public RouteFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_route, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, Bundle savedInstanceState) {
        // Both lookups run before super.onViewCreated, so the fields are already set when the base
        // class's code runs.
        tab_layout = view.findViewById(R.id.tab_layout);
        viewpager = view.findViewById(R.id.viewpager);
        super.onViewCreated(view, savedInstanceState);
        Log.w(TAG, "onViewCreated");

        // The child fragment manager ties the pages to this fragment rather than to the activity,
        // so they are created and destroyed with it.
        PagerAdapter adapter = new PagerAdapter(getChildFragmentManager());
        // The order of the addFragment calls sets the tab order: orders, route, pre-assigned.
        adapter.addFragment(new OrdersFragment(), getString(R.string.tab_orders));
        adapter.addFragment(new TripViewFragment(), getString(R.string.tab_route));
        adapter.addFragment(new PreAssignedOrdersFragment(), getString(R.string.tab_pre_assigned));
        viewpager.setAdapter(adapter);
        // Must follow setAdapter, because the tabs take their count and titles from the pager's
        // adapter.
        tab_layout.setupWithViewPager(viewpager);
    }

    @Override
    public void setUIContent(View view) {
    }

    @Override
    public void initViewModel() {
    }
}
