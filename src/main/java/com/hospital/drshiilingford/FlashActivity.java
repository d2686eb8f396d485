/*
 * Shows a splash screen while a local SQLite database is brought up to date from JSON feeds, then
 * waits for a tap to open HomeActivity. onCreate opens the database through DataBaseHelper and,
 * when a network is up, starts GetDeails in the background; offline, it arms the tap at once.
 * GetDeails always refreshes Patient_Info, then reads the server's module list and compares each
 * module's date with its row in Date_Table. For each changed module it calls the matching
 * refresher, which drops and refills one table, and then stores the new date. A changed
 * "client-app-files" date is only flagged there, and GetVideos, started afterwards, posts a form
 * request and refills Ypo_Videos_List. All of them share the static MainsDb handle, the mHint flag
 * and the download scratch fields.
 */
package com.hospital.drshiilingford;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.RelativeLayout;

import database.DataBaseHelper;

import helper.JsonFindArray;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.UnsupportedEncodingException;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The activity object itself holds the scratch fields and the mHint flag that both AsyncTasks and
 * every refresher touch. Each is used from a single background thread at a time, so the order in
 * which the tasks start decides who owns them.
 */
public class FlashActivity extends Activity {

    /**
     * Feed address for Patient_Info. It is passed to JsonFindArray.getJSONfromURL, whose result
     * the callers treat as a JSONArray that may be null. Unlike the static endpoints further down,
     * these four addresses are instance fields.
     */
    public String
            Patient_Info = "https://apps.example/ClinicApp/new/patientinfo.json";
    /**
     * Contact feed, read by func_ContactUs.
     */
    public String
            Serv_Contact_Us = "https://apps.example/ClinicApp/contact_us.json";
    /**
     * Medical facilities feed, read by func_MedicalFacilities.
     */
    public String
            Medical_Facilities = "https://apps.example/ClinicApp/new/medical_facilities.json";
    /**
     * Resources feed, read by func_Resources.
     */
    public String
            Resources = "https://apps.example/ClinicApp/Resources_Android.json";

    /* all JSONNode names start */

    // Patient Info JSONNode names
    public static final String Key_PatientInfo_Id = "id";
    /**
     * Each Key_ constant does two jobs: it is the JSON key read from a fetched object and the
     * column name put into ContentValues for insert. It must therefore match both the feed and the
     * CREATE TABLE statement in func_PatientInfo, or getString throws JSONException, or insert
     * fails because of an unknown column.
     */
    public static final String Key_PatientInfo_Name = "pname";
    public static final String Key_PatientInfo_Desc = "pdesc";
    public static final String Key_PatientInfo_ParentId = "parentid";
    public static final String Key_Patient_Info_Inner_name = "pInnerName";
    public static final String Key_Patient_Info_Inner_link = "plink";

    // Contact Us Node names
    public static final String Key_Contact_Title = "title";
    /**
     * Both image keys hold URLs in the feed but name blob columns in ContactUs, which receive the
     * downloaded bytes. func_ContactUs writes these two columns under the literal names "image"
     * and "image1", which equal these constants.
     */
    public static final String Key_Contact_Image = "image";
    public static final String Key_Contact_Image1 = "image1";
    public static final String Key_Contact_Address = "address";
    public static final String Key_Contact_Land_No = "Landline_no";
    public static final String Key_Contact_Fax_No = "fax_no";
    public static final String Key_Contact_Web_Link = "web_link";
    public static final String Key_Contact_Email = "email";
    public static final String Key_Contact_Work_Related = "for_work_related";
    public static final String Key_Contact_More_Info = "for_more_information";
    public static final String Key_Contact_Hours = "Hours";
    public static final String Key_Contact_Estore_Image = "estore_image";
    public static final String Key_Contact_Estore_Info = "estore_info";
    public static final String Key_Contact_Estore_Link= "estore_link";

    // Medical Facility Node names

    public static final String Key_Medical_Id = "id";
    /**
     * medical_image arrives as a URL and is stored as the downloaded bytes. The other keys are
     * copied as strings into Medical_Facilities.
     */
    public static final String Key_Medical_Image = "medical_image";
    public static final String Key_Medical_Name = "medical_name";
    public static final String Key_Medical_Url = "medical_url";
    public static final String Key_Medical_Address = "medical_address";
    public static final String Key_Medical_Phone= "medical_phone";
    public static final String Key_Medical_ParentId = "parent_id";

    // Resources Node names
    public static final String Key_Resource_Id = "id";
    /**
     * resource_image is fetched and stored as bytes. The other keys map one to one onto the
     * Resources table columns.
     */
    public static final String Key_Resource_Image = "resource_image";
    public static final String Key_Resource_Name = "resource_name";
    public static final String Key_Resource_Inner_Name = "resource_name_inner";
    public static final String Key_Resource_Desc = "resource_desc";
    public static final String Key_Resource_ParentId = "parent_id";

    // About_Info
    public static final String About_Info = "https://apps.example/ClinicApp/new/aboutInfo.json";
    /**
     * About_Info is fetched by func_About_Info and has no images, so both keys are copied as plain
     * text.
     */
    public static final String Key_About_Info_desc = "about_desc";
    public static final String Key_About_Info_PrivacyLink = "privacy_link";

    // About_Us
    public static final String Serv_About_Us = "https://apps.example/ClinicApp/new/aboutus.json";
    /**
     * abt_image is a URL in the feed and a blob in About_Us. id becomes the table's integer
     * primary key.
     */
    public static final String Key_About_Id = "id";
    public static final String Key_About_Image = "abt_image";
    public static final String Key_About_name = "abt_name";
    public static final String Key_About_Spec = "abt_Spec";
    public static final String Key_About_Desc = "desc";
    public static final String Key_About_Parent_Id = "parent_id";

    // Surgical Procedure Node names
    public static final String Serv_Surgical_Procedure = "https://apps.example/ClinicApp/new/surgical_procedure.json";
    /**
     * sur_image is downloaded into a blob column. id is the primary key of Surgical_Procedure.
     */
    public static final String Key_Surgical_Id = "id";
    public static final String Key_Surgical_Image = "sur_image";
    public static final String Key_Surgical_name = "sur_name";
    public static final String Key_Surgical_inner_name= "sur_inner";
    public static final String Key_Surgical_Desc= "sur_desc";
    public static final String Key_Surgical_Parent_Id = "parent_id";

