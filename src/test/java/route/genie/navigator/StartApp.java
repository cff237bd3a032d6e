/*
 * Runs the app's launch path under Robolectric with native graphics and records what the first
 * real screen shows. A Backend is started once for the class and its CRM address is published as
 * the crm.url system property before any activity exists. The test resolves the launcher from the
 * package manager's launch intent and sets it up. It drains the main looper, then builds and shows
 * whichever activity the launcher started. It walks that activity's decor view to print its texts
 * and renders the same view into a PNG file. The backend is stopped once after every test in the
 * class has run.
 */
package route.genie.navigator;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

import route.genie.navigator.backend.Backend;

/**
 * The start (README): the host's part and no more. Starts the stand-in backend on loopback, lets
 * Robolectric create App from the manifest, starts the launcher activity, follows the activity it
 * opens, prints that screen's visible texts and writes a screenshot to target/start-screen.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    private static Backend backend;

    @BeforeClass
    public static void startBackend() throws Exception {
        backend = new Backend().start();
        // Set before the test builds any activity, so code that reads crm.url at startup gets this
        // backend's address.
        System.setProperty("crm.url", backend.crmUrl());
    }

    @AfterClass
    public static void stopBackend() throws Exception {
        backend.stop();
    }

    @Test
    public void start() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        // setup() drives the launcher through create, start and resume. Idling the main looper
        // afterwards runs any work it posted, so the activity it starts has been recorded by its
        // shadow before that shadow is queried.
        Activity launcher = Robolectric.buildActivity(activityClass(launch), launch).setup().get();
        shadowOf(Looper.getMainLooper()).idle();

        // Returns null if the launcher started nothing, and activityClass would then fail on the
        // null intent.
        Intent next = shadowOf(launcher).getNextStartedActivity();
        Class<? extends Activity> screen = activityClass(next);
        Activity activity = Robolectric.buildActivity(screen, next).setup().visible().get();
        shadowOf(Looper.getMainLooper()).idle();

        System.out.println("On screen: " + screen.getSimpleName());
        View root = activity.getWindow().getDecorView();
        printTexts(root);

        // The decor view is measured and laid out at exactly 480 by 800 pixels, so it draws into a
        // bitmap of the same size.
        root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 480, 800);
        Bitmap bitmap = Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // A relative path, resolved against the working directory; the target directory has to
        // exist already, or FileOutputStream throws.
        File png = new File("target/start-screen.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            // The quality argument has no effect for PNG, which is lossless.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screenshot: " + png.getAbsolutePath());
    }

    @SuppressWarnings("unchecked")
    private static Class<? extends Activity> activityClass(Intent intent) throws ClassNotFoundException {
        return (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
    }

    /**
     * A depth-first walk that skips any view that is not VISIBLE, together with its whole subtree.
     * For a TextView it prints the text indented by two spaces, or the hint if the text is empty,
     * and nothing if both are empty. For example, an empty EditText with the hint Password prints
     * "  Password".
     */
    private static void printTexts(View view) {
        if (view.getVisibility() != View.VISIBLE) return;
        if (view instanceof TextView) {
            TextView text = (TextView) view;
            CharSequence shown = text.getText().length() > 0 ? text.getText() : text.getHint();
            if (shown != null && shown.length() > 0) System.out.println("  " + shown);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                printTexts(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
