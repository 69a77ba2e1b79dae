/*
 * Shows a numbered series of JPEG assets, named from the intent's "link" extra plus a three-digit
 * number, both as a zoomable image and as page textures in a CurlView. The 1-based field index is
 * the shared cursor: the arrow buttons, the jump list and the curl view's page callbacks all
 * change it. setImage and the page provider read it through getIndex to build asset names. The
 * curl view is set up 300 ms after onCreate, once Utils.initScreenSize has filled in the screen
 * size that loadBitmap draws into.
 */
package fi.norvotra.curl;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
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

public class CurlActivity extends Activity implements View.OnClickListener {
	private CurlView mCurlView;
	/**
	 * 1-based image number; CurlView pages are zero-based, so every call to setCurrentIndex passes
	 * index - 1.
	 */
	int index = 1;
	int totleImages = 60;
	boolean isListVisible = false;

	ListView mLvNumber;
	ImageViewTouch mImage;
	TextView mTvCounter;
	String data;
	Content content;

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.page_curl);

		// onRetainNonConfigurationInstance already returns a 1-based number, so it is stored as
		// is.
		if (getLastNonConfigurationInstance() != null) {
			index = (Integer) getLastNonConfigurationInstance();
		}
		data = getIntent().getExtras().getString("link");
		content = (Content) getIntent().getExtras().getSerializable("obj");

		// Replaces the default of 60 with the count carried by the passed Content.
		totleImages = content.totle;

		mImage = (ImageViewTouch) findViewById(R.id.img_zoom);
		mLvNumber = (ListView) findViewById(R.id.listNum);
		ArrayList<String> list = new ArrayList<String>();

		// Offers every fourth number as a jump target, starting at 1; for a count of 12 the list
		// is 1, 5, 9.
		for (int i = 1; i < totleImages; i = i + 4) {
			list.add(i + "");
		}
		ArrayAdapter<String> adapter = new ArrayAdapter<String>(
				getBaseContext(), android.R.layout.simple_list_item_1,
				android.R.id.text1, list);

		mLvNumber.setAdapter(adapter);
		mLvNumber.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Reads the number from the row's label, so the list position never has to be
				// mapped back to an image number.
				String num = ((TextView) view.findViewById(android.R.id.text1))
						.getText().toString();
				index = Integer.parseInt(num);
				mCurlView.setCurrentIndex(index - 1);
				setImage();
				isListVisible = false;
				mLvNumber.setVisibility(View.INVISIBLE);
				mTvCounter.setText(index + "");
			}
		});

		setImage();

		((TextView) findViewById(R.id.tvTitle)).setText(getResources()
				.getString(R.string.app_name));

		mTvCounter = (TextView) findViewById(R.id.tv_counter);
		mTvCounter.setOnClickListener(this);
		findViewById(R.id.img_share).setOnClickListener(this);
		findViewById(R.id.img_star).setOnClickListener(this);
		findViewById(R.id.img_next).setOnClickListener(this);
		findViewById(R.id.img_pre).setOnClickListener(this);

		LinearLayout mLlAds = (LinearLayout) findViewById(R.id.ll_ads);
		LinearLayout mLlAds2 = (LinearLayout) findViewById(R.id.ll_ads2);
		LinearLayout mLlAds3 = (LinearLayout) findViewById(R.id.ll_ads3);

		UtilsAds.bannerAds(this, mLlAds, mLlAds2, mLlAds3);

		mCurlView = (CurlView) findViewById(R.id.curl);
		mCurlView.setSizeChangedObserver(new SizeChangedObserver());
		// Utils.initScreenSize runs inside this delayed runnable, so page bitmaps can be sized
		// from Utils.width and Utils.height.
		mCurlView.postDelayed(new Runnable() {

			@Override
			public void run() {
				Utils.initScreenSize(CurlActivity.this);
				mCurlView.setCurrentIndex(index - 1);
				mCurlView.setPageProvider(new PageProvider(CurlActivity.this));
				mTvCounter.setText(index + "");
				mCurlView.setBackgroundColor(0xff202830);
			}
		}, 300);
	}

	public void onPause() {
		super.onPause();
	}

	public void onResume() {
		super.onResume();
	}

	/**
	 * Adds one so the restored value in onCreate is 1-based like index.
	 */
	public Object onRetainNonConfigurationInstance() {
		return mCurlView.getCurrentIndex() + 1;
	}

	private class PageProvider implements CurlView.PageProvider {
		Context contxt;
		/**
		 * Kept apart from the activity's own pre field, so curl pages and setImage each remember
		 * their own last interstitial index.
		 */
		int pre = -1;

		public PageProvider(Context con) {
			contxt = con;
		}

		public int getPageCount() {
			return totleImages;
		}

		/**
		 * Draws the image of the current index, framed, onto a
		 * screen-sized bitmap. Returns null if the image can't be loaded.
		 * */
		private Bitmap loadBitmap(int width, int height, int index) {
			// The bitmap takes the screen size from Utils rather than the width and height
			// arguments.
			int screenWidth = Utils.width;
			int screenHeight = Utils.height;
			Bitmap b = Bitmap.createBitmap(Utils.width, Utils.height,
					Bitmap.Config.ARGB_8888);
			b.eraseColor(0xFFFFFFFF);
			Canvas c = new Canvas(b);

			Drawable d = null;
			AssetManager assets = contxt.getAssets();
			try {
				// The asset name comes from the activity's index via getIndex; updatePage sets
				// that field just before each call.
				InputStream istr = assets.open(data + getIndex() + ".jpg");
				d = Drawable.createFromStream(istr, null);
				istr.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
			if (d == null) {
				b = null;
			} else {
				int margin = 7;
				int border = 10;
				Rect r = new Rect(margin, margin, screenWidth - margin,
						screenHeight - margin);
				// Fits the image by width first. Worked example: a 720x1280 screen gives a
				// 706x1266 frame, so imageWidth is 686. A 1000x500 image then gets imageHeight
				// 343, so the rect becomes left 7, right 713, top 458, bottom 821.
				int imageWidth = r.width() - (border * 2);
				int imageHeight = imageWidth
						* d.getIntrinsicHeight()
						/ d.getIntrinsicWidth();
				// If a width fit is too tall, scales by the available height instead and derives
				// the width from that.
				if (imageHeight > r.height() - (border * 2)) {
					imageHeight = r.height() - (border * 2);
					imageWidth = imageHeight * d.getIntrinsicWidth()
							/ d.getIntrinsicHeight();
				}
				r.left += ((r.width() - imageWidth) / 2) - border;
				r.right = r.left + imageWidth + border + border;
				r.top += ((r.height() - imageHeight) / 2) - border;
				r.bottom = r.top + imageHeight + border + border;
				// Draws the gray frame on the whole rect, then shrinks the rect by the border so
				// the image sits inside it.
				Paint p = new Paint();
				p.setColor(0xFFC0C0C0);
				c.drawRect(r, p);
				r.left += border;
				r.right -= border;
				r.top += border;
				r.bottom -= border;
				d.setBounds(r);
				d.draw(c);

			}
			return b;
		}

		public void updatePage(CurlPage page, final int width,
				final int height, final int index) {
			// Posted to the UI thread because it updates mTvCounter and reloads the textures
			// there.
			CurlActivity.this.runOnUiThread(new Runnable() {

				@Override
				public void run() {

					// Here index is zero-based, so ads fire at pages 0, 5, 10 and so on; pre stops
					// a repeat while the same page is redrawn.
					if (index % 5 == 0 && index != pre) {
						pre = index;
						UtilsAds.interstitialAds(CurlActivity.this,
								"ca-app-pub-0000000000000000/0000000000");
					}

					// Converts the page number back to the 1-based cursor so buttons and setImage
					// continue from the curled page.
					CurlActivity.this.index = index + 1;
					mTvCounter.setText((index + 1) + "");
					// When the cursor equals totleImages, that page gets only a front texture with
					// a flat gray back. Other pages show the same image on both sides.
					if (CurlActivity.this.index != 0
							&& CurlActivity.this.index != totleImages) {
						Bitmap front = loadBitmap(width, height,
								CurlActivity.this.index);
						Bitmap back = loadBitmap(width, height,
								CurlActivity.this.index);
						if (front != null && back != null) {
							page.setTexture(front, 1);
							page.setTexture(back, 2);
						}
					} else {
						Bitmap front = loadBitmap(width, height,
								CurlActivity.this.index);
						if (front != null) {
							page.setTexture(front, 1);
							page.setColor(Color.rgb(180, 180, 180), 2);
						}
					}
				}
			});

		}
	}

	/**
	 * CurlView size changed observer.
	 */
	private class SizeChangedObserver implements CurlView.SizeChangedObserver {
		public void onSizeChanged(int w, int h) {
			// Wider than tall selects two-page mode with smaller vertical margins; otherwise one
			// page with equal margins.
			if (w > h) {
				CurlActivity.this.mCurlView.setViewMode(2);
				CurlActivity.this.mCurlView.setMargins(.1f, .05f, .1f, .05f);
			} else {
				CurlActivity.this.mCurlView.setViewMode(1);
				CurlActivity.this.mCurlView.setMargins(.1f, .1f, .1f, .1f);
			}
		}
	}

	// Image number zero-padded to three digits, as used in asset names.
	private String getIndex() {
		// Pads to three digits: 7 gives "007", 42 gives "042", 123 stays "123".
		return (index < 10) ? "00" + index : (index < 100) ? "0" + index
				: index + "";
	}

	@Override
	public void onClick(View v) {
		// Any click hides an open jump list before acting.
		if (isListVisible) {
			isListVisible = false;
			mLvNumber.setVisibility(View.INVISIBLE);
		}
		switch (v.getId()) {
		case R.id.img_pre:
			// Wraps from the first image to the last; with 60 images, 1 becomes 60.
			if (index > 1) {
				--index;
			} else {
				index = totleImages;
			}
			break;
		case R.id.img_share:
			Utils.showDialog(this);
			break;
		case R.id.img_star:
			// Opens the store page for this package, falling back to the web URL when no app
			// handles the market scheme.
			Uri uri = Uri.parse("market://details?id="
					+ getApplicationContext().getPackageName());
			Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
			goToMarket.addFlags(Intent.FLAG_ACTIVITY_MULTIPLE_TASK
					| Intent.FLAG_ACTIVITY_NO_HISTORY
					| Intent.FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET);
			try {
				startActivity(goToMarket);
			} catch (ActivityNotFoundException e) {
				startActivity(new Intent(
						Intent.ACTION_VIEW,
						Uri.parse("http://play.google.com/store/apps/details?id="
								+ getApplicationContext().getPackageName())));
			}
			break;

		case R.id.img_next:
			// Wraps past the last image to 1; with 60 images, 60 becomes 1.
			if (index < totleImages) {
				++index;
			} else {
				index = 1;
			}
			break;
		case R.id.tv_counter:
			isListVisible = true;
			mLvNumber.setVisibility(View.VISIBLE);
			break;
		default:
			break;
		}
		// Runs after every click, including share and rate, so the curl view, image and counter
		// stay in step with index.
		mCurlView.setCurrentIndex(index - 1);
		setImage();
		mTvCounter.setText(index + "");
	}

	int pre = -1;

	void setImage() {
		// Shows an interstitial when the 1-based index is a multiple of 5, once per value until
		// another multiple is reached.
		if (index % 5 == 0 && index != pre) {
			pre = index;
			UtilsAds.interstitialAds(CurlActivity.this,
					"ca-app-pub-0000000000000000/0000000000");
		}

		Drawable d;
		try {
			AssetManager assets = this.getAssets();
			InputStream istr = assets.open(data + getIndex() + ".jpg");
			d = Drawable.createFromStream(istr, null);
			istr.close();
			// If opening or decoding fails, the exception is printed and the previous image stays
			// shown.
			mImage.setImageDrawable(d);
		} catch (IOException e) {
			e.printStackTrace();
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}
}
