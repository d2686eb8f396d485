/*
 * Test helpers that stand in for a user and the device. online and offline set the active network
 * that the app will see. launch and tapSplash build activities with Robolectric and drain the main
 * looper until the splash is ready. next follows the most recent startActivity of a screen. insert
 * and count read and write FlashActivity.MainsDb, so they are only usable once launch has created
 * that database.
 */
package com.hospital.drshiilingford;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.widget.TextView;

import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;

import helper.CustomeDialogDis;

/** Drives the app the way a user does: launch, wait for the splash, tap into the next screen. */
final class AppDriver {

    static void offline() {
        // A null active network is what the app sees as having no connection.
        shadowOf(connectivity()).setActiveNetworkInfo(null);
    }

    static void online() {
        // Reports a connected Wi-Fi network.
        shadowOf(connectivity()).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
    }

    static ConnectivityManager connectivity() {
        return (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
    }

    /** Starts the manifest's launcher and waits until the splash is ready to tap. */
    static FlashActivity launch() {
        Intent intent = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        final FlashActivity splash = Robolectric.buildActivity(FlashActivity.class, intent).setup().get();
        // Ready means the splash view has its click listener and no dialog is still showing.
        waitFor(() -> splash.splash_screen.hasOnClickListeners() && !dialogShowing());
        return splash;
    }

    static HomeActivity tapSplash(FlashActivity splash) {
        splash.splash_screen.performClick();
        return next(splash);
    }

    /** Builds and starts the activity that the given one asked for last. */
    static <T extends Activity> T next(Activity from) {
        return AppDriver.<T>controller(from).get();
    }

    @SuppressWarnings("unchecked")
    static <T extends Activity> ActivityController<T> controller(Activity from) {
        // The Intent comes from the shadow's queue of started activities; it is null when the
        // activity started nothing, and getComponent would then throw.
        Intent intent = shadowOf(from).getNextStartedActivity();
        try {
            Class<T> type = (Class<T>) Class.forName(intent.getComponent().getClassName());
            // setup drives create, start, post-create, resume and visible; idle then runs whatever
            // those steps posted to the main looper.
            ActivityController<T> controller = Robolectric.buildActivity(type, intent).setup();
            idle();
            return controller;
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    static void waitFor(BooleanSupplier done) {
        // At most 1500 rounds of 20 ms, about 30 seconds. A timeout ends silently, so callers must
        // assert the condition themselves.
        for (int i = 0; i < 1500 && !done.getAsBoolean(); i++) {
            idle();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        // The final idle drains work posted by the step that made the condition true.
        idle();
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    static boolean dialogShowing() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        return dialog != null && dialog.isShowing();
    }

    /** The message of the app's own dialog (CustomeDialogDis). */
    static String dialogText() {
        // Reads the static CustomeDialogDis.csDialog, which holds the dialog most recently shown
        // through that helper.
        return ((TextView) CustomeDialogDis.csDialog.findViewById(R.id.textView1)).getText().toString();
    }

    /** Puts one row into the app's database: column, value, column, value... */
    static void insert(String table, Object... columnsAndValues) {
        ContentValues cv = new ContentValues();
        // Arguments go in pairs; an odd count throws ArrayIndexOutOfBoundsException on the missing
        // value.
        for (int i = 0; i < columnsAndValues.length; i += 2) {
            Object value = columnsAndValues[i + 1];
            if (value instanceof byte[]) {
                cv.put((String) columnsAndValues[i], (byte[]) value);
            } else {
                // Non-blob values are stored as text: an Integer 5 becomes "5" and a null becomes
                // "null".
                cv.put((String) columnsAndValues[i], String.valueOf(value));
            }
        }
        // insertOrThrow raises an SQLException on a constraint failure rather than returning -1.
        FlashActivity.MainsDb.insertOrThrow(table, null, cv);
    }

    static int count(String query, String... args) {
        android.database.Cursor c = FlashActivity.MainsDb.rawQuery(query, args);
        int n = c.getCount();
        c.close();
        return n;
    }
}
