// Stand-in for the Google Play games players.
package com.google.android.gms.games;

import com.google.android.gms.common.api.GoogleApiClient;

public final class Players {
	public String getCurrentPlayerId(GoogleApiClient client) {
		client.checkSignedIn();
		// A fixed id for any account; the library gives the signed-in player's.
		return GamesStandIn.PLAYER;
	}
}
