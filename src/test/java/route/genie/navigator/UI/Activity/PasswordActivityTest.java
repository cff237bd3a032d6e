/*
 * Runs password recovery against a local backend. The user asks for a code, the backend stores the
 * text message it would send, and the test reads the code from it. A wrong code is refused and the
 * password left unchanged, while the right code saves the new password. Afterwards the old
 * password fails and the new one logs in.
 */
package route.genie.navigator.UI.Activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;

import com.google.android.material.textfield.TextInputLayout;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import route.genie.navigator.R;
import route.genie.navigator.backend.Backend;

/** Job A4: password recovery by a texted code, then login with the new password. */
@RunWith(RobolectricTestRunner.class)
public class PasswordActivityTest {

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
    public void recoveryCodeResetsThePasswordAndAWrongCodeIsRefused() {
        // Looks up the company first so the password screen and the later login screens have a
        // stored company; the returned intent is reused for both logins.
        Intent loginIntent = Screens.lookUpCompany("DEMO1");
        Activity password = Robolectric.buildActivity(PasswordActivity.class).setup().get();

        Screens.type(password, R.id.edt_user_id, "driver1");
        Screens.click(password, R.id.btn_send_code);
        // The code and new password fields exist only after the code request succeeds.
        Screens.waitUntil("the reset form", () -> password.findViewById(R.id.edt_code) != null);
        String sms = backend.store().lastSms("+15550101");
        // Keeps only the digits of the message, so any words around the code are dropped.
        String code = sms.replaceAll("\\D", "");

        // A code assumed not to match the one sent.
        Screens.type(password, R.id.edt_code, "000000");
        Screens.type(password, R.id.edt_new_pass, "fresh-pass");
        Screens.type(password, R.id.edt_confirm_pass, "fresh-pass");
        Screens.click(password, R.id.btn_save);
        Screens.waitUntil("the error toast", () -> ShadowToast.getLatestToast() != null);
        assertEquals("Invalid recovery code.", ShadowToast.getTextOfLatestToast());
        // The store still holds the original password after the refused attempt.
        assertEquals("drive-1", backend.store().find("users", "username", "driver1").get("password").getAsString());

        // Waits out the half-second click guard. The password fields keep their text, so only the
        // code is typed again.
        Screens.idle(600);
        Screens.type(password, R.id.edt_code, code);
        Screens.click(password, R.id.btn_save);
        Screens.waitUntil("the screen to close", password::isFinishing);
        assertEquals("Password successfully changed!", ShadowToast.getTextOfLatestToast());

        // The old password must now be refused.
        Activity login = Robolectric.buildActivity(LoginActivity.class, loginIntent).setup().get();
        TextInputLayout error = login.findViewById(R.id.driver_id_input_layout);
        Screens.type(login, R.id.edt_driver_id, "driver1");
        Screens.type(login, R.id.edt_driver_password, "drive-1");
        Screens.click(login, R.id.btn_login);
        Screens.waitUntil("the login error", () -> error.getError() != null && error.getError().length() > 0);
        assertTrue(error.getError().toString().startsWith("Unable to log in"));

        // The new password must reach the driver home.
        LoginActivityTest.logIn(loginIntent, "driver1", "fresh-pass", MainActivity.class);
    }
}
