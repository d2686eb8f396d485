package helper;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.text.Html;

import com.hospital.drshiilingford.FlashActivity;

public class Util {

	/**
	 * Shows about_Info's about_desc in a dialog; its privacy button opens privacy_link in a
	 * browser. With several rows the last one wins, as elsewhere in the app.
	 */
	public static void showAboutApp(final Context context) {
		String desc = "";
		String link = null;
		Cursor cursor = FlashActivity.MainsDb.rawQuery("Select about_desc, privacy_link from about_Info", null);
		while (cursor.moveToNext()) {
			desc = cursor.getString(0);
			link = cursor.getString(1);
		}
		cursor.close();
		final String privacyLink = link;
		AlertDialog.Builder builder = new AlertDialog.Builder(context)
				.setTitle("About the app")
				.setMessage(Html.fromHtml(String.valueOf(desc)))
				.setPositiveButton("OK", null);
		if (privacyLink != null && privacyLink.length() > 0) {
			builder.setNeutralButton("Privacy Policy", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(privacyLink)));
				}
			});
		}
		builder.show();
	}
}
