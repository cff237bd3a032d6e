/*
 * Tests the Profile screen of a logged-in driver against a local Backend. Logout clears the stored
 * token, keeps the company, removes user 1's device record, and makes the backend answer the old
 * token with 401. A logout with a refused token still finishes MainActivity, and a password change
 * reaches both the preferences and the backend's user record, while a change made with a stale
 * current password is refused. Before each test, logInAsDriver goes through the real company
 * lookup and login screens, starts MainActivity and builds DriverService from the intent the
 * activity started. After each test, the socket, activity and service are torn down and the
 * backend is stopped last.
 */
package route.genie.navigator.UI.Activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowDialog;

import route.genie.navigator.R;
import route.genie.navigator.Service.DriverService;
import route.genie.navigator.Singleton.SharedPreferencesManager;
import route.genie.navigator.State.ErrorState;
import route.genie.navigator.UI.Dialogs.ChangePasswordDialog;
import route.genie.navigator.ViewModel.AuthorizationViewModel;
import route.genie.navigator.ViewModel.PasswordViewModel;
import route.genie.navigator.WebSocket.WebSocketDriverManagerImpl;
import route.genie.navigator.backend.Backend;

/**
 * Jobs D6 and D7: the driver opens Profile from the drawer, changes the password
 * (change_own_password) and logs the device out (personal_pre_logout), which ends the session.
 */
@RunWith(RobolectricTestRunner.class)
public class ProfileTest {

    private Backend backend;
    private ActivityController<MainActivity> main;
    private ServiceController<DriverService> service;

