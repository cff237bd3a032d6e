/*
 * Drives the login screen against a local backend. It checks where each role lands after signing
 * in, the error and recovery link after repeated wrong passwords, the update offer and
 * change-company action, and what the driver home registers and loads. One backend serves every
 * test in the class, and its URL is published as the crm.url system property before any screen is
 * built. Each test then starts from a fresh install and looks up the company to get the login
 * intent.
 */
package route.genie.navigator.UI.Activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Build;
import android.view.View;

import com.google.android.material.textfield.TextInputLayout;
import com.google.gson.JsonObject;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.security.Permission;

import route.genie.navigator.AppSettings;
import route.genie.navigator.R;
import route.genie.navigator.Singleton.SharedPreferencesManager;
import route.genie.navigator.UI.Dialogs.AppInfoDialog;
import route.genie.navigator.UI.Dialogs.UpdateAppDialog;
import route.genie.navigator.backend.Backend;

/**
 * Jobs A3, A5 and A6: login by role, the failed-login count, the update check and change company
 * on the login screen, and the device registration and settings load on the driver's home.
 */
@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {

    /**
     * Shared by all tests in the class, so any change to its stored data must be undone before a
     * test ends.
     */
    private static Backend backend;

    @BeforeClass
    public static void startBackend() throws Exception {
        backend = new Backend().start();
        // Set before any activity is built, so the app talks to this backend.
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

    /** Logs in on a new login screen and returns the intent of the screen it opens. */
    static Intent logIn(Intent loginIntent, String user, String password, Class<? extends Activity> home) {
        Activity login = Robolectric.buildActivity(LoginActivity.class, loginIntent).setup().get();
        Screens.type(login, R.id.edt_driver_id, user);
        Screens.type(login, R.id.edt_driver_password, password);
        Screens.click(login, R.id.btn_login);
        // The returned intent is the one the login screen started for the expected home, so
        // callers can build that home with it.
        return Screens.waitForActivity(login, home);
    }

    @Test
    public void eachRoleLandsOnItsHomeAndAStoredTokenRoutesAgain() throws Exception {
        Intent loginIntent = Screens.lookUpCompany("DEMO1");
        logIn(loginIntent, "driver1", "drive-1", MainActivity.class);
        SharedPreferencesManager preferences = SharedPreferencesManager.getInstance();
        assertEquals("1", preferences.getUserID());
        assertEquals("driver1", preferences.getLogin());
        // The driver's profile and vehicle are stored on login; driver1 is expected to have
        // vehicle 1.
        assertEquals(1, preferences.getUserProfile().getProfile().getVehicle_detail().getId());

        // A second login screen, with the token now stored, should move to the driver home without
        // anything being typed.
        Activity resumed = Robolectric.buildActivity(LoginActivity.class, loginIntent).setup().get();
        Screens.waitForActivity(resumed, MainActivity.class);

        // Each role begins from a fresh install, since a stored token would otherwise route the
        // next login screen straight to the driver home.
        Screens.freshInstall();
        logIn(Screens.lookUpCompany("DEMO1"), "manager1", "care-2", CaseManagerActivity.class);
        assertNotNull(SharedPreferencesManager.getInstance().getCaseManager());

        Screens.freshInstall();
        logIn(Screens.lookUpCompany("DEMO1"), "attendant1", "care-4", AssistantAttendantActivity.class);
    }

    @Test
    public void wrongPasswordShowsTheErrorAndTheThirdOffersRecovery() {
        Activity login = Robolectric.buildActivity(LoginActivity.class, Screens.lookUpCompany("DEMO1")).setup().get();
        TextInputLayout error = login.findViewById(R.id.driver_id_input_layout);
        View forgot = login.findViewById(R.id.btn_forget_password);
        // Three failing attempts on the same screen: the recovery button must stay hidden before
        // each of them and appear only after the third.
        for (int attempt = 1; attempt <= 3; attempt++) {
            assertEquals(View.GONE, forgot.getVisibility());
            Screens.type(login, R.id.edt_driver_id, "driver1");
            Screens.type(login, R.id.edt_driver_password, "wrong-" + attempt);
            Screens.click(login, R.id.btn_login);
            Screens.waitUntil("the login error", () -> error.getError() != null && error.getError().length() > 0);
            assertEquals("Unable to log in with provided credentials.", error.getError().toString());
            // A failed login must leave no token behind.
            assertNull(SharedPreferencesManager.getInstance().getToken());
            // Lets more than the screen's half-second click guard pass, so the next attempt's
            // click is not ignored.
            Screens.idle(600);
        }
        assertEquals(View.VISIBLE, forgot.getVisibility());

        Screens.click(login, R.id.btn_forget_password);
        Screens.waitForActivity(login, PasswordActivity.class);
    }

    @Test
    public void newerVersionOffersTheUpdateAndChangeCompanyGoesBackToTheLookup() {
        // Raising the company's app_version in the shared store makes the app see a newer release.
        // The finally block sets it back to 1.0 so the other tests, which share this backend, are
        // not offered an update.
        JsonObject company = backend.store().company();
        company.addProperty("app_version", "1.1");
        try {
            Activity login = Robolectric.buildActivity(LoginActivity.class, Screens.lookUpCompany("DEMO1")).setup().get();
            Screens.waitUntil("the update dialog", () -> ShadowDialog.getShownDialogs().stream()
                    .anyMatch(dialog -> dialog instanceof UpdateAppDialog && dialog.isShowing()));

            Screens.click(login, R.id.img_info);
            Dialog info = ShadowDialog.getLatestDialog();
            assertTrue(info instanceof AppInfoDialog);
            assertEquals(View.VISIBLE, info.findViewById(R.id.btn_update_app).getVisibility());

            // Change company restarts the app through System.exit. The blocker turns that exit
            // into an exception so the run continues, and the previous manager is restored
            // whatever happens.
            SecurityManager previous = System.getSecurityManager();
            System.setSecurityManager(new ExitBlocker());
            try {
                info.findViewById(R.id.btn_change_company).performClick();
                Screens.idle(0);
            } finally {
                System.setSecurityManager(previous);
            }
            // The stored company is cleared and the restart intent targets the launcher, which,
            // with no company stored, opens the company lookup.
            assertNull(SharedPreferencesManager.getInstance().getCompany());
            Intent restart = Screens.waitForActivity(login, LaunchActivity.class);
            Activity launcher = Robolectric.buildActivity(LaunchActivity.class, restart).setup().get();
            Screens.waitForActivity(launcher, CRMActivity.class);
        } finally {
            company.addProperty("app_version", "1.0");
        }
    }

    @Test
    public void driverHomeRegistersTheDeviceAndAppliesTheServersSettings() {
        // A new settings object replaces the current one, so the flags checked below become true
        // only once the server's settings are applied.
        AppSettings.getInstance().setSettings(new AppSettings());
        Intent home = logIn(Screens.lookUpCompany("DEMO1"), "driver1", "drive-1", MainActivity.class);
        Robolectric.buildActivity(MainActivity.class, home).setup();

        Screens.waitUntil("the device record", () -> {
            // Reads the store under its own monitor, so the lookup does not run while another
            // holder of that lock is changing it.
            synchronized (backend.store()) {
                return backend.store().find("devices", "user", 1) != null;
            }
        });
        JsonObject device = backend.store().find("devices", "user", 1);
        // The device is named from the build's manufacturer and model, joined by a space.
        assertEquals(Build.MANUFACTURER + " " + Build.MODEL, device.get("name").getAsString());
        Screens.waitUntil("the settings", () -> AppSettings.getInstance().isEnding_mileage());
        assertTrue(AppSettings.getInstance().isMobile_can_use_vehicle_id_connection());
        assertTrue(AppSettings.getInstance().isShow_future_orders_info());
    }

    /** Keeps App.restartApp's System.exit from ending the test run; everything else is allowed. */
    static final class ExitBlocker extends SecurityManager {
        /**
         * Both permission checks accept everything, so installing this manager blocks nothing but
         * exits.
         */
        @Override
        public void checkPermission(Permission permission) {
        }

        @Override
        public void checkPermission(Permission permission, Object context) {
        }

        @Override
        public void checkExit(int status) {
            // Refuses every exit with a SecurityException carrying the status, instead of letting
            // the JVM stop.
            throw new SecurityException("System.exit(" + status + ") in a test");
        }
    }
}
