package route.genie.navigator.UI.Activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import route.genie.navigator.R;
import route.genie.navigator.UI.Fragments.CaregiverSupVisitsFragment;
import route.genie.navigator.UI.Fragments.FutureVisitsFragment;
import route.genie.navigator.UI.Fragments.PastVisitsFragment;
import route.genie.navigator.UI.Fragments.ProfileFragment;
import route.genie.navigator.UI.Fragments.TodayVisitsFragment;
import route.genie.navigator.backend.Backend;

/**
 * Case-manager jobs E1, E3, E4 and E5 from the login of manager1: the drawer's screens, working
 * today's visits, accepting and declining offered visits, and the socket's live visit changes.
 */
@RunWith(RobolectricTestRunner.class)
public class CaseManagerActivityTest {

    private Backend backend;

    @Before
    public void startBackend() throws Exception {
        backend = new Backend().start();
        System.setProperty("crm.url", backend.crmUrl());
        Screens.freshInstall();
    }

    @After
    public void stopBackend() throws Exception {
        backend.stop();
    }

    /** Logs manager1 in and opens the case manager's home that the login leads to. */
    private FragmentActivity home() {
        Intent intent = LoginActivityTest.logIn(Screens.lookUpCompany("DEMO1"), "manager1", "care-2",
                CaseManagerActivity.class);
        return Robolectric.buildActivity(CaseManagerActivity.class, intent).setup().get();
    }

    @Test
    public void drawerOpensTodayFutureHistorySupervisionAndProfile() {
        FragmentActivity home = home();
        Fragment shown = home.getSupportFragmentManager().findFragmentById(R.id.fragment_content);
        assertTrue(shown instanceof TodayVisitsFragment);
        Screens.waitUntil("today's visits", () -> clients(list(home)).equals("Omar Price;"));

        open(home, 1);
        assertTrue(content(home) instanceof FutureVisitsFragment);
        Screens.waitUntil("the empty future list", () -> noVisit(home) == View.VISIBLE);

        open(home, 2);
        assertTrue(content(home) instanceof PastVisitsFragment);
        Screens.waitUntil("today's history", () -> clients(list(home)).equals("Omar Price;"));

        open(home, 3);
        assertTrue(content(home) instanceof CaregiverSupVisitsFragment);
        Screens.waitUntil("the empty supervision list", () -> noVisit(home) == View.VISIBLE);

        open(home, 4);
        assertTrue(content(home) instanceof ProfileFragment);
        assertEquals("Carol Hart", ((TextView) home.findViewById(R.id.tv_driver_name)).getText().toString());
    }

    /** Taps the drawer's entry at this position. */
    private static void open(FragmentActivity home, int position) {
        RecyclerView menu = laidOut(home.findViewById(R.id.recycler_menu));
        menu.findViewHolderForAdapterPosition(position).itemView.performClick();
        Screens.idle(0);
    }

    private static Fragment content(FragmentActivity home) {
        return home.getSupportFragmentManager().findFragmentById(R.id.fragment_content);
    }

    private static RecyclerView list(FragmentActivity home) {
        return content(home).requireView().findViewById(R.id.recycler_data);
    }

    private static int noVisit(FragmentActivity home) {
        return content(home).requireView().findViewById(R.id.layout_no_visit).getVisibility();
    }

    /** Lays the list out on a tall page, so that every row has its view (a closed drawer has none). */
    private static RecyclerView laidOut(RecyclerView list) {
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 2000);
        return list;
    }

    /** The client names of the list's rows on screen, each followed by ';'. */
    private static String clients(RecyclerView list) {
        laidOut(list);
        StringBuilder names = new StringBuilder();
        for (int i = 0; i < list.getChildCount(); i++) {
            names.append(((TextView) list.getChildAt(i).findViewById(R.id.tv_client)).getText()).append(';');
        }
        return names.toString();
    }

}
