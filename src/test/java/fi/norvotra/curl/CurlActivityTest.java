/*
 * Robolectric tests for CurlActivity on the 159-page book. They cover opening and drawing, drag
 * turns through CurlView's touch handling, the buttons and jump list, the provider's last page,
 * two pages in landscape, recreation and ad logging. Rendered pixels are compared, within a small
 * colour tolerance, with the centre pixel of the page image, where index i shows file i + 1.
 */
package fi.norvotra.curl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Looper;
import android.os.SystemClock;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.torvalio.krakramkataj.R;
import com.torvalio.modle.Content;
import com.torvalio.utils.Utils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class CurlActivityTest {

	private ActivityController<CurlActivity> controller;
	private CurlActivity activity;
	private CurlView curl;

	private void open() {
		Intent in = new Intent(RuntimeEnvironment.getApplication(), CurlActivity.class);
		in.putExtra("link", "images/ktm_");
		in.putExtra("obj", new Content("Book", 0, "images/ktm_", 159));
		controller = Robolectric.buildActivity(CurlActivity.class, in).setup();
		settle();
	}

	/**
	 * Runs up to 500 ms of queued main-looper work, then fetches the activity and view again,
	 * since recreate replaces both.
	 */
	private void settle() {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
		activity = controller.get();
		curl = (CurlView) activity.findViewById(R.id.curl);
	}

	private String counter() {
		return ((TextView) activity.findViewById(R.id.tv_counter)).getText().toString();
	}

	private void click(int id, int times) {
		for (int i = 0; i < times; i++) {
			activity.findViewById(id).performClick();
		}
	}

	/**
	 * Positions are fractions of the view width. The single move goes well past the 8 pixels
	 * CurlView needs to start a turn, and the up decides it: a forward turn completes only if
	 * released left of the middle, a backward one only at or right of it.
	 */
	private void drag(float fromX, float toX) {
		float y = curl.getHeight() / 2f;
		touch(MotionEvent.ACTION_DOWN, fromX * curl.getWidth(), y);
		touch(MotionEvent.ACTION_MOVE, toX * curl.getWidth(), y - 20);
		touch(MotionEvent.ACTION_UP, toX * curl.getWidth(), y - 20);
	}

	private void touch(int action, float x, float y) {
		curl.dispatchTouchEvent(MotionEvent.obtain(0, SystemClock.uptimeMillis(), action, x, y, 0));
	}

	/**
	 * File names are 1-based, so pageColor(1) is the page at index 0.
	 */
	private static int pageColor(int page) throws Exception {
		Bitmap image = BitmapFactory.decodeStream(RuntimeEnvironment.getApplication().getAssets()
				.open(String.format("images/ktm_%03d.jpg", page)));
		return image.getPixel(image.getWidth() / 2, image.getHeight() / 2);
	}

	private static void assertColor(int expected, int actual) {
		// The sum of the red, green and blue differences must be under 12, which allows for bitmap
		// filtering. Alpha is ignored, and the failure message shows the actual colour.
		assertTrue(Integer.toHexString(actual), Math.abs(Color.red(expected) - Color.red(actual))
				+ Math.abs(Color.green(expected) - Color.green(actual)) + Math.abs(Color.blue(expected) - Color.blue(actual)) < 12);
	}

	private Bitmap render() {
		Bitmap bitmap = Bitmap.createBitmap(curl.getWidth(), curl.getHeight(), Bitmap.Config.ARGB_8888);
		curl.draw(new Canvas(bitmap));
		return bitmap;
	}

	@Test
	public void opensOnFirstPageAndDrawsIt() throws Exception {
		open();
		assertEquals("1", counter());
		assertEquals(0, curl.getCurrentIndex());
		DisplayMetrics metrics = activity.getResources().getDisplayMetrics();
		assertEquals(metrics.widthPixels, Utils.width);
		assertEquals(metrics.heightPixels, Utils.height);
		View screen = activity.getWindow().getDecorView();
		Bitmap shot = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
		screen.draw(new Canvas(shot));
		FileOutputStream out = new FileOutputStream(new File("target/curl.png"));
		shot.compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		assertColor(pageColor(1), render().getPixel(curl.getWidth() / 2, curl.getHeight() / 2));
	}

	@Test
	public void dragTurnsPagesWithinTheBook() throws Exception {
		open();
		// Grabbed left of the middle at index 0, there is no earlier page, so no turn starts and
		// the index stays 0.
		drag(0.1f, 0.9f);
		assertEquals(0, curl.getCurrentIndex());
		assertEquals("1", counter());
		// Grabbed right of the middle with a next page available, a forward turn starts; released
		// at 0.2, left of the middle, it completes to index 1.
		drag(0.85f, 0.2f);
		assertEquals(1, curl.getCurrentIndex());
		assertEquals("2", counter());
		// Released at 0.6, which is not left of the middle, the page falls back.
		drag(0.85f, 0.6f);
		assertEquals(1, curl.getCurrentIndex());
		assertEquals("2", counter());
		float y = curl.getHeight() / 2f;
		touch(MotionEvent.ACTION_DOWN, 0.9f * curl.getWidth(), y);
		touch(MotionEvent.ACTION_MOVE, 0.3f * curl.getWidth(), y);
		Bitmap turning = render();
		// Assuming the page spans the view, the fold bisects the grab point at the right edge and
		// the finger at 0.3, so it stands upright near 0.65. At 0.85, beyond the fold, the next
		// page (file 3) shows beneath. At 0.2 the flat current page (file 2) shows, because
		// reflecting the right edge over the fold lands on the finger, so the back covers only 0.3
		// up to the fold.
		assertColor(pageColor(3), turning.getPixel((int) (0.85f * curl.getWidth()), (int) y));
		assertColor(pageColor(2), turning.getPixel((int) (0.2f * curl.getWidth()), (int) y));
		// Cancel ends the turn without moving the index.
		touch(MotionEvent.ACTION_CANCEL, 0.3f * curl.getWidth(), y);
		// At index 1, a grab left of the middle turns back, and releasing at 0.8 completes the
		// turn to index 0.
		drag(0.1f, 0.8f);
		assertEquals(0, curl.getCurrentIndex());
		assertEquals("1", counter());
	}

	@Test
	public void buttonsAndJumpListMoveTheCurlView() {
		open();
		click(R.id.img_pre, 1);
		assertEquals("159", counter());
		assertEquals(158, curl.getCurrentIndex());
		click(R.id.img_next, 1);
		assertEquals("1", counter());
		assertEquals(0, curl.getCurrentIndex());
		click(R.id.tv_counter, 1);
		ListView jump = (ListView) activity.findViewById(R.id.listNum);
		assertEquals(View.VISIBLE, jump.getVisibility());
		assertEquals(40, jump.getAdapter().getCount());
		assertEquals("157", jump.getAdapter().getItem(39));
		// Item 2 is page 1 + 2 × 4 = 9, which is index 8.
		shadowOf(jump).performItemClick(2);
		assertEquals("9", counter());
		assertEquals(8, curl.getCurrentIndex());
		assertEquals(View.INVISIBLE, jump.getVisibility());
		click(R.id.tv_counter, 1);
		click(R.id.img_next, 1);
		assertEquals(View.INVISIBLE, jump.getVisibility());
		assertEquals(9, curl.getCurrentIndex());
	}

	@Test
	public void starRatesAndShareAsks() {
		open();
		click(R.id.img_star, 1);
		assertEquals("market://details?id=com.torvalio.krakramkataj",
				shadowOf(activity).getNextStartedActivity().getDataString());
		click(R.id.img_share, 1);
		assertTrue(ShadowDialog.getLatestDialog().isShowing());
	}

	@Test
	public void onlyTheLastPageGetsTheGrayBack() {
		open();
		CurlPage page = new CurlPage();
		// mProvider is reachable because the test shares CurlView's package. The same page object
		// is reused, and a CurlPage keeps any side that is not set again, so the null back at
		// index 158 shows the provider cleared it.
		curl.mProvider.updatePage(page, 100, 100, 157);
		assertNotNull(page.mTextures[2]);
		curl.mProvider.updatePage(page, 100, 100, 158);
		assertNotNull(page.mTextures[1]);
		assertNull(page.mTextures[2]);
		assertEquals(Color.rgb(180, 180, 180), page.mColors[2]);
	}

	@Test
	@Config(qualifiers = "land")
	public void landscapeShowsTwoPages() throws Exception {
		open();
		// Two next clicks reach index 2, whose page (file 3) is on the right, with index 1's back
		// (file 2) on the left. A back side is mirrored about its rectangle's centre, so sampling
		// the centre of each half still hits the image's centre.
		click(R.id.img_next, 2);
		Bitmap pages = render();
		int y = curl.getHeight() / 2;
		assertColor(pageColor(2), pages.getPixel(curl.getWidth() / 4, y));
		assertColor(pageColor(3), pages.getPixel(curl.getWidth() * 3 / 4, y));
		assertEquals("3", counter());
	}

	@Test
	public void rotationKeepsThePage() {
		open();
		click(R.id.img_next, 6);
		controller.recreate();
		settle();
		assertEquals("7", counter());
		assertEquals(6, curl.getCurrentIndex());
	}

	/**
	 * Counts log lines under the ads tag that start with the given text.
	 */
	private int logs(String start) {
		int count = 0;
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("ads")) {
			count += item.msg.startsWith(start) ? 1 : 0;
		}
		return count;
	}

	@Test
	public void bannersAndAnInterstitialEveryFifthPage() {
		open();
		assertEquals(1, ((ViewGroup) activity.findViewById(R.id.ll_ads)).getChildCount());
		assertEquals(1, ((ViewGroup) activity.findViewById(R.id.ll_ads2)).getChildCount());
		assertEquals(1, ((ViewGroup) activity.findViewById(R.id.ll_ads3)).getChildCount());
		// Every AdView.loadAd call reports a network error to its listener, giving one such line
		// per banner.
		assertEquals(3, logs("onAdFailedToLoad: Network Error"));
		ShadowLog.clear();
		// Three next clicks reach page 4 with no interstial log; the fourth reaches page 5.
		click(R.id.img_next, 3);
		assertEquals(0, logs("interstial"));
		click(R.id.img_next, 1);
		click(R.id.tv_counter, 1);
		assertEquals(1, logs("interstial"));
	}

	@Test
	public void bannersWithoutPhoneStatePermission() {
		// Withdraws the phone-state permission; the middle banner must still be added.
		shadowOf((TelephonyManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.TELEPHONY_SERVICE)).setReadPhoneStatePermission(false);
		open();
		assertEquals(1, ((ViewGroup) activity.findViewById(R.id.ll_ads2)).getChildCount());
	}
}
