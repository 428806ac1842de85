// Stand-in for the Google Play games achievements, kept by GamesStandIn.
package com.google.android.gms.games;

import android.content.Intent;

import com.google.android.gms.common.api.c;

public final class Achievements {
	/** Unlocks an achievement. */
	public void a(c client, String id) {
		client.checkSignedIn();
		GamesStandIn.prefs(client.context).edit().putBoolean("unlocked|" + id, true).commit();
	}

	/** Sets an achievement's steps to the count given, keeping a higher stored count: steps never go down. */
	public void a(c client, String id, int steps) {
		client.checkSignedIn();
		GamesStandIn.prefs(client.context).edit()
				.putInt("steps|" + id, Math.max(GamesStandIn.steps(client.context, id), steps)).commit();
	}

	/** The Intent that shows the achievements. */
	public Intent a(c client) {
		client.checkSignedIn();
		return new Intent("com.google.android.gms.games.VIEW_ACHIEVEMENTS");
	}
}
