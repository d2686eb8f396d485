/*
 * Plays one video, taken from the "url" intent extra, in a VideoView with a media controller and a
 * loading overlay, while a screen wake lock keeps the display on. onCreate wires the views,
 * encodes the address and starts playback; mUpdateTimeTask then polls every 100 ms through
 * mHandler until the video reports a duration, and hides the overlay. The lifecycle methods share
 * mVideoCurrentPosition: onPause and onStop save it while playing, and onRestart and onResume
 * seek, resume or restart from it. A playback error or a missing network swaps the video for a
 * message whose OK button releases the wake lock and finishes. The footer places a phone call
 * after checking the SIM and the CALL_PHONE permission.
 */
package com.hospital.drshiilingford;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.sqlite.SQLiteDatabase;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.NetworkOnMainThreadException;
import android.os.PowerManager;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.MediaController;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.VideoView;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import helper.CustomeDialogDis;
import helper.Util;

public class VideoActivity extends Activity {
	VideoView videoview;
	MediaController mediacontroller;
	Uri video;
	/**
	 * Static, so each new instance overwrites it in onCreate; the error listeners hide this
	 * container to make room for the message text.
	 */
	public static RelativeLayout ll_video;
	public Handler mHandler = new Handler();
	private AudioManager mAudio;
	PowerManager powermanager;
	PowerManager.WakeLock wakeLock;
	String Urlplay;
	String UrlplayLower;
	String name;
	/**
	 * Loading overlay, visible from onCreate until the poll sees a positive duration or a resume
	 * path hides it.
	 */
	public static RelativeLayout llt_loading;
	public static RelativeLayout llt_load;
	public static SQLiteDatabase MediaDb;
	public static LinearLayout llt_loadtext;
	/**
	 * Holds the text "null" only until onCreate replaces it with the "url" extra.
	 */
	String URL = "null";
	TextView tv_load, tv_ok;
	int keycode;
	public static int currentapiVersion = 0;
	/**
	 * Playback position in milliseconds, saved only when paused while playing; 0 means no saved
	 * point, so the resume paths start from the beginning.
	 */
	int mVideoCurrentPosition;
	TelephonyManager tm = null;
	Boolean simstate;
	// Polls until the video reports a duration, then hides the loading overlay
	private Runnable mUpdateTimeTask = new Runnable() {
        public void run() {
            // The next poll is posted before the duration check, so the loop keeps running while
            // the player prepares and getDuration is not yet positive. removeCallbacks below then
            // cancels that pending post, and it removes every queued copy, including one from a
            // second updateProgressBar call.
            mHandler.postDelayed(this, 100);
            if (videoview.getDuration() > 0) {
            	llt_loading.setVisibility(View.GONE);
                mHandler.removeCallbacks(mUpdateTimeTask);
                mHandler.removeCallbacksAndMessages(videoview);
            } 
        }
     };

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_video);
		tm = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
		ImageView img_back = (ImageView) findViewById(R.id.back);
		img_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// The back icon gives up the screen lock before leaving, as the OK buttons do.
				wakeLock.release();
				finish();
			}
		});

		ImageView img_info = (ImageView) findViewById(R.id.info);
		img_info.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				Util.showAboutApp(VideoActivity.this);
			}
		});
		RelativeLayout footer = (RelativeLayout) findViewById(R.id.footer);
		TextView mob_No = (TextView) findViewById(R.id.mob_no);
		// The number shown is the same HomeActivity.Mobile_No that call_action dials.
		mob_No.setText(HomeActivity.Mobile_No);
		footer.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Only a SIM in the ready state counts; otherwise a dialog explains why no call is
				// made.
				if (!isSimExists())
					CustomeDialogDis.show(VideoActivity.this, "Your Mobile does not have sim to call", 1);

				else {

					// When the permission still has to be asked, this returns false and the call
					// is placed later from onRequestPermissionsResult.
					if (isPermissionGranted())
						call_action();
				}

			}

		});

		mAudio = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
		ll_video = (RelativeLayout) findViewById(R.id.rel_video);
		llt_loading = (RelativeLayout) findViewById(R.id.rellay_load);
		llt_loading.setVisibility(View.VISIBLE);
		llt_loadtext = (LinearLayout) findViewById(R.id.lltload);
		videoview = (VideoView) findViewById(R.id.VideoView);
		tv_load = (TextView) findViewById(R.id.tv_load);
		tv_ok = (TextView) findViewById(R.id.tv_ok);
		// The "url" extra must be present: with null, replaceAll below throws before any try
		// block.
		name = getIntent().getStringExtra("url");
		URL = getIntent().getStringExtra("url");
		Urlplay = URL;
		// Spaces and double quotes are percent-encoded before parsing, e.g. a path ending "my
		// clip.mp4" becomes "my%20clip.mp4".
		Urlplay = Urlplay.replaceAll(" ", "%20").replaceAll("\"", "%22");
		UrlplayLower = URL;
		UrlplayLower = UrlplayLower.replaceAll(" ", "%20").replaceAll("\"",
				"%22");

		try {

			 mediacontroller = new MediaController(this);
			 mediacontroller.setAnchorView(videoview);
			// Picks between the two encoded strings by currentapiVersion; both are built by the
			// same replacements on URL.
			if ( currentapiVersion > Build.VERSION_CODES.HONEYCOMB_MR1){
				video = Uri.parse(Urlplay);
			}
			else{			video = Uri.parse(UrlplayLower);
			}
			 // The controller is anchored to the view and attached before the URI is set, so its
			 // play button and seek bar drive this player.
			 videoview.setMediaController(mediacontroller);
			 videoview.setVideoURI(video);

			// This first listener stays only when there is no network; the setOnErrorListener call
			// below replaces it otherwise. Returning false leaves VideoView to run its own error
			// handling after the message is shown.
			videoview.setOnErrorListener(new MediaPlayer.OnErrorListener() {
				public boolean onError(MediaPlayer mp, int what, int extra) {
					llt_loadtext.setVisibility(View.VISIBLE);
					ll_video.setVisibility(View.GONE);
					llt_loading.setVisibility(View.GONE);
					tv_load.setText("Your Mobile network is too slow, please try again later");
						
						if (mp.isPlaying()) {
							mp.stop();
				}
					
				return false;
					
				}
			});

		}

		catch (IllegalArgumentException e) {

			e.printStackTrace();
		} catch (SecurityException e) {
			e.printStackTrace();
		} catch (IllegalStateException e) {
			e.printStackTrace();
		} catch (NetworkOnMainThreadException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}

		// The wake lock is created after the video setup, so an exception caught above does not
		// skip it.
		powermanager = (PowerManager) this.getSystemService(Context.POWER_SERVICE);
		
		// Not reference counted, so the acquire in onRestart adds nothing and one release lets the
		// screen go. The OK buttons, the back icon and key, and onBackPressed are the release points.
		wakeLock = powermanager.newWakeLock(
				PowerManager.SCREEN_BRIGHT_WAKE_LOCK
						| PowerManager.ACQUIRE_CAUSES_WAKEUP, "tag");
		wakeLock.setReferenceCounted(false);
		wakeLock.acquire();

		videoview.requestFocus();

		// Playback starts only with an active, connected network; otherwise the video area is
		// hidden and the message view offers OK to release the lock and leave.
		if (isNetworkAvailable(this)) {

			try {
				videoview.start();
				// Starts the duration poll that hides the overlay; onResume, which runs next,
				// starts and schedules it again because no position is saved yet.
				updateProgressBar();
				
			} catch (IllegalArgumentException e) {
				e.printStackTrace();
			} catch (IllegalStateException e) {
				e.printStackTrace();
			} catch (Exception e) {
				e.printStackTrace();
			}

			// Replaces the listener set above; returning true marks each error as handled, so the
			// user leaves only through OK.
			videoview.setOnErrorListener(new MediaPlayer.OnErrorListener() {
				public boolean onError(MediaPlayer mp, int what, int extra) {
					if (mp.isPlaying()) {
						mp.stop();
					}
			ll_video.setVisibility(View.GONE);
			llt_loadtext.setVisibility(View.VISIBLE);
					// Both branches show the same text and set the same OK handler.
					if (what == MediaPlayer.MEDIA_ERROR_IO) {
					tv_load.setText("Your Mobile network is too slow, please try again later");
						tv_ok.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								wakeLock.release();
								finish();
							}
						});
						return true;
					}
		tv_load.setText("Your Mobile network is too slow, please try again later");
					tv_ok.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							wakeLock.release();
							finish();
						}
					});
					return true;
				}
			});

		} else {
			llt_loadtext.setVisibility(View.VISIBLE);
		tv_load.setText("The App cannot open the page because your phone is not connected to the internet");
			tv_ok.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					wakeLock.release();
					finish();
				}
			});
			ll_video.setVisibility(View.GONE);
		}

	}

	/**
	 * Returns true only when an active network exists and reports itself both available and
	 * connected; a null active network or any exception gives false. Static, so it can be called
	 * with any Context.
	 */
	public static boolean isNetworkAvailable(Context ctx) {
		boolean isConnected = false; // Initial Value
		try {

		ConnectivityManager connectivityManager = (ConnectivityManager) ctx
				.getSystemService(Context.CONNECTIVITY_SERVICE);

			NetworkInfo activeNetwork = connectivityManager
				.getActiveNetworkInfo();
			if (activeNetwork != null && activeNetwork.isAvailable() && activeNetwork.isConnected())
			isConnected = true;

	} catch (Exception e) {
			e.printStackTrace();
		}
		return isConnected;
	}

	/**
	 * Volume keys change the music stream and show the system volume panel; back releases the lock
	 * and finishes at once. Returning true consumes these three keys; any other key returns false
	 * and is not handled here.
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		switch (keyCode) {
		case KeyEvent.KEYCODE_VOLUME_UP:
			mAudio.adjustStreamVolume(AudioManager.STREAM_MUSIC,
					AudioManager.ADJUST_RAISE, AudioManager.FLAG_SHOW_UI);
			return true;
		case KeyEvent.KEYCODE_VOLUME_DOWN:
			mAudio.adjustStreamVolume(AudioManager.STREAM_MUSIC,
					AudioManager.ADJUST_LOWER, AudioManager.FLAG_SHOW_UI);
			return true;
		case KeyEvent.KEYCODE_BACK:
			keycode = 1;
			wakeLock.release();
			finish();
			return true;
		}
		return false;
	}

	public void updateProgressBar() {
		// Schedules the first poll 100 ms later; the task then reschedules itself until a duration
		// appears.
		mHandler.postDelayed(mUpdateTimeTask, 100);
	}

	@Override
	protected void onResume() {
		// Runs after onCreate and after onRestart. A saved position means the activity was paused
		// mid-play, so resume() is used and the overlay hidden; otherwise playback starts fresh
		// and the poll restarts.
		super.onResume();
		videoview.requestFocus();
		if (isNetworkAvailable(this)) {
			try {
				 if (mVideoCurrentPosition > 0) {
					 videoview.resume();
					 llt_loading.setVisibility(View.GONE);} 
					 else {
					 videoview.start();
					 updateProgressBar();
					 }
					

			} catch (IllegalArgumentException e) {
				e.printStackTrace();
			} catch (IllegalStateException e) {
				e.printStackTrace();
			} catch (Exception e) {
				e.printStackTrace();
			}

			// Registered again on every resume, with the same messages as in onCreate; returning
			// true keeps VideoView from adding its own error handling.
			videoview.setOnErrorListener(new MediaPlayer.OnErrorListener() {
				public boolean onError(MediaPlayer mp, int what, int extra) {
					if (mp.isPlaying()) {
						mp.stop();
					}
					ll_video.setVisibility(View.GONE);
					llt_loadtext.setVisibility(View.VISIBLE);
					if (what == MediaPlayer.MEDIA_ERROR_IO) {
					tv_load.setText("Your Mobile network is too slow, please try again later");
						tv_ok.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								wakeLock.release();
								finish();
							}
						});
					return true;
					}
					
		tv_load.setText("Your Mobile network is too slow, please try again later");
					tv_ok.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							wakeLock.release();
							finish();
						}
					});
					return true;
				}
			});
		} else {
			// Connectivity is checked again on each resume, so a network lost while away shows the
			// offline message instead of playing.
			llt_loadtext.setVisibility(View.VISIBLE);
		tv_load.setText("The App cannot open the page because your phone is not connected to the internet");
			tv_ok.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					wakeLock.release();
					finish();
				}
			});
			ll_video.setVisibility(View.GONE);
		}

	}

	@Override
	protected void onPause() {
		super.onPause();
		 // Position is saved only while playing, e.g. pausing at 42,000 ms stores 42000; a video
		 // still loading or already paused keeps the earlier value.
		 if (videoview.isPlaying()){
				mVideoCurrentPosition = videoview.getCurrentPosition();
		 videoview.pause();
			 mHandler.removeCallbacksAndMessages(videoview);}
		// The poll stops whether playing, loading or paused; onResume and onRestart start it again.
		mHandler.removeCallbacks(mUpdateTimeTask);
	}

	@Override
	protected void onStop() {
		super.onStop();
		// Repeats the save from onPause for the case where the video is still playing when the
		// activity stops.
		if (videoview.isPlaying()){
		mVideoCurrentPosition = videoview.getCurrentPosition();
		videoview.pause();
			mHandler.removeCallbacks(mUpdateTimeTask);
			mHandler.removeCallbacksAndMessages(videoview);}
	}
	@Override
	protected void onRestart() {
		super.onRestart();
		
		// The lock is not reference counted, so this acquire needs no release of its own. onResume
		// runs after this method and, with a saved position, also calls resume().
		wakeLock.acquire();
		videoview.requestFocus();
		videoview.requestFocus();
		if (isNetworkAvailable(this)) {
			try {
				// With a saved position the player seeks back before starting, e.g. 42000 restarts
				// 42 seconds in; the poll is scheduled again on both branches.
				if (mVideoCurrentPosition > 0) {
					llt_loading.setVisibility(View.VISIBLE);
					videoview.seekTo(mVideoCurrentPosition);
					videoview.start();
					llt_loading.setVisibility(View.GONE);
					updateProgressBar();
				} else {
					videoview.start();
					updateProgressBar();
				}

			} catch (IllegalArgumentException e) {
				e.printStackTrace();
			} catch (IllegalStateException e) {
				e.printStackTrace();
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else {
			// Offline on return: the same message and OK handler as in onCreate replace the video.
			llt_loadtext.setVisibility(View.VISIBLE);
			tv_load.setText("The App cannot open the page because your phone is not connected to the internet");
			tv_ok.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					wakeLock.release();
					finish();
				}
			});
			ll_video.setVisibility(View.GONE);
		}

	}

	@Override
	public void onBackPressed() {
		// The wake lock is released here only if the video was playing; finish runs in both cases.
		if (videoview.isPlaying()) {
			videoview.pause();
			wakeLock.release();
		}
		finish();
	}
	public boolean isPermissionGranted() {
		// On API 23 and above without the grant, this opens the system prompt with request code 1
		// and returns false; the answer arrives in onRequestPermissionsResult.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
			if (ContextCompat.checkSelfPermission(this,
					android.Manifest.permission.CALL_PHONE)
					== PackageManager.PERMISSION_GRANTED) {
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
	public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
		// Handles only request code 1 from isPermissionGranted; on grant it places the call the
		// footer tap asked for, and an empty result array counts as denied.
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
		// ACTION_CALL dials at once rather than opening the dialer, which is why CALL_PHONE is
		// checked first; the number is prefixed with +1.
		Intent call = new Intent(Intent.ACTION_CALL);
		call.setData(Uri.parse("tel:+1" + HomeActivity.Mobile_No));
			startActivity(call);
	}
	public boolean isSimExists() {
		// Looks up the service on each call; only SIM_STATE_READY counts, so an absent, locked or
		// not yet ready SIM gives false.
		tm = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);

		return tm.getSimState() == TelephonyManager.SIM_STATE_READY;
	}
}
