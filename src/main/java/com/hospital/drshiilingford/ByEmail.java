/*
 * Lets a patient request an appointment by email, building the message from name, mobile, optional
 * email, comments and a chosen date/time, then handing it to an email app with ACTION_SEND. The
 * recipient address is read from the ContactUs table of the database shared by FlashActivity. The
 * date field opens an in-page DatePicker/TimePicker panel whose callbacks fill the
 * mDate1/mMonth1/mYear1/hour1/minute1/amPmSelected fields, which the Set button checks against the
 * time captured in onCreate. A footer row places a phone call to HomeActivity.Mobile_No once a
 * ready SIM and the CALL_PHONE permission are confirmed.
 */
package com.hospital.drshiilingford;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import helper.CustomeDialogDis;
import helper.DatePicker;
import helper.TimePicker;
import helper.Util;

import java.util.Calendar;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ByEmail extends Activity  implements  OnClickListener,DatePicker.DateWatcher,TimePicker.TimeWatcher {


    /**
     * Static so the form fields can be reached from other classes; they are reassigned on every
     * onCreate.
     */
    public static EditText et_name, et_mobno,et_email,et_comments,et_date;
    Button btn_send, btn_reset,btn_set,btn_cancel;
    ImageView info;
    /**
     * Taken from FlashActivity.MainsDb in onCreate; getdetails queries it, so it must be set
     * first.
     */
    public static SQLiteDatabase ContDb=null;
    String email_id,message2,message3,message1;
    /**
     * Set to "1" once an email app has been launched for a request.
     */
    public static String mEmailLocation="10";
    String mEmail = "10";
    /**
     * Holds 8 when the next Set press must run the not-in-the-past check, and 0 right after a date
     * was accepted with that check; starts at 0, so a first Set with no picker change is accepted
     * unchecked.
     */
    int mref;
    LinearLayout llt_main_btns,lt_cal;
    DatePicker datePicker;
    TimePicker timePicker;
    // date picker
    int mDate,mMonth,mYear;
    //calendar editext date picker and time picker values
    int mDate1,mMonth1,mYear1,minute,hour,minute1,hour1;
    /**
     * amPm is the half of day at onCreate; amPmSelected is the half chosen in the TimePicker and
     * starts equal to it.
     */
    String amPm,amPmSelected;
    Calendar cal = Calendar.getInstance();
    TelephonyManager tm = null;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_by_email);
        LinearLayout footer=(LinearLayout)findViewById(R.id.call_footer);
        TextView mobno=(TextView)findViewById(R.id.mob_no);
        mobno.setText(HomeActivity.Mobile_No);
        footer.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {

                // Only a SIM in the READY state lets the call go ahead; otherwise a dialog
                // explains why nothing happens.
                if(!isSimExists()) {
                    CustomeDialogDis.show(ByEmail.this, "Your Mobile does not have sim to call", 1);

                }else {
                    // If permission is missing, isPermissionGranted asks for it and
                    // onRequestPermissionsResult makes the call on approval.
                    if (isPermissionGranted()) {
                        call_action();
                    }
                }
            }
        });
        ImageView btn=(ImageView)findViewById(R.id.back);
        btn.setOnClickListener(new OnClickListener() {
            public void onClick(View arg0) {
                finish();
            }
        });
        info=(ImageView)findViewById(R.id.info);


        info.setOnClickListener(new OnClickListener() {
            public void onClick(View arg0) {
                Util.showAboutApp(ByEmail.this);
            }
        });
        // The shared database must be in place before getdetails runs its query on the next line.
        ContDb = FlashActivity.MainsDb;
        getdetails();
        llt_main_btns=(LinearLayout)findViewById(R.id.lt_mainbtns);
        et_date = (EditText)findViewById(R.id.etcal);
        et_comments = (EditText)findViewById(R.id.etcommentsapp);
        et_name = (EditText)findViewById(R.id.etname);
        et_email = (EditText)findViewById(R.id.etemail);
        et_mobno = (EditText)findViewById(R.id.etmobno);
        btn_send = (Button)findViewById(R.id.btnsend);
        btn_reset = (Button)findViewById(R.id.btnreset);
        datePicker = (DatePicker) findViewById(R.id.datePicker1);
        timePicker = (TimePicker) findViewById(R.id.timePicker2);
        btn_set = (Button) findViewById(R.id.btnset);
        btn_cancel = (Button) findViewById(R.id.btncancel);
        lt_cal = (LinearLayout) findViewById(R.id.lt_cal);

        // Returning true consumes the touch so the field is not edited by keyboard; the keyboard
        // is hidden and the picker panel replaces the main button row.
        et_date.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                lt_cal.setVisibility(View.VISIBLE);
                llt_main_btns.setVisibility(View.GONE);
                return true;
            }
        });
        //calendar editext date picker and time picker values
        // date time data types
        mDate = cal.get(Calendar.DAY_OF_MONTH);
        // Calendar months are 0-based, so 1 is added to match the 1-12 month read from the
        // DatePicker in onDateChanged.
        mMonth = cal.get(Calendar.MONTH) + 1;
        mYear = cal.get(Calendar.YEAR);
        mDate1=mDate;
        mMonth1=mMonth;
        mYear1=mYear;
        minute=cal.get(Calendar.MINUTE);
        // Calendar.HOUR is the 12-hour value 0-11, matching the 12-hour TimePicker set below; e.g.
        // 3:40 PM gives hour 3, minute 40, amPm "PM".
        hour=cal.get(Calendar.HOUR);
        minute1=minute;
        hour1=hour;
        // AM_PM is Calendar.AM or Calendar.PM.
        int am_selected=cal.get(Calendar.AM_PM);
        if(am_selected==Calendar.AM) {
            amPm="AM";
        }else{
            amPm="PM";
        }
        amPmSelected=amPm;
        datePicker.setDateChangedListener(ByEmail.this);
        // Any exception from setting the year range is swallowed so the rest of onCreate still
        // runs.
        try {
            datePicker.setStartYear(1);
            datePicker.setEndYear(2100);
        } catch (Exception e) {

        }
        timePicker.setTimeChangedListener(ByEmail.this);
        timePicker.setCurrentTimeFormate(12);
        timePicker.setAMPMVisible(true);
        btn_reset.setOnClickListener(this);
        btn_send.setOnClickListener(this);
        btn_cancel.setOnClickListener(this);
        btn_set.setOnClickListener(this);
    }


    /**
     * Routes the four buttons: Reset clears the form, Send builds and sends the email, Cancel
     * closes the picker panel, Set validates and writes the chosen date.
     */
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.btnreset:
                // Clears every field and hides the picker panel; the main button row is left as it
                // is.
                lt_cal.setVisibility(View.GONE);
                et_comments.setText("");
                et_name.setText("");
                et_mobno.setText("");
                et_email.setText("");
                et_date.setText("");
                break;

            case R.id.btnsend:
                // 8 keeps the not-in-the-past check on the next Set press.
                mref=8;
                // With no active, available and connected network nothing is built and a dialog is
                // shown instead.
                if (isNetworkAvailable(ByEmail.this)) {

                    String receiverEmail = this.email_id;
                    String fname = et_name.getText().toString();
                    String number = et_mobno.getText().toString().trim();
                    String email = et_email.getText().toString().trim();
                    String comments=et_comments.getText().toString();
                    String date=et_date.getText().toString();

                    if(email.length()>0) {
                         message1="Email Id:" + email;
                    }else {
                        message1="";
                    }
                    if(comments.length()>0) {
                        if(message1.length()>0) {
                            message2 = message1 + "\n\nComments: " + comments;
                        }else {
                            message2="Comments: "+comments;
                        }
                    }else {
                        message2=message1;
                    }
                    if (message2.length()>0){
                        message3="Mobile no:" + number +"\n\nName:"+fname+"\n\nAppointment Date:"+date;
                        message3=message2+"\n\n"+message3;
                    }else {
                        message3="Mobile no:" + number +"\n\nName:"+fname+"\n\nAppointment Date:"+date;
                    }
                    final String message = message3;
                    // Name, mobile and date are mandatory; email is optional and validated only
                    // when it is not empty.
                    if (fname.length() > 0&& number.length()>0&&date.length()>0) {

                        if (email.length() > 0) {
                            final String expression = "[a-zA-Z0-9._-]+@[a-z]+\\.+[a-z]+\\.+[a-z]+";
                            String expression1 = "[a-zA-Z0-9._-]+@[a-zA-Z0-9-]+(\\.[a-zA-Z0-9-]+)+";
                            final Pattern pattern = Pattern.compile(expression1);
                            final Pattern pattern1 = Pattern.compile(expression);
                            final Matcher matcher = pattern.matcher(email);
                            final Matcher matcher1 = pattern1.matcher(email);
                            if (matcher.matches()||matcher1.matches()) {

                                Intent i = new Intent(
                                        android.content.Intent.ACTION_SEND);
                                i.putExtra(android.content.Intent.EXTRA_EMAIL,
                                        new String[]{receiverEmail});
                                i.putExtra(android.content.Intent.EXTRA_SUBJECT,
                                        "Request for an Appointment");
                                i.putExtra(android.content.Intent.EXTRA_TEXT, message);
                                // The message/rfc822 type limits the chooser to apps that handle
                                // email; request code 1 is passed to startActivityForResult.
                                i.setType("message/rfc822");
                                startActivityForResult(i, 1);
                                mEmailLocation = "1";
                            } else {

                                CustomeDialogDis.show2(ByEmail.this, "Invalid email address");
                            }
                        } else {

                            // With no sender email given, the same intent is sent without any
                            // address check.
                            Intent i = new Intent(
                                    android.content.Intent.ACTION_SEND);
                            i.putExtra(android.content.Intent.EXTRA_EMAIL,
                                    new String[]{receiverEmail});
                            i.putExtra(android.content.Intent.EXTRA_SUBJECT,
                                    "Request for an Appointment");
                            i.putExtra(android.content.Intent.EXTRA_TEXT, message);
                            i.setType("message/rfc822");
                            startActivityForResult(i, 1);
                            mEmailLocation = "1";
                        }

                    }else{
                        CustomeDialogDis.show2(ByEmail.this, "Please fill all the mandatory fields");
                    }


                } else {
                    CustomeDialogDis.show2(ByEmail.this, "Email cannot send because your phone is not connected to the internet");
                }
                break;

            case R.id.btncancel:
                // Cancel discards any shown date as well as closing the panel.
                et_date.setText("");
                lt_cal.setVisibility(View.GONE);
                llt_main_btns.setVisibility(View.VISIBLE);
                break;

            case R.id.btnset:
                    // Compares the picked date and time field by field against the values captured
                    // in onCreate: an earlier year, month or day is rejected, and on the same day
                    // the time is checked; a rejection keeps the panel open and mref unchanged.
                    if(mref==8){
                        if(mYear1<mYear) {
                            CustomeDialogDis.show2(ByEmail.this, "Invalid date, Please select correct date");
                            lt_cal.setVisibility(View.VISIBLE);
                        }else if(mYear1==mYear){
                            if(mMonth1<mMonth) {
                                CustomeDialogDis.show2(ByEmail.this, "Invalid date, Please select correct date");
                                lt_cal.setVisibility(View.VISIBLE);
                            }else if(mMonth1==mMonth){
                                if(mDate1<mDate) {
                                    CustomeDialogDis.show2(ByEmail.this, "Invalid date, Please select correct date");
                                    lt_cal.setVisibility(View.VISIBLE);
                                }else if(mDate1==mDate){
                                    // Same half of day compares hour then minute; e.g. at 3:40 PM
                                    // picking 3:30 PM fails on minute 30 < 40, while 4:05 PM
                                    // passes on hour.
                                    if(amPmSelected.equalsIgnoreCase(amPm)){
                                        if(hour1<hour) {
                                            CustomeDialogDis.show2(ByEmail.this, "Invalid time, Please select correct time");
                                            lt_cal.setVisibility(View.VISIBLE);
                                        }else if(hour1==hour){
                                            if(minute1<minute) {
                                                CustomeDialogDis.show2(ByEmail.this, "Invalid time, Please select correct time");
                                                lt_cal.setVisibility(View.VISIBLE);
                                            }else{
                                                et_date.setText(mDate1+"/"+mMonth1+"/"+mYear1+","+hour1+":"+minute1+" "+amPmSelected);
                                                lt_cal.setVisibility(View.GONE);
                                                mref=0;
                                            }
                                        }else{
                                            et_date.setText(mDate1+"/"+mMonth1+"/"+mYear1+","+hour1+":"+minute1+" "+amPmSelected);
                                            lt_cal.setVisibility(View.GONE);
                                            mref=0;
                                        }
                                    }else {
                                        // Different halves: picking AM while now is PM is in the
                                        // past, while picking PM while now is AM is later and is
                                        // accepted.
                                        if(amPmSelected.equalsIgnoreCase("AM")&&amPm.equalsIgnoreCase("PM")) {
                                            CustomeDialogDis.show2(ByEmail.this, "Invalid time, Please select correct time");
                                            lt_cal.setVisibility(View.VISIBLE);
                                        }else{
                                            et_date.setText(mDate1+"/"+mMonth1+"/"+mYear1+","+hour1+":"+minute1+" "+amPmSelected);
                                            lt_cal.setVisibility(View.GONE);
                                            mref=0;
                                        }
                                    }
                                }else{
                                    et_date.setText(mDate1+"/"+mMonth1+"/"+mYear1+","+hour1+":"+minute1+" "+amPmSelected);
                                    lt_cal.setVisibility(View.GONE);
                                    mref=0;
                                }
                            }else{
                                et_date.setText(mDate1+"/"+mMonth1+"/"+mYear1+","+hour1+":"+minute1+" "+amPmSelected);
                                lt_cal.setVisibility(View.GONE);
                                mref=0;
                            }
                        }else{
                            et_date.setText(mDate1+"/"+mMonth1+"/"+mYear1+","+hour1+":"+minute1+" "+amPmSelected);
                            lt_cal.setVisibility(View.GONE);
                            mref=0;
                        }}else{
                        // Without the check (mref not 8) the date is written directly, and mref is
                        // set to 8 so the following Set is checked.
                        et_date.setText(mDate1+"/"+mMonth1+"/"+mYear1+","+hour1+":"+minute1+" "+amPmSelected);
                        lt_cal.setVisibility(View.GONE);
                        mref=8;
                    }
                    // The main buttons return even when the date was rejected, so both they and
                    // the picker panel are visible then.
                    llt_main_btns.setVisibility(View.VISIBLE);
                    break;

        }
    }


    @Override
    public void onDateChanged(Calendar selectedDate) {
        mref=8;
        mDate1=selectedDate.get(Calendar.DAY_OF_MONTH);
        mMonth1=selectedDate.get(Calendar.MONTH) + 1;
        mYear1=selectedDate.get(Calendar.YEAR);
    }

    @Override
    public void onTimeChanged(int selectedTime, int selectedTime2,int amOrpm) {
        minute1=selectedTime2;
        hour1= selectedTime;
        if(amOrpm==0) {
            amPmSelected="AM";
        }else{
            amPmSelected="PM";
        }
        mref=8;
    }



    /**
     * Returns true only when an active network is both available and connected; a null network or
     * any exception gives false.
     */
    public static boolean isNetworkAvailable(Context context) {
        try {
            ConnectivityManager connectivityManager = (ConnectivityManager) context
                    .getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo activeNetworkInfo = connectivityManager
                    .getActiveNetworkInfo();
            return activeNetworkInfo != null
                    && activeNetworkInfo.isAvailable()
                    && activeNetworkInfo.isConnected();
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Walks every ContactUs row and keeps the last row's email; with an empty table email_id stays
     * null and the intent gets a null recipient.
     */
    public void getdetails() {
        Cursor cursor = ContDb.rawQuery("Select email from  ContactUs", null);
        if (cursor.getCount() > 0 && cursor.moveToFirst()) {
            do {
                email_id = cursor.getString(0);
            } while (cursor.moveToNext());
        }
        cursor.close();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event){
        InputMethodManager imm = (InputMethodManager)getSystemService(Activity.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(),0);
        return true;
    }

    /**
     * Below API 23 the permission is granted at install, so true is returned; otherwise a missing
     * permission triggers a request with code 1 and false is returned.
     */
    public  boolean isPermissionGranted() {

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (ContextCompat.checkSelfPermission(ByEmail.this, Manifest.permission.CALL_PHONE)
                    == PackageManager.PERMISSION_GRANTED) {
                Log.v("TAG","Permission is granted");
                return true;
            } else {

                Log.v("TAG","Permission is revoked");
                ActivityCompat.requestPermissions(ByEmail.this, new String[]{Manifest.permission.CALL_PHONE}, 1);
                return false;
            }
        }
        else { //permission is automatically granted on sdk<23 upon installation
            Log.v("TAG","Permission is granted");
            return true;
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        switch (requestCode) {
            case 1: {

                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    Toast.makeText(ByEmail.this, "Permission granted", Toast.LENGTH_SHORT).show();
                    call_action();

                } else {
                    Toast.makeText(ByEmail.this, "Permission denied", Toast.LENGTH_SHORT).show();
                }
            }
        }
    }


    public void call_action(){
        Intent callIntent = new Intent(Intent.ACTION_CALL);
        // The dial string is "tel:+1" followed by HomeActivity.Mobile_No, so the stored number is
        // expected without a country code.
        callIntent.setData(Uri.parse("tel:"+"+1"+HomeActivity.Mobile_No));
        startActivity(callIntent);
    }

    public boolean isSimExists() {

        tm = (TelephonyManager) getSystemService(TELEPHONY_SERVICE);
        return tm.getSimState() == TelephonyManager.SIM_STATE_READY;
    }


}
