/*
 * Runs the sections screen: a drawer fragment above a content frame, plus a footer that phones the
 * clinic number. onCreate wires the header buttons and the footer. It then re-selects
 * NavigationDrawerFragment.mCurrentSelectedPosition, which calls back into
 * onNavigationDrawerItemSelected to either fill the frame or leave the screen. The static
 * backvalue and mCurrentSelectedPosition let other screens choose what this one shows. A footer
 * tap goes through isSimExists, then isPermissionGranted, then call_action. When the permission is
 * missing, the call resumes in onRequestPermissionsResult.
 */
package com.hospital.drshiilingford;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.CursorAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import fragments.Resources;
import fragments.Surgical_Procedure;
import helper.CustomeDialogDis;
import helper.Util;

/**
 * The sections screen: the drawer of NavigationDrawerFragment over a content frame that shows the
 * section at NavigationDrawerFragment.mCurrentSelectedPosition.
 */
public class MainHome extends Activity implements NavigationDrawerFragment.NavigationDrawerCallbacks {

    /**
     * Description sets 2 after its contact link; Back then returns to Patient Information instead
     * of leaving, and the value is cleared.
     */
    public static int backvalue = 0;

    /**
     * Reassigned by each isSimExists call; nothing else in this class reads it.
     */
    TelephonyManager tm = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The framework requires window features to be requested before setContentView; requesting
        // them later throws.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_main_home);

