/*
 * Shows an HTML body from the intent's "data" extra in a WebView and routes taps on the links
 * inside it. The body sits in a transparent page with white, justified text. MyWebViewClient
 * matches each tapped URL exactly. Three nutrition links look up their row in Patient_Info through
 * get_PatientInfo_Desc, which fills title_url and data_url just before DescNutrition is started
 * with them. The contact link reopens MainHome at drawer position 7. Video links store a topic id
 * on WebViewVideo and run GetVideoCode, and any other link goes to an outside app. The footer
 * dials HomeActivity.Mobile_No once a ready SIM and the CALL_PHONE permission are found.
 */
package com.hospital.drshiilingford;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import helper.CustomeDialogDis;
import helper.Util;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.UnsupportedEncodingException;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLEncoder;

import org.json.JSONObject;

public class Description extends Activity {

    WebView webview;
    /**
     * Shared database handle from FlashActivity.MainsDb, set in onCreate; only
     * get_PatientInfo_Desc queries it.
     */
    SQLiteDatabase DbObject;

    TextView title;

    /**
     * title_url and data_url are written by get_PatientInfo_Desc and read straight after by the
     * link handler; title_data holds the "title" extra.
     */
    String title_data, title_url, data_url;

    /**
     * Static, so the body outlives this activity. When the "data" extra is empty, onCreate leaves
     * it as is and the page shows whatever body was stored earlier.
     */
    public static String data;
    TelephonyManager tm = null;
    /**
     * This is static and shared by all video requests. Each request starts it at false, and
     * doInBackground sets it true only on status "1".
     */
    static boolean status;
    /**
     * Created in GetVideoCode.onPreExecute and dismissed in its onPostExecute.
     */
    private ProgressDialog pDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before setContentView, because requesting a window feature after the content
        // is set throws.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_description);

        DbObject=FlashActivity.MainsDb;

