/*
 * Builds small untitled dialogs from the custome_dialogdis layout, each with a message and one
 * button, and keeps the most recent one in the static csDialog. Every show variant creates a new
 * Dialog, replaces csDialog, turns off closing by a touch outside and shows it. mDismis and
 * uvDismis act on whichever dialog was shown last and need a prior show call, since csDialog
 * starts out null.
 */
package helper;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.hospital.drshiilingford.R;

public class CustomeDialogDis {
	/**
	 * Holds only the last dialog shown; an earlier one still on screen can no longer be reached
	 * through it.
	 */
	public static Dialog csDialog;

	public static void show(final Context context,String msg) {
		csDialog = new Dialog(context);
		csDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

		csDialog.setContentView(R.layout.custome_dialogdis);
		csDialog.setCanceledOnTouchOutside(false);

		TextView txt_msg = (TextView) csDialog.findViewById(R.id.textView1);
		Button save = (Button) csDialog.findViewById(R.id.but_submit);
		txt_msg.setText(msg);
		save.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The button also finishes the host, so context must be an Activity or the cast
				// throws ClassCastException.
				csDialog.dismiss();
				((Activity)context).finish();
			}
		});
		csDialog.show();
	}

	/**
	 * Same layout as the one-message form but also writes title into txt_wrng, and its button only
	 * dismisses the dialog, leaving the Activity open.
	 */
	public static void show(final Context context, String title,String msg) {
		csDialog = new Dialog(context);
		csDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

		csDialog.setContentView(R.layout.custome_dialogdis);
		csDialog.setCanceledOnTouchOutside(false);

		TextView txtWrng = (TextView) csDialog.findViewById(R.id.txt_wrng);

		TextView txt_msg = (TextView) csDialog.findViewById(R.id.textView1);
		Button save = (Button) csDialog.findViewById(R.id.but_submit);
		txtWrng.setText(title);
		txt_msg.setText(msg);
		save.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				csDialog.dismiss();
			}
		});

		csDialog.show();
	}

	/**
	 * Finishes the Activity first and then dismisses the stored dialog; context must be an
	 * Activity.
	 */
	public static void uvDismis(final Context context) {

		((Activity) context).finish();

		csDialog.dismiss();

	}

	/**
	 * Shows title as the message in textView1 and leaves txt_wrng with its layout text; the three
	 * views are colored white.
	 */
	public static void show(final Context context,String title, int data) {
		csDialog = new Dialog(context);
		csDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		csDialog.setContentView(R.layout.custome_dialogdis);
		csDialog.setCanceledOnTouchOutside(false);

		TextView txtWrng = (TextView) csDialog.findViewById(R.id.txt_wrng);
		TextView txt_msg = (TextView) csDialog.findViewById(R.id.textView1);
		Button save = (Button) csDialog.findViewById(R.id.but_submit);
		txtWrng.setTextColor(Color.parseColor("#ffffff"));
		save.setTextColor(Color.parseColor("#ffffff"));
		txt_msg.setTextColor(Color.parseColor("#ffffff"));

		txt_msg.setText(title);
		save.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				csDialog.dismiss();
			}
		});
		csDialog.show();
	}
	
	/**
	 * Like the two-argument show but with white text, and its button only dismisses the dialog.
	 */
	public static void show2(final Context context,String msg) {
		csDialog = new Dialog(context);
		csDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

		csDialog.setContentView(R.layout.custome_dialogdis);
		csDialog.setCanceledOnTouchOutside(false);

		 TextView txtWrng = (TextView) csDialog.findViewById(R.id.txt_wrng);

		TextView txt_msg = (TextView) csDialog.findViewById(R.id.textView1);
		Button save = (Button) csDialog.findViewById(R.id.but_submit);
		txt_msg.setText(msg);
		
		txtWrng.setTextColor(Color.parseColor("#ffffff"));
		save.setTextColor(Color.parseColor("#ffffff"));
		txt_msg.setTextColor(Color.parseColor("#ffffff"));
		save.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				csDialog.dismiss();
			}
		});
		csDialog.show();
	}

	public static void mDismis(final Context context) {
		csDialog.dismiss();
	}
}
