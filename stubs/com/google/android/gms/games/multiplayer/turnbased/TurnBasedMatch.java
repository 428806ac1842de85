// Stand-in for a Google Play games turn-based match's turn states.
package com.google.android.gms.games.multiplayer.turnbased;

public final class TurnBasedMatch {
	public static final int MATCH_TURN_STATUS_INVITED = 0;
	public static final int MATCH_TURN_STATUS_MY_TURN = 1;
	public static final int MATCH_TURN_STATUS_THEIR_TURN = 2;
	public static final int MATCH_TURN_STATUS_COMPLETE = 3;
}
