/*
 * Tests the appointment email form the way a user reaches it: splash, Home's Appointment tile,
 * MainHome, then ByEmail. Each test fills fields and taps buttons on the resulting form. It then
 * reads the form's message through dialogText, or the email Intent through the shadow's
 * started-activity queue. The tests cover the complete request, the mandatory and email checks,
 * the date panel's past-date and past-time refusals, cancel, and sending while offline.
 */
package com.hospital.drshiilingford;

import static com.hospital.drshiilingford.AppDriver.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import java.util.Calendar;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The appointment request by email. */
@RunWith(RobolectricTestRunner.class)
public class ByEmailTest {

    ByEmail form;

    @Before
    public void openForm() {
        // The splash runs without a network. The connection is switched on only before ByEmail is
        // built.
        offline();
        FlashActivity splash = launch();
        // Inserted after launch, which created the database, and before Home opens. Its email is
        // the recipient the first test expects.
        insert("ContactUs", "Landline_no", "5550100", "email", "desk@clinic.example");
        HomeActivity home = tapSplash(splash);
        home.findViewById(R.id.llt_appointment).performClick();
        MainHome sections = next(home);
        // MainHome is opened straight at Appointment, so its frame is empty and it finishes after
        // starting ByEmail.
        assertTrue("the tile only passes through MainHome", sections.isFinishing());
        online();
        form = next(sections);
    }

    void pickDate(Calendar date) {
        // The shadow's focus is set to the date field before the touch; the next assertion expects
        // that touch to open the date panel.
        shadowOf(form).setCurrentFocus(form.et_date);
        form.et_date.dispatchTouchEvent(MotionEvent.obtain(0, SystemClock.uptimeMillis(), MotionEvent.ACTION_DOWN, 0, 0, 0));
        assertEquals(View.VISIBLE, form.lt_cal.getVisibility());
        form.datePicker.updateDate(date.get(Calendar.YEAR), date.get(Calendar.MONTH), date.get(Calendar.DAY_OF_MONTH));
        form.findViewById(R.id.btnset).performClick();
    }

    @Test
    public void aCompleteRequestOpensAnEmailToTheClinic() {
        form.et_name.setText("Jane Roe");
        // The surrounding spaces are trimmed; the email text must carry "Mobile no:5550199".
        form.et_mobno.setText(" 5550199 ");
        Calendar nextYear = Calendar.getInstance();
        nextYear.add(Calendar.YEAR, 1);
        pickDate(nextYear);
        assertEquals(View.GONE, form.lt_cal.getVisibility());
        // Calendar.MONTH is zero-based, hence the +1: a March date shows its month as 3. A comma
        // then separates the date from the time.
        assertTrue(form.et_date.getText().toString().startsWith(nextYear.get(Calendar.DAY_OF_MONTH) + "/" + (nextYear.get(Calendar.MONTH) + 1) + "/" + nextYear.get(Calendar.YEAR) + ","));
        form.et_comments.setText("Knee pain");
        form.findViewById(R.id.btnsend).performClick();

        Intent email = shadowOf(form).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, email.getAction());
        assertEquals("message/rfc822", email.getType());
        assertArrayEquals(new String[]{"desk@clinic.example"}, email.getStringArrayExtra(Intent.EXTRA_EMAIL));
        String text = email.getStringExtra(Intent.EXTRA_TEXT);
        // The body lists comments, mobile, name, then the appointment date, exactly as the date
        // field shows it.
        assertTrue(text, text.startsWith("Comments: Knee pain\n\nMobile no:5550199\n\nName:Jane Roe\n\nAppointment Date:" + form.et_date.getText()));

