/*
 * Robolectric tests for the home screen's list. start resolves the manifest's launcher activity,
 * prints each row title, saves the drawn window as a PNG and checks the four titles. Each of the
 * other tests taps one row through tapRow and inspects the intent that row started. Store links
 * are checked through the intent's data string, and the share test pulls the send intent out of
 * the chooser.
 */
package com.torvalio.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.torvalio.krakramkataj.R;
import com.torvalio.modle.Content;

import fi.norvotra.curl.CurlActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;

@RunWith(RobolectricTestRunner.class)
public class AllShairActivityTest {

	/** The README's start: launches the manifest's launcher activity and writes the screen. */
	@Test
	public void start() throws Exception {
		// The launcher is found through the package manager, so the test starts whichever activity
		// the manifest marks with MAIN and LAUNCHER.
		Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
				.setPackage(RuntimeEnvironment.getApplication().getPackageName());
		ResolveInfo info = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(main, 0);
		// setup() takes the activity through create, start, resume and visible, so the list is
		// attached and laid out before its children are read.
		Activity activity = Robolectric.buildActivity(
				Class.forName(info.activityInfo.name).asSubclass(Activity.class), main).setup().get();
		ListView list = (ListView) activity.findViewById(R.id.lv_poets);
		// getChildCount counts only rows that are laid out, so this prints the rows on screen,
		// which the assertion below expects to be four.
		for (int i = 0; i < list.getChildCount(); i++) {
			System.out.println("row " + i + ": " + title(list, i).getText());
		}
		View screen = activity.getWindow().getDecorView();
		// The decor view has a size only after setup's layout, and createBitmap rejects a zero
		// width or height.
		Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
		screen.draw(new Canvas(bitmap));
		// The path is relative to the working directory, and FileOutputStream throws if no target
		// directory exists there.
		File png = new File("target/screen.png");
		FileOutputStream out = new FileOutputStream(png);
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		System.out.println("screen: " + png.getAbsolutePath());
		assertEquals(4, list.getChildCount());
		assertTrue(title(list, 0).getPaint().getShader() instanceof LinearGradient);
		assertEquals(activity.getString(R.string.app_name), title(list, 0).getText().toString());
		assertEquals("Rate", title(list, 1).getText().toString());
		assertEquals("Share", title(list, 2).getText().toString());
		assertEquals("More Apps", title(list, 3).getText().toString());
	}

	private static TextView title(ListView list, int row) {
		return (TextView) list.getChildAt(row).findViewById(R.id.tv_title);
	}

	/**
	 * Each call builds a fresh activity and clicks the row, passing it as both position and id. It
	 * returns the next recorded started intent, or null when the click started none.
	 */
	private static Intent tapRow(int row) {
		AllShairActivity activity = Robolectric.setupActivity(AllShairActivity.class);
		ListView list = (ListView) activity.findViewById(R.id.lv_poets);
		list.performItemClick(list.getChildAt(row), row, row);
		return shadowOf(activity).getNextStartedActivity();
	}

	@Test
	public void rowZeroOpensTheBook() {
		Intent in = tapRow(0);
		assertEquals(CurlActivity.class.getName(), in.getComponent().getClassName());
		assertEquals("images/ktm_", in.getStringExtra("link"));
		assertEquals(159, ((Content) in.getSerializableExtra("obj")).totle);
	}

	@Test
	public void rateOpensTheStoreOrItsWebPage() {
		// Without checkActivities, Robolectric records the market intent as started even though
		// nothing resolves it.
		assertEquals("market://details?id=com.torvalio.krakramkataj", tapRow(1).getDataString());
		Intent web = new Intent(Intent.ACTION_VIEW,
				Uri.parse("http://play.google.com/store/apps/details?id=com.torvalio.krakramkataj"));
		ResolveInfo browser = new ResolveInfo();
		browser.activityInfo = new ActivityInfo();
		browser.activityInfo.packageName = "browser";
		browser.activityInfo.name = "browser.Main";
		// Once the web intent has a handler and checkActivities is on, starting the unresolvable
		// market intent throws ActivityNotFoundException, so openStore falls back to the web page.
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addResolveInfoForIntent(web, browser);
		shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
		assertEquals(web.getDataString(), tapRow(1).getDataString());
	}

	@Test
	public void shareSendsTheStoreLinkThroughAChooser() {
		// Share starts nothing by itself; it only shows the question dialog.
		assertNull(tapRow(2));
		AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// The dialog hands the button click to its listener through a message on the main looper,
		// so the looper must run before the chooser is recorded.
		shadowOf(Looper.getMainLooper()).idle();
		Intent chooser = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, send.getAction());
		assertTrue(send.getStringExtra(Intent.EXTRA_TEXT)
				.endsWith("http://play.google.com/store/apps/details?id=com.torvalio.krakramkataj"));
	}

	@Test
	public void moreAppsOpensTheMakersList() {
		assertEquals("market://search?q=pub:Torvalio", tapRow(3).getDataString());
	}
}
