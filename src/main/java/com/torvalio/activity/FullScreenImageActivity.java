/*
 * Pages through numbered JPEG assets one at a time in a zoomable image view. The asset path prefix
 * comes from the "link" extra and the page count from the Content in "obj". The shared field index
 * holds the current page. Prev/next buttons change it with wrap-around, and the jump list sets it
 * directly; each change goes through setImage, which loads prefix plus zero-padded index plus
 * ".jpg". index is kept across configuration changes through onRetainNonConfigurationInstance.
 * Banner ads load in onCreate, and setImage requests interstitials on pages that are multiples of
 * five.
 */
package com.torvalio.activity;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.torvalio.krakramkataj.R;
import com.torvalio.modle.Content;
import com.torvalio.utils.Utils;
import com.torvalio.utils.UtilsAds;

import it.sephiroth.android.library.imagezoom.ImageViewTouch;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

public class FullScreenImageActivity extends Activity implements View.OnClickListener {

	/**
	 * One-based current page, kept between 1 and totleImages by the prev/next wrap.
	 */
	int index = 1;
	ImageViewTouch mImage;
	/**
	 * This default is replaced by content.totle in onCreate.
	 */
	int totleImages = 60;
	boolean isListVisible = false;
	ListView mLvNumber;
	String data;
	TextView mTvCounter;
	/**
	 * Last page that triggered an interstitial, where -1 means none yet. It stops a reload of the
	 * same page from requesting another ad.
	 */
	int pre = -1;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.page_curl);
		// Restores the page retained across a rotation before the first setImage, so the same page
		// reappears.
		if (getLastNonConfigurationInstance() != null) {
			index = (Integer) getLastNonConfigurationInstance();
		}

		// Both extras must be present. A missing bundle or "obj" ends in a NullPointerException on
		// the next lines.
		data = getIntent().getExtras().getString("link");
		content = (Content) getIntent().getExtras().getSerializable("obj");
		totleImages = content.totle;
		mImage = (ImageViewTouch) findViewById(R.id.img_zoom);
		mLvNumber = (ListView) findViewById(R.id.listNum);

		// With 159 pages the jump list holds 1, 5, 9 ... 157.
		ArrayList<String> list = new ArrayList<String>();

		// Jump list: every fourth page number
		for (int i = 1; i < totleImages; i += 4) {
			// With totleImages of 1 or less the loop never runs and the jump list is empty.
			list.add(i + "");
		}
		final ArrayAdapter<String> adapter = new ArrayAdapter<String>(getBaseContext(),android.R.layout.simple_list_item_1,android.R.id.text1, list);
		mLvNumber.setAdapter(adapter);
		mLvNumber.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

				// The page number is parsed back from the row text. For row p it equals 4 * p + 1,
				// so row 2 gives page 9.
				String num = ((TextView) view.findViewById(android.R.id.text1)).getText().toString();
				index = Integer.parseInt(num);
				setImage();
				isListVisible = false;
				mLvNumber.setVisibility(View.INVISIBLE);
				mTvCounter.setText(index + "");
			}
		});

		// This runs before mTvCounter is assigned, which is fine because setImage never touches
		// the counter.
		setImage();
		TextView mTvTitle = (TextView) findViewById(R.id.tvTitle);
		mTvTitle.setText(getResources().getString(R.string.app_name));

		mTvCounter = (TextView) findViewById(R.id.tv_counter);
		mTvCounter.setOnClickListener(this);
		mTvCounter.setText(index + "");
		findViewById(R.id.img_share).setOnClickListener(this);
		findViewById(R.id.img_star).setOnClickListener(this);
		findViewById(R.id.img_next).setOnClickListener(this);
		findViewById(R.id.img_pre).setOnClickListener(this);

		LinearLayout ll = (LinearLayout) findViewById(R.id.ll_ads);
		LinearLayout ll2 = (LinearLayout) findViewById(R.id.ll_ads2);
		LinearLayout ll3 = (LinearLayout) findViewById(R.id.ll_ads3);

		UtilsAds.bannerAds(this, ll, ll2, ll3);
	}

	@Override
	public void onPause() {
		super.onPause();

	}

	@Override
	public void onResume() {
		super.onResume();

	}

	@Override
	public Object onRetainNonConfigurationInstance() {
		// Boxed as an Integer, which is cast back in onCreate.
		return index;
	}

	// Zero-padded three-digit page number used in asset file names
	private String getIndex() {
		// Pads to three digits: 7 gives "007", 42 gives "042" and 159 gives "159". Pages of 1000
		// and above get four digits.
		return (index <= 9) ? "00" + index : (index < 100) ? "0" + index : index + "";
	}

	@Override
	public void onClick(View v) {

		// Every click first hides an open jump list. Tapping the counter while the list is open
		// hides it, then shows it again below.
		if (isListVisible) {
			isListVisible = false;
			mLvNumber.setVisibility(View.INVISIBLE);
		}

		switch (v.getId()) {
		case R.id.tv_counter:
			isListVisible = true;
			mLvNumber.setVisibility(View.VISIBLE);
			break;
		case R.id.img_pre:

			// Wraps backwards: from page 1 it jumps to the last page.
			if (index > 1) {
				index--;
			} else {
				index = totleImages;
			}
			break;
		case R.id.img_next:

			// Wraps forwards: past the last page it returns to page 1.
			if (index < totleImages) {
				index++;
			} else {
				index = 1;
			}
			break;
		case R.id.img_star:

			Uri uri = Uri.parse("market://details?id=" + getApplicationContext().getPackageName());
			Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
			goToMarket.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY | Intent.FLAG_ACTIVITY_MULTIPLE_TASK
					| Intent.FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET);
			try {
				startActivity(goToMarket);
			} catch (ActivityNotFoundException e) {
				// Falls back to the web store page when no app handles the market: scheme.
				startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=" + getApplicationContext().getPackageName())));
			}

			break;
		case R.id.img_share:
				Utils.showDialog(this);
			break;

		default:
			break;
		}
		// Runs for every click, including star, share and counter, so the current page reloads.
		// The pre check stops this from re-requesting an interstitial.
		setImage();

		mTvCounter.setText(index + "");
	}

	/**
	 * Flips on each interstitial request, so requests alternate between the two ad unit ids.
	 */
	boolean isShow = false;
	Content content;
	void setImage() {
		
		// Every fifth page shows an interstitial, alternating between two ad units
		if ((index % 5) == 0 && index != pre) {
			// For example, page 5 uses unit 1 and page 10 unit 2. Going from 15 back to 10
			// requests again, because pre is then 15.
			pre = index;
			if (!isShow) {
				isShow = true;
				UtilsAds.interstitialAds(this, "YOUR_INTERSTITIAL_AD_UNIT_ID_1");
			} else {
				isShow = false;
				UtilsAds.interstitialAds(this, "YOUR_INTERSTITIAL_AD_UNIT_ID_2");
			}
		}

		InputStream ims;
		try {
			// With data "images/ktm_" and index 7, this opens "images/ktm_007.jpg". If the asset
			// is missing, the exception is only printed and the previous image stays.
			ims = getAssets().open(data + getIndex() + ".jpg");
			Drawable d = Drawable.createFromStream(ims, null);
			ims.close();
			mImage.setImageDrawable(d);
		} catch (IOException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