    @Before
    public void logInAsDriver() throws Exception {
        backend = new Backend().start();
        // crm.url has to be set before freshInstall, because freshInstall rebuilds the API clients
        // from it.
        System.setProperty("crm.url", backend.crmUrl());
        Screens.freshInstall();
        Intent home = LoginActivityTest.logIn(Screens.lookUpCompany("DEMO1"), "driver1", "drive-1", MainActivity.class);
        main = Robolectric.buildActivity(MainActivity.class, home).setup();
        // Drains the queue of started services until DriverService's intent turns up; other
        // services are skipped, and started is null if none matched.
        Intent started;
        while ((started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null
                && !started.getComponent().getClassName().equals(DriverService.class.getName())) {
            continue;
        }
        // The service is created only after this wait, the order Screens.currentShiftAnswered
        // requires.
        Screens.currentShiftAnswered(main.get());
        service = Robolectric.buildService(DriverService.class, started).create();
    }

    @After
    public void stop() throws Exception {
        // The socket manager is reached through getInstance, so it is closed here explicitly
        // rather than left to the activity and service teardown.
        WebSocketDriverManagerImpl.getInstance().closeWebSocket();
        main.pause().stop().destroy();
        service.destroy();
        // Lets main-looper work queued by the teardown run before the backend stops.
        Screens.idle(300);
        backend.stop();
    }

    @Test
    public void logoutFromTheProfileEndsTheSession() {
        // The token is kept from before logout so refused can later check that the backend no
        // longer accepts it.
        String token = SharedPreferencesManager.getInstance().getToken();
        openProfile();
        TextView name = main.get().findViewById(R.id.tv_driver_name);
        Screens.waitUntil("the profile", () -> name.getVisibility() == View.VISIBLE);
        assertEquals("Dana Miles", name.getText().toString());
        assertEquals("ID: driver1", ((TextView) main.get().findViewById(R.id.tv_driver_id)).getText().toString());

        Screens.click(main.get(), R.id.layout_logout);
        Screens.waitUntil("the activity to finish", () -> main.get().isFinishing());
        assertNull(SharedPreferencesManager.getInstance().getToken());
        assertNotNull(SharedPreferencesManager.getInstance().getCompany());
        assertNull(backend.store().find("devices", "user", 1));
        assertTrue(refused(token));
    }

    @Test
    public void refusedLogoutStillClosesTheDriversScreen() {
        openProfile();
        // An invalid token makes the backend refuse the logout; the activity must finish anyway,
        // and the refusal must reach AuthorizationViewModel as exactly one ErrorState with Invalid
        // token.
        SharedPreferencesManager.getInstance().setToken("expired");
        List<String> errors = new ArrayList<>();
        // observeForever needs no lifecycle owner, so every ErrorState is collected whatever state
        // the activity is in when it arrives.
        new ViewModelProvider(main.get()).get(AuthorizationViewModel.class).getLiveData().observeForever(state -> {
            if (state instanceof ErrorState) {
                errors.add(((ErrorState<?>) state).getError_message());
            }
        });
        Screens.click(main.get(), R.id.layout_logout);
        Screens.waitUntil("the activity to finish", () -> main.get().isFinishing());
        assertEquals(List.of("Invalid token."), errors);
    }

    @Test
    public void changedPasswordIsTheOneThatLogsIn() {
        openProfile();
        List<String> errors = new ArrayList<>();
        // The view model is fetched through the fragment in fragment_shift_content, so it is that
        // fragment's instance and not one scoped to the activity.
        Fragment profile = main.get().getSupportFragmentManager().findFragmentById(R.id.fragment_shift_content);
        new ViewModelProvider(profile).get(PasswordViewModel.class).getLiveData().observeForever(state -> {
            if (state instanceof ErrorState) {
                errors.add(((ErrorState<?>) state).getError_message());
            }
        });
        changePassword("new-drive-1");
        Screens.waitUntil("the new password", () -> "new-drive-1".equals(SharedPreferencesManager.getInstance().getPass()));
        assertEquals("new-drive-1", backend.store().find("users", "id", 1).get("password").getAsString());

        // Putting the old password back in the preferences makes the app's stored password differ
        // from the backend's, so the second change is refused with Wrong password and user 1 keeps
        // new-drive-1.
        SharedPreferencesManager.getInstance().setPass("drive-1");
        changePassword("other-1");
        Screens.waitUntil("the refusal", () -> !errors.isEmpty());
        assertEquals(List.of("Wrong password."), errors);
        assertEquals("new-drive-1", backend.store().find("users", "id", 1).get("password").getAsString());
    }

    private void changePassword(String password) {
        Screens.click(main.get(), R.id.change_password_layout);
        // The latest dialog is read again on each pass, because the dialog only shows once the
        // click's work has run on the main looper.
        Screens.waitUntil("the dialog", () -> ShadowDialog.getLatestDialog() instanceof ChangePasswordDialog
                && ShadowDialog.getLatestDialog().isShowing());
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.edt_new_pass)).setText(password);
        ((EditText) dialog.findViewById(R.id.edt_confirm_pass)).setText(password);
        // Running the looper lets the fields' text watchers react, and the confirm button must be
        // enabled by then.
        Screens.idle(0);
        assertTrue(dialog.findViewById(R.id.btn_confirm).isEnabled());
        dialog.findViewById(R.id.btn_confirm).performClick();
        // Gives the change request time to be answered before the caller's own waits and checks.
        Screens.idle(600);
    }

    /** Chooses Profile, the drawer's last entry. */
    private void openProfile() {
        // Measuring and laying out the list at a fixed 480 by 1200 makes RecyclerView bind its
        // rows as children, so the last child can be clicked; this relies on every entry fitting
        // in that height.
        RecyclerView menu = main.get().findViewById(R.id.recycler_menu);
        menu.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1200, View.MeasureSpec.EXACTLY));
        menu.layout(0, 0, 480, 1200);
        menu.getChildAt(menu.getChildCount() - 1).performClick();
        Screens.waitUntil("the profile screen", () -> main.get().findViewById(R.id.layout_logout) != null);
    }

    /**
     * Makes a plain HTTP call with the given token to the current-route endpoint and returns true
     * only on 401; a connection failure fails the test instead of returning false.
     */
    private boolean refused(String token) {
        try {
            java.net.HttpURLConnection call = (java.net.HttpURLConnection) new java.net.URL(
                    backend.crmUrl() + "api/v1/routes/driver_app_route/current/").openConnection();
            call.setRequestProperty("Authorization", token);
            return call.getResponseCode() == 401;
        } catch (java.io.IOException e) {
            throw new AssertionError(e);
        }
    }
}
