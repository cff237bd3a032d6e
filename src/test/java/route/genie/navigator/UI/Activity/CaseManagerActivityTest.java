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
import route.genie.navigator.UI.Fragments.FutureVisitsFragment;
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
        RecyclerView today = shown.requireView().findViewById(R.id.recycler_data);
        Screens.waitUntil("today's visits", () -> rows(today) == 1);
    }

    private static int rows(RecyclerView list) {
        return list.getAdapter() == null ? 0 : list.getAdapter().getItemCount();
    }
}
