// Stand-in for the Google Play games players.
package com.google.android.gms.games;

import com.google.android.gms.common.api.c;

public final class Players {
	/** The signed-in player's id. */
	public String a(c client) {
		client.checkSignedIn();
		return GamesStandIn.PLAYER;
	}
}
