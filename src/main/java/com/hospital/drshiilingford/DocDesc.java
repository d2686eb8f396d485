/*
 * Shows a doctor profile. The name and specialty come from the "title" and "title_spec" extras,
 * and an HTML body from "data" is rendered in a transparent WebView with white, justified text.
 * The footer shows HomeActivity.Mobile_No and, once the SIM is ready and CALL_PHONE is granted,
 * calls it with +1 in front.
 */
package com.hospital.drshiilingford;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import helper.CustomeDialogDis;
import helper.Util;

public class DocDesc extends Activity {

    WebView webview;
    TextView title,title_spec;
    ImageView profile_pic;
    String title_data, title_spec_data, data;

    TelephonyManager tm=null;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run before setContentView, because adding a window feature after the content is set
        // throws.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_doc_desc);

        ((ImageView)findViewById(R.id.back)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                finish();
            }
        });

        ((ImageView)findViewById(R.id.info)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Util.showAboutApp(DocDesc.this);
            }
        });
        RelativeLayout llt_footer=(RelativeLayout)findViewById(R.id.footer);

        TextView mob_no=(TextView)findViewById(R.id.mob_no);
        mob_no.setText(HomeActivity.Mobile_No);

        llt_footer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The call is placed only with a ready SIM. Without the grant, isPermissionGranted
                // asks for it and onRequestPermissionsResult makes the call if it is allowed.
                boolean status=isSimExists();
                if(status) {

                    if (isPermissionGranted()){
                        call_action();
                    }
                }else{

                    CustomeDialogDis.show(DocDesc.this,"Your Mobile does not have sim to call",1);
                }

            }
        });

        profile_pic=(ImageView)findViewById(R.id.profile_pic);
        webview =(WebView)findViewById(R.id.webkit);
        webview.setBackgroundColor(Color.parseColor("#00000000"));
        title =(TextView)findViewById(R.id.tv_title);
        title_spec =(TextView)findViewById(R.id.tv_title1);


        Intent intent=getIntent();

        title_data=intent.getStringExtra("title");
        title_spec_data=intent.getStringExtra("title_spec");

        data=intent.getStringExtra("data");
        // The empty-string prefix makes a missing extra log as "null" instead of throwing.
        Log.d("data",""+data);

        title.setText(title_data);
        title_spec.setText(title_spec_data);
        webview.getSettings().setJavaScriptEnabled(true);
        webview.setBackgroundColor(Color.parseColor("#00000000"));

        // The extra is inserted raw into the template, so its markup renders. A missing extra
        // shows the word null.
        webview.loadDataWithBaseURL(null,String.format("<html><body style=\"text-align:justify;color:#fff;\"> %s </body></Html>", data), "text/html", "UTF-8", null);

    }



    /**
     * On API 23 and up, a missing grant starts a request with code 1 and returns false. Below 23
     * the permission comes with installation, so it returns true.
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
                // An empty grantResults, as after an interrupted request, is treated as denied.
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
        // For a stored 2025550100 the URI is tel:+12025550100.
        intent.setData(Uri.parse("tel:" + "+1"+ HomeActivity.Mobile_No));

        startActivity(intent);

    }

    public boolean isSimExists() {

        tm = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
        // Any state other than SIM_STATE_READY, such as absent or PIN-locked, returns false.
        return tm.getSimState() == TelephonyManager.SIM_STATE_READY;
    }
}
