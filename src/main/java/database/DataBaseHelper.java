/*
 * Provides the app's SQLite database by copying a prebuilt file from assets into the app's
 * databases directory, instead of building tables in onCreate. The constructor resolves the path,
 * copies the file if it is absent, then opens it. Opening an asset copy whose stored version is
 * below DATABASE_VERSION triggers onUpgrade, which only sets a flag; a later call to
 * updateDataBase acts on that flag by deleting and recopying the file. The string constants give
 * table names, column names and CREATE TABLE statements for other code; none of them is executed
 * here.
 */
package database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class DataBaseHelper extends SQLiteOpenHelper
{
    // The Android's default system path of your application database.
    private static String DB_PATH = "/data/data/com.hospital.clinicapp/databases/";
    /**
     * Used both as the SQLite file name and as the asset file name copied by copyDBFile, so the
     * two must match.
     */
    static final String DATABASE_NAME = "clinicapp.db";
    /**
     * Compared with the version stored inside the opened file; raising it makes onUpgrade flag a
     * recopy.
     */
    public static final int DATABASE_VERSION = 4;

    private SQLiteDatabase mDataBase;
    private final Context myContext;
    /**
     * Set only by onUpgrade and cleared by updateDataBase after a successful recopy.
     */
    private boolean mNeedUpdate = false;

    //Table about About Us
    public static final String TABLE_String_AboutUs = "create table if not exists About_Us(id integer primary key ,abt_name text,abt_Spec text,abt_image blob, desc text, parent_id text)";
    /**
     * Column name constants for About_Us, used by other code when reading rows.
     */
    public static final String About_Id = "about_id";
    public static final String About_name = "abt_name";
    public static final String About_Spec = "abt_Spec";
    public static final String About_Image = "abt_image";
    public static final String About_Desc = "desc";
    public static final String About_Parent_Id = "parent_id";
    public static final String TABLE_About_Us = "About_Us";

    //Table for about info

    public static final String TABLE_String_AboutInfo = "create table if not exists about_Info(ID integer primary key autoincrement,about_desc  text,privacy_link  text)";
    public static final String About_Info_desc = "about_desc";
    public static final String About_Info_PrivacyLink = "privacy_link";
    public static final String TABLE_About_Info = "about_Info";

    //Table for date table
    public static final String TABLE_Date = "Date_Table";
    public static final String Date_Module_Name = "module_name";
    public static final String Date_Json_Name = "json_name";
    public static final String Date_Module_last_Modified_Date = "module_last_modified_date";


    /**
     * Date_Table stores its three value columns as text, with an autoincrement ID.
     */
    public static final String TABLE_Date_STRING = "create table if not exists Date_Table( ID integer primary key autoincrement," +
            "module_name  text," +
            "json_name text," +
            "module_last_modified_date text)";

    //Table for Medical Facilities
    public static final String TABLE_String_MedicalFacilities = "create table if not exists Medical_Facilities( id integer primary key ,medical_name text, medical_image blob, medical_url text, medical_address text, medical_phone text, parent_id text)";
    /**
     * Column name constants for Medical_Facilities; the image column is a blob.
     */
    public static final String Medical_Id = "id";
    public static final String Medical_Name = "medical_name";
    public static final String Medical_Image = "medical_image";
    public static final String Medical_Url = "medical_url";
    public static final String Medical_Address = "medical_address";
    public static final String Medical_Phone = "medical_phone";
    public static final String Medical_ParentId = "parent_id";
    public static final String TABLE_Medical_Facilities = "Medical_Facilities";

    //Table for Patient Info

    public static final String TABLE_String_PatientInfo = "create table if not exists Patient_Info(id integer primary key ,pname text,pInnerName text,plink text,pdesc text, parentid text)";
    /**
     * Column name constants for Patient_Info, matching its CREATE TABLE string.
     */
    public static final String Patient_Info_Id = "id";
    public static final String Patient_Info_name = "pname";
    public static final String Patient_Info_Inner_name = "pInnerName";
    public static final String Patient_Info_Inner_link = "plink";
    public static final String Patient_Info_Desc = "pdesc";
    public static final String Patient_Info_Parent_Id = "parentid";
    public static final String TABLE_Patient_Info = "Patient_Info";


    //Table for Surgical Procedure
    public static final String TABLE_String_SurgicalProcedure = "create table if not exists Surgical_Procedure(id integer primary key ,sur_name text,sur_inner text,sur_image blob, sur_desc text, parent_id text)";
    /**
     * Column name constants for Surgical_Procedure; the image column is a blob.
     */
    public static final String Surgical_Id = "id";
    public static final String Surgical_name = "sur_name";
    public static final String Surgical_inner_name = "sur_inner";
    public static final String Surgical_Image = "sur_image";
    public static final String Surgical_Desc = "desc";
    public static final String Surgical_Parent_Id = "parent_id";
    public static final String TABLE_Surgical_Procedure = "Surgical_Procedure";


    //Table for Resources
    public static final String TABLE_String_Resources = "create table if not exists Resources(id integer primary key ,resource_name text,resource_name_inner text,resource_image blob, resource_desc text, parent_id text)";
    /**
     * Column name constants for Resources, matching its CREATE TABLE string.
     */
    public static final String Resource_Id = "id";
    public static final String Resource_Name = "resource_name";
    public static final String Resource_Inner_Name = "resource_name_inner";
    public static final String Resource_Image = "resource_image";
    public static final String Resource_Desc = "resource_desc";
    public static final String Resource_ParentId = "parent_id";
    public static final String TABLE_Resource = "Resources";

    //Table for Contact Us
    public static final String TABLE_String_ContactUs = "create table if not exists ContactUs( ID integer primary key autoincrement," +
            "title text," +
            "image blob," +
            "image1 blob," +
            " address text," +
            "Landline_no text," +
            "fax_no text," +
            "web_link text," +
            "email text," +
            " for_work_related text," +
            "for_more_information text," +
            " Hours text," +
            " estore_image blob,"+
            "estore_info text,"+
            "estore_link text)";

    /**
     * Column name constants for ContactUs; the three image columns are blobs.
     */
    public static final String Title = "title";
    public static final String Image = "image";
    public static final String Image1 = "image1";
    public static final String Address = "address";
    public static final String Landline_No = "Landline_no";
    public static final String Fax_no = "fax_no";
    public static final String Web_Link = "web_link";
    public static final String Email = "email";
    public static final String for_work_related = "for_work_related";
    public static final String for_more_information = "for_more_information";
    public static final String Hours = "Hours";
    public static final String Estore_Image = "estore_image";
    public static final String Estore_Info = "estore_info";
    public static final String Estore_Link = "estore_link";

    public static final String TABLE_Contact_Us = "ContactUs";

    //Table for YPO videos
    public static final String TABLE_String_Vid_Ypo_String="create table if not exists Ypo_Videos_List( ID integer primary key autoincrement," +
            "name text," +
            "subspecilaty_name  text," +
            "topic_name  text," +
            "topic_id text," +
            "duration text," +
            "thumbnail text)";

    /**
     * Column name constants for Ypo_Videos_List; every value column is text, including duration
     * and thumbnail.
     */
    public static final String Vid_ypo_Name = "name";
    public static final String Vid_ypo_Subspecilaty_Name = "subspecilaty_name";
    public static final String Vid_ypo_Topic_Name = "topic_name";
    public static final String Vid_ypo_Topic_Id = "topic_id";
    public static final String Vid_ypo_Duration = "duration";
    public static final String Vid_ypo_Thumbnail = "thumbnail";

    public static final String TABLE_Ypo_VIDEOS="Ypo_Videos_List";

    /**
     * Constructor Takes and keeps a reference of the passed context in order to access to the application assets and resources.
     */
    public DataBaseHelper(Context context)
    {

        super(context, DATABASE_NAME, null, DATABASE_VERSION);

        // Replaces the hard-coded default with the running app's real data directory, so the copy
        // and existence checks use the correct location. The field is static, so every instance
        // shares the last value set.
        DB_PATH = context.getApplicationInfo().dataDir + "/databases/";

        this.myContext = context;

        // Must run before the database is opened below, so the open uses the asset copy instead of
        // an empty new file.
        copyDataBase();

        // Opening compares versions; a stored version lower than DATABASE_VERSION calls onUpgrade
        // during this call.
        this.getReadableDatabase();

    }

    public void updateDataBase() throws IOException
    {
        // Does nothing unless onUpgrade ran during an earlier open; callers must invoke this after
        // construction for an upgrade to take effect.
        if (mNeedUpdate)
        {
            // The old file is deleted first because copyDataBase only copies when no file exists.
            File dbFile = new File(DB_PATH + DATABASE_NAME);
            if (dbFile.exists())
                dbFile.delete();

            copyDataBase();

            mNeedUpdate = false;
        }
    }

    private boolean checkDataBase()
    {
        // Existence is the only test; a present but empty or damaged file counts as installed.
        File dbFile = new File(DB_PATH + DATABASE_NAME);
        Log.d("dbFile", dbFile +"");
        return dbFile.exists();
    }



    /**
     * Copies your database from your local assets-folder to the just created empty database in the system folder, from where it can be accessed and handled.

     * This is done by transferring a byte stream.
     * */
    private void copyDataBase()
    {
        if (!checkDataBase())
        {
            // Opening creates the databases directory and an empty file, so the output stream
            // below has a directory to write into; closing releases that file before it is
            // overwritten.
            this.getReadableDatabase();
            this.close();

            try
            {

                copyDBFile();
            }
            catch (IOException mIOException)
            {
                // Any copy failure becomes an unchecked Error, which the constructor does not
                // catch.
                throw new Error("ErrorCopyingDataBase");
            }
        }

    }

    //Copy the database from assets
    private void copyDBFile() throws IOException
    {
        // The asset is copied byte for byte over the file created by getReadableDatabase.
        InputStream mInput = myContext.getAssets().open(DATABASE_NAME);
        OutputStream output = new FileOutputStream(DB_PATH + DATABASE_NAME);
        byte[] mBuffer = new byte[1024];
        int mLength;
        // read returns -1 at end of stream, which ends the loop; each pass writes only the bytes
        // actually read, so a final chunk of, say, 300 bytes is not padded to 1024.
        while ((mLength = mInput.read(mBuffer))>0)
        {
            output.write(mBuffer, 0, mLength);
        }
        output.flush();
        output.close();
        mInput.close();
    }

    @Override
    public synchronized void close()
    {
        if(mDataBase != null)
            mDataBase.close();
        super.close();
    }
    /**
     * Left empty because the tables arrive with the copied asset file.
     */
    @Override
    public void onCreate(SQLiteDatabase sqLiteDatabase)
    {
    }
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion)
    {
        // Only records that a recopy is needed; the schema itself is never altered here.
        if (newVersion > oldVersion)
            mNeedUpdate = true;
    }
}