        form.findViewById(R.id.btnreset).performClick();
        // Reset empties all four fields; concatenating them checks every field at once.
        assertEquals("", form.et_name.getText().toString() + form.et_mobno.getText() + form.et_date.getText() + form.et_comments.getText());
    }

    @Test
    public void mandatoryFieldsAndTheEmailAreChecked() {
        form.et_name.setText("Jane Roe");
        // A mobile number of spaces counts as empty, so the mandatory-field message appears.
        form.et_mobno.setText("   ");
        form.et_date.setText("1/1/2030,9:00 AM");
        form.findViewById(R.id.btnsend).performClick();
        assertEquals("Please fill all the mandatory fields", dialogText());

        form.et_mobno.setText("5550199");
        // These lack, in turn, a domain, a dot in the domain, and a space-free local part.
        String[] bad = {"jane@", "jane@clinic", "jane roe@clinic.example"};
        for (String email : bad) {
            form.et_email.setText(email);
            form.findViewById(R.id.btnsend).performClick();
            assertEquals(email, "Invalid email address", dialogText());
            // A rejected address starts no email Intent.
            assertNull(shadowOf(form).getNextStartedActivity());
        }
        String[] good = {"jane.roe@clinic.example", "j_r-1@mail.clinic.example", "jane@Clinic.example"};
        for (String email : good) {
            form.et_email.setText(email);
            form.findViewById(R.id.btnsend).performClick();
            Intent sent = shadowOf(form).getNextStartedActivity();
            // When an email is given, its line comes before the mobile line.
            assertTrue(email, sent.getStringExtra(Intent.EXTRA_TEXT).startsWith("Email Id:" + email + "\n\nMobile no:5550199"));
        }
    }

    @Test
    public void theDatePanelRefusesThePastAndCancelClears() {
        // Set twice on an untouched panel: the time the form was opened is taken, with its half-day.
        form.findViewById(R.id.btnset).performClick();
        form.findViewById(R.id.btnset).performClick();
        assertTrue(form.et_date.getText().toString().endsWith(":" + form.minute + " " + form.amPm));
        form.findViewById(R.id.btncancel).performClick();

        Calendar lastMonth = Calendar.getInstance();
        lastMonth.add(Calendar.MONTH, -1);
        pickDate(lastMonth);
        // A past date is refused: the panel stays open and the field stays empty.
        assertEquals("Invalid date, Please select correct date", dialogText());
        assertEquals(View.VISIBLE, form.lt_cal.getVisibility());
        assertEquals("", form.et_date.getText().toString());

        // Today: the time decides, against the time the form was opened (here 5:30 PM).
        form.onDateChanged(Calendar.getInstance());
        form.hour = 5;
        form.minute = 30;
        form.amPm = "PM";
        // 4:45 PM is earlier than 5:30 PM, so it is refused.
        form.onTimeChanged(4, 45, 1);
        form.findViewById(R.id.btnset).performClick();
        assertEquals("Invalid time, Please select correct time", dialogText());
        // 11:00 AM is in the earlier half-day, so it is refused too.
        form.onTimeChanged(11, 0, 0);
        form.findViewById(R.id.btnset).performClick();
        assertEquals("Invalid time, Please select correct time", dialogText());
        // A time equal to the reference is accepted, and the panel closes.
        form.onTimeChanged(5, 30, 1);
        form.findViewById(R.id.btnset).performClick();
        assertTrue(form.et_date.getText().toString().endsWith(",5:30 PM"));
        assertEquals(View.GONE, form.lt_cal.getVisibility());

        // Cancel clears the field, hides the panel and shows the main buttons again.
        form.findViewById(R.id.btncancel).performClick();
        assertEquals("", form.et_date.getText().toString());
        assertEquals(View.GONE, form.lt_cal.getVisibility());
        assertEquals(View.VISIBLE, form.findViewById(R.id.lt_mainbtns).getVisibility());
    }

    @Test
    public void offlineTheRequestIsNotSent() {
        // Going offline after the form was built shows that the connection is checked when Send is
        // tapped.
        offline();
        form.et_name.setText("Jane Roe");
        form.et_mobno.setText("5550199");
        form.et_date.setText("1/1/2030,9:00 AM");
        form.findViewById(R.id.btnsend).performClick();
        assertEquals("Email cannot send because your phone is not connected to the internet", dialogText());
        // Offline, no email Intent is started.
        assertNull(shadowOf(form).getNextStartedActivity());
    }
}
