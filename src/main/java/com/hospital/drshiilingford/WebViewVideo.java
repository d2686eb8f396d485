/*
 * Fetches a video page address from a server and shows it in an embedded WebView, with a footer
 * that phones the number in HomeActivity.Mobile_No. onCreate wires the buttons, configures the
 * WebView and, when a network is up, runs GetVideoUrl. That task shows the progress dialog, posts
 * form fields from a background thread, and leaves its outcome in the shared fields Url and status
 * for onPostExecute to read. The result is loaded into the WebView. CustomWebViewClient then
 * reuses the same pDialog field to cover page loads. Calls go through a SIM check, then a
 * CALL_PHONE permission check, whose grant can arrive later in onRequestPermissionsResult.
 */
package com.hospital.drshiilingford;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;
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

public class WebViewVideo extends Activity
{
	RelativeLayout lyt_header,lyt_footer;
	Toolbar toolbar;

	WebView myWebView;
	private ProgressDialog pDialog;
	/**
	 * Static, so they are read from whatever was last stored in them at the moment GetVideoUrl
	 * runs; both are sent to the server as form fields.
	 */
	public static String topic_id,code_to_app;
	String Url;
	TelephonyManager tm = null;
	/**
	 * Written on the background thread in doInBackground and read in onPostExecute; AsyncTask
	 * makes that write visible on the UI thread. True only when the response parsed and contained
	 * "url".
	 */
	static boolean status;
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_web_view_video);

		lyt_header = (RelativeLayout) findViewById(R.id.header);
		lyt_footer = (RelativeLayout) findViewById(R.id.footer);
		ImageView cancel = (ImageView) findViewById(R.id.back);
		cancel.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View view)
			{
				finish();
			}
		});

		ImageView info = (ImageView) findViewById(R.id.info);
		info.setOnClickListener(new View.OnClickListener()
		{

			@Override
			public void onClick(View view)
			{
				Util.showAboutApp(WebViewVideo.this);

			}
		});

		// Same view as lyt_header's sibling lyt_footer (both look up R.id.footer), so tapping
		// anywhere in the footer starts a call.
		RelativeLayout call_footer = (RelativeLayout) findViewById(R.id.footer);
		TextView mobie_number = (TextView) findViewById(R.id.mob_no);
		mobie_number.setText(HomeActivity.Mobile_No);
		call_footer.setOnClickListener(new View.OnClickListener()
		{

			@Override
			public void onClick(View v)
			{
				// A SIM in any state other than ready (absent, locked, unknown) stops the call
				// here with a message.
				if (!isSimExists())
				{
					CustomeDialogDis.show(WebViewVideo.this, "Your Mobile does not have sim to call", 1);
				}
				else
				{
					// When permission is missing on API 23+, isPermissionGranted has already
					// requested it and returns false; the call then happens in
					// onRequestPermissionsResult if the user grants it.
					if(isPermissionGranted() == true)
					{
						call_action();
					}
				}
			}
		});
		myWebView = (WebView) findViewById(R.id.mWebView);
		// Passing true also clears disk-cached files, so every visit reloads the page from the
		// network.
		myWebView.clearCache(true);

		myWebView.getSettings().setJavaScriptEnabled(true);
		myWebView.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
		myWebView.getSettings().setLoadWithOverviewMode(true);
		myWebView.getSettings().setUseWideViewPort(true);
		myWebView.setWebViewClient(new CustomWebViewClient());
		myWebView.getSettings().setDomStorageEnabled(true);
		myWebView.setOverScrollMode(View.OVER_SCROLL_NEVER);

		// Without a connection, no request is sent and the WebView stays empty behind the dialog.
		if (isNetworkAvailable(this))
		{
			try
			{
				new GetVideoUrl().execute();
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}

		}
		else
		{
			CustomeDialogDis.show2(WebViewVideo.this, "The App cannot open the page because your phone is not connected to the internet");
		}

	}

	// Check internet connection
	public static boolean isNetworkAvailable(Context context)
	{
		boolean isConnectedNet = false;
		try
		{
			ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo activeInfo = connectivityManager.getActiveNetworkInfo();
			// All three conditions must hold; any exception, such as a missing service, leaves the
			// result false.
			if (activeInfo != null && activeInfo.isAvailable() && activeInfo.isConnected())
			{
				isConnectedNet = true;
			}

		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		return isConnectedNet;
	}
	@Override
	public void onConfigurationChanged(Configuration newConfig)
	{
		super.onConfigurationChanged(newConfig);

		// Landscape hides the header and footer and goes full screen. Any other orientation,
		// including square or undefined, restores them.
		if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE)
		{
			lyt_header.setVisibility(View.GONE);
			lyt_footer.setVisibility(View.GONE);
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
		}
		else
		{
			getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
			lyt_header.setVisibility(View.VISIBLE);
			lyt_footer.setVisibility(View.VISIBLE);
		}
	}



	/* Custom WebViewClient */
	private class CustomWebViewClient extends WebViewClient
	{

		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon)
		{
			// The first load started by onPostExecute finds the task's dialog still showing, so
			// this branch is skipped and the view stays visible. Later navigations, such as links
			// or reloads after a finish, get a fresh dialog and hide the view until
			// onPageFinished.
			if (!pDialog.isShowing())
			{
				pDialog = new ProgressDialog(WebViewVideo.this);
				pDialog.setMessage("Please wait...");
				pDialog.setCancelable(false);
				pDialog.show();

				// Keep the page hidden until it has finished loading
				view.setVisibility(View.INVISIBLE);
			}
		}

		@Override
		public void onPageFinished(WebView view, String url)
		{
			// Dismisses whichever dialog is current, including the one opened in onPreExecute,
			// which onPostExecute leaves open on success.
			pDialog.dismiss();
			view.setVisibility(View.VISIBLE);

			super.onPageFinished(view, url);
		}
	}

	public class GetVideoUrl extends AsyncTask<String, String, String>
	{
		@Override
		protected void onPreExecute()
		{
			// Non-cancellable, so the user waits until onPostExecute or onPageFinished dismisses
			// it.
			pDialog = new ProgressDialog(WebViewVideo.this);
			pDialog.setMessage("Please wait...");
			pDialog.setCancelable(false);
			pDialog.show();
		}

		@Override
		protected String doInBackground(String... strings)
		{
			// Builds an application/x-www-form-urlencoded body one pair at a time, each key and
			// value encoded separately. A value such as "12 3" becomes "12+3", and an '&' inside a
			// value is escaped so it cannot split the pairs.
			String data = null;
			String module = "234wrsf";
			String user_agent = "android";
			String email = "clinic@mail.example";
			String imei_no = "123456";
			String package_name = "name.one.sampleclinic";
			String topic_act = "1";
			String app_client = "MzMwOTMxLjI=";
			String Request = "get-request.php";

			try
			{
				data = URLEncoder.encode("user_agent", "UTF-8") + "=" + URLEncoder.encode(user_agent, "UTF-8");
			}
			catch (UnsupportedEncodingException e1)
			{
				e1.printStackTrace();
			}

			try
			{
				data += "&" + URLEncoder.encode("email", "UTF-8") + "=" + URLEncoder.encode(email, "UTF-8");
			}
			catch (UnsupportedEncodingException e1)
			{
				e1.printStackTrace();
			}

			try
			{
				data += "&" + URLEncoder.encode("imei_no", "UTF-8") + "=" + URLEncoder.encode(imei_no, "UTF-8");
			}
			catch (UnsupportedEncodingException e1)
			{
				e1.printStackTrace();
			}

			try
			{
				data += "&" + URLEncoder.encode("package", "UTF-8") + "=" + URLEncoder.encode(package_name, "UTF-8");
			}
			catch (UnsupportedEncodingException e1)
			{
				e1.printStackTrace();
			}

			try
			{
				data += "&" + URLEncoder.encode("module", "UTF-8") + "=" + URLEncoder.encode(module, "UTF-8");
			}
			catch (UnsupportedEncodingException e1)
			{
				e1.printStackTrace();
			}


			try
			{
				data += "&" + URLEncoder.encode("topic_act", "UTF-8") + "=" + URLEncoder.encode(topic_act, "UTF-8");
			}
			catch (UnsupportedEncodingException e1)
			{
				e1.printStackTrace();
			}

			try
			{
				data += "&" + URLEncoder.encode("app_client", "UTF-8") + "=" + URLEncoder.encode(app_client, "UTF-8");
			}
			catch (UnsupportedEncodingException e1)
			{
				e1.printStackTrace();
			}


			try
			{
				// Values come from the static fields set outside this class.
				data += "&" + URLEncoder.encode("topic_id", "UTF-8") + "=" + URLEncoder.encode(topic_id, "UTF-8");
			}
			catch (UnsupportedEncodingException e1)
			{
				e1.printStackTrace();
			}
			try
			{
				data += "&" + URLEncoder.encode("code_to_app", "UTF-8") + "=" + URLEncoder.encode(code_to_app, "UTF-8");
			}
			catch (UnsupportedEncodingException e1)
			{
				e1.printStackTrace();
			}

			try
			{

				// Defined URL  where to send data
				URL url = new URL("https://www.videoportal.example/appapi/" + Request);

				// Send POST data request
				URLConnection conn = url.openConnection();
				// Enabling output makes the connection send the body as a POST; the body is
				// written before the response is read.
				conn.setDoOutput(true);
				OutputStreamWriter wr = new OutputStreamWriter(conn.getOutputStream());
				wr.write(data);
				wr.flush();

				// Get the server response

				BufferedReader reader = new BufferedReader(new InputStreamReader(conn.getInputStream()));
				StringBuilder sb = new StringBuilder();
				String line = null;

				// Read Server Response
				while ((line = reader.readLine()) != null)
				{
					// Append server response in string
					sb.append(line + "\n");
				}
				// Each line gets a trailing newline; the JSON parser treats these as whitespace.
				String text = sb.toString();
				// An empty body counts as failure without attempting to parse.
				if (text.isEmpty())
				{
					status = false;
					return null;
				}
				// A body that is not a JSON object, or lacks a string "url", throws here and is
				// caught below as failure.
				JSONObject obj = new JSONObject(text);
				Url = obj.getString("url");
				status = true;
				return null;

			}
			catch (Exception ex)
			{
				status = false;
			}
			return null;
		}


		@Override
		protected void onPostExecute(String result)
		{
			super.onPostExecute(result);

			// The method always returns null; success or failure is signalled only through status.
			if (status)
			{
				// Two query parameters are appended after a '?', so the loaded page asks for the
				// embedded layout.
				myWebView.loadUrl(Url + "?package=com.hospital.clinicapp" + "&embed=1");
			}
			else
			{
				// On failure the dialog must be closed here, because no page load will follow to
				// dismiss it.
				if (pDialog.isShowing())
				{
					pDialog.dismiss();
				}
				CustomeDialogDis.show(WebViewVideo.this,"Data is not available");
			}

		}
	}
	//Permission check
	public boolean isPermissionGranted()
	{
		// Below API 23, permissions are granted at install time, so no runtime check is needed.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
		{
			if (ContextCompat.checkSelfPermission(this, android.Manifest.permission.CALL_PHONE)
					== PackageManager.PERMISSION_GRANTED)
			{
				Log.v("TAG","Permission is granted");
				return true;
			}
			else
			{

				Log.v("TAG","Permission is revoked");
				// Request code 1 must match the case handled in onRequestPermissionsResult.
				ActivityCompat.requestPermissions(this, new String[]{android.Manifest.permission.CALL_PHONE}, 1);
				return false;
			}
		}
		else
		{ //permission is automatically granted on sdk<23 upon installation
			Log.v("TAG","Permission is granted");
			return true;
		}
	}
	@Override
	public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults)
	{
		switch (requestCode)
		{
			case 1:
			{
				// An empty result array, which occurs when the request is interrupted, is treated
				// as a denial.
				if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED)
				{
					Toast.makeText(this, "Permission granted", Toast.LENGTH_SHORT).show();
					call_action();
				}
				else
				{
					Toast.makeText(this, "Permission denied", Toast.LENGTH_SHORT).show();
				}
			}
		}
	}
	// phone
	public void call_action()
	{
		Intent i = new Intent(Intent.ACTION_CALL);
		// ACTION_CALL dials immediately instead of opening the dialer, which is why CALL_PHONE is
		// checked first; "+1" is prefixed to the stored number.
		i.setData(Uri.parse("tel:+1" + HomeActivity.Mobile_No));
		startActivity(i);
	}
	//To Check sim is available
	public boolean isSimExists()
	{
		tm = (TelephonyManager) getSystemService(TELEPHONY_SERVICE);
		// Only SIM_STATE_READY counts; every other state returns false.
		return tm.getSimState() == TelephonyManager.SIM_STATE_READY;
	}
}
