/*
 * Shows one nutrition entry whose HTML title and body arrive as the "title" and "data" intent
 * extras, rendering the title in a TextView and the body in a transparent WebView. A footer places
 * a phone call to HomeActivity.Mobile_No after checking for a ready SIM and the CALL_PHONE
 * permission, and back and info icons close the screen or show the about dialog.
 */
package com.hospital.drshiilingford;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.text.Html;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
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

public class DescNutrition extends Activity {

	WebView webview;
	TextView title;
	String data,titleData;
	TelephonyManager tm = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_desc_nutrition);

		ImageView back = (ImageView) findViewById(R.id.back);
		back.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		ImageView info = (ImageView) findViewById(R.id.info);
		info.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				Util.showAboutApp(DescNutrition.this);

			}

		});

		webview = (WebView) findViewById(R.id.webkit);
		// A fully transparent background lets the layout's background show behind the white text
		// set in the HTML below.
		webview.setBackgroundColor(Color.parseColor("#00000000"));

		title = (TextView) findViewById(R.id.tv_title);

		Intent i = getIntent();
		titleData = i.getStringExtra("title");
		data = i.getStringExtra("data");
		// Html.fromHtml turns markup in the title extra into styled text.
		title.setText(Html.fromHtml(titleData));

		RelativeLayout footer=(RelativeLayout)findViewById(R.id.footer);
		TextView mobno=(TextView)findViewById(R.id.mob_no);
		mobno.setText(HomeActivity.Mobile_No);
		footer.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				// Only a SIM in the READY state allows the call; otherwise a dialog explains why
				// nothing happens.
				if(!isSimExists()) {
					CustomeDialogDis.show(DescNutrition.this, "Your Mobile does not have sim to call", 1);
				}else {
					if (isPermissionGranted()) {
						call_action();
					}
				}
			}
		});

		// The body extra is inserted as an argument of String.format, so any % in it is kept as
		// text; the page justifies it and colours it white, with no base URL.
		webview.loadDataWithBaseURL(null, String.format("<html><body " +"style=\"text-align:justify;color:#fff;\"> %s </body></Html>",data), "text/html", "utf-8", null);

	}

	/**
	 * Below API 23 true is returned; otherwise a missing permission triggers a request with code
	 * 1, which onRequestPermissionsResult answers by placing the call.
	 */
	public  boolean isPermissionGranted() {

		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
			if (ContextCompat.checkSelfPermission(this, Manifest.permission.CALL_PHONE)
					== PackageManager.PERMISSION_GRANTED) {
				Log.v("TAG","Permission is granted");
				return true;
			} else {

				Log.v("TAG","Permission is revoked");
				ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CALL_PHONE}, 1);
				return false;
			}
		}
		else { //permission is automatically granted on sdk<23 upon installation
			Log.v("TAG","Permission is granted");
			return true;
		}
	}

	@Override
	public void onRequestPermissionsResult(int requestCode,String permissions[], int[] grantResults) {
		switch (requestCode) {
			case 1: {

				if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
					Toast.makeText(this, "Permission granted", Toast.LENGTH_SHORT).show();
					call_action();

				} else {
					Toast.makeText(this, "Permission denied", Toast.LENGTH_SHORT).show();
				}
			}
		}
	}


	public void call_action(){
		Intent callIntent = new Intent(Intent.ACTION_CALL);
		// The dial string is "tel:+1" followed by HomeActivity.Mobile_No.
		callIntent.setData(Uri.parse("tel:"+"+1"+HomeActivity.Mobile_No));
		startActivity(callIntent);
	}

	public boolean isSimExists() {

		tm = (TelephonyManager) getSystemService(TELEPHONY_SERVICE);
		return tm.getSimState() == TelephonyManager.SIM_STATE_READY;
	}


}
