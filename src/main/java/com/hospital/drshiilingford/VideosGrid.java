/*
 * Lists the video topics for the specialty named by the "title" extra and fetches an access code
 * before opening the player. onCreate reads matching rows from the shared database into two
 * parallel lists, text fields and decoded thumbnails, which TopicsAdapter renders in a GridView
 * whose height is then set by hand. Tapping a tile stores its topic_id in WebViewVideo and runs
 * GetVideoCode, which posts a form and, on a "1" status, stores code_to_app in WebViewVideo and
 * opens it; otherwise it shows a dialog. The footer places a phone call after the same SIM and
 * CALL_PHONE checks as the player screen.
 */
package com.hospital.drshiilingford;

import android.Manifest;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import helper.CustomeDialogDis;
import helper.Util;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.UnsupportedEncodingException;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONObject;

public class VideosGrid extends Activity {

	GridView gv;
	Bitmap bit;
	TelephonyManager tm = null;
	private ProgressDialog pDialog;
	/**
	 * Static result flag of GetVideoCode, set in doInBackground and read in onPostExecute on the
	 * UI thread.
	 */
	static boolean status;
	public static SQLiteDatabase MediaDb;
	/**
	 * Parallel to al_images: index i of both lists describes the same row, which getView relies
	 * on.
	 */
	ArrayList<HashMap<String, String>> alTopics;
	ArrayList<Bitmap> al_images;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		 requestWindowFeature(Window.FEATURE_NO_TITLE); 
		setContentView(R.layout.activity_videos_grid);
		ImageView img_back = (ImageView) findViewById(R.id.back);
		img_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				finish();
			}
		});
		
		ImageView img_info = (ImageView)findViewById(R.id.info);
		img_info.setOnClickListener(new View.OnClickListener() {


			@Override
			public void onClick(View view) {
				Util.showAboutApp(VideosGrid.this);
			}
		});
		
		RelativeLayout footer = (RelativeLayout) findViewById(R.id.footer);
		TextView  mob_No = (TextView) findViewById(R.id.mob_no);
		mob_No.setText(HomeActivity.Mobile_No);
		footer.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (!isSimExists())
					CustomeDialogDis.show(VideosGrid.this, "Your Mobile does not have sim to call", 1);

				else {

					if (isPermissionGranted()) call_action();

				}

			}
		});

		// Borrows the database opened by FlashActivity; it must be set before gettopicsbySpe runs
		// its query.
		MediaDb = FlashActivity.MainsDb;
		TextView tv_name = (TextView) findViewById(R.id.title);
		tv_name.setText(getIntent().getStringExtra("title"));

		// The lists are filled before the adapter is set, and the adapter before the height
		// calculation, which measures a real tile.
		gettopicsbySpe(getIntent().getStringExtra("title"));
		
		gv = (GridView) findViewById(R.id.gv_vid);
		gv.setFocusable(false);
		gv.setAdapter(new TopicsAdapter(this));
		setGridViewHeightBasedOnChildren(gv,2);

		gv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
									long arg3) {
				// The tapped row's topic_id goes into a static field of WebViewVideo before the
				// request, so it is already set when that activity opens.
				WebViewVideo.topic_id = alTopics.get(arg2).get("topic_id");
				Log.d("topic_id",""+alTopics.get(arg2).get("topic_id"));
				try {
					new GetVideoCode().execute();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
	}
	/**
	 * Reads rows whose name equals the argument, bound as a query parameter; a null argument
	 * becomes the text "null" through String.valueOf, so only a row with that name would match.
	 */
	public void gettopicsbySpe(String speciality_name) {
		alTopics = new ArrayList<HashMap<String, String>>();
		al_images = new ArrayList<Bitmap>();
		String query = "Select topic_name,duration,thumbnail,topic_id from Ypo_Videos_List where name = ?";
		Cursor c = MediaDb.rawQuery(query, new String[]{String.valueOf(speciality_name)});
		if(c.getCount() > 0){
			if(c.moveToFirst()){
				do{
					HashMap<String, String> topic = new HashMap<String, String>();
					topic.put("topic_name", c.getString(0));
					topic.put("duration", c.getString(1));
					topic.put("topic_id", c.getString(3));
					alTopics.add(topic);
					// Thumbnails are decoded into memory up front, one bitmap per row; a blob
					// BitmapFactory cannot decode yields null and a tile with no image.
					byte[] profileImage = c.getBlob(c.getColumnIndex("thumbnail"));
					bit = BitmapFactory.decodeStream(new ByteArrayInputStream(profileImage));
					al_images.add(bit);
				}while(c.moveToNext());
			}
		}
		// The cursor is closed on both paths, including when no row matched and both lists stay
		// empty.
		c.close();
	}
	/**
	 * One tile is measured with no size limits; with more items than columns its height is
	 * multiplied by items / columns + 3 using integer division, then 30 pixels are added. Example:
	 * 7 tiles of 200 px in 2 columns give 200 * (3 + 3) + 30 = 1230; 2 or fewer tiles give 230.
	 */
	public void setGridViewHeightBasedOnChildren(GridView gv, int columns) {
		TopicsAdapter listAdapter = (TopicsAdapter) gv.getAdapter();
		if (listAdapter == null || listAdapter.getCount() == 0) {
			// pre-condition
			return;
		}

		int totalHeight = 0;
		int items = 0;

		items = listAdapter.getCount();
		View listItem = listAdapter.getView(0, null, gv);
		listItem.measure(0, 0);
		totalHeight = listItem.getMeasuredHeight();

		if( items > columns ){
			totalHeight *= items / columns + 3;
		}

		ViewGroup.LayoutParams params = gv.getLayoutParams();
		totalHeight = totalHeight +30;
		params.height = totalHeight;
		gv.setLayoutParams(params);

	}

	public class TopicsAdapter extends BaseAdapter {
		Context context;
		private LayoutInflater inflater = null;

		public TopicsAdapter(VideosGrid mainActivity) {
			context = mainActivity;
			inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		}
		@Override
		public int getCount() {
			return alTopics.size();
		}

		@Override
		public Object getItem(int position) {
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		public class Holder {
			TextView tv;
			ImageView img;
			TextView duration;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// A new row is inflated on every call and convertView is ignored, so the Holder only
			// groups this call's view lookups.
			Holder holder = new Holder();
			View rowView;
			rowView = inflater.inflate(R.layout.gridrow, null);
			holder.tv = (TextView) rowView.findViewById(R.id.name);
			holder.duration = (TextView) rowView.findViewById(R.id.duration);
			holder.img = (ImageView) rowView.findViewById(R.id.mainimg);
			holder.tv.setText(alTopics.get(position).get("topic_name"));
			holder.duration.setText(alTopics.get(position).get("duration"));
			holder.img.setImageBitmap(al_images.get(position));
			return rowView;
		}
	}

	public boolean isPermissionGranted() {
		// On API 23 and above without the grant, this opens the system prompt with request code 1
		// and returns false; onRequestPermissionsResult then places the call if allowed.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
			if (ContextCompat.checkSelfPermission(this,
					Manifest.permission.CALL_PHONE)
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
	public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
		switch (requestCode) {
			case 1: {
				if (grantResults.length > 0
						&& grantResults[0] == PackageManager.PERMISSION_GRANTED) {
					//resume tasks needing this permission
					Toast.makeText(this,"Permission granted", Toast.LENGTH_SHORT).show();
					call_action();
				}
				else
					Toast.makeText(this,"Permission denied", Toast.LENGTH_SHORT).show();
				break;
			}
		}
	}

	public void call_action()
	{
		Intent call = new Intent(Intent.ACTION_CALL);
		call.setData(Uri.parse("tel:+1" + HomeActivity.Mobile_No));
		startActivity(call);
	}
	public boolean isSimExists() {
		tm = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);

		return tm.getSimState() == TelephonyManager.SIM_STATE_READY;
	}
/**
 * Runs on each tap: a dialog blocks the screen while the form is posted, and the outcome reaches
 * onPostExecute through the static status flag.
 */
public class GetVideoCode extends AsyncTask<String, String, String> {

	@Override
	protected void onPreExecute() {
		// Reset before each request so an earlier success cannot open the player for this one.
		status = false;
		pDialog = new ProgressDialog(VideosGrid.this);
		pDialog.setMessage("Please wait...");
		pDialog.setCancelable(false);
		pDialog.show();
	}

	@Override
	protected String doInBackground(String... urls) {
		String data = null;
		try {
			// Builds a URL-encoded form body, each name and value encoded and joined with "&";
			// UTF-8 is a charset every Java platform must support, so these catch blocks do not
			// fire.
			data = URLEncoder.encode("user_agent", "UTF-8") + "=" + URLEncoder.encode("android", "UTF-8");
		}catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		try {
			data += "&" + URLEncoder.encode("email", "UTF-8") + "=" + URLEncoder.encode("user@mail.example", "UTF-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		try {
			data += "&" + URLEncoder.encode("imei_no", "UTF-8") + "=" + URLEncoder.encode("123456", "UTF-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		try {
			data += "&" + URLEncoder.encode("package", "UTF-8") + "=" + URLEncoder.encode("com.example.clinicapp", "UTF-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		try {
			data += "&" + URLEncoder.encode("module", "UTF-8") + "=" + URLEncoder.encode("MODULE_KEY_PLACEHOLDER", "UTF-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		try {
			data += "&" + URLEncoder.encode("app_client", "UTF-8") + "=" + URLEncoder.encode("MzMwOTMxLjI=", "UTF-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}

		BufferedReader reader = null;

		// Send data
		try {
			// Defined URL  where to send data
			URL url = new URL("https://api.example/appapi/getapp.php");

			// Send POST data request
			URLConnection conn = url.openConnection();
			// setDoOutput(true) makes the HTTP connection send the body as a POST request.
			conn.setDoOutput(true);
			OutputStreamWriter wr = new OutputStreamWriter(conn.getOutputStream());
			wr.write(data);
			wr.flush();

			// Get the server response
			reader = new BufferedReader(new InputStreamReader(conn.getInputStream()));
			// Every line is joined with a trailing newline, which JSONObject skips as whitespace.
			StringBuilder sb = new StringBuilder();
			String line = null;

			// Read Server Response
			while ((line = reader.readLine()) != null) {
				// Append server response in string
				sb.append(line + "\n");
			}
			// Append Server Response To Content String
			String Content = sb.toString();
			Log.d("result", Content);

			// status is static and shared by all instances. Each request starts it at false, and it
			// is set true only on a "1" reply.
			if (Content.isEmpty()) {
				status = false;
				return null;
			} else {
				JSONObject jsonObject = new JSONObject(Content);
				// A missing key or malformed JSON throws here and is swallowed below, leaving
				// status false.
				String res = jsonObject.getString("status");
				if (res.equals("1")) {
					// code_to_app is stored only on success; a "1" reply without that key throws
					// before status is set, so status stays false.
					WebViewVideo.code_to_app = jsonObject.getString("code_to_app");
					status = true;
				}
			}
		} catch (Exception ex) {
		}
		return null;
	}

	@Override
	protected void onPostExecute(String file_url) {
		super.onPostExecute(file_url);
		// The dialog is dismissed before either outcome, so it does not stay over the next screen
		// or the error dialog.
		if (pDialog.isShowing())
			pDialog.dismiss();
		// True only when the reply had status "1" and a code_to_app value.
		if (status) {
			Intent intent = new Intent(VideosGrid.this, WebViewVideo.class);
			startActivity(intent);
		} else {
			CustomeDialogDis.show2(VideosGrid.this, "Data is not available");
			status = false;
		}
	}
}

}
