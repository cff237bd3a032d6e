/*
 * Tests the company lookup on CRMActivity against one Backend shared by the whole class, with the
 * app state reset by Screens.freshInstall before each test. The first test goes from the launch
 * intent through LaunchActivity to CRMActivity, types the code in lower case and checks what the
 * lookup stored. The second checks that an empty field sends nothing. It also checks that an
 * unknown code shows the server's message without storing a company or opening another screen.
 */
package route.genie.navigator.UI.Activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import route.genie.navigator.API.ApiRequestManager;
import route.genie.navigator.Model.Company.CompanyResponse;
import route.genie.navigator.R;
import route.genie.navigator.Singleton.SharedPreferencesManager;
import route.genie.navigator.UI.Dialogs.DialogProgress;
import route.genie.navigator.backend.Backend;

/** Job A2: the company lookup from the launcher of a fresh install to the login screen. */
@RunWith(RobolectricTestRunner.class)
public class CRMActivityTest {

    /**
     * Started once before the class and shared by both tests.
     */
    private static Backend backend;

    @BeforeClass
    public static void startBackend() throws Exception {
        backend = new Backend().start();
        System.setProperty("crm.url", backend.crmUrl());
    }

    @AfterClass
    public static void stopBackend() throws Exception {
        backend.stop();
    }

    @Before
    public void freshInstall() throws Exception {
        Screens.freshInstall();
    }

    @Test
    public void knownCodeStoresTheCompanyAndOpensLogin() {
        Context context = RuntimeEnvironment.getApplication();
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        // LaunchActivity is built directly; the CRMActivity it starts is then built from the
        // intent that Screens.waitForActivity returns.
        Activity launcher = Robolectric.buildActivity(LaunchActivity.class, launch).setup().get();
        Intent crmIntent = Screens.waitForActivity(launcher, CRMActivity.class);
        Activity crm = Robolectric.buildActivity(CRMActivity.class, crmIntent).setup().get();

        // Typed in lower case; the lookup is still expected to reach the login screen.
        Screens.type(crm, R.id.edt_company, "demo1");
        Screens.click(crm, R.id.btn_select_company);
        Screens.waitForActivity(crm, LoginActivity.class);

        CompanyResponse company = SharedPreferencesManager.getInstance().getCompany();
        assertEquals("Demo Transit", company.getName());
        // crmUrl ends with a slash and the stored API link does not, so one is appended before the
        // two are compared.
        assertEquals(backend.crmUrl(), company.getApiLink() + "/");
        assertNotNull(ApiRequestManager.getInstance().getiApiRequest());
        // CRMActivity finishes itself after it opens the login screen.
        assertEquals(true, crm.isFinishing());
    }

    @Test
    public void unknownCodeShowsTheServersErrorAndEmptyFieldSendsNothing() {
        Activity crm = Robolectric.buildActivity(CRMActivity.class).setup().get();

        Screens.click(crm, R.id.btn_select_company);
        // With the field empty, the click must show neither a toast nor a progress dialog.
        Screens.idle(300);
        assertNull(ShadowToast.getLatestToast());
        assertTrue(ShadowDialog.getShownDialogs().stream().noneMatch(dialog -> dialog instanceof DialogProgress));

        Screens.idle(600);
        Screens.type(crm, R.id.edt_company, "NOPE");
        Screens.click(crm, R.id.btn_select_company);
        Screens.waitUntil("the error toast", () -> ShadowToast.getLatestToast() != null);

        assertEquals("No company has this installation code.", ShadowToast.getTextOfLatestToast());
        assertNull(SharedPreferencesManager.getInstance().getCompany());
        // No activity was started, so the user stays on the lookup screen.
        assertNull(shadowOf(crm).getNextStartedActivity());
    }
}
