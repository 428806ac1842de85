// Stand-in for the Google Play games leaderboards, kept by GamesStandIn.
package com.google.android.gms.games.leaderboard;

import android.content.Intent;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Result;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.common.data.DataBuffer;
import com.google.android.gms.games.GamesStandIn;
import com.google.android.gms.games.Player;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public final class Leaderboards {

	/** A leaderboard entry. */
	public static final class LeaderboardScore {
		private final Player scoreHolder;
		private final long rawScore;

		LeaderboardScore(Player scoreHolder, long rawScore) {
			this.scoreHolder = scoreHolder;
			this.rawScore = rawScore;
		}

		public Player getScoreHolder() {
			return scoreHolder;
		}

		public long getRawScore() {
			return rawScore;
		}
	}

	public interface LoadScoresResult extends Result {
		DataBuffer<LeaderboardScore> getScores();
	}

	/** Loads a leaderboard's scores, highest first. */
	public PendingResult loadTopScores(GoogleApiClient client, String leaderboardId) {
		client.checkSignedIn();
		Status status = new Status(GamesStandIn.nextLoadStatus(client.context));
		List<LeaderboardScore> scores = new ArrayList<>();
		String prefix = "score|" + leaderboardId + "|";
		for (Map.Entry<String, ?> entry : GamesStandIn.prefs(client.context).getAll().entrySet())
			if (entry.getKey().startsWith(prefix))
				scores.add(new LeaderboardScore(new Player(entry.getKey().substring(prefix.length())),
						(Long) entry.getValue()));
		// Always highest first; a library leaderboard may rank lower scores first.
		scores.sort((x, y) -> Long.compare(y.getRawScore(), x.getRawScore()));
		DataBuffer<LeaderboardScore> buffer = new DataBuffer<>(scores);
		return new PendingResult(new LoadScoresResult() {
			@Override
			public Status getStatus() {
				return status;
			}

			@Override
			public DataBuffer<LeaderboardScore> getScores() {
				return buffer;
			}
		});
	}

	/** Submits the signed-in player's score. */
	public void submitScore(GoogleApiClient client, String leaderboardId, long score) {
		client.checkSignedIn();
		// Keeps the higher score whatever the leaderboard's order; the library keeps the better
		// one by that order.
		GamesStandIn.putScore(client.context, leaderboardId, GamesStandIn.PLAYER, score);
	}

	public Intent getLeaderboardIntent(GoogleApiClient client, String leaderboardId) {
		client.checkSignedIn();
		return new Intent("com.google.android.gms.games.VIEW_LEADERBOARD_SCORES")
				.putExtra("com.google.android.gms.games.LEADERBOARD_ID", leaderboardId);
	}

	public Intent getAllLeaderboardsIntent(GoogleApiClient client) {
		client.checkSignedIn();
		return new Intent("com.google.android.gms.games.VIEW_LEADERBOARDS");
	}
}
