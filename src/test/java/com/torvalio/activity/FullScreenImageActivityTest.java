/*
 * Robolectric tests for FullScreenImageActivity on a 159-page book under images/ktm_. They cover
 * wrapping with prev and next, the jump list, a failed image load, recreation and the ads.
 */
package com.torvalio.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.torvalio.krakramkataj.R;
import com.torvalio.modle.Content;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class FullScreenImageActivityTest {

	/**
	 * Kept so recreate can rebuild the activity; activity must be fetched again afterwards.
	 */
	private ActivityController<FullScreenImageActivity> controller;
	private FullScreenImageActivity activity;

	private void open() {
		Intent in = new Intent(RuntimeEnvironment.getApplication(), FullScreenImageActivity.class);
		in.putExtra("link", "images/ktm_");
		in.putExtra("obj", new Content("Book", 0, "images/ktm_", 159));
		controller = Robolectric.buildActivity(FullScreenImageActivity.class, in).setup();
		activity = controller.get();
	}

	private String counter() {
		return ((TextView) activity.findViewById(R.id.tv_counter)).getText().toString();
	}

	private Drawable image() {
		return ((ImageView) activity.findViewById(R.id.img_zoom)).getDrawable();
	}

	private void click(int id) {
		activity.findViewById(id).performClick();
	}

	@Test
	public void pagesWrapAndShowTheirImage() {
		open();
		// The counter is 1-based: prev from page 1 wraps to 159, and next from 159 wraps back to
		// 1.
		assertEquals("1", counter());
		Drawable first = image();
		assertEquals(90, first.getIntrinsicWidth());
		click(R.id.img_pre);
		assertEquals("159", counter());
		assertNotSame(first, image());
		click(R.id.img_next);
		assertEquals("1", counter());
		click(R.id.img_next);
		assertEquals("2", counter());
	}

	@Test
	public void counterOpensTheJumpList() {
		open();
		click(R.id.tv_counter);
		ListView jump = (ListView) activity.findViewById(R.id.listNum);
		assertEquals(View.VISIBLE, jump.getVisibility());
		// Entries step by four from 1, so item 39 is 1 + 39 × 4 = 157, and item 1 below is 5.
		assertEquals("157", jump.getAdapter().getItem(39));
		shadowOf(jump).performItemClick(1);
		assertEquals("5", counter());
		assertEquals(View.INVISIBLE, jump.getVisibility());
	}

	@Test
	public void aMissingImageKeepsThePreviousOne() {
		open();
		Drawable first = image();
		// A prefix with no images makes the next load fail; the counter still advances while the
		// old drawable stays.
		activity.data = "images/none_";
		click(R.id.img_next);
		assertEquals("2", counter());
		assertSame(first, image());
	}

	@Test
	public void rotationKeepsThePage() {
		open();
		click(R.id.img_next);
		click(R.id.img_next);
		// recreate destroys the activity and builds a new one, and the page must carry over into
		// it.
		controller.recreate();
		activity = controller.get();
		assertEquals("3", counter());
	}

	@Test
	public void bannersAndAlternatingInterstitials() {
		open();
		// Runs work queued on the main looper within 300 ms, after which each of the three banner
		// containers should hold one view.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
		assertEquals(1, ((ViewGroup) activity.findViewById(R.id.ll_ads)).getChildCount());
		assertEquals(1, ((ViewGroup) activity.findViewById(R.id.ll_ads2)).getChildCount());
		assertEquals(1, ((ViewGroup) activity.findViewById(R.id.ll_ads3)).getChildCount());
		// Four next clicks reach page 5, where isShow is expected to be true; five more reach page
		// 10, where it is expected to be false.
		for (int i = 1; i < 5; i++) {
			click(R.id.img_next);
		}
		assertTrue(activity.isShow);
		for (int i = 5; i < 10; i++) {
			click(R.id.img_next);
		}
		assertEquals(false, activity.isShow);
	}
}
