/*
 * Collects pages and their tab titles before the adapter is given to a ViewPager. The pager then
 * reads the count, the pages and the titles by position.
 */
package route.genie.navigator.UI.Fragments;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * The pages of RouteFragment, ShiftFragment and ChatFragment. Pages and titles are kept in two
 * parallel lists.
 */
class PagerAdapter extends FragmentPagerAdapter {
    private final List<Fragment> fragmentList = new ArrayList<>();
    private final List<String> fragmentTitles = new ArrayList<>();

    PagerAdapter(FragmentManager fragmentManager) {
        // With this behaviour only the page on screen is resumed, and the other pages stay at a
        // lower lifecycle state.
        super(fragmentManager, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
    }

    @NonNull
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

    /**
     * Appends to both lists together, which keeps each page and its title at the same index.
     * getPageTitle relies on that.
     */
    void addFragment(Fragment fragment, String title) {
        fragmentList.add(fragment);
        fragmentTitles.add(title);
    }
}
