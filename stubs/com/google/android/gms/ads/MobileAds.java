// Stand-in for the Mobile Ads SDK's initialisation: the ad units it was initialised with load,
// unless a test's own call says there is no ad to fill them.
package com.google.android.gms.ads;

import android.content.Context;

import java.util.HashSet;
import java.util.Set;

public final class MobileAds {
	private static final Set<String> units = new HashSet<>();

	public static void initialize(Context context, String adUnitId) {
		// Records the id as a unit that fills; the SDK's argument here is an app id.
		units.add(adUnitId);
	}

	/** Whether a load for the unit fills. */
	static boolean fills(Context context, String adUnitId) {
		return units.contains(adUnitId)
				&& !context.getSharedPreferences("ads_standin", 0).getBoolean("noFill", false);
	}

	/** Leaves every load unfilled (or fills them again). */
	public static void setNoFill(Context context, boolean noFill) {
		context.getSharedPreferences("ads_standin", 0).edit().putBoolean("noFill", noFill).commit();
	}
}
