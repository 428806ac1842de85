// Stand-in for the Google Play games account and its server: the signed-in state, leaderboard
// scores, achievements, turn-based matches and invitations live in the app's own
// SharedPreferences. Other players' scores, matches, invitations and failures come only from a
// test's own call.
package com.google.android.gms.games;

import android.content.Context;
import android.content.SharedPreferences;

public final class GamesStandIn {
	/** The id of the stand-in account's player. */
	public static final String PLAYER = "jugador_local";
	static final int STATUS_NETWORK_ERROR = 7;

	public static SharedPreferences prefs(Context context) {
		return context.getSharedPreferences("games_standin", 0);
	}

	public static boolean signedIn(Context context) {
		return prefs(context).getBoolean("signedIn", false);
	}

	public static void signIn(Context context) {
		prefs(context).edit().putBoolean("signedIn", true).commit();
	}

	public static void signOut(Context context) {
		prefs(context).edit().putBoolean("signedIn", false).commit();
	}

	/** Submits a player's score; a leaderboard keeps each player's highest. */
	public static void putScore(Context context, String leaderboard, String playerId, long score) {
		String key = "score|" + leaderboard + "|" + playerId;
		if (!prefs(context).contains(key) || prefs(context).getLong(key, 0) < score)
			prefs(context).edit().putLong(key, score).commit();
	}

	/** A player's score on a leaderboard, or null. */
	public static Long score(Context context, String leaderboard, String playerId) {
		String key = "score|" + leaderboard + "|" + playerId;
		return prefs(context).contains(key) ? prefs(context).getLong(key, 0) : null;
	}

	public static boolean unlocked(Context context, String achievement) {
		return prefs(context).getBoolean("unlocked|" + achievement, false);
	}

	public static int steps(Context context, String achievement) {
		return prefs(context).getInt("steps|" + achievement, 0);
	}

	public static void addMatches(Context context, int turnStatus, int count) {
		String key = "matches|" + turnStatus;
		prefs(context).edit().putInt(key, prefs(context).getInt(key, 0) + count).commit();
	}

	public static void addInvitations(Context context, int count) {
		prefs(context).edit().putInt("invitations", prefs(context).getInt("invitations", 0) + count).commit();
	}

	/** Makes the next count loads fail with a network error. */
	public static void failLoads(Context context, int count) {
		prefs(context).edit().putInt("failures", count).commit();
	}

	/** The status of the next load: a network error while failures are pending, else 0. */
	public static int nextLoadStatus(Context context) {
		int failures = prefs(context).getInt("failures", 0);
		if (failures == 0)
			return GamesStatusCodes.STATUS_OK;
		prefs(context).edit().putInt("failures", failures - 1).commit();
		return STATUS_NETWORK_ERROR;
	}
}
