/*
 * Tests PicassoImageLoader with Robolectric. The cases are a resized asset load with its
 * placeholder, two loads that hide a progress bar (the failing one also shows a toast), and the
 * keyboard helpers.
 */
package com.torvalio.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.squareup.picasso.Picasso;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.function.BooleanSupplier;

@RunWith(RobolectricTestRunner.class)
public class PicassoImageLoaderTest {

	// Picasso decodes on its own threads and hands the result to the main looper.
	private static void waitFor(BooleanSupplier done) throws InterruptedException {
		// Runs at most 250 rounds of a 20 ms sleep plus 50 ms of looper time, about 5 s of real
		// time. If done never holds it returns quietly, and the next assertion fails.
		for (int i = 0; i < 250 && !done.getAsBoolean(); i++) {
			Thread.sleep(20);
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
		}
	}

	@Test
	public void loadsAssetImagesWithPlaceholderOrProgress() throws Exception {
		Activity activity = Robolectric.setupActivity(Activity.class);
		ImageView image = new ImageView(activity);
		ProgressBar progress = new ProgressBar(activity);
		PicassoImageLoader.loadResizedImage(Picasso.with(activity), "file:///android_asset/images/ktm_001.jpg", image, 30, 40);
		// Until decoding ends, the view shows a placeholder whose width is 48, which is how
		// waitFor tells that the real image has arrived.
		assertEquals(48, image.getDrawable().getIntrinsicWidth());
		waitFor(() -> image.getDrawable().getIntrinsicWidth() != 48);
		// The image was asked for at 30 by 40, so the decoded bitmap is 40 high.
		assertEquals(40, ((BitmapDrawable) image.getDrawable()).getBitmap().getHeight());

		PicassoImageLoader.loadImage(activity, "file:///android_asset/images/ktm_002.jpg", image, progress);
		waitFor(() -> progress.getVisibility() == View.INVISIBLE);
		assertEquals(View.INVISIBLE, progress.getVisibility());
		assertEquals(null, ShadowToast.getTextOfLatestToast());

		// Made visible again so the wait below waits for the failing load and does not end at
		// once.
		progress.setVisibility(View.VISIBLE);
		PicassoImageLoader.loadImage(activity, "file:///android_asset/images/none.jpg", image, progress);
		waitFor(() -> progress.getVisibility() == View.INVISIBLE);
		assertEquals(View.INVISIBLE, progress.getVisibility());
		// A missing asset still hides the progress bar, and it also shows this toast.
		assertEquals("Image Feed have problem", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void showsAndHidesTheSoftKeyboard() {
		Activity activity = Robolectric.setupActivity(Activity.class);
		InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
		PicassoImageLoader loader = new PicassoImageLoader();
		// The shadow InputMethodManager records whether soft input is shown.
		loader.showKeyboard(activity);
		assertTrue(shadowOf(imm).isSoftInputVisible());
		loader.hideKeyboard(activity, new EditText(activity));
		assertFalse(shadowOf(imm).isSoftInputVisible());
	}
}
