/*
 * Loads AdMob banners into layout containers and shows interstitials as soon as they finish
 * loading. The three-layout bannerAds posts three delayed tasks on the first layout's queue, each
 * calling the single-banner overload with its own unit id. That overload adds a new AdView and
 * logs its listener events, and getErrorReason turns load error codes into text. interstitialAds
 * builds a new InterstitialAd per call and shows it on load unless the static interstitialCanceled
 * flag is set.
 */
package com.torvalio.utils;

import android.app.Activity;
import android.content.Context;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.widget.LinearLayout;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

@SuppressWarnings("deprecation")
public class UtilsAds {

	// The interstitial ad.
	private InterstitialAd interstitial;
	// The start interstitial canceled flag.
	private static boolean interstitialCanceled = false;

	/** The log tag. */
	private final static String LOG_TAG = "ads";
	private static final String AD_UNIT_ID = "YOUR_AD_UNIT_ID";

	public static void bannerAds(final Activity activity, final LinearLayout ll, final LinearLayout ll2,
			final LinearLayout ll3) {

		// All three tasks are posted through ll, even those filling ll2 and ll3. By delay they run
		// in the order ll2 (10 ms), ll (100 ms), ll3 (200 ms).
		ll.postDelayed(new Runnable() {

			@Override
			public void run() {
				bannerAds(activity, ll, "YOUR_BANNER_AD_UNIT_ID_1");
			}
		}, 100);
		ll.postDelayed(new Runnable() {

			@Override
			public void run() {
				bannerAds(activity, ll2, "YOUR_BANNER_AD_UNIT_ID_2");
			}
		}, 10);
		ll.postDelayed(new Runnable() {

			@Override
			public void run() {
				bannerAds(activity, ll3, "YOUR_BANNER_AD_UNIT_ID_3");
			}
		}, 200);
	}

	static public void bannerAds(final Activity activity, final LinearLayout linearLayAd,
			final String adUnitId) {
		// getDeviceId throws without phone-state permission, and on Android 10+ for ordinary apps;
		// the banner then loads with no device id. The id is registered as a test device below.
		TelephonyManager tm = (TelephonyManager) activity.getBaseContext().getSystemService(Context.TELEPHONY_SERVICE);
		String deviceid = null;
		try {
			deviceid = tm.getDeviceId();
		} catch (SecurityException e) {
		}
		// Each call adds a fresh AdView, so calling twice with the same layout stacks two banners.
		final AdView adView = new AdView(activity);
		adView.setAdSize(AdSize.BANNER);
		adView.setAdUnitId(adUnitId);

		adView.setAdListener(new AdListener() {
			@Override
			public void onAdClosed() {
				Log.d(LOG_TAG, "onAdClosed");
			}

			@Override
			public void onAdFailedToLoad(int errorCode) {
				String message = "onAdFailedToLoad: " + getErrorReason(errorCode);
				Log.d(LOG_TAG, message);

			}

			@Override
			public void onAdLeftApplication() {
				Log.d(LOG_TAG, "onAdLeftApplication");
			}

			@Override
			public void onAdOpened() {
				Log.d(LOG_TAG, "onAdOpened");
			}

			@Override
			public void onAdLoaded() {
				Log.d(LOG_TAG, "onAdLoaded");

			}
		});
		// The view is added before loading starts, so a banner appears in place once an ad fills.
		linearLayAd.addView(adView);

		// When getDeviceId failed, deviceid is still null and is passed to addTestDevice as-is.
		AdRequest adRequest = new AdRequest.Builder().addTestDevice(AdRequest.DEVICE_ID_EMULATOR)
				.addTestDevice(deviceid)
				.build();

		// Start loading the ad in the background.
		adView.loadAd(adRequest);
	}

	/**
	 * Codes outside the four listed give an empty string. Each failure is also logged at error
	 * level here, alongside the listener's debug log.
	 */
	private static String getErrorReason(final int errorCode) {
		String errorReason = "";
		switch (errorCode) {
		case AdRequest.ERROR_CODE_INTERNAL_ERROR:
			errorReason = "Internal error";
			break;
		case AdRequest.ERROR_CODE_INVALID_REQUEST:
			errorReason = "Invalid request";
			break;
		case AdRequest.ERROR_CODE_NETWORK_ERROR:
			errorReason = "Network Error";
			break;
		case AdRequest.ERROR_CODE_NO_FILL:
			errorReason = "No fill";
			break;
		}
		Log.e(LOG_TAG, "banner : " + errorReason);
		return errorReason;

	}

	public static void interstitialAds(final Activity activity, String adUnitId) {

		// A new instance is made on every call. This local shadows the unused instance field of
		// the same name.
		final InterstitialAd interstitial = new InterstitialAd(activity);
		interstitial.setAdUnitId(adUnitId);

		interstitial.setAdListener(new AdListener() {
			@Override
			public void onAdLoaded() {
				// The ad is shown as soon as it loads, wherever the user is, unless the static
				// flag has been set.
				if (!interstitialCanceled) {

					interstitial.show();

				}
			}

			@Override
			public void onAdFailedToLoad(int errorCode) {
				Log.e(LOG_TAG, "interstial : ");
			}
		});

		 AdRequest adRequest = new AdRequest.Builder().build();
		 interstitial.loadAd(adRequest);
	}

}
