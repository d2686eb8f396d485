/*
 * A plain main method runs one Robolectric test and turns its result into the process exit code.
 * The test brings up ClinicServers, starts whichever activity the manifest marks as launcher, and
 * polls until the splash is tappable with no dialog open. It then builds the activity the tap
 * started and walks its view tree, printing every TextView.
 */
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import stubs.ClinicServers;

/**
 * Starts the app as its host would: the stand-in servers come up, the manifest's launcher activity
 * starts under Robolectric, the splash syncs, a tap goes through it, and the Home screen's texts
 * are printed.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    public static void main(String[] args) {
        // Running through JUnitCore lets the @RunWith Robolectric runner set up the Android
        // environment that a direct call would lack.
        Result result = new JUnitCore().run(StartApp.class);
        for (Failure failure : result.getFailures()) {
            System.err.println(failure.getTrace());
        }
        // Exit code 0 only when the test passed; failure traces have already gone to stderr.
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    @Test
    public void start() throws Exception {
        ClinicServers.start();
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        Activity splash = Robolectric.buildActivity(Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class), launch)
                .setup().get();
        View screen = ((ViewGroup) splash.findViewById(android.R.id.content)).getChildAt(0);
        // The sync runs on background threads and posts its end to the main looper.
        for (int i = 0; i < 600 && !(screen.hasOnClickListeners() && noDialogShowing()); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // A timed-out wait still falls through; this line reports whether the splash actually
        // became ready.
        System.out.println("Splash ready: " + screen.hasOnClickListeners());
        screen.performClick();
        // Robolectric records the tap's startActivity instead of launching it, so the next
        // activity is built by hand from the recorded Intent.
        Intent next = shadowOf(splash).getNextStartedActivity();
        Activity home = Robolectric.buildActivity(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next)
                .setup().get();
        System.out.println("Home screen (" + home.getClass().getSimpleName() + "):");
        print(home.findViewById(android.R.id.content));
    }

    static boolean noDialogShowing() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        // No dialog ever shown counts the same as a dismissed one.
        return dialog == null || !dialog.isShowing();
    }

    static void print(View view) {
        if (view instanceof TextView) {
            System.out.println("  " + ((TextView) view).getText());
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
