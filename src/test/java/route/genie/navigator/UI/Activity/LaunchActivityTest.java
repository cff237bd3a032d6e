/*
 * Checks which screen the launcher opens, based on what is stored in shared preferences. Each
 * launch builds a new launcher through its full lifecycle and reads the next activity it started.
 * The routing test builds up preferences step by step, so its order matters: company only, then a
 * token, then a push intent, then a case manager.
 */
package route.genie.navigator.UI.Activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import route.genie.navigator.Model.Company.CompanyResponse;
import route.genie.navigator.Model.Login.CaseManager;
import route.genie.navigator.Singleton.SharedPreferencesManager;

@RunWith(RobolectricTestRunner.class)
public class LaunchActivityTest {

    /**
     * Returns the intent the launcher started. The extras intent becomes the launcher's own
     * intent, as a notification tap would supply it.
     */
    private static Intent launch(Intent extras) {
        Activity activity = Robolectric.buildActivity(LaunchActivity.class, extras).setup().get();
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void freshInstallOpensTheCompanyLookup() {
        Intent next = launch(new Intent());
        assertEquals(CRMActivity.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void storedCompanyAndLoginRouteByRole() {
        SharedPreferencesManager preferences = SharedPreferencesManager.getInstance();
        preferences.setCompany(new CompanyResponse());
        assertEquals(LoginActivity.class.getName(), launch(new Intent()).getComponent().getClassName());

        preferences.setToken("token");
        assertEquals(MainActivity.class.getName(), launch(new Intent()).getComponent().getClassName());

        // With a token already stored, a visit push is expected to open the login screen instead
        // of the driver home, and to pass its visit_id on.
        Intent push = new Intent().putExtra("kind", "visit").putExtra("visit_id", "7");
        Intent next = launch(push);
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("7", next.getStringExtra("visit_id"));

        // Set last, after the token, so the stored case manager alone is what switches the route.
        preferences.setCaseManager(new CaseManager());
        assertEquals(CaseManagerActivity.class.getName(), launch(new Intent()).getComponent().getClassName());
    }
}
