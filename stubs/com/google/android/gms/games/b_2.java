// Stand-in for the Google Play games entry points.
package com.google.android.gms.games;

import com.google.android.gms.common.api.Api;
import com.google.android.gms.games.c.m;
import com.google.android.gms.games.multiplayer.Invitations;
import com.google.android.gms.games.multiplayer.turnbased.TurnBasedMultiplayer;

public final class b_2 {
	/** The games API. */
	public static final Api c_3 = new Api("games");
	/** The games scope. */
	public static final Api b = new Api("games scope");
	public static final m j = new m();
	public static final Achievements g = new Achievements();
	public static final Players o = new Players();
	public static final TurnBasedMultiplayer l = new TurnBasedMultiplayer();
	public static final Invitations k = new Invitations();
}
