// Stand-in for the Google Play games turn-based matches, kept by GamesStandIn.
package com.google.android.gms.games.multiplayer.turnbased;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Result;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.common.data.DataBuffer;
import com.google.android.gms.games.GamesStandIn;

import java.util.ArrayList;
import java.util.Collections;

public final class TurnBasedMultiplayer {

	public static final class LoadMatchesResponse {
		private final DataBuffer<Integer> myTurnMatches;

		LoadMatchesResponse(DataBuffer<Integer> myTurnMatches) {
			this.myTurnMatches = myTurnMatches;
		}

		public DataBuffer<Integer> getMyTurnMatches() {
			return myTurnMatches;
		}
	}

	public static final class LoadMatchesResult implements Result {
		private final Status status;
		private final LoadMatchesResponse matches;

		LoadMatchesResult(Status status, LoadMatchesResponse matches) {
			this.status = status;
			this.matches = matches;
		}

		@Override
		public Status getStatus() {
			return status;
		}

		public LoadMatchesResponse getMatches() {
			return matches;
		}

		public void release() {
			matches.myTurnMatches.release();
		}
	}

	/** Loads the matches in the given turn states; of them, the ones where it is the player's turn. */
	public PendingResult loadMatchesByStatus(GoogleApiClient client, int[] matchTurnStatuses) {
		client.checkSignedIn();
		ArrayList<Integer> myTurn = new ArrayList<>();
		// Only the my-turn state fills the buffer, with one copy of its status code standing for
		// each stored match; the public response also lists invitations and their-turn and
		// completed matches, which this stub drops.
		for (int turnStatus : matchTurnStatuses)
			if (turnStatus == TurnBasedMatch.MATCH_TURN_STATUS_MY_TURN)
				myTurn.addAll(Collections.nCopies(
						GamesStandIn.prefs(client.context).getInt("matches|" + turnStatus, 0), turnStatus));
		return new PendingResult(new LoadMatchesResult(
				new Status(GamesStandIn.nextLoadStatus(client.context)),
				new LoadMatchesResponse(new DataBuffer<>(myTurn))));
	}
}
