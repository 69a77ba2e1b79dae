package com.torvalio.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.util.DisplayMetrics;

import com.torvalio.krakramkataj.R;

/**
 * Static helpers: store links (rate, share, more apps) and the screen size.
 */
public class Utils {

	// Screen size in pixels, set by initScreenSize. CurlActivity sizes its page bitmaps with them.
	public static int width;
	public static int height;

	public static void initScreenSize(Activity activity) {
		DisplayMetrics metrics = new DisplayMetrics();
		activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
		width = metrics.widthPixels;
		height = metrics.heightPixels;
	}

	public static void rateApp(Activity activity) {
		openStore(activity, "details?id=" + activity.getPackageName(),
				"apps/details?id=" + activity.getPackageName());
	}

	public static void shareMyAllApp(Activity activity) {
		String query = "search?q=pub:" + activity.getString(R.string.publisher);
		openStore(activity, query, query);
	}

	// Opens market://<market>, or the store's web page when no app handles that link.
	private static void openStore(Activity activity, String market, String web) {
		try {
			activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://" + market)));
		} catch (ActivityNotFoundException e) {
			activity.startActivity(new Intent(Intent.ACTION_VIEW,
					Uri.parse("http://play.google.com/store/" + web)));
		}
	}

	/**
	 * Asks whether to share the app. Share sends its name and store link through a chooser.
	 */
	public static void showDialog(final Activity activity) {
		new AlertDialog.Builder(activity).setTitle(R.string.app_name)
				.setMessage("Share this app with your friends?")
				.setPositiveButton("Share", new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						Intent share = new Intent(Intent.ACTION_SEND);
						share.setType("text/plain");
						share.putExtra(Intent.EXTRA_SUBJECT, activity.getString(R.string.app_name));
						share.putExtra(Intent.EXTRA_TEXT, activity.getString(R.string.app_name)
								+ " http://play.google.com/store/apps/details?id=" + activity.getPackageName());
						activity.startActivity(Intent.createChooser(share, "Share via"));
					}
				}).setNegativeButton("Cancel", null).show();
	}
}
