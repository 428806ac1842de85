// Stand-in for a Google Play games player.
package com.google.android.gms.games;

public final class Player {
	private final String id;

	public Player(String id) {
		this.id = id;
	}

	/** The player's id. */
	public String b() {
		return id;
	}
}
