/*
 * Stand-in for the ad service's MobileCore (an ad SDK, not rebuilt): no ad is ever ready, so
 * the screens go on without one.
 */
package com.ironsource.mobilcore;

import android.app.Activity;

public class MobileCore {

	public enum LOG_TYPE {
		PRODUCTION
	}

	public enum AD_UNITS {
		INTERSTITIAL, STICKEEZ
	}

	/**
	 * This stub does nothing, whereas the SDK would set itself up and start loading the listed ad
	 * units.
	 */
	public static void init(Activity activity, String devHash, LOG_TYPE logType, AD_UNITS... units) {
	}

	public static boolean isInterstitialReady() {
		return false;
	}

	/**
	 * With no ad to show, the callback hears at once that none was shown.
	 */
	public static void showInterstitial(Activity activity, CallbackResponse callback) {
		callback.onConfirmation(CallbackResponse.TYPE.AD_NOT_READY);
	}

	public static boolean isStickeeReady() {
		return false;
	}

	public static void showStickee(Activity activity) {
	}
}
