/*
 * Initialises the Mobile Ads SDK with the given context and id in one static call.
 */
package com.brivovia.rummy;

import android.content.Context;

import com.google.android.gms.ads.MobileAds;

/**
 * Registers the interstitial ad unit with the ads SDK, which loads no ad for a unit it was not
 * initialised with.
 */
public final class AdConfigHelper {

	public static void registerAdUnit(String adUnitId, Context context) {
		MobileAds.initialize(context, adUnitId);
	}
}