        ((ImageView) findViewById(R.id.back)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        ((ImageView) findViewById(R.id.info)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Util.showAboutApp(MainHome.this);
            }
        });
        ((ImageView) findViewById(R.id.menu)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NavigationDrawerFragment.toggleDrawer();
            }
        });

        RelativeLayout llt_footer = (RelativeLayout) findViewById(R.id.footer);
        TextView mob_no = (TextView) findViewById(R.id.mob_no);
        // The footer shows HomeActivity.Mobile_No, the same number call_action dials with a "+1"
        // prefix.
        mob_no.setText(HomeActivity.Mobile_No);
        llt_footer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The SIM is checked first, so the permission prompt appears only on a device that
                // can place the call.
                if (isSimExists()) {
                    if (isPermissionGranted()) {
                        call_action();
                    }
                } else {
                    CustomeDialogDis.show(MainHome.this, "Your Mobile does not have sim to call", 1);
                }
            }
        });

        // selectItem stores the position but calls back only once the drawer has built its view
        // (sDrawer set); until then the container stays empty.
        NavigationDrawerFragment.selectItem(NavigationDrawerFragment.mCurrentSelectedPosition);
    }

    /**
     * 0 returns to HomeActivity and 3 opens ByEmail; the others replace the content frame. The
     * state-loss commit lets Description switch the section while this activity is stopped.
     */
    @Override
    public void onNavigationDrawerItemSelected(int position) {
        Fragment fragment;
        if (position == 0) {
            finish();
            return;
        } else if (position == 3) {
            startActivity(new Intent(this, ByEmail.class));
            // An empty container means this activity was opened straight at position 3, as from
            // the Appointment tile. It finishes so Back from ByEmail skips a blank screen. When a
            // section is already showing, this activity stays beneath ByEmail.
            if (getFragmentManager().findFragmentById(R.id.container) == null) {
                finish();
            }
            return;
        } else if (position == 2) {
            fragment = new Surgical_Procedure();
        } else if (position == 5) {
            fragment = new Resources();
        } else {
            // The position travels in the arguments Bundle rather than a field, so a Section
            // rebuilt by the framework still knows which list to show.
            fragment = new Section();
            Bundle args = new Bundle();
            args.putInt("position", position);
            fragment.setArguments(args);
        }
        getFragmentManager().beginTransaction().replace(R.id.container, fragment).commitAllowingStateLoss();
    }

    @Override
    public void onBackPressed() {
        if (backvalue == 2) {
            backvalue = 0;
            // selectItem(4) records Patient Information and, through the drawer callback, replaces
            // the frame with that list.
            NavigationDrawerFragment.selectItem(4);
        } else {
            finish();
        }
    }

    /**
     * Sections 1 (About Us), 4 (Patient Information) and 6 (Videos) list their table; 7 shows the
     * ContactUs row. Each list query gives _id, the label, the image, then what a tap hands on.
     */
    public static class Section extends Fragment {

        /**
         * Indexed by drawer position. Slots 0, 2, 3 and 5 are null because
         * onNavigationDrawerItemSelected never builds a Section for them, and position 7 returns
         * before the lookup. Column 0 must be named _id for CursorAdapter. Column 1 is the label,
         * column 2 the image or null, and column 3 onward the extras. For example, an About Us row
         * renders as its name with its specialty on a smaller second line.
         */
        static final String[] QUERIES = {null,
                "Select id as _id, abt_name || '<br><small>' || abt_Spec || '</small>', abt_image, abt_name, abt_Spec, desc from About_Us",
                null, null,
                "Select id as _id, pname, null, pInnerName, pdesc from Patient_Info where parentid = '1'",
                null,
                "Select min(ID) as _id, name, null, name from Ypo_Videos_List group by name"};

        @Override
        public View onCreateView(final LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            final int position = getArguments().getInt("position");
            if (position == 7) {
                return contactUs(inflater, container);
            }
            // The cursor stays open for the adapter's lifetime and is closed in onDestroyView.
            final Cursor cursor = FlashActivity.MainsDb.rawQuery(QUERIES[position], null);
            ListView lv = new ListView(getActivity());
            lv.setAdapter(new CursorAdapter(getActivity(), cursor, 0) {
                @Override
                public View newView(Context context, Cursor c, ViewGroup parent) {
                    return inflater.inflate(R.layout.list_item, parent, false);
                }

                @Override
                public void bindView(View view, Context context, Cursor c) {
                    ((TextView) view.findViewById(R.id.tv_Spe)).setText(Html.fromHtml(String.valueOf(c.getString(1))));
                    // Patient Information and Videos select null in column 2, so their rows keep
                    // the image from list_item.
                    setImage((ImageView) view.findViewById(R.id.iv_spe), c.getBlob(2));
                }
            });
            lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int row, long id) {
                    // The cursor backing the adapter is repositioned to the tapped row so that
                    // getString reads that row.
                    cursor.moveToPosition(row);
                    Intent intent;
                    if (position == 1) {
                        intent = new Intent(getActivity(), DocDesc.class);
                        intent.putExtra("title_spec", cursor.getString(4));
                        intent.putExtra("data", cursor.getString(5));
                    } else if (position == 4) {
                        intent = new Intent(getActivity(), Description.class);
                        intent.putExtra("data", cursor.getString(4));
                    } else {
                        // Position 6 (Videos) is the only other list that reaches here; it passes
                        // just the title.
                        intent = new Intent(getActivity(), VideosGrid.class);
                    }
                    // Column 3 is the title in every list query: abt_name, pInnerName or the video
                    // name.
                    intent.putExtra("title", cursor.getString(3));
                    startActivity(intent);
                }
            });
            return lv;
        }

        @Override
        public void onDestroyView() {
            super.onDestroyView();
            // Only the list sections own an adapter cursor; contactUs closes its own cursor before
            // returning.
            if (getView() instanceof ListView) {
                ((CursorAdapter) ((ListView) getView()).getAdapter()).getCursor().close();
            }
        }

        private View contactUs(LayoutInflater inflater, ViewGroup container) {
            View v = inflater.inflate(R.layout.contact_us, container, false);
            Cursor c = FlashActivity.MainsDb.rawQuery("Select title, address, Landline_no, fax_no, web_link, email, for_work_related, for_more_information, Hours, estore_info, estore_link, image, image1, estore_image from ContactUs", null);
            // With several ContactUs rows the last one is shown. With none, the texts and images
            // stay as the layout inflated them.
            if (c.moveToLast()) {
                ((TextView) v.findViewById(R.id.contact_text)).setText(c.getString(0) + "\n\n" + c.getString(1)
                        + "\n\nPhone: " + c.getString(2) + "\nFax: " + c.getString(3) + "\n" + c.getString(4)
                        + "\n" + c.getString(5) + "\n\n" + c.getString(6) + "\n\n" + c.getString(7)
                        + "\n\nHours: " + c.getString(8));
                ((TextView) v.findViewById(R.id.estore_text)).setText(c.getString(9) + "\n" + c.getString(10));
                setImage((ImageView) v.findViewById(R.id.contact_image), c.getBlob(11));
                setImage((ImageView) v.findViewById(R.id.contact_image1), c.getBlob(12));
                setImage((ImageView) v.findViewById(R.id.estore_image), c.getBlob(13));
            }
            c.close();
            return v;
        }

        static void setImage(ImageView image, byte[] blob) {
            if (blob != null) {
                // decodeByteArray returns null for bytes it cannot decode, which leaves the view
                // with no image.
                image.setImageBitmap(BitmapFactory.decodeByteArray(blob, 0, blob.length));
            }
        }
    }

    public boolean isPermissionGranted() {
        // Before Android M (API 23), permissions are granted at install, so only newer systems
        // need the runtime check.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (ContextCompat.checkSelfPermission(this, android.Manifest.permission.CALL_PHONE) == PackageManager.PERMISSION_GRANTED) {
                Log.v("TAG", "Permission is granted");
                return true;
            } else {
                Log.v("TAG", "Permission is revoked");
                // Request code 1 is matched in onRequestPermissionsResult. This returns false at
                // once because the system prompt answers asynchronously.
                ActivityCompat.requestPermissions(this, new String[]{android.Manifest.permission.CALL_PHONE}, 1);
                return false;
            }
        } else {
            return true;
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode == 1) {
            // An empty grantResults, as when the prompt is interrupted, is treated as a denial.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                Toast.makeText(this, "Permission granted", Toast.LENGTH_SHORT).show();
                call_action();
            } else {
                Toast.makeText(this, "Permission denied", Toast.LENGTH_SHORT).show();
            }
        }
    }

    public void call_action() {
        Intent intent = new Intent(Intent.ACTION_CALL);
        // ACTION_CALL dials without user confirmation and needs CALL_PHONE. For example, Mobile_No
        // "5550100" becomes "tel:+15550100".
        intent.setData(Uri.parse("tel:" + "+1" + HomeActivity.Mobile_No));
        startActivity(intent);
    }

    public boolean isSimExists() {
        tm = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
        // Only SIM_STATE_READY counts; an absent, locked or unknown SIM leads the footer to its
        // no-SIM dialog.
        return tm.getSimState() == TelephonyManager.SIM_STATE_READY;
    }
}
