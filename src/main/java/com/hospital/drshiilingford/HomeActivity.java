/*
 * Home menu. onCreate first reads the contact number and email from the ContactUs table into
 * static fields, which Description and DocDesc also show and dial. It then wires the tiles. Most
 * tiles set NavigationDrawerFragment.mCurrentSelectedPosition to a section index and start
 * MainHome with CLEAR_TOP, while the blog tile opens a web page in an outside app. The footer
 * dials the stored number when a SIM is ready and CALL_PHONE is granted.
 */
package com.hospital.drshiilingford;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import helper.CustomeDialogDis;

public class HomeActivity extends Activity {

    LinearLayout llt_about_us,llt_surgical,llt_appointment, llt_patient_info,llt_resources,llt_contact_us,llt_blog;
    TextView tv_call;
    TelephonyManager tm=null;

    /**
     * Same handle as FlashActivity.MainsDb, assigned in onCreate before either lookup runs.
     */
    public static SQLiteDatabase ContDb;
    /**
     * Set by getMobile_No. It stays null until this onCreate has run with at least one ContactUs
     * row.
     */
    public static String Mobile_No;
    public static String Email;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_home);

        ContDb=FlashActivity.MainsDb;
        // Both lookups must run before mob_no.setText below, which shows the number just loaded.
        getMobile_No();
        getEmail();

        llt_appointment=(LinearLayout)findViewById(R.id.llt_appointment);

        llt_about_us = (LinearLayout) findViewById(R.id.llt_abtus); //ABOUT US
        llt_surgical = (LinearLayout) findViewById(R.id.llt_surgical);
        llt_patient_info=(LinearLayout)findViewById(R.id.llt_patientinfo); //PATIENT INFORMATION
        llt_resources=(LinearLayout)findViewById(R.id.llt_resources); //RESOURCES
        llt_contact_us=(LinearLayout)findViewById(R.id.llt_contact); //CONTACT US
        llt_blog=(LinearLayout)findViewById(R.id.llt_blog); //BLOG

        RelativeLayout llt_footer=(RelativeLayout)findViewById(R.id.footer);

        TextView mob_no=(TextView)findViewById(R.id.mob_no);
        mob_no.setText(Mobile_No);

        llt_footer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                boolean status=isSimExists();
                if(status) {

                    if (isPermissionGranted()){
                        call_action();
                    }
                }else{

                    CustomeDialogDis.show(HomeActivity.this,"Your Mobile does not have sim to call",1);
                }

            }
        });

        llt_about_us.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Each tile writes its index (1 about, 2 surgical, 3 appointment, 4 patient info,
                // 5 resources, 7 contact) to the static field before starting MainHome.
                NavigationDrawerFragment.mCurrentSelectedPosition=1;

                Intent intent=new Intent(HomeActivity.this,MainHome.class);
                // CLEAR_TOP drops any activities stacked above an existing MainHome in the task.
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
            }
        });

        llt_surgical.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                NavigationDrawerFragment.mCurrentSelectedPosition=2;

                Intent intent=new Intent(HomeActivity.this,MainHome.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
            }
        });

        llt_appointment.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                NavigationDrawerFragment.mCurrentSelectedPosition=3;

                Intent intent=new Intent(HomeActivity.this,MainHome.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
            }
        });

        llt_patient_info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                NavigationDrawerFragment.mCurrentSelectedPosition=4;

                Intent intent=new Intent(HomeActivity.this,MainHome.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
            }
        });

        llt_resources.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                NavigationDrawerFragment.mCurrentSelectedPosition=5;

                Intent intent=new Intent(HomeActivity.this,MainHome.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
            }
        });

        llt_blog.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Leaves the drawer position unchanged and hands the link to whichever app handles
                // web URLs.
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.clinic.example/blog.html"));
                startActivity(intent);
            }
        });

        llt_contact_us.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                NavigationDrawerFragment.mCurrentSelectedPosition=7;

                Intent intent=new Intent(HomeActivity.this,MainHome.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
            }
        });

    }

    /**
     * Reads Landline_no from each ContactUs row, and the loop keeps the last row's value. With no
     * rows, Mobile_No keeps whatever it held before.
     */
    public void getMobile_No(){
        String select_query="Select Landline_no from ContactUs";
        Cursor cursor1=ContDb.rawQuery(select_query,null);
        if(cursor1.getCount() > 0)
            if (cursor1.moveToFirst()) {
                do {
                    Mobile_No = cursor1.getString(0);
                    Log.v("@@@@@@@@@","Mobile_No is: " +Mobile_No);
                } while (cursor1.moveToNext());
            }

        cursor1.close();

    }

    /**
     * Works like getMobile_No on the email column: the last row wins, and an empty table leaves
     * Email unchanged.
     */
    public void getEmail(){
        String select_query="Select email from ContactUs";
        Cursor cursor1=ContDb.rawQuery(select_query,null);
        if(cursor1.getCount() > 0)
            if (cursor1.moveToFirst()) {
                do {
                    Email = cursor1.getString(0);
                    Log.v("@@@@@@@@@","Mobile_No is: " +Mobile_No);
                } while (cursor1.moveToNext());
            }

        cursor1.close();

    }

    /**
     * On API 23 and up, a missing grant starts a request with code 1 and returns false, and the
     * call follows in onRequestPermissionsResult if the user agrees.
     */
    public boolean isPermissionGranted() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (ContextCompat.checkSelfPermission(this, android.Manifest.permission.CALL_PHONE) == PackageManager.PERMISSION_GRANTED) {
                Log.v("TAG","Permission is granted");
                return true;
            } else {
                Log.v("TAG","Permission is revoked");
                ActivityCompat.requestPermissions(this, new String[]{android.Manifest.permission.CALL_PHONE}, 1);
                return false;
            }
        }
        else { //permission is automatically granted on sdk<23 upon installation
            Log.v("TAG","Permission is granted");
            return true;
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case 1:
                // Code 1 matches isPermissionGranted. An empty grantResults counts as denied.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    Toast.makeText(this, "Permission granted", Toast.LENGTH_SHORT).show();
                    call_action();
                } else {
                    Toast.makeText(this, "Permission denied", Toast.LENGTH_SHORT).show();
                }
                break;

        }
    }
    public void call_action(){

        Intent intent = new Intent(Intent.ACTION_CALL);
        // For a Mobile_No of 2025550100 the URI is tel:+12025550100.
        intent.setData(Uri.parse("tel:" + "+1"+Mobile_No));

        startActivity(intent);

    }

    public boolean isSimExists() {

        // Only SIM_STATE_READY returns true. Every other state leads the footer to show the no-SIM
        // dialog.
        tm = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
        return tm.getSimState() == TelephonyManager.SIM_STATE_READY;
    }
}
