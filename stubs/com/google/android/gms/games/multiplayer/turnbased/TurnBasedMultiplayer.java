// Stand-in for the Google Play games turn-based matches, kept by GamesStandIn.
package com.google.android.gms.games.multiplayer.turnbased;

import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.common.api.c;
import com.google.android.gms.common.data.DataBuffer;
import com.google.android.gms.games.GamesStandIn;

import java.util.ArrayList;
import java.util.Collections;

public final class TurnBasedMultiplayer {

	/** The matches loaded, those in the requested turn states in b. */
	public static final class LoadMatchesResponse {
		public final DataBuffer<Integer> b;

		LoadMatchesResponse(DataBuffer<Integer> matches) {
			b = matches;
		}
	}

	public static final class LoadMatchesResult implements com.google.android.gms.common.api.f {
		private final Status status;
		private final LoadMatchesResponse response;

		LoadMatchesResult(Status status, LoadMatchesResponse response) {
			this.status = status;
			this.response = response;
		}

		@Override
		public Status e() {
			return status;
		}

		public LoadMatchesResponse b() {
			return response;
		}

		/** Releases the result. */
		public void a() {
			response.b.c();
		}
	}

	/** Loads the matches in the given turn states. */
	public PendingResult loadMatchesByStatus(c client, int[] turnStatuses) {
		client.checkSignedIn();
		ArrayList<Integer> matches = new ArrayList<>();
		for (int turnStatus : turnStatuses)
			matches.addAll(Collections.nCopies(
					GamesStandIn.prefs(client.context).getInt("matches|" + turnStatus, 0), turnStatus));
		return new PendingResult(new LoadMatchesResult(
				new Status(GamesStandIn.nextLoadStatus(client.context)),
				new LoadMatchesResponse(new DataBuffer<>(matches))));
	}
}