        ((ImageView)findViewById(R.id.back)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                finish();
            }
        });

        ((ImageView)findViewById(R.id.info)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Util.showAboutApp(Description.this);
            }
        });

        webview =(WebView)findViewById(R.id.webkit);
        // Fully transparent, so the layout's own background shows behind the page text.
        webview.setBackgroundColor(Color.parseColor("#00000000"));
        webview.getSettings().setJavaScriptEnabled(true);

        title =(TextView)findViewById(R.id.tv_title);


        Intent intent=getIntent();
        // An empty extra instead selects drawer position 4 through NavigationDrawerFragment and
        // keeps the previous static body.
        if (intent.getStringExtra("data").equals("")){

            NavigationDrawerFragment.mCurrentSelectedPosition=4;
            NavigationDrawerFragment.selectItem(NavigationDrawerFragment.mCurrentSelectedPosition);


        }else{
            data=intent.getStringExtra("data");
        }


        title_data=intent.getStringExtra("title");
        title.setText(title_data);


        RelativeLayout llt_footer=(RelativeLayout)findViewById(R.id.footer);

        TextView mob_no=(TextView)findViewById(R.id.mob_no);
        mob_no.setText(HomeActivity.Mobile_No);

        llt_footer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The call goes ahead only with a ready SIM. isPermissionGranted may instead start
                // a permission request, whose answer arrives later in onRequestPermissionsResult.
                boolean status=isSimExists();
                if(status) {

                    if (isPermissionGranted()){
                        call_action();
                    }
                }else{

                    CustomeDialogDis.show(Description.this,"Your Mobile does not have sim to call",1);
                }
            }
        });

        // The body is spliced raw into the template, so its markup renders and, with JavaScript
        // on, its scripts run. A null body shows the word null.
        webview.loadDataWithBaseURL(null,String.format("<html><body style=\"text-align:justify;color:#fff;\"> %s </body></Html>", data), "text/html", "utf-8", null);

        // Once this client is set, each link tap inside the page goes through
        // MyWebViewClient.shouldOverrideUrlLoading.
        webview.setWebViewClient(new MyWebViewClient());

    }


    /**
     * Fills data_url and title_url from the Patient_Info row whose plink matches. With several
     * rows the loop keeps the last one. With none, both fields keep what the previous lookup left,
     * which is null on a fresh activity.
     */
    public void get_PatientInfo_Desc(String plink){

        String query="Select  pdesc,pname from Patient_Info where plink = ?";
        Cursor cursor=DbObject.rawQuery(query,new String[]{plink});
        if(cursor.getCount() > 0){
            if (cursor.moveToFirst()) {
                do {
                    data_url = cursor.getString(0);
                    title_url = cursor.getString(1);
                } while (cursor.moveToNext());
            }
        }
        cursor.close();

    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    /**
     * Returns true only when a call can be placed now. On API 23 and up, a missing grant starts an
     * asynchronous request with code 1 and returns false, and the call is then made from
     * onRequestPermissionsResult if the user agrees.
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
        // Code 1 matches the request made in isPermissionGranted. An empty grantResults, as after
        // an interrupted request, counts as denied.
        switch (requestCode) {
            case 1:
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
        // The stored number gets +1 in front, so 2025550100 becomes tel:+12025550100.
        intent.setData(Uri.parse("tel:" + "+1"+ HomeActivity.Mobile_No));
        startActivity(intent);

    }

    /**
     * Only SIM_STATE_READY counts. Absent, locked or unknown states all return false, and the
     * footer then shows the no-SIM dialog.
     */
    public boolean isSimExists() {

        tm = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
        return tm.getSimState() == TelephonyManager.SIM_STATE_READY;
    }

    /**
     * Each branch ends at the single return true, so the WebView never navigates away from the
     * loaded body itself.
     */
    private class MyWebViewClient extends WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {


            Log.d("url  ",""+url);

            // Matching is by exact string, so a URL differing only in scheme or trailing slash
            // falls through to the outside-app branch.
            if (url.equals("http://www.clinic.example/patient-information/weight-loss-surgery-nutrition/before-surgery-diet/")) {

                get_PatientInfo_Desc("http://www.clinic.example/patient-information/weight-loss-surgery-nutrition/before-surgery-diet/");

                // The extras are read after the lookup, so they carry this link's row, or the
                // previous row if none matched.
                Intent intent = new Intent(Description.this, DescNutrition.class);
                intent.putExtra("title", title_url);
                intent.putExtra("data", data_url);
                startActivity(intent);

            }
            else if (url.equals("http://www.clinic.example/patient-information/weight-loss-surgery-nutrition/gastric-band-diet/")) {

                get_PatientInfo_Desc("http://www.clinic.example/patient-information/weight-loss-surgery-nutrition/gastric-band-diet/");

                Intent intent = new Intent(Description.this, DescNutrition.class);
                intent.putExtra("title", title_url);
                intent.putExtra("data", data_url);
                startActivity(intent);

            }

            else if (url.equals("http://www.clinic.example/patient-information/weight-loss-surgery-nutrition/after-gastric-sleeve-gastric-bypass-diet/")) {

                get_PatientInfo_Desc("http://www.clinic.example/patient-information/weight-loss-surgery-nutrition/after-gastric-sleeve-gastric-bypass-diet/");

                Intent intent = new Intent(Description.this, DescNutrition.class);
                intent.putExtra("title", title_url);
                intent.putExtra("data", data_url);
                startActivity(intent);
            }
            else if (url.equals("http://www.clinic.example/about-us/contact-us/")) {

                // The static drawer position is set before MainHome starts. CLEAR_TOP drops any
                // activities above an existing MainHome in the task.
                NavigationDrawerFragment.mCurrentSelectedPosition=7;

                Intent myIntent = new Intent(Description.this, MainHome.class);
                myIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                Description.this.startActivity(myIntent);
                MainHome.backvalue=2;
            }

            // Video links carry the topic id after the "httpsapp://www.video" prefix
            else if (url.contains("httpsapp://www.video")) {

                // For the prefix followed by 42, topic_id becomes "42". replace removes every
                // occurrence of the prefix, not only a leading one.
                WebViewVideo.topic_id=url.replace("httpsapp://www.video","");

                try {
                    // The task reports its result through the static status and
                    // WebViewVideo.code_to_app, not through a return value.
                    new GetVideoCode().execute();
                }catch (Exception e){
                    e.printStackTrace();
                }

            }

            else{

                // Any other URL goes to an outside app. If no app handles it, the tap does nothing.
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                try {
                    startActivity(intent);
                }catch (ActivityNotFoundException e){
                    e.printStackTrace();
                }
            }
            return true;
        }
    }


    /**
     * Posts a fixed form to the app API off the main thread and opens WebViewVideo when the reply
     * has status "1". onPreExecute resets status and shows a progress dialog the user can't
     * cancel. doInBackground builds the form, sends it and parses the reply, then onPostExecute
     * hides the dialog and either starts WebViewVideo or shows an unavailable message.
     */
    public class GetVideoCode extends AsyncTask<String, String, String> {

        @Override
        protected void onPreExecute() {

            status=false;
            pDialog = new ProgressDialog(Description.this);
            pDialog.setMessage("Please wait...");
            pDialog.setCancelable(false);
            pDialog.show();
        }

        @Override
        protected String doInBackground(String... args) {

            // This local shadows the static page body of the same name. Each pair is URL-encoded
            // as key=value and joined by &, so the email pair becomes email=user%40mail.example.
            String data = null;
            try {
                // Every Java platform must support UTF-8, so these UnsupportedEncodingException
                // handlers are not reached.
                data = URLEncoder.encode("user_agent", "UTF-8")
                        + "=" + URLEncoder.encode("android", "UTF-8");
            } catch (UnsupportedEncodingException e1) {
                e1.printStackTrace();
            }

            try {
                data += "&" + URLEncoder.encode("email", "UTF-8") + "="
                        + URLEncoder.encode("user@mail.example", "UTF-8");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }

            try {

                data += "&" + URLEncoder.encode("imei_no", "UTF-8")
                        + "=" + URLEncoder.encode("123456", "UTF-8");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }

            try {

                data += "&" + URLEncoder.encode("package", "UTF-8")
                        + "=" + URLEncoder.encode("name.one.sampleclinic", "UTF-8");

            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }

            try {
                data += "&" + URLEncoder.encode("module", "UTF-8")
                        + "=" + URLEncoder.encode("234wrsf", "UTF-8");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }



            try {
                data += "&" + URLEncoder.encode("app_client", "UTF-8")
                        + "=" + URLEncoder.encode("MzMwOTMxLjI=", "UTF-8");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }

            try {

                URL url = new URL("http://www.appapi.example/appapi/getapp.php");
                URLConnection conn = url.openConnection();
                // Enabling output gives the request a body, and for HTTP writing to the output
                // stream sends it as a POST.
                conn.setDoOutput(true);
                OutputStreamWriter wr = new OutputStreamWriter(
                        conn.getOutputStream());
                wr.write(data);
                // Flushing before getInputStream makes sure the whole form is sent before the
                // reply is read.
                wr.flush();

                BufferedReader reader = new BufferedReader(new InputStreamReader(
                        conn.getInputStream()));

                // Each line is re-joined with a newline, so the text always ends with one.
                // JSONObject ignores that trailing whitespace.
                StringBuilder sb = new StringBuilder();
                String line = null;

                // Read Server Response
                while ((line = reader.readLine()) != null) {
                    // Append server response in string
                    sb.append(line + "\n");
                }
                String text = sb.toString();
                Log.d("result",text);

                // A non-JSON reply, or one without "status", throws and is swallowed below,
                // leaving status false.
                if(text.isEmpty()){
                    status=false;
                }else{
                    JSONObject jobj = new JSONObject(text);

                    // Any other status leaves status false and code_to_app unchanged. getString
                    // throws if code_to_app is absent, so status only turns true when a code was
                    // stored.
                    if (jobj.getString("status").equals("1"))
                    {
                        WebViewVideo.code_to_app=jobj.getString("code_to_app");
                        status=true;
                    }
                }
            } catch (Exception e) {

            }
            // onPostExecute gets null here and decides by the shared status instead.
            return null;
        }

        @Override
        protected void onPostExecute(String json_value) {
            super.onPostExecute(json_value);

            if (pDialog.isShowing()) {
                pDialog.dismiss();
            }

            // True only after a reply with status "1" and a code_to_app value in this run, since
            // onPreExecute reset it.
            if(status==true){
                Intent intent= new Intent(Description.this,WebViewVideo.class);
                startActivity(intent);
            }else{
                CustomeDialogDis.show2(Description.this,"Data is not available");
                status=false;
            }

        }
    }
}
