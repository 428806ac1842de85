// Stand-in for the Google Play games leaderboards, kept by GamesStandIn.
package com.google.android.gms.games.c;

import android.content.Intent;

import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.common.api.c;
import com.google.android.gms.common.data.DataBuffer;
import com.google.android.gms.games.GamesStandIn;
import com.google.android.gms.games.Player;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public final class m {

	/** A leaderboard entry. */
	public static final class Score {
		private final Player player;
		private final long rawScore;

		Score(Player player, long rawScore) {
			this.player = player;
			this.rawScore = rawScore;
		}

		public Player j() {
			return player;
		}

		public long e() {
			return rawScore;
		}
	}

	/** The result of loading a leaderboard's scores. */
	public interface a extends com.google.android.gms.common.api.f {
		DataBuffer<Score> b();
	}

	/** Loads a leaderboard's scores, highest first. */
	public PendingResult b(c client, String leaderboardId) {
		client.checkSignedIn();
		Status status = new Status(GamesStandIn.nextLoadStatus(client.context));
		List<Score> scores = new ArrayList<>();
		String prefix = "score|" + leaderboardId + "|";
		for (Map.Entry<String, ?> entry : GamesStandIn.prefs(client.context).getAll().entrySet())
			if (entry.getKey().startsWith(prefix))
				scores.add(new Score(new Player(entry.getKey().substring(prefix.length())),
						(Long) entry.getValue()));
		scores.sort((x, y) -> Long.compare(y.e(), x.e()));
		DataBuffer<Score> buffer = new DataBuffer<>(scores);
		return new PendingResult(new a() {
			@Override
			public Status e() {
				return status;
			}

			@Override
			public DataBuffer<Score> b() {
				return buffer;
			}
		});
	}

	/** Submits the signed-in player's score. */
	public void a(c client, String leaderboardId, long score) {
		client.checkSignedIn();
		GamesStandIn.putScore(client.context, leaderboardId, GamesStandIn.PLAYER, score);
	}

	/** The Intent that shows one leaderboard. */
	public Intent a(c client, String leaderboardId) {
		client.checkSignedIn();
		return new Intent("com.google.android.gms.games.VIEW_LEADERBOARD_SCORES")
				.putExtra("com.google.android.gms.games.LEADERBOARD_ID", leaderboardId);
	}

	/** The Intent that shows all leaderboards. */
	public Intent a(c client) {
		client.checkSignedIn();
		return new Intent("com.google.android.gms.games.VIEW_LEADERBOARDS");
	}
}
