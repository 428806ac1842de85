// Stand-in for the Google Play games invitations, kept by GamesStandIn.
package com.google.android.gms.games.multiplayer;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Result;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.common.data.DataBuffer;
import com.google.android.gms.games.GamesStandIn;

import java.util.ArrayList;
import java.util.Collections;

public final class Invitations {

	public static final class LoadInvitationsResult implements Result {
		private final Status status;
		private final DataBuffer<String> invitations;

		LoadInvitationsResult(Status status, DataBuffer<String> invitations) {
			this.status = status;
			this.invitations = invitations;
		}

		@Override
		public Status getStatus() {
			return status;
		}

		public DataBuffer<String> getInvitations() {
			return invitations;
		}

		public void release() {
			invitations.release();
		}
	}

	/** Loads the invitations the player has. */
	public PendingResult loadInvitations(GoogleApiClient client) {
		client.checkSignedIn();
		int count = GamesStandIn.prefs(client.context).getInt("invitations", 0);
		// The list holds only a count of identical strings with no sender or match data, unlike
		// the library's invitations.
		return new PendingResult(new LoadInvitationsResult(
				new Status(GamesStandIn.nextLoadStatus(client.context)),
				new DataBuffer<>(new ArrayList<>(Collections.nCopies(count, "invitation")))));
	}
}
