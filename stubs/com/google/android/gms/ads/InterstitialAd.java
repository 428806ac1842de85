// Stand-in for the Mobile Ads interstitial: loads for an initialised unit, and showing it uses
// it up and reports it closed, each on the main thread.
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public final class InterstitialAd {
	/** A failed load is reported after this delay, as after a network round trip. */
	static final long FAILURE_DELAY_MS = 1000;

	private final Context context;
	private final Handler handler = new Handler(Looper.getMainLooper());
	private String adUnitId;
	private AdListener listener = new AdListener() {
	};
	private boolean loaded;

	public InterstitialAd(Context context) {
		this.context = context;
	}

	public void setAdUnitId(String adUnitId) {
		this.adUnitId = adUnitId;
	}

	public void setAdListener(AdListener listener) {
		this.listener = listener;
	}

	public void loadAd(AdRequest request) {
		if (MobileAds.fills(context, adUnitId)) {
			handler.post(() -> {
				loaded = true;
				listener.onAdLoaded();
			});
		} else {
			handler.postDelayed(() -> listener.onAdFailedToLoad(AdRequest.ERROR_CODE_NO_FILL),
					FAILURE_DELAY_MS);
		}
	}

	public boolean isLoaded() {
		return loaded;
	}

	public void show() {
		if (!loaded)
			return;
		loaded = false;
		// Reports the close at once, without opening anything; the SDK shows a full-screen ad and
		// reports the close only when it is dismissed.
		handler.post(listener::onAdClosed);
	}
}