    // Start videos constants

    public static final String Key_Vid_ypo_Name = "name";
    /**
     * Column names of Ypo_Videos_List. GetVideos reads the matching JSON fields under literal
     * keys, so these constants are used only as ContentValues column names.
     */
    public static final String Key_Vid_ypo_Subspecilaty_Name = "subspecilaty_name";
    public static final String Key_Vid_ypo_Topic_Name = "topic_name";
    public static final String Key_Vid_ypo_Topic_Id = "topic_id";
    public static final String Key_Vid_ypo_Duration = "duration";
    public static final String Key_Vid_ypo_Thumbnail = "thumbnail";

    // End videos constants

    // All dates JSONNode names
    public static final String Key_Date_Module_Name = "module_name";
    /**
     * Columns of Date_Table. GetDeails looks rows up by module_name and compares
     * module_last_modified_date as a plain string.
     */
    public static final String Key_Date_Json_Name = "json_name";
    public static final String Key_Date_Module_last_Modified_Date = "module_last_modified_date";

    /**
     * The module list with each module's last-modified date. It is fetched by GetDeails for the
     * date comparison, and func_Date uses it to rebuild Date_Table.
     */
    public static final String Serv_Date = "https://apps.example/ClinicApp/modules.json";

    // End all dates JSONNode names

    // DataBase instance

    DataBaseHelper database;

    /**
     * Static and assigned in onCreate, so no refresher or task may run before onCreate has set it.
     * It ends up holding the writable handle, which every insert, DROP and UPDATE in this class
     * goes through.
     */
    public static SQLiteDatabase MainsDb;

    TelephonyManager telephonyManager;

    /**
     * url, ucon, is, bis and baos are scratch fields shared by every image download. GetDeails
     * runs its fetches one after another on one thread, and GetVideos starts only from its
     * onPostExecute, so no two downloads use them at once.
     */
    URL url;

    URLConnection ucon;

    InputStream is;

    BufferedInputStream bis;

    /**
     * The whole text body of the video server's reply, kept so that GetVideos can parse it after
     * reading.
     */
    String mResponce;

    /**
     * Starts as null and is replaced by a new buffer before each download, so it always holds the
     * bytes of the latest fetch.
     */
    ByteArrayOutputStream baos = null;

    // List of all videos
    public static ArrayList<HashMap<String, String>> all_ypo_vid;

    /**
     * Set by GetDeails when the "client-app-files" date changed. Its onPostExecute reads it to
     * start GetVideos.
     */
    boolean ypo_videos_update = false;

    /** The new "client-app-files" date, written by GetVideos once the videos are in. */
    String videos_date;

    /* all JSONNode names ending  */

    private ProgressDialog pDialog;

    /**
     * The root layout whose background image marks the two states: still loading, or ready to tap.
     */
    RelativeLayout splash_screen;

    /**
     * 0 while GetDeails is still working, 1 once the tap-to-continue listener is set.
     * onConfigurationChanged uses it to pick the "_l" or "_d" drawable for the new orientation.
     */
    int rotation_value = 0;

    /**
     * A sentinel string, not a null reference, so mHint.equals(...) never throws. Any fetch that
     * gets a null or empty array, or breaks off on bad JSON, sets it to "zero", and its module's
     * date is not written. Nothing here resets it, so every later module refresh in the same run
     * is skipped.
     */
    String mHint = "null";

    /**
     * Sets up the window and background, readies the database, then chooses between the online
     * path and the offline path. Both paths end the same way, with rotation_value at 1, the "_d"
     * background and a tap that opens HomeActivity.
     */
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Must come before setContentView, because Android rejects a window feature request once
        // content has been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        setContentView(R.layout.activity_flash);

        splash_screen = (RelativeLayout) findViewById(R.id.splash_scrren);

        telephonyManager = (TelephonyManager) getSystemService(TELEPHONY_SERVICE);

        // The first background follows the orientation at launch. Later rotations are handled in
        // onConfigurationChanged.
        if (Configuration.ORIENTATION_LANDSCAPE == getResources().getConfiguration().orientation) {
            splash_screen.setBackgroundResource(R.drawable.land_l);
        } else {

            splash_screen.setBackgroundResource(R.drawable.port_l);
        }

        // Database instance

        database = new DataBaseHelper(this);

        try {

            // The helper's update step runs before any handle is opened. An IOException becomes an
            // Error, which ends the launch instead of continuing with a missing database.
            database.updateDataBase();

        } catch (IOException ioe) {

            // throw an Error
            throw new Error("UnableToUpdateDatabase");
        }
        try {

            // Both calls go to the same helper, and the second assignment replaces the first.
            // MainsDb therefore keeps the writable handle that the refreshers need for DROP,
            // CREATE and insert.
            MainsDb = database.getReadableDatabase();
            MainsDb = database.getWritableDatabase();
        } catch (SQLException sqle) {

            // Rethrowing leaves a failure to open the database fatal to onCreate, just as if it
            // were not caught.
            throw sqle;
        }


