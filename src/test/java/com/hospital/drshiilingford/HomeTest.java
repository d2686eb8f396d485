/*
 * Robolectric tests of the home screen, each starting from the same state: the network is off, the
 * splash is launched, the ContactUs and about_Info tables are seeded, and HomeActivity is reached
 * by tapping the splash. Each test clicks a view and then reads what followed. That can be the
 * next intent popped from a shadow, a dialog or a toast. SIM state and the CALL_PHONE permission
 * are set on Robolectric shadows before the footer is clicked, because the assertions expect
 * different outcomes for each combination.
 */
package com.hospital.drshiilingford;

import static com.hospital.drshiilingford.AppDriver.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.telephony.TelephonyManager;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** The Home menu, the call footer and the About dialog. */
@RunWith(RobolectricTestRunner.class)
public class HomeTest {

    /**
     * Rebuilt by openHome before every test, so no test sees another's clicks or started intents.
     */
    HomeActivity home;

    @Before
    public void openHome() {
        offline();
        FlashActivity splash = launch();
        // The rows go in after launch but before tapSplash, so the home screen built by the tap
        // can show the seeded landline and the About dialog can show the seeded text.
        insert("ContactUs", "Landline_no", "5550100", "email", "desk@clinic.example");
        insert("about_Info", "about_desc", "About this clinic app", "privacy_link", "https://www.clinic.example/privacy");
        home = tapSplash(splash);
    }

    @Test
    public void homeShowsTheNumberAndEachTileOpensItsSection() {
        assertEquals("5550100", ((TextView) home.findViewById(R.id.mob_no)).getText().toString());
        // tiles and positions are parallel arrays: tile i must open MainHome with the drawer at
        // positions[i]. No tile here maps to 6, and the blog tile is checked apart because it
        // opens a browser instead.
        int[] tiles = {R.id.llt_abtus, R.id.llt_surgical, R.id.llt_appointment, R.id.llt_patientinfo, R.id.llt_resources, R.id.llt_contact};
        int[] positions = {1, 2, 3, 4, 5, 7};
        for (int i = 0; i < tiles.length; i++) {
            home.findViewById(tiles[i]).performClick();
            // getNextStartedActivity removes the intent it returns, so each pass reads only the
            // intent of its own click.
            Intent started = shadowOf(home).getNextStartedActivity();
            assertEquals(MainHome.class.getName(), started.getComponent().getClassName());
            // mCurrentSelectedPosition is a static field, so it is read from the class rather than
            // from the started MainHome.
            assertEquals(positions[i], NavigationDrawerFragment.mCurrentSelectedPosition);
        }
        home.findViewById(R.id.llt_blog).performClick();
        Intent blog = shadowOf(home).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, blog.getAction());
        assertEquals("https://www.clinic.example/blog.html", blog.getDataString());
    }

    @Test
    public void withoutAReadySimTheFooterShowsTheNoSimDialog() {
        TelephonyManager tm = (TelephonyManager) home.getSystemService(Context.TELEPHONY_SERVICE);
        // With the SIM absent, the footer click must show the dialog and start nothing.
        shadowOf(tm).setSimState(TelephonyManager.SIM_STATE_ABSENT);
        home.findViewById(R.id.footer).performClick();
        assertEquals("Your Mobile does not have sim to call", dialogText());
        assertNull(shadowOf(home).getNextStartedActivity());
    }

    @Test
    public void theCallAsksForThePermissionOnceThenDialsOrSaysDenied() {
        TelephonyManager tm = (TelephonyManager) home.getSystemService(Context.TELEPHONY_SERVICE);
        shadowOf(tm).setSimState(TelephonyManager.SIM_STATE_READY);
        // Denying first makes the footer click ask for the permission instead of dialling.
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.CALL_PHONE);
        home.findViewById(R.id.footer).performClick();
        assertArrayEquals(new String[]{Manifest.permission.CALL_PHONE}, shadowOf(home).getLastRequestedPermission().requestedPermissions);
        // The click does start some activity, and the test only requires that it is not a call.
        assertNotEquals(Intent.ACTION_CALL, shadowOf(home).getNextStartedActivity().getAction());

        // The result is fed back by calling the callback directly with request code 1; a denial
        // must toast and start nothing.
        home.onRequestPermissionsResult(1, new String[]{Manifest.permission.CALL_PHONE}, new int[]{PackageManager.PERMISSION_DENIED});
        assertEquals("Permission denied", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(home).getNextStartedActivity());

        home.onRequestPermissionsResult(1, new String[]{Manifest.permission.CALL_PHONE}, new int[]{PackageManager.PERMISSION_GRANTED});
        Intent call = shadowOf(home).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        // The dialled URI is the stored landline with a +1 prefix in tel: form.
        assertEquals("tel:+15550100", call.getDataString());

        // Once the permission is held, a second footer click dials at once with no new request.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CALL_PHONE);
        home.findViewById(R.id.footer).performClick();
        assertEquals("tel:+15550100", shadowOf(home).getNextStartedActivity().getDataString());
    }

    @Test
    public void theInfoIconShowsTheAboutTextAndOpensThePrivacyLink() {
        home.findViewById(R.id.llt_surgical).performClick();
        MainHome sections = next(home);
        sections.findViewById(R.id.info).performClick();
        AlertDialog about = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("About this clinic app", shadowOf(about).getMessage().toString().trim());
        // The neutral button of the About dialog is what opens the privacy link.
        about.getButton(AlertDialog.BUTTON_NEUTRAL).performClick();
        idle();
        // The intent is read from the MainHome that showed the dialog, not from home.
        Intent privacy = shadowOf(sections).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, privacy.getAction());
        assertEquals("https://www.clinic.example/privacy", privacy.getDataString());
    }
}
