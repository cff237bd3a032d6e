package route.genie.navigator.UI.Activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;

import androidx.lifecycle.ViewModelProvider;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import route.genie.navigator.API.ApiRequestCRMManager;
import route.genie.navigator.API.ApiRequestManager;
import route.genie.navigator.R;
import route.genie.navigator.Singleton.SharedPreferencesManager;
import route.genie.navigator.State.LoadingState;
import route.genie.navigator.ViewModel.CurrentShiftViewModel;

/**
 * Drives the account screens in tests: a fresh install, typing and clicking, and waiting for the
 * answers that Retrofit and Rx bring back from their io threads to the main looper.
 */
final class Screens {

    private Screens() {
    }

    /**
     * Rebuilds the app's process-wide singletons for this test's application, as a new install
     * would have them: empty preferences and API clients built against the current crm.url.
     */
    static void freshInstall() throws ReflectiveOperationException {
        // Nulling the static instance fields drops objects bound to an earlier test's application
        // or crm.url, so the initializeInstance calls below build them anew for this test.
        clear(SharedPreferencesManager.class, "sInstance");
        clear(ApiRequestCRMManager.class, "ourInstance");
        clear(ApiRequestManager.class, "apiRequestManager");
        // The preferences file is emptied after its manager is dropped and before a new one is
        // made, so the new instance starts from empty settings. commit() writes synchronously,
        // unlike apply().
        RuntimeEnvironment.getApplication().getSharedPreferences("APP_TECH_Settings", Context.MODE_PRIVATE)
                .edit().clear().commit();
        SharedPreferencesManager.initializeInstance(RuntimeEnvironment.getApplication());
        ApiRequestCRMManager.initializeInstance();
        ApiRequestManager.initializeInstance();
    }

    private static void clear(Class<?> type, String name) throws ReflectiveOperationException {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        // The field is static, so the receiver is null.
        field.set(null, null);
    }

    /** Idles the main looper until the condition holds; fails after thirty seconds. */
    static void waitUntil(String what, BooleanSupplier condition) {
        // The deadline is wall-clock time, because answers come from io threads that run in real
        // time, not on the paused main looper.
        long end = System.currentTimeMillis() + 30_000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("Timed out waiting for " + what);
            }
            idle(20);
        }
    }

    /**
     * Waits until the home screen's current-shift request is answered. Without a shift, the answer
     * posts the socket's first connect; a DriverService made before it would open a second socket.
     */
    static void currentShiftAnswered(MainActivity main) {
        CurrentShiftViewModel shift = new ViewModelProvider(main).get(CurrentShiftViewModel.class);
        waitUntil("the current shift", () -> !(shift.getLiveData().getValue() instanceof LoadingState));
    }

    /** Idles the main looper for about this many milliseconds. */
    static void idle(long millis) {
        long end = System.currentTimeMillis() + millis;
        do {
            // idle() runs only tasks already posted to the main looper. The sleep gives io threads
            // time to post their answers. The do-while means idle(0) still runs the looper once.
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                // Restores the interrupt flag that sleep() cleared.
                Thread.currentThread().interrupt();
            }
        } while (System.currentTimeMillis() < end);
    }

    /** Waits for the next started activity of this class, skipping other intents (settings, permissions). */
    static Intent waitForActivity(Activity from, Class<? extends Activity> expected) {
        List<String> seen = new ArrayList<>();
        // A one-element array, because the lambda may only capture effectively final locals.
        Intent[] found = new Intent[1];
        try {
            waitUntil(expected.getSimpleName(), () -> {
                Intent next;
                while ((next = shadowOf(from).getNextStartedActivity()) != null) {
                    // Implicit intents, such as settings or permission screens, have no component
                    // and are named by their action.
                    String name = next.getComponent() == null ? next.getAction() : next.getComponent().getClassName();
                    if (expected.getName().equals(name)) {
                        found[0] = next;
                        return true;
                    }
                    seen.add(name);
                }
                return false;
            });
        } catch (AssertionError e) {
            // Lists every skipped intent, so a failure shows which screen opened instead.
            throw new AssertionError(e.getMessage() + "; started instead: " + seen);
        }
        return found[0];
    }

    /** Clears the text field, types the text and lets its text watchers run. */
    static void type(Activity activity, int id, String text) {
        EditText field = activity.findViewById(id);
        field.setText(text);
        idle(0);
    }

    /** Clicks the view and lets the click reach its subscribers. */
    static void click(Activity activity, int id) {
        View view = activity.findViewById(id);
        view.performClick();
        idle(0);
    }

    /** Runs the company lookup with the stand-in's code and returns the intent of the login screen. */
    static Intent lookUpCompany(String code) {
        Activity crm = Robolectric.buildActivity(CRMActivity.class).setup().get();
        type(crm, R.id.edt_company, code);
        click(crm, R.id.btn_select_company);
        Intent login = waitForActivity(crm, LoginActivity.class);
        // The lookup must close the company screen once it opens the login screen.
        assertEquals(true, crm.isFinishing());
        return login;
    }
}
