// Stand-in for the Google Play games achievements, kept by GamesStandIn.
package com.google.android.gms.games.achievement;

import android.content.Intent;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.games.GamesStandIn;

public final class Achievements {
	public void unlock(GoogleApiClient client, String id) {
		client.checkSignedIn();
		GamesStandIn.prefs(client.context).edit().putBoolean("unlocked|" + id, true).commit();
	}

	/** Sets an achievement's steps to the count given, keeping a higher stored count: steps never go down. */
	public void setSteps(GoogleApiClient client, String id, int numSteps) {
		client.checkSignedIn();
		// Never unlocks it; the library unlocks once the steps reach the achievement's total.
		GamesStandIn.prefs(client.context).edit()
				.putInt("steps|" + id, Math.max(GamesStandIn.steps(client.context, id), numSteps)).commit();
	}

	public Intent getAchievementsIntent(GoogleApiClient client) {
		client.checkSignedIn();
		return new Intent("com.google.android.gms.games.VIEW_ACHIEVEMENTS");
	}
}