        // With no connected network, the remote refresh is skipped entirely, and the tables keep
        // whatever the database already holds.
        if (isNetworkAvailable(FlashActivity.this) == true) {

            try {
                // execute returns at once. The refresh runs in GetDeails.doInBackground, and the
                // UI changes to its ready state only in onPostExecute.
                new GetDeails().execute();
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {

            // Offline, the ready state is set straight away, matching what GetDeails.onPostExecute
            // does after a refresh.
            rotation_value = 1;
            if (Configuration.ORIENTATION_LANDSCAPE == getResources().getConfiguration().orientation) {
                splash_screen.setBackgroundResource(R.drawable.land_d);
            } else {
                splash_screen.setBackgroundResource(R.drawable.port_d);
            }

            splash_screen.setOnClickListener(new View.OnClickListener() {

                public void onClick(View v) {
                    Intent i = new Intent(FlashActivity.this, HomeActivity.class);
                    // CLEAR_TOP together with finish() keeps the splash screen out of the back
                    // stack, so going back from HomeActivity does not show it again.
                    i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(i);
                    FlashActivity.this.finish();
                }
            });
        }
    }


    /**
     * Fires only if the activity handles orientation changes itself; otherwise Android recreates
     * the activity and onCreate runs again. An orientation that is neither landscape nor portrait
     * leaves the background as it is.
     */
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            if (rotation_value == 0) {
                splash_screen.setBackgroundResource(R.drawable.land_l);
            } else {
                splash_screen.setBackgroundResource(R.drawable.land_d);
            }
        } else if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
            if (rotation_value == 0) {
                splash_screen.setBackgroundResource(R.drawable.port_l);
            } else {
                splash_screen.setBackgroundResource(R.drawable.port_d);
            }
        }
    }

    // Check Internet Connectivity

    public static boolean isNetworkAvailable(final Context context) {

        try {
            // getActiveNetworkInfo returns null when there is no default network. The check then
            // also needs isAvailable and isConnected to be true, and any exception while asking
            // counts as offline.
            ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo info = connectivityManager.getActiveNetworkInfo();
            return info != null && info.isAvailable() && info.isConnected();
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    //  get about us data and store it into database

    private void func_about_us() {

        // Every refresher follows this shape. A null or empty array keeps the old table and sets
        // mHint. Otherwise the table is dropped, recreated and given one row per element. A
        // missing key throws JSONException, sets mHint and ends the loop, leaving only the rows
        // inserted so far, because the old table is already gone.
        try {

            // Runs on GetDeails' background thread, because the fetch and the image downloads
            // block on the network.
            JSONArray ja = JsonFindArray.getJSONfromURL(Serv_About_Us);

            Log.d("main list : ", "" + ja);

            // Drop old saved data and overwrite it with the new data

            if (ja == null || ja.length() == 0) {
                mHint = "zero";
            } else {

                // The table is dropped only after a non-empty array has arrived, so an unreachable
                // feed keeps the old rows. The "if not exists" in the next statement never matters
                // because of this DROP.
                MainsDb.execSQL("DROP TABLE IF EXISTS About_Us");

                MainsDb.execSQL("create table if not exists About_Us(id integer primary key ,abt_name text,abt_Spec text,abt_image blob, desc text, parent_id text)");

                for (int i = 0; i < ja.length(); i++) {

                    JSONObject jo = ja.getJSONObject(i);

                    ContentValues cv = new ContentValues();

                    // id is the integer primary key. If the feed repeats an id,
                    // SQLiteDatabase.insert catches the constraint error and returns -1, so only
                    // the first row with that id is kept and no exception reaches this loop.
                    cv.put(Key_About_Id, jo.getString(Key_About_Id));
                    cv.put(Key_About_name, jo.getString(Key_About_name));
                    cv.put(Key_About_Spec, jo.getString(Key_About_Spec));
                    cv.put(Key_About_Parent_Id, jo.getString(Key_About_Parent_Id));
                    cv.put(Key_About_Desc, jo.getString(Key_About_Desc));
                    // Reading abt_image inside this try can still throw JSONException, which these
                    // catches do not handle, so it ends the whole loop. A bad URL or an I/O error
                    // only skips the image, and the row is inserted with a null abt_image.
                    try {
                        url = new URL(jo.getString(Key_About_Image));
                        ucon = url.openConnection();
                        is = ucon.getInputStream();
                        bis = new BufferedInputStream(is, 128);
                        baos = new ByteArrayOutputStream(128);
                        int current = 0;
                        // Reads one byte at a time through a 128-byte buffer until read() returns
                        // -1 at end of stream. For example, a 3,000-byte image gives 3,000 write
                        // calls and ends with 3,000 bytes in baos.
                        while ((current = bis.read()) != -1) {
                            baos.write(current);
                        }

                        // The bytes are put only after the whole stream has been read, so a
                        // failure part way through stores no image at all rather than a partial
                        // one.
                        cv.put(Key_About_Image, baos.toByteArray());

                    } catch (MalformedURLException e) {
                        e.printStackTrace();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }

                    MainsDb.insert("About_Us", null, cv);
                }
            }

        } catch (JSONException e) {

            e.printStackTrace();
            mHint = "zero";
        }
    }


    //  get surgical procedure data and store it into database

    private void func_surgical_procedure() {

        try {

            // Same refresh pattern as func_about_us, this time for Surgical_Procedure, without
            // logging the fetched array.
            JSONArray ja = JsonFindArray.getJSONfromURL(Serv_Surgical_Procedure);

            if (ja == null || ja.length() == 0) {
                mHint = "zero";
            } else {

                // Drop old saved data and overwrite it with the new data

                MainsDb.execSQL("DROP TABLE IF EXISTS Surgical_Procedure");

                // The column names here must equal the Key_Surgical_ constants, because
                // ContentValues uses those constants as column names.
                MainsDb.execSQL("create table if not exists Surgical_Procedure(id integer primary key ,sur_name text,sur_inner text,sur_image blob, sur_desc text, parent_id text)");

                for (int i = 0; i < ja.length(); i++) {

                    JSONObject jo = ja.getJSONObject(i);

                    // Content values to hold data

                    ContentValues cv = new ContentValues();

                    // All five text fields are read before the image. If any key is missing, the
                    // loop ends before this row's image is downloaded.
                    cv.put(Key_Surgical_Id, jo.getString(Key_Surgical_Id));
                    cv.put(Key_Surgical_name, jo.getString(Key_Surgical_name));
                    cv.put(Key_Surgical_inner_name, jo.getString(Key_Surgical_inner_name));
                    cv.put(Key_Surgical_Parent_Id,jo.getString(Key_Surgical_Parent_Id));
                    cv.put(Key_Surgical_Desc,jo.getString(Key_Surgical_Desc));

                    try {
                        // On a download failure the row keeps a null sur_image while its text
                        // columns are still inserted.
                        url = new URL(jo.getString(Key_Surgical_Image));
                        ucon = url.openConnection();
                        is = ucon.getInputStream();
                        bis = new BufferedInputStream(is, 128);
                        baos = new ByteArrayOutputStream(128);
                        int current = 0;
                        while ((current = bis.read()) != -1) {
                            baos.write(current);
                        }

                        cv.put(Key_Surgical_Image, baos.toByteArray());

                    } catch (MalformedURLException e) {
                        e.printStackTrace();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    MainsDb.insert("Surgical_Procedure", null, cv);
                }
            }

        } catch (JSONException e) {
            e.printStackTrace();
            mHint = "zero";
        }

    }

    // Read data from json file and insert it into database

    private void func_ContactUs() {

        try {

            // Contact rows carry three independent images. Each has its own try, so one failed
            // download leaves only that column null.
            JSONArray ja = JsonFindArray.getJSONfromURL(Serv_Contact_Us);

            if (ja == null || ja.length() == 0) {
                mHint = "zero";
            } else {

                // Drop old table and create it new

                MainsDb.execSQL("DROP TABLE IF EXISTS ContactUs");

                // The ID column is autoincrement and filled by SQLite, so rows are numbered in
                // feed order and the feed's own entries are never rejected as duplicates.
                MainsDb.execSQL("create table if not exists ContactUs( ID integer primary key autoincrement,title text,image blob,image1 blob, address text,Landline_no text,fax_no text,web_link text,email text, for_work_related text,for_more_information text, Hours text, estore_image blob,estore_info text,estore_link text)");

                for (int i = 0; i < ja.length(); i++) {

                    JSONObject jo = ja.getJSONObject(i);

                    ContentValues cv = new ContentValues();

                    // The eleven text fields are read first. A missing key throws before any of
                    // this row's three downloads begins.
                    cv.put(Key_Contact_Title, jo.getString(Key_Contact_Title));

                    cv.put(Key_Contact_Address, jo.getString(Key_Contact_Address));
                    cv.put(Key_Contact_Land_No, jo.getString(Key_Contact_Land_No));
                    cv.put(Key_Contact_Fax_No, jo.getString(Key_Contact_Fax_No));
                    cv.put(Key_Contact_Web_Link, jo.getString(Key_Contact_Web_Link));
                    cv.put(Key_Contact_Email, jo.getString(Key_Contact_Email));
                    cv.put(Key_Contact_Work_Related, jo.getString(Key_Contact_Work_Related));
                    cv.put(Key_Contact_More_Info, jo.getString(Key_Contact_More_Info));
                    cv.put(Key_Contact_Hours, jo.getString(Key_Contact_Hours));
                    cv.put(Key_Contact_Estore_Info, jo.getString(Key_Contact_Estore_Info));
                    cv.put(Key_Contact_Estore_Link, jo.getString(Key_Contact_Estore_Link));

                    try {
                        // First of three downloads. Each one replaces baos and the shared stream
                        // fields, so they have to stay sequential.
                        url = new URL(jo.getString(Key_Contact_Image));
                        ucon = url.openConnection();

                        is = ucon.getInputStream();
                        bis = new BufferedInputStream(is, 128);
                        baos = new ByteArrayOutputStream(128);
                        int current = 0;
                        while ((current = bis.read()) != -1) {
                            baos.write(current);
                        }

                        cv.put("image", baos.toByteArray());

                    } catch (MalformedURLException e) {
                        e.printStackTrace();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }

                    // A fresh baos is made inside this try, so if this download fails, the first
                    // image's bytes are not written into image1.
                    try {
                        url = new URL(jo.getString(Key_Contact_Image1));
                        ucon = url.openConnection();
                        is = ucon.getInputStream();
                        bis = new BufferedInputStream(is, 128);
                        baos = new ByteArrayOutputStream(128);
                        int current = 0;
                        while ((current = bis.read()) != -1) {
                            baos.write(current);
                        }

                        cv.put("image1", baos.toByteArray());

                    } catch (MalformedURLException e) {
                        e.printStackTrace();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }

                    try {
                        // The estore image download comes last. Its key is read inside the try, so
                        // a missing estore_image key ends the loop, and this row is never inserted
                        // even though its other fields were read.
                        url = new URL(jo.getString(Key_Contact_Estore_Image));
                        ucon = url.openConnection();
                        is = ucon.getInputStream();
                        bis = new BufferedInputStream(is, 128);
                        baos = new ByteArrayOutputStream(128);
                        int current = 0;
                        while ((current = bis.read()) != -1) {
                            baos.write(current);
                        }

                        cv.put(Key_Contact_Estore_Image, baos.toByteArray());

                    } catch (MalformedURLException e) {
                        e.printStackTrace();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }

                    MainsDb.insert("ContactUs", null, cv);
                }
            }
        } catch (JSONException e) {

            e.printStackTrace();
            mHint = "zero";
        }
    }

    /**
     * Copies the named database file from the app's database directory to a folder on external
     * storage. It does nothing when the source file does not exist.
     */
    public static void copyDatabase(Context ctx, String dbName) {

        String outFileName = ctx.getDatabasePath(dbName).getPath();

        File outFile = new File(outFileName);

        Log.d("testing", " testing db path " + outFileName);
        Log.d("testing", " testing db exist " + outFile.exists());
        if (outFile.exists() == true) {
            InputStream fis = null;
            java.io.OutputStream output = null;
            try {
                File folder = new File("/mnt/sdcard/DB_DEBUG");
                // mkdir creates only the last folder of the path. Its result is not checked, so a
                // failure shows up when the FileOutputStream below is opened.
                if (!folder.exists())
                    folder.mkdir();
                output = new FileOutputStream(folder.getAbsolutePath() + "/" + dbName);
                fis = new FileInputStream(outFileName);
                byte[] buffer = new byte[1024];
                int length;
                // Copies in 1,024-byte chunks until read returns -1. For example, a 2,500-byte
                // file is written as 1,024, 1,024 and 452 bytes.
                while ((length = fis.read(buffer)) > 0) {
                    output.write(buffer, 0, length);
                }
                // Any exception during the copy is absorbed here, so a partial copy can remain at
                // the destination without any report.
                output.flush();
            } catch (Exception e) {
            } finally {
                // Both streams are closed in the finally block so that they are released even
                // after a failed copy. The output is closed first, and an exception from either
                // close is ignored.
                try {
                    if (output != null) {
                        output.close();
                    }
                    if (fis != null) {
                        fis.close();
                    }
                } catch (Exception e) {
                }

            }
        }
    }

    //  get Resources data and store it into database

    private void func_Resources() {

        try {

            // Refresh pattern for the Resources table. Here the text fields are split around the
            // image download.
            JSONArray ja = JsonFindArray.getJSONfromURL(Resources);

            if (ja == null || ja.length() == 0) {
                mHint = "zero";
            } else {

                MainsDb.execSQL("DROP TABLE IF EXISTS Resources");

                MainsDb.execSQL("create table if not exists Resources(id integer primary key ,resource_name text,resource_name_inner text,resource_image blob, resource_desc text, parent_id text)");

                for (int i = 0; i < ja.length(); i++) {

                    JSONObject jo = ja.getJSONObject(i);

                    ContentValues cv = new ContentValues();

                    cv.put(Key_Resource_Id, jo.getString(Key_Resource_Id));
                    cv.put(Key_Resource_Name, jo.getString(Key_Resource_Name));
                    cv.put(Key_Resource_Inner_Name, jo.getString(Key_Resource_Inner_Name));

                    // A bad or unreachable image URL leaves resource_image null, and the remaining
                    // fields are still read and the row is inserted.
                    try {
                        url = new URL(jo.getString(Key_Resource_Image));
                        ucon = url.openConnection();
                        is = ucon.getInputStream();
                        bis = new BufferedInputStream(is, 128);
                        baos = new ByteArrayOutputStream(128);
                        int current = 0;
                        while ((current = bis.read()) != -1) {
                            baos.write(current);
                        }

                        cv.put(Key_Resource_Image, baos.toByteArray());

                    } catch (MalformedURLException e) {
                        e.printStackTrace();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }

                    // These keys are read after the download. If either is missing, the image has
                    // already been fetched, but the row is never inserted and the loop stops.
                    cv.put(Key_Resource_Desc, jo.getString(Key_Resource_Desc));
                    cv.put(Key_Resource_ParentId, jo.getString(Key_Resource_ParentId));
                    MainsDb.insert("Resources", null, cv);
                }
            }

        } catch (JSONException e) {
            e.printStackTrace();
            mHint = "zero";
        }
    }

    //  get Medical Facilities data and store it into database

    private void func_MedicalFacilities() {

        try {

            // Refresh pattern for Medical_Facilities. The fetched array is logged before it is
            // checked.
            JSONArray ja = JsonFindArray.getJSONfromURL(Medical_Facilities);

            Log.d("MedicalFacilities : ", "" + ja);

            if (ja == null || ja.length() == 0) {
                mHint = "zero";
            } else {

                // Drop old data and insert the new one

                MainsDb.execSQL("DROP TABLE IF EXISTS Medical_Facilities");

                MainsDb.execSQL("create table if not exists Medical_Facilities( id integer primary key ,medical_name text, medical_image blob, medical_url text, medical_address text, medical_phone text, parent_id text)");

                for (int i = 0; i < ja.length(); i++) {

                    JSONObject jo = ja.getJSONObject(i);

                    // The single ContentValues is built anew for every element, so no column value
                    // carries over from the row before.
                    ContentValues cv1 = new ContentValues();
                    cv1.put(Key_Medical_Id, jo.getString(Key_Medical_Id));
                    cv1.put(Key_Medical_Name, jo.getString(Key_Medical_Name));

                    try {
                        url = new URL(jo.getString(Key_Medical_Image));
                        ucon = url.openConnection();
                        is = ucon.getInputStream();
                        bis = new BufferedInputStream(is, 128);
                        baos = new ByteArrayOutputStream(128);
                        int current = 0;
                        while ((current = bis.read()) != -1) {
                            baos.write(current);
                        }

                        cv1.put(Key_Medical_Image, baos.toByteArray());

                    } catch (MalformedURLException e) {
                        e.printStackTrace();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    // The four remaining fields are read after the image download. A missing key
                    // drops this row and every row after it, because the JSONException ends the
                    // loop.
                    cv1.put(Key_Medical_Url, jo.getString(Key_Medical_Url));
                    cv1.put(Key_Medical_Address, jo.getString(Key_Medical_Address));
                    cv1.put(Key_Medical_Phone, jo.getString(Key_Medical_Phone));
                    cv1.put(Key_Medical_ParentId, jo.getString(Key_Medical_ParentId));

                    MainsDb.insert("Medical_Facilities", null, cv1);
                }
            }

        } catch (JSONException e) {

            e.printStackTrace();
            mHint = "zero";
        }
    }

    private void func_About_Info() {

        try {

            // No images here: each element gives one row of two text columns, numbered by SQLite.
            JSONArray ja = JsonFindArray.getJSONfromURL(About_Info);

            if (ja == null || ja.length() == 0) {
                mHint = "zero";
            } else {

                MainsDb.execSQL("DROP TABLE IF EXISTS about_Info");

                // Note the two spaces before each column type. SQLite accepts them, and the column
                // names still match Key_About_Info_desc and Key_About_Info_PrivacyLink.
                MainsDb.execSQL("create table if not exists about_Info(ID integer primary key autoincrement,about_desc  text,privacy_link  text)");

                for (int i = 0; i < ja.length(); i++) {

                    JSONObject jo = ja.getJSONObject(i);

                    ContentValues cv = new ContentValues();

                    cv.put(Key_About_Info_desc, jo.getString(Key_About_Info_desc));
                    cv.put(Key_About_Info_PrivacyLink, jo.getString(Key_About_Info_PrivacyLink));

                    MainsDb.insert("about_Info", null, cv);
                }
            }

        } catch (JSONException e) {

            e.printStackTrace();
            mHint = "zero";
        }
    }

    //  get Patient Info data and store it into inner apps database

    private void func_PatientInfo() {

        try {

            // GetDeails calls this once unconditionally and once more if the "patientinfo" date
            // changed, so the table can be rebuilt twice in one run.
            JSONArray ja = JsonFindArray.getJSONfromURL(Patient_Info);

            Log.d("result", "" + ja);

            if (ja == null || ja.length() == 0) {
                mHint = "zero";
            } else {

                // drop old saved data and store the new data

                MainsDb.execSQL("DROP TABLE IF EXISTS Patient_Info");

                // Text-only table. plink is stored as the URL string, and nothing is downloaded
                // for it.
                MainsDb.execSQL("create table if not exists Patient_Info(id integer primary key ,pname text,pInnerName text,plink text,pdesc text, parentid text)");

                for (int i = 0; i < ja.length(); i++) {

                    JSONObject jo = ja.getJSONObject(i);

                    ContentValues cv = new ContentValues();

                    cv.put(Key_PatientInfo_Id, jo.getString(Key_PatientInfo_Id));
                    cv.put(Key_PatientInfo_Name, jo.getString(Key_PatientInfo_Name));
                    cv.put(Key_Patient_Info_Inner_name, jo.getString(Key_Patient_Info_Inner_name));
                    cv.put(Key_Patient_Info_Inner_link, jo.getString(Key_Patient_Info_Inner_link));
                    cv.put(Key_PatientInfo_Desc, jo.getString(Key_PatientInfo_Desc));

                    cv.put(Key_PatientInfo_ParentId, jo.getString(Key_PatientInfo_ParentId));

                    MainsDb.insert("Patient_Info", null, cv);
                }
            }

        } catch (JSONException e) {

            e.printStackTrace();
            mHint = "zero";
        }
    }

    //   get Date data and store it into database

    private void func_Date() {

        try {

            // Replaces Date_Table wholesale with the server's module list. Unlike the date check
            // in GetDeails, every module row is reinserted with the server's dates.
            JSONArray ja = JsonFindArray.getJSONfromURL(Serv_Date);

            if (ja == null || ja.length() == 0) {
                mHint = "zero";
            } else {

                // Drop old saved data and overwrite it with the new data

                MainsDb.execSQL("DROP TABLE IF EXISTS Date_Table");

                // ID is autoincrement. The rows keep the feed's order, and module_name is not
                // unique, so a repeated module name in the feed gives two rows.
                String sql = ("create table if not exists Date_Table( ID integer primary key autoincrement,module_name  text,json_name text,module_last_modified_date text)");

                MainsDb.execSQL(sql);

                for (int i = 0; i < ja.length(); i++) {

                    JSONObject jo = ja.getJSONObject(i);

                    ContentValues cv = new ContentValues();

                    cv.put(Key_Date_Module_Name, jo.getString(Key_Date_Module_Name));
                    cv.put(Key_Date_Json_Name, jo.getString(Key_Date_Json_Name));
                    cv.put(Key_Date_Module_last_Modified_Date, jo.getString(Key_Date_Module_last_Modified_Date));

                    MainsDb.insert("Date_Table", null, cv);
                }
            }

        } catch (JSONException e) {

            // Unlike the other refreshers, a JSONException here does not set mHint, so a broken
            // date list does not block later module refreshes.
            e.printStackTrace();
        }
    }

    // AsyncTask Start

    private class GetDeails extends AsyncTask<Void, Void, Boolean> {
        /**
         * No setup is needed before the background work. The splash image already shows the
         * loading state.
         */
        @Override
        protected void onPreExecute() {
            super.onPreExecute();

        }

        @Override
        protected Boolean doInBackground(Void... params) {

            // Runs before the date comparison, so Patient_Info is rebuilt on every online launch.
            // If this fetch sets mHint, every changed module below is skipped for the rest of the
            // run.
            func_PatientInfo();

            // Check previous and JSON modules data
            try {
                // Fetches the same module list that func_Date would load, but compares it with
                // Date_Table instead of replacing it.
                JSONArray jaMain = JsonFindArray.getJSONfromURL(Serv_Date);

                if (jaMain == null || jaMain.length() == 0) {
                    mHint = "zero";
                    // onPostExecute never reads the Boolean, so returning true here and null at
                    // the end lead to the same UI change.
                    return true;
                } else {
                    for (int i = 0; i < jaMain.length(); i++) {

                        JSONObject jo = jaMain.getJSONObject(i);

                        String Module_Name = jo.getString("module_name");
                        String module_modified_date = jo.getString("module_last_modified_date");

                        String sql = "Select module_last_modified_date from Date_Table where module_name = ?";
                        // The module name is passed as a bound argument rather than spliced into
                        // the SQL text.
                        Cursor cur = MainsDb.rawQuery(sql, new String[]{Module_Name});

                        // A module with no row in Date_Table is skipped, with no fetch and no
                        // insert. A module therefore only refreshes once Date_Table already holds
                        // a row for it.
                        if (cur.getCount() > 0) {

                            if (cur.moveToFirst()) {
                                String DB_date = cur.getString(0);

                                // The dates are compared as exact strings, so any textual
                                // difference counts as a change. For example, "2020-01-02" against
                                // a stored "2020-1-2" triggers a rebuild.
                                if (DB_date.equals(module_modified_date)) {

                                    // Dont perform any action.
                                    // Data in the database are not changed

                                    Log.d("Json_Date", Module_Name + ": no changes");

                                } else {

                                    Log.d("Json_Date", Module_Name + ": data changed");
                                    // A changed module whose name is not in this list is only
                                    // logged: nothing is fetched, and its stored date stays as it
                                    // is.
                                    if (Module_Name.equals("aboutInfo") == true || Module_Name.equals("aboutus") == true
                                            || Module_Name.equals("contact") == true || Module_Name.equals("resources") == true
                                            || Module_Name.equals("medicalFacility") == true
                                            || Module_Name.equals("surgicalProcedure") == true
                                            || Module_Name.equals("patientinfo") == true
                                            || Module_Name.equals("client-app-files") == true) {

                                        if (Module_Name.equals("aboutInfo") == true) {

                                            // mHint is checked before the fetch and again after
                                            // it. If this fetch comes back empty or breaks off,
                                            // the old date stays, so the next launch fetches it
                                            // again.
                                            if (!mHint.equals("zero")) {

                                                func_About_Info();

                                                // The UPDATE is prepared after the refresher has run
                                                // so that the second mHint check can hold back the
                                                // new date when that refresh failed.
                                                sql = " UPDATE Date_Table SET module_last_modified_date = ? WHERE module_name = ?";

                                                if (!mHint.equals("zero"))
                                                    MainsDb.execSQL(sql, new Object[]{module_modified_date, Module_Name});
                                            }

                                        } else if (Module_Name.equals("aboutus") == true) {

                                            // Same guard as for aboutInfo: About_Us gets its new
                                            // date only if mHint is still clear after
                                            // func_about_us.
                                            if (!mHint.equals("zero")) {

                                                func_about_us();

                                                sql = " UPDATE Date_Table SET module_last_modified_date = ? WHERE module_name = ?";

                                                if (!mHint.equals("zero"))
                                                    MainsDb.execSQL(sql, new Object[]{module_modified_date, Module_Name});
                                            }

                                        } else if (Module_Name.equals("contact") == true) {

                                            if (!mHint.equals("zero")) {

                                                // Contact refresh with three image downloads per
                                                // row, which makes it the slowest of these branches.
                                                func_ContactUs();

                                                sql = " UPDATE Date_Table SET module_last_modified_date = ? WHERE module_name = ?";
                                                if (!mHint.equals("zero"))
                                                    MainsDb.execSQL(sql, new Object[]{module_modified_date, Module_Name});
                                            }

                                        } else if (Module_Name.equals("resources") == true) {

                                            if (!mHint.equals("zero")) {

                                                // Resources refresh. The date is written only if the
                                                // refresh left mHint clear.
                                                func_Resources();

                                                sql = " UPDATE Date_Table SET module_last_modified_date = ? WHERE module_name = ?";
                                                if (!mHint.equals("zero"))
                                                    MainsDb.execSQL(sql, new Object[]{module_modified_date, Module_Name});
                                            }

                                        } else if (Module_Name.equals("medicalFacility") == true) {
                                            if (!mHint.equals("zero")) {

                                                // Medical facilities refresh, guarded by the same
                                                // two mHint checks as the other branches.
                                                func_MedicalFacilities();

                                                sql = " UPDATE Date_Table SET module_last_modified_date = ? WHERE module_name = ?";
                                                if (!mHint.equals("zero"))
                                                    MainsDb.execSQL(sql, new Object[]{module_modified_date, Module_Name});
                                            }

                                        } else if (Module_Name.equals("surgicalProcedure") == true) {

                                            if (!mHint.equals("zero")) {

                                                // Surgical procedures refresh, followed by the
                                                // guarded date update.
                                                func_surgical_procedure();
                                                sql = " UPDATE Date_Table SET module_last_modified_date = ? WHERE module_name = ?";
                                                if (!mHint.equals("zero"))
                                                    MainsDb.execSQL(sql, new Object[]{module_modified_date, Module_Name});
                                            }

                                        } else if (Module_Name.equals("patientinfo") == true) {
                                            if (!mHint.equals("zero")) {

                                                // The second rebuild of Patient_Info in this run,
                                                // done only when its date changed and mHint is still
                                                // clear.
                                                func_PatientInfo();

                                                sql = " UPDATE Date_Table SET module_last_modified_date = ? WHERE module_name = ?";

                                                if (!mHint.equals("zero"))
                                                    MainsDb.execSQL(sql, new Object[]{module_modified_date, Module_Name});

                                            }

                                        } else if (Module_Name.equals("client-app-files") == true) {
                                            if (!mHint.equals("zero")) {

                                                // The date is written by GetVideos once the videos are in.
                                                ypo_videos_update = true;
                                                videos_date = module_modified_date;
                                            }
                                        }
                                    }
                                }
                            }
                        }
                        // Closed after every module so that each loop pass releases its cursor
                        // before the next query opens another.
                        cur.close();
                    }
                }
            } catch (JSONException e) {
                // A JSONException, such as an entry without module_name, ends the loop, and every
                // module after that entry is left unchecked until the next launch.
                e.printStackTrace();
            }

            return null;
        }

        @Override
        protected void onPostExecute(Boolean result) {
            // Runs on the UI thread after doInBackground has finished, so the view changes below
            // are allowed here.
            super.onPostExecute(result);

            // GetVideos is started here, on the UI thread, because its onPreExecute shows a dialog.
            if (ypo_videos_update == true) {

                try {
                    new GetVideos().execute();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            // Switches to the ready state. The tap listener is set whatever the refresh outcome,
            // so the user can always go on to HomeActivity.
            rotation_value = 1;
            if (Configuration.ORIENTATION_LANDSCAPE == getResources().getConfiguration().orientation) {
                splash_screen.setBackgroundResource(R.drawable.land_d);
            } else {
                splash_screen.setBackgroundResource(R.drawable.port_d);
            }

            // The tap opens HomeActivity and finishes this activity, the same as the offline path
            // in onCreate.
            splash_screen.setOnClickListener(new View.OnClickListener() {

                public void onClick(View v) {
                    Intent i = new Intent(FlashActivity.this, HomeActivity.class);
                    i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(i);
                    FlashActivity.this.finish();
                }
            });
        }
    }

    // AsyncTask ending

    // Task for getting all videos

    public class GetVideos extends AsyncTask<String, String, String> {

        private boolean mAsycCancelledHint = true;

        @Override
        protected void onPreExecute() {

            // The dialog cannot be cancelled with back and stays on screen until onPostExecute
            // dismisses it, which keeps the splash tap out of reach while the videos load.
            pDialog = new ProgressDialog(FlashActivity.this);
            pDialog.setMessage("Please wait...");
            pDialog.setCancelable(false);
            pDialog.show();
        }

        @Override
        protected String doInBackground(String... arg0) {

            // Starts as null. The first encode sets it, and each later block appends "&key=value"
            // in the form-encoding layout.
            String data = null;

            /* Build the request parameters for the videos server. */

            try {
                // UTF-8 is a charset every Java platform must support, so these
                // UnsupportedEncodingException handlers do not run in practice. Each pair is
                // encoded separately so that reserved characters such as "@" are escaped.
                data = URLEncoder.encode("user_agent", "UTF-8") + "=" + URLEncoder.encode("android", "UTF-8");
            } catch (UnsupportedEncodingException e2) {
                e2.printStackTrace();
            }

            try {
                data += "&" + URLEncoder.encode("email", "UTF-8") + "=" + URLEncoder.encode("clinic@mail.example", "UTF-8");
            } catch (UnsupportedEncodingException e2) {

                e2.printStackTrace();
            }

            try {
                data += "&" + URLEncoder.encode("imei_no", "UTF-8") + "=" + URLEncoder.encode("1234", "UTF-8");
            } catch (UnsupportedEncodingException e2) {
                e2.printStackTrace();
            }

            try {
                data += "&" + URLEncoder.encode("package", "UTF-8") + "=" + URLEncoder.encode("com.example.clinicapp", "UTF-8");
            } catch (UnsupportedEncodingException e2) {
                e2.printStackTrace();
            }

            try {
                data += "&" + URLEncoder.encode("module", "UTF-8") + "=" + URLEncoder.encode("MODULE_KEY", "UTF-8");
            } catch (UnsupportedEncodingException e2) {
                e2.printStackTrace();
            }

            try {
                data += "&" + URLEncoder.encode("app_client", "UTF-8") + "=" + URLEncoder.encode("APP_CLIENT_ID", "UTF-8");
            } catch (UnsupportedEncodingException e2) {
                e2.printStackTrace();
            }

            BufferedReader reader = null;
            // The endpoint that receives the form body and answers with the nested video list.
            String url_str = "https://videos.example/appapi/client-app-files.php";

            try {
                // These local url and conn variables shadow the field url. The later assignment to
                // url inside this block changes this local, while ucon below is the field.
                URL url = new URL(url_str);
                URLConnection conn = url.openConnection();
                // For an HTTP connection, enabling output turns the request into a POST that
                // carries the form body.
                conn.setDoOutput(true);
                OutputStream os = conn.getOutputStream();
                OutputStreamWriter wd = new OutputStreamWriter(os);

                // write out the data
                wd.write(data);
                // The body is flushed before the response is read, because getInputStream sends
                // the request and waits for the reply.
                wd.flush();

                // get the response from the server
                InputStream is = conn.getInputStream();
                InputStreamReader isr = new InputStreamReader(is);
                reader = new BufferedReader(isr);
                StringBuilder sb = new StringBuilder();
                String line = null;

                // readLine drops line endings, so "\n" is added back. For example, a two-line
                // reply "[" and "]" is rebuilt as "[\n]\n".
                while ((line = reader.readLine()) != null) {

                    sb.append(line + "\n");
                }

                mResponce = sb.toString();

                all_ypo_vid = new ArrayList<HashMap<String, String>>();

                // The table is dropped before the body is parsed. If the body is not a JSON array,
                // the table stays empty until a later launch succeeds.
                if (mResponce != null && mResponce.length() != 0) {

                    // delete old data and add the new data
                    MainsDb.execSQL("DROP TABLE IF EXISTS Ypo_Videos_List");

                    String sql = ("create table if not exists Ypo_Videos_List( ID integer primary key autoincrement,name text,subspecilaty_name  text,topic_name  text,topic_id text,duration text,thumbnail text)");

                    MainsDb.execSQL(sql);

                    // One ContentValues is reused for every row. Each topic puts all six columns
                    // again, replacing the earlier values, so no value carries over between rows.
                    ContentValues cv = new ContentValues();

                    // The reply is a nested array: name, then subspecilaty entries, then topics,
                    // with one row per topic. For example, two names with three subspecialties of
                    // four topics each give 2 × 3 × 4 = 24 rows.
                    JSONArray jaa = new JSONArray(mResponce);

                    for (int i = 0; i < jaa.length(); i++) {
                        JSONObject jo = jaa.getJSONObject(i);

                        String NM = jo.getString("name");

                        JSONArray ja_subspecilaty = jo.getJSONArray("subspecilaty");

                        for (int j = 0; j < ja_subspecilaty.length(); j++) {

                            JSONObject jo_subspecilaty = ja_subspecilaty.getJSONObject(j);

                            String NM2 = jo_subspecilaty.getString("subspecilaty_name");
                            JSONArray ja_topics = jo_subspecilaty.getJSONArray("topics");

                            for (int k = 0; k < ja_topics.length(); k++) {

                                JSONObject jo_topics = ja_topics.getJSONObject(k);

                                cv.put(Key_Vid_ypo_Name, NM);
                                cv.put(Key_Vid_ypo_Subspecilaty_Name, NM2);
                                cv.put(Key_Vid_ypo_Topic_Name, jo_topics.getString("topic_name"));
                                cv.put(Key_Vid_ypo_Topic_Id, jo_topics.getString("topic_id"));
                                cv.put(Key_Vid_ypo_Duration, jo_topics.getString("duration"));

                                try {
                                    // A fresh baos per topic, so a failed download stores no
                                    // image rather than the previous topic's.
                                    baos = new ByteArrayOutputStream(128);
                                    url = new URL(jo_topics.getString("thumbnail"));
                                    ucon = url.openConnection();
                                    // The qualified form reaches the field is, because the local
                                    // is that holds the server reply shadows it inside this block.
                                    FlashActivity.this.is = ucon.getInputStream();
                                    bis = new BufferedInputStream(FlashActivity.this.is, 128);
                                    int current = 0;
                                    while ((current = bis.read()) != -1) {
                                        baos.write(current);
                                    }

                                } catch (MalformedURLException e) {
                                    e.printStackTrace();
                                } catch (IOException e) {
                                    e.printStackTrace();
                                }
                                // The thumbnail bytes go into a column declared as text. SQLite
                                // keeps them as a blob, because it does not convert blobs to match
                                // a declared type.
                                cv.put(Key_Vid_ypo_Thumbnail, baos.toByteArray());
                                MainsDb.insert("Ypo_Videos_List", null, cv);
                            }

                        }
                    }
                    // The stored video date changes only after every topic row is in. If anything
                    // fails earlier, the old date stays, so the videos are fetched again on the
                    // next launch.
                    MainsDb.execSQL(" UPDATE Date_Table SET module_last_modified_date = ? WHERE module_name = ?", new Object[]{videos_date, "client-app-files"});
                } else {
                    // An empty reply leaves the previous video table untouched, because the drop
                    // happens only for a non-empty body.
                    mHint = "zero";
                }

            } catch (Exception e) {
            } finally {

                // reader is still null if the request failed before a response, which this catch
                // also absorbs. Any earlier failure, network or JSON, is swallowed, leaving the
                // video table with the rows inserted up to that point and the old date, so the
                // next launch fetches the videos again.
                try {
                    reader.close();
                } catch (Exception ex) {
                }
            }

            return null;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            // The dialog was shown in onPreExecute and is dismissed here on the UI thread once the
            // background work ends, whether or not that work succeeded.
            if (pDialog.isShowing())
                pDialog.dismiss();
        }
    }
}
