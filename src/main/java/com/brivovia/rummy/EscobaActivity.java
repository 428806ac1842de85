/*
 * Keeps the player's card-game records in local preferences and syncs them with Play Games
 * leaderboards and achievements each time the games client connects. onStart loads three record
 * sets (CPU totals, online records and pending session values) and connects. onConnected then
 * reloads them, resets the counters and sentinels, and starts a strictly sequential chain of
 * twenty leaderboard loads, where each callback requests the next one only after its own load
 * succeeds. The first ten read the online leaderboards into fetched fields that
 * updateOnlineRecords adopts at two sync points. The last ten merge the CPU leaderboards with the
 * session values, submit them, clear what was submitted, and report progress through
 * updateCpuRecords. Failed loads retry under a shared pendingRequests cap, and saveRecords writes
 * the three record sets on pause and whenever submitted or adopted values change.
 */
package com.brivovia.rummy;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;

import com.gin.rummy.multiplayer.R;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.Result;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.games.Games;
import com.google.android.gms.games.GamesStatusCodes;
import com.google.android.gms.games.leaderboard.Leaderboards;
import com.google.android.gms.plus.PlusOneButton;

/**
 * Registers itself as the client's connection listener, so each successful connect calls
 * onConnected, which reloads the stored records and starts the leaderboard chain. All callbacks
 * are inner classes that write straight into this instance's fields.
 */
public class EscobaActivity extends Activity implements
		GoogleApiClient.ConnectionCallbacks {

	/**
	 * Failure cap per link, shared through pendingRequests. Failure k sets pendingRequests to k
	 * and retries only while k < 50, so a link stops after its 50th straight failed load. Being
	 * public and static, a change applies to every instance.
	 */
	public static int maxPendingRequests = 50;
	/**
	 * Filled in onConnected from the signed-in player; every callback uses a leaderboard entry
	 * only when its holder id equals this value.
	 */
	String localPlayerId = "";
	/**
	 * CPU played-games count read from its leaderboard, set to 0 first when the load succeeds.
	 * After a submit it is raised to the submitted total, and at the tenth CPU link
	 * updateCpuRecords subtracts it from won plus lost to get the pending session count.
	 */
	int fetchedCpuGamesPlayed;
	/**
	 * Fallback for counter keys missing from preferences; the record keys use their own sentinels
	 * (-1000, -1, 500) instead.
	 */
	int defaultValue = 0;
	int fetchedCpuHandsPlayed;
	/**
	 * Successful CPU links since the last onConnected; updateCpuRecords does its final step when
	 * this reaches 10.
	 */
	int cpuLinkCount = 0;
	/**
	 * Successful online links since the last onConnected, incremented only inside
	 * updateOnlineRecords and compared against the two sync points.
	 */
	int onlineLinkCount = 0;
	/**
	 * Values read from the online leaderboards during the current chain; they are copied into the
	 * online fields only when updateOnlineRecords reaches a sync point. The six best and worst
	 * values among them are reset to sentinels in onConnected.
	 */
	int fetchedOnlineHandsPlayed;
	int fetchedOnlineGamesPlayed;
	int fetchedOnlineGamesWon;
	int fetchedOnlineGamesLost;
	int fetchedOnlineHandsWon;
	int fetchedOnlineHandsLost;
	int fetchedOnlineBestGamePlayer;
	int fetchedOnlineBestGameOpponent;
	int fetchedOnlineBestHand;
	int fetchedOnlineWorstHand;
	int fetchedOnlineWorstGamePlayer;
	int fetchedOnlineWorstGameOpponent;

	/**
	 * Consecutive failed loads. A failure increments it, and a success resets it, through
	 * resetPendingRequests on online links and updateCpuRecords on CPU links, so each link starts
	 * with a fresh allowance.
	 */
	int pendingRequests;
	/**
	 * CPU totals, stored under Records_ keys: leaderboard values merged with the session values by
	 * the CPU callbacks. When nothing is stored, the best and worst fields hold the sentinels
	 * -1000 for hands, -1/500 for the best game and 500/-1 for the worst game.
	 */
	int totalHandsWon;
	int totalHandsLost;
	int bestHand;
	int bestGamePlayer;
	int bestGameOpponent;
	int totalHandsPlayed;
	int totalGamesPlayed;
	/**
	 * Online records, stored under RecordsO_ keys. Only updateOnlineRecords changes them, by
	 * adopting the fetched values, and loadRecords reads them.
	 */
	int onlineHandsWon;
	int onlineHandsLost;
	int onlineBestHand;
	int onlineBestGamePlayer;
	int onlineBestGameOpponent;
	int onlineHandsPlayed;
	int onlineGamesPlayed;
	int onlineGamesWon;
	int onlineGamesLost;
	int onlineWorstHand;
	int onlineWorstGamePlayer;
	int onlineWorstGameOpponent;

	/**
	 * Session values, stored under RecordsP_ keys, not yet submitted. A CPU callback submits them,
	 * then zeroes the counter or resets the record to its sentinel and saves. In loadRecords a
	 * missing session key defaults to the matching total.
	 */
	int sessionHandsWon;
	int sessionHandsLost;
	int sessionBestHand;
	int sessionBestGamePlayer;
	int sessionBestGameOpponent;
	int sessionHandsPlayed;
	int sessionGamesPlayed;
	int sessionGamesWon;
	int sessionGamesLost;
	int sessionWorstHand;
	int sessionWorstGamePlayer;
	int sessionWorstGameOpponent;
	int totalGamesWon;
	int totalGamesLost;
	int worstHand;
	int worstGamePlayer;
	int worstGameOpponent;
	/**
	 * Both totals are set once per connection in onConnected from the pending session counters.
	 * While a total is zero, the matching CPU count callbacks read the leaderboard but never
	 * submit.
	 */
	int cpuGamesTotal = 0;
	int cpuHandsTotal = 0;
	/**
	 * Built in onCreate, connected in onStart, disconnected in onStop or after a
	 * SecurityException. Each request is guarded by isConnected, so a disconnect ends the chain at
	 * the next link.
	 */
	GoogleApiClient apiClient;
	/**
	 * These are thresholds for onlineLinkCount in updateOnlineRecords. The ten online callbacks
	 * each call it once. The sixth call comes after the six game and hand counters and meets
	 * countersSyncPoint. The tenth comes after the four best and worst records and meets
	 * recordsSyncPoint. Reordering the chain or changing these values moves the sync points.
	 */
	static int recordsSyncPoint = 10;
	static int countersSyncPoint = 6;

	/**
	 * Stays null unless assigned before connecting; onConnected configures it only when it is
	 * non-null.
	 */
	PlusOneButton plusOneButton = null;

	/**
	 * When true, a failing load is retried without regard to maxPendingRequests, for as long as
	 * the client is connected.
	 */
	boolean ignoreLimit = false;
	/**
	 * Starts at 21 and becomes 11 in onCreate when the idioma resource is "it".
	 */
	int cardsPerHand = 21;
	/**
	 * Prefix flags for preference keys. With both set, saveRecords and loadRecords put "ScSet"
	 * before every key, so this mode's records never mix with the unprefixed ones in the same
	 * file.
	 */
	boolean useScPrefix = false;
	boolean useSetPrefix = false;

	/**
	 * First link of the online chain. Every link follows the same pattern. When the status is OK,
	 * it reads entry 0, keeps its value only if that entry belongs to localPlayerId, and attaches
	 * the next callback. On any other value it requests the same leaderboard again. Once
	 * pendingRequests reaches maxPendingRequests, nothing is attached and the chain stops.
	 */
	final class PartidasJugadasCallback implements
			ResultCallback {
		@Override
		public final void onResult(Result response) {
			// The cast matches what loadTopScores delivers, which is the only request this
			// callback is attached to.
			Leaderboards.LoadScoresResult result = (Leaderboards.LoadScoresResult) response;
			try {
				if (result.getStatus().getStatusCode() == GamesStatusCodes.STATUS_OK) {
					// An empty page, or a first entry held by another player, leaves
					// fetchedOnlineGamesPlayed at whatever value it already had.
					if (result.getScores().getCount() > 0) {
						if (result.getScores().get(0).getScoreHolder().getPlayerId()
								.equals(localPlayerId)) {
							fetchedOnlineGamesPlayed = (int) result
									.getScores().get(0).getRawScore();
						}
					}
					// Counted before the next load is issued, so the link count equals the
					// position in the chain; this is call 1.
					updateOnlineRecords();
					// Success clears the failure count, so the next link gets its full allowance.
					resetPendingRequests();
					// If the client disconnected meanwhile, no request is made and the chain stops
					// here until the next onConnected starts it over.
					if (apiClient.isConnected())
						Games.Leaderboards
								.loadTopScores(apiClient,
										getString(R.string.leaderboard_partidas_ganadas))
								.setResultCallback(new PartidasGanadasCallback());
					// Released after the value has been copied into a field and the next load
					// attached; nothing later reads this buffer.
					result.getScores().release();
				} else {
					// Any non-OK status counts as one failure and re-requests this same
					// leaderboard with a fresh callback instance.
					pendingRequests++;
					if (apiClient.isConnected()
							&& (pendingRequests < maxPendingRequests || ignoreLimit))
						Games.Leaderboards
								.loadTopScores(apiClient,
										getString(R.string.leaderboard_partidas_jugadas))
								.setResultCallback(new PartidasJugadasCallback());
				}
			} catch (SecurityException ex) {
				// A SecurityException from any call above drops the connection, and the chain does
				// not resume until onConnected runs again.
				disconnectApi();
			}
		}
	}

	/**
	 * Second online link: reads games won and feeds the online win achievements before requesting
	 * games lost.
	 */
	final class PartidasGanadasCallback implements
			ResultCallback {
		@Override
		public final void onResult(Result response) {
			Leaderboards.LoadScoresResult result = (Leaderboards.LoadScoresResult) response;
			try {
				if (result.getStatus().getStatusCode() == GamesStatusCodes.STATUS_OK) {
					if (result.getScores().getCount() > 0) {
						if (result.getScores().get(0).getScoreHolder().getPlayerId()
								.equals(localPlayerId)) {
							fetchedOnlineGamesWon = (int) result.getScores()
									.get(0).getRawScore();
						}
					}
					// setSteps receives the win count itself, so 37 fetched wins set the
					// incremental achievement to 37 steps.
					if (fetchedOnlineGamesWon > 0 && apiClient.isConnected()) {
						Games.Achievements
								.unlock(apiClient,
										getString(R.string.achievement_ganar_partida_online));
						Games.Achievements
								.setSteps(apiClient,
										getString(R.string.achievement_ganar_100_partidas_online),
										fetchedOnlineGamesWon);
					}
					updateOnlineRecords();
					resetPendingRequests();
					if (apiClient.isConnected())
						Games.Leaderboards
								.loadTopScores(apiClient,
										getString(R.string.leaderboard_partidas_perdidas))
								.setResultCallback(new PartidasPerdidasCallback());
					result.getScores().release();
				} else {
					pendingRequests++;
					if (apiClient.isConnected()
							&& (pendingRequests < maxPendingRequests || ignoreLimit))
						Games.Leaderboards
								.loadTopScores(apiClient,
										getString(R.string.leaderboard_partidas_ganadas))
								.setResultCallback(new PartidasGanadasCallback());
				}
			} catch (SecurityException ex) {
				disconnectApi();
			}
		}
	}

	/**
	 * Third online link: reads games lost, then hands off to the hand counters.
	 */
	final class PartidasPerdidasCallback implements
			ResultCallback {
		@Override
		public final void onResult(Result response) {
			Leaderboards.LoadScoresResult result = (Leaderboards.LoadScoresResult) response;
			try {
				if (result.getStatus().getStatusCode() == GamesStatusCodes.STATUS_OK) {
					if (result.getScores().getCount() > 0) {
						if (result.getScores().get(0).getScoreHolder().getPlayerId()
								.equals(localPlayerId)) {
							fetchedOnlineGamesLost = (int) result.getScores()
									.get(0).getRawScore();
						}
					}
					updateOnlineRecords();
					resetPendingRequests();
					if (apiClient.isConnected())
						Games.Leaderboards
								.loadTopScores(apiClient,
										getString(R.string.leaderboard_manos_jugadas))
								.setResultCallback(new ManosJugadasCallback());
					result.getScores().release();
				} else {
					pendingRequests++;
					if (apiClient.isConnected()
							&& (pendingRequests < maxPendingRequests || ignoreLimit))
						Games.Leaderboards
								.loadTopScores(apiClient,
										getString(R.string.leaderboard_partidas_perdidas))
								.setResultCallback(new PartidasPerdidasCallback());
				}
			} catch (SecurityException ex) {
				disconnectApi();
			}
		}
	}

	/**
	 * Fourth online link: reads hands played, the first of the three hand counters.
	 */
	final class ManosJugadasCallback implements
			ResultCallback {
		@Override
		public final void onResult(Result response) {
			Leaderboards.LoadScoresResult result = (Leaderboards.LoadScoresResult) response;
			try {
				if (result.getStatus().getStatusCode() == GamesStatusCodes.STATUS_OK) {
					if (result.getScores().getCount() > 0) {
						if (result.getScores().get(0).getScoreHolder().getPlayerId()
								.equals(localPlayerId)) {
							fetchedOnlineHandsPlayed = (int) result
									.getScores().get(0).getRawScore();
						}
					}
					updateOnlineRecords();
					resetPendingRequests();
					if (apiClient.isConnected())
						Games.Leaderboards
								.loadTopScores(apiClient,
										getString(R.string.leaderboard_manos_ganadas))
								.setResultCallback(new ManosGanadasCallback());
					result.getScores().release();
				} else {
					pendingRequests++;
					if (apiClient.isConnected()
							&& (pendingRequests < maxPendingRequests || ignoreLimit))
						Games.Leaderboards
								.loadTopScores(apiClient,
										getString(R.string.leaderboard_manos_jugadas))
								.setResultCallback(new ManosJugadasCallback());
				}
			} catch (SecurityException ex) {
				disconnectApi();
			}
		}
	}

	/**
	 * Fifth online link: reads hands won and unlocks the online hand achievement once the fetched
	 * count is positive.
	 */
	final class ManosGanadasCallback implements
			ResultCallback {
		@Override
		public final void onResult(Result response) {
			Leaderboards.LoadScoresResult result = (Leaderboards.LoadScoresResult) response;
			try {
				if (result.getStatus().getStatusCode() == GamesStatusCodes.STATUS_OK) {
					if (result.getScores().getCount() > 0) {
						if (result.getScores().get(0).getScoreHolder().getPlayerId()
								.equals(localPlayerId)) {
							fetchedOnlineHandsWon = (int) result.getScores()
									.get(0).getRawScore();
						}
					}
					if (fetchedOnlineHandsWon > 0 && apiClient.isConnected())
						Games.Achievements
								.unlock(apiClient,
										getString(R.string.achievement_ganar_mano_online));
					updateOnlineRecords();
					resetPendingRequests();
					if (apiClient.isConnected())
						Games.Leaderboards
								.loadTopScores(apiClient,
										getString(R.string.leaderboard_manos_perdidas))
								.setResultCallback(new ManosPerdidasCallback());
					result.getScores().release();
				} else {
					pendingRequests++;
					if (apiClient.isConnected()
							&& (pendingRequests < maxPendingRequests || ignoreLimit))
						Games.Leaderboards
								.loadTopScores(apiClient,
										getString(R.string.leaderboard_manos_ganadas))
								.setResultCallback(new ManosGanadasCallback());
				}
			} catch (SecurityException ex) {
				disconnectApi();
			}
		}
	}

	/**
	 * Sixth online link: its updateOnlineRecords call is the countersSyncPoint, where the six
	 * fetched counters are adopted.
	 */
	final class ManosPerdidasCallback implements
			ResultCallback {
		@Override
		public final void onResult(Result response) {
			Leaderboards.LoadScoresResult result = (Leaderboards.LoadScoresResult) response;
			try {
				if (result.getStatus().getStatusCode() == GamesStatusCodes.STATUS_OK) {
					if (result.getScores().getCount() > 0) {
						if (result.getScores().get(0).getScoreHolder().getPlayerId()
								.equals(localPlayerId)) {
							fetchedOnlineHandsLost = (int) result.getScores()
									.get(0).getRawScore();
						}
					}
					// At call 6, games played, won and lost and hands played, won and lost have
					// each been read in this chain, although a missing entry keeps that field's
					// older value.
					updateOnlineRecords();
					resetPendingRequests();
					if (apiClient.isConnected())
						Games.Leaderboards
								.loadTopScores(apiClient,
										getString(R.string.leaderboard_mejor_partida))
								.setResultCallback(new MejorPartidaCallback());
					result.getScores().release();
				} else {
					pendingRequests++;
					if (apiClient.isConnected()
							&& (pendingRequests < maxPendingRequests || ignoreLimit))
						Games.Leaderboards
								.loadTopScores(apiClient,
										getString(R.string.leaderboard_manos_perdidas))
								.setResultCallback(new ManosPerdidasCallback());
				}
			} catch (SecurityException ex) {
				disconnectApi();
			}
		}
	}

	/**
	 * Seventh online link: reads the best online game, which the leaderboard stores as one packed
	 * score.
	 */
	final class MejorPartidaCallback implements
			ResultCallback {
		@Override
		public final void onResult(Result response) {
			Leaderboards.LoadScoresResult result = (Leaderboards.LoadScoresResult) response;
			try {
				if (result.getStatus().getStatusCode() == GamesStatusCodes.STATUS_OK) {
					if (result.getScores().getCount() > 0) {
						if (result.getScores().get(0).getScoreHolder().getPlayerId()
								.equals(localPlayerId)) {
							// The raw score packs both game scores: the low
							// three digits and the thousands part.
							fetchedOnlineBestGamePlayer = (int) (result
									.getScores().get(0).getRawScore() - result.getScores().get(0).getRawScore()
									/ 1000L * 1000L);
							// Example: player 120 against opponent 40 packs as 80*1000+120 =
							// 80120. The line above gives 80120 - 80000 = 120, and this one gives
							// 120 - (80120-120)/1000 = 40.
							fetchedOnlineBestGameOpponent = (int) (fetchedOnlineBestGamePlayer - (result
									.getScores().get(0).getRawScore() - fetchedOnlineBestGamePlayer) / 1000L);
							// A losing game packs to a negative number, and Java's division
							// truncates toward zero. Player 30 against opponent 90 packs to
							// -59970, and the steps give -970 and -911. Adding 1000 and 1001
							// restores 30 and 90, where the extra 1 makes up for the margin coming
							// out as -59 instead of -60.
							if (fetchedOnlineBestGamePlayer < 0) {
								fetchedOnlineBestGamePlayer += 1000;
								fetchedOnlineBestGameOpponent += 1001;
							}
						}
					}
					updateOnlineRecords();
					resetPendingRequests();
					// With the sentinels set in onConnected (player -1, opponent 500), no
					// achievement below can fire until a matching entry arrives. A margin of -501
					// never reaches 50.
					if (fetchedOnlineBestGameOpponent == 0 && apiClient.isConnected())
						Games.Achievements
								.unlock(apiClient,
										getString(R.string.achievement_dejar_oponente_online_a_0_en_una_partida));
					// Margin thresholds: 120 to 40 gives 80, which unlocks the 50 and 75
					// achievements but not the 100 one.
					if ((fetchedOnlineBestGamePlayer
							- fetchedOnlineBestGameOpponent >= 50)
							&& apiClient.isConnected())
						Games.Achievements
								.unlock(apiClient,
										getString(R.string.achievement_ganar_partida_online_50_o_ms));
					if ((fetchedOnlineBestGamePlayer
							- fetchedOnlineBestGameOpponent >= 75)
							&& apiClient.isConnected())
						Games.Achievements
								.unlock(apiClient,
										getString(R.string.achievement_ganar_partida_online_75_o_ms));
					if ((fetchedOnlineBestGamePlayer
							- fetchedOnlineBestGameOpponent >= 100)
							&& apiClient.isConnected())
						Games.Achievements
								.unlock(apiClient,
										getString(R.string.achievement_ganar_partida_online_100_o_ms));
					if (apiClient.isConnected())
						Games.Leaderboards
								.loadTopScores(apiClient,
										getString(R.string.leaderboard_mejor_mano))
								.setResultCallback(new MejorManoCallback());
					result.getScores().release();
				} else {
					pendingRequests++;
					if (apiClient.isConnected()
							&& (pendingRequests < maxPendingRequests || ignoreLimit))
						Games.Leaderboards
								.loadTopScores(apiClient,
										getString(R.string.leaderboard_mejor_partida))
								.setResultCallback(new MejorPartidaCallback());
				}
			} catch (SecurityException ex) {
				disconnectApi();
			}
		}
	}

	/**
	 * Eighth online link: the best hand's raw score is used as is, with no unpacking.
	 */
	final class MejorManoCallback implements
			ResultCallback {
		@Override
		public final void onResult(Result response) {
			Leaderboards.LoadScoresResult result = (Leaderboards.LoadScoresResult) response;
			try {
				if (result.getStatus().getStatusCode() == GamesStatusCodes.STATUS_OK) {
					if (result.getScores().getCount() > 0) {
						if (result.getScores().get(0).getScoreHolder().getPlayerId()
								.equals(localPlayerId)) {
							fetchedOnlineBestHand = (int) result.getScores()
									.get(0).getRawScore();
						}
					}
					updateOnlineRecords();
					resetPendingRequests();
					if (apiClient.isConnected())
						Games.Leaderboards
								.loadTopScores(apiClient,
										getString(R.string.leaderboard_peor_partida))
								.setResultCallback(new PeorPartidaCallback());
					result.getScores().release();
				} else {
					pendingRequests++;
					if (apiClient.isConnected()
							&& (pendingRequests < maxPendingRequests || ignoreLimit))
						Games.Leaderboards
								.loadTopScores(apiClient,
										getString(R.string.leaderboard_mejor_mano))
								.setResultCallback(new MejorManoCallback());
				}
			} catch (SecurityException ex) {
				disconnectApi();
			}
		}
	}

	/**
	 * Ninth online link: reads the worst online game, packed with the opponent's margin first.
	 */
	final class PeorPartidaCallback implements
			ResultCallback {
		@Override
		public final void onResult(Result response) {
			Leaderboards.LoadScoresResult result = (Leaderboards.LoadScoresResult) response;
			try {
				if (result.getStatus().getStatusCode() == GamesStatusCodes.STATUS_OK) {
					if (result.getScores().getCount() > 0) {
						if (result.getScores().get(0).getScoreHolder().getPlayerId()
								.equals(localPlayerId)) {
							// Same split as the best-game record. The low three digits go to
							// fetchedOnlineWorstGameOpponent, and fetchedOnlineWorstGamePlayer gets
							// them minus the thousands part.
							fetchedOnlineWorstGameOpponent = (int) (result
									.getScores().get(0).getRawScore() - result.getScores().get(0).getRawScore()
									/ 1000L * 1000L);
							// Example: opponent 110 against player 20 packs as 90*1000+110 =
							// 90110, giving opponent 110 and player 110 - 90000/1000 = 20.
							fetchedOnlineWorstGamePlayer = (int) (fetchedOnlineWorstGameOpponent - (result
									.getScores().get(0).getRawScore() - fetchedOnlineWorstGameOpponent) / 1000L);
							// Same negative correction as the best-game split: opponent 30 against
							// player 90 packs to -59970, which yields -970 and -911, and adding
							// 1000 and 1001 restores 30 and 90.
							if (fetchedOnlineWorstGameOpponent < 0) {
								fetchedOnlineWorstGameOpponent += 1000;
								fetchedOnlineWorstGamePlayer += 1001;
							}
						}
					}
					updateOnlineRecords();
					resetPendingRequests();
					if (apiClient.isConnected())
						Games.Leaderboards
								.loadTopScores(apiClient,
										getString(R.string.leaderboard_peor_mano))
								.setResultCallback(new PeorManoCallback());
					result.getScores().release();
				} else {
					pendingRequests++;
					if (apiClient.isConnected()
							&& (pendingRequests < maxPendingRequests || ignoreLimit))
						Games.Leaderboards
								.loadTopScores(apiClient,
										getString(R.string.leaderboard_peor_partida))
								.setResultCallback(new PeorPartidaCallback());
				}
			} catch (SecurityException ex) {
				disconnectApi();
			}
		}
	}

	/**
	 * Tenth online link: reads the worst hand, then hands off to the CPU chain.
	 */
	final class PeorManoCallback implements
			ResultCallback {
		@Override
		public final void onResult(Result response) {
			Leaderboards.LoadScoresResult result = (Leaderboards.LoadScoresResult) response;
			try {
				if (result.getStatus().getStatusCode() == GamesStatusCodes.STATUS_OK) {
					if (result.getScores().getCount() > 0) {
						if (result.getScores().get(0).getScoreHolder().getPlayerId()
								.equals(localPlayerId)) {
							fetchedOnlineWorstHand = (int) result.getScores()
									.get(0).getRawScore();
						}
					}
					// Call 10 reaches recordsSyncPoint and adopts the six fetched best and worst
					// values.
					updateOnlineRecords();
					resetPendingRequests();
					// The CPU chain starts only after all ten online links succeed, so a stalled
					// online link means no CPU sync on this connection.
					if (apiClient.isConnected())
						Games.Leaderboards
								.loadTopScores(apiClient,
										getString(R.string.leaderboard_partidas_jugadas_cpu))
								.setResultCallback(new PartidasJugadasCpuCallback());
					result.getScores().release();
				} else {
					pendingRequests++;
					if (apiClient.isConnected()
							&& (pendingRequests < maxPendingRequests || ignoreLimit))
						Games.Leaderboards
								.loadTopScores(apiClient,
										getString(R.string.leaderboard_peor_mano))
								.setResultCallback(new PeorManoCallback());
				}
			} catch (SecurityException ex) {
				disconnectApi();
			}
		}
	}

	/**
	 * First CPU link: games played against the CPU. Like every CPU link, it adds session values to
	 * the leaderboard value and submits only when the session had pending counts at connect time.
	 */
	final class PartidasJugadasCpuCallback implements
			ResultCallback {
		@Override
		public final void onResult(Result response) {
			Leaderboards.LoadScoresResult result = (Leaderboards.LoadScoresResult) response;
			try {
				if (result.getStatus().getStatusCode() == GamesStatusCodes.STATUS_OK) {
					// Reset so that a page without the local player's entry counts as zero played
					// games on the leaderboard.
					fetchedCpuGamesPlayed = 0;
					if (result.getScores().getCount() > 0) {
						if (result.getScores().get(0).getScoreHolder().getPlayerId()
								.equals(localPlayerId)) {
							fetchedCpuGamesPlayed = (int) result.getScores().get(0).getRawScore();
						}
					}
					// Example: leaderboard 40 plus session 3 gives 43.
					totalGamesPlayed = fetchedCpuGamesPlayed + sessionGamesPlayed;
					// cpuGamesTotal is fixed at connect time, so a session that had nothing
					// pending reads but does not write.
					if (cpuGamesTotal > 0 && apiClient.isConnected()) {
						Games.Leaderboards
								.submitScore(apiClient,
										getString(R.string.leaderboard_partidas_jugadas_cpu),
										totalGamesPlayed);
						// Keeps fetchedCpuGamesPlayed equal to what was just submitted, so the
						// tenth-link split in updateCpuRecords no longer counts these games as
						// pending.
						if (totalGamesPlayed > fetchedCpuGamesPlayed)
							fetchedCpuGamesPlayed = totalGamesPlayed;
						// Saves only when something was actually cleared, so a zero session causes
						// no write.
						if (sessionGamesPlayed > 0) {
							sessionGamesPlayed = 0;
							saveRecords();
						}
					}
					// CPU link 1 of 10; updateCpuRecords also clears pendingRequests here.
					cpuLinkCount++;
					updateCpuRecords();
					if (apiClient.isConnected())
						Games.Leaderboards
								.loadTopScores(apiClient,
										getString(R.string.leaderboard_partidas_ganadas_cpu))
								.setResultCallback(new PartidasGanadasCpuCallback());
					result.getScores().release();
				} else {
					pendingRequests++;
					if (apiClient.isConnected()
							&& (pendingRequests < maxPendingRequests || ignoreLimit))
						Games.Leaderboards
								.loadTopScores(apiClient,
										getString(R.string.leaderboard_partidas_jugadas_cpu))
								.setResultCallback(new PartidasJugadasCpuCallback());
				}
			} catch (SecurityException ex) {
				disconnectApi();
			}
		}
	}

	/**
	 * Second CPU link: games won, plus the CPU win achievements.
	 */
	final class PartidasGanadasCpuCallback implements
			ResultCallback {
		@Override
		public final void onResult(Result response) {
			Leaderboards.LoadScoresResult result = (Leaderboards.LoadScoresResult) response;
			try {
				if (result.getStatus().getStatusCode() == GamesStatusCodes.STATUS_OK) {
					// With no matching entry, the total is the session count alone.
					totalGamesWon = sessionGamesWon;
					if (result.getScores().getCount() > 0) {
						if (result.getScores().get(0).getScoreHolder().getPlayerId()
								.equals(localPlayerId)) {
							// Example: leaderboard 25 plus session 2 gives 27, which is submitted
							// below.
							totalGamesWon = (int) (sessionGamesWon + result
									.getScores().get(0).getRawScore());
						}
					}
					if (cpuGamesTotal > 0 && apiClient.isConnected()) {
						Games.Leaderboards
								.submitScore(apiClient,
										getString(R.string.leaderboard_partidas_ganadas_cpu),
										totalGamesWon);
						// The session counter is cleared right after submitScore is called; the
						// submit result is not awaited.
						if (sessionGamesWon > 0) {
							sessionGamesWon = 0;
							saveRecords();
						}
					}
					cpuLinkCount++;
					updateCpuRecords();
					// setSteps receives the combined total, so 27 wins set 27 steps.
					if (totalGamesWon > 0 && apiClient.isConnected()) {
						Games.Achievements
								.unlock(apiClient,
										getString(R.string.achievement_ganar_partida_contra_cpu));
						Games.Achievements
								.setSteps(apiClient,
										getString(R.string.achievement_ganar_100_partidas_cpu),
										totalGamesWon);
					}
					if (apiClient.isConnected())
						Games.Leaderboards
								.loadTopScores(apiClient,
										getString(R.string.leaderboard_partidas_perdidas_cpu))
								.setResultCallback(new PartidasPerdidasCpuCallback());
					result.getScores().release();
				} else {
					pendingRequests++;
					if (apiClient.isConnected()
							&& (pendingRequests < maxPendingRequests || ignoreLimit))
						Games.Leaderboards
								.loadTopScores(apiClient,
										getString(R.string.leaderboard_partidas_ganadas_cpu))
								.setResultCallback(new PartidasGanadasCpuCallback());
				}
			} catch (SecurityException ex) {
				disconnectApi();
			}
		}
	}

	/**
	 * Third CPU link: games lost, merged and submitted the same way as games won.
	 */
	final class PartidasPerdidasCpuCallback implements
			ResultCallback {
		@Override
		public final void onResult(Result response) {
			Leaderboards.LoadScoresResult result = (Leaderboards.LoadScoresResult) response;
			try {
				if (result.getStatus().getStatusCode() == GamesStatusCodes.STATUS_OK) {
					totalGamesLost = sessionGamesLost;
					if (result.getScores().getCount() > 0) {
						if (result.getScores().get(0).getScoreHolder().getPlayerId()
								.equals(localPlayerId)) {
							totalGamesLost = (int) (sessionGamesLost + result
									.getScores().get(0).getRawScore());
						}
					}
					if (cpuGamesTotal > 0 && apiClient.isConnected()) {
						Games.Leaderboards
								.submitScore(apiClient,
										getString(R.string.leaderboard_partidas_perdidas_cpu),
										totalGamesLost);
						if (sessionGamesLost > 0) {
							sessionGamesLost = 0;
							saveRecords();
						}
					}
					cpuLinkCount++;
					updateCpuRecords();
					if (apiClient.isConnected())
						Games.Leaderboards
								.loadTopScores(apiClient,
										getString(R.string.leaderboard_manos_jugadas_cpu))
								.setResultCallback(new ManosJugadasCpuCallback());
					result.getScores().release();
				} else {
					pendingRequests++;
					if (apiClient.isConnected()
							&& (pendingRequests < maxPendingRequests || ignoreLimit))
						Games.Leaderboards
								.loadTopScores(apiClient,
										getString(R.string.leaderboard_partidas_perdidas_cpu))
								.setResultCallback(new PartidasPerdidasCpuCallback());
				}
			} catch (SecurityException ex) {
				disconnectApi();
			}
		}
	}

	/**
	 * Fourth CPU link: hands played, gated by cpuHandsTotal instead of cpuGamesTotal.
	 */
	final class ManosJugadasCpuCallback implements
			ResultCallback {
		@Override
		public final void onResult(Result response) {
			Leaderboards.LoadScoresResult result = (Leaderboards.LoadScoresResult) response;
			try {
				if (result.getStatus().getStatusCode() == GamesStatusCodes.STATUS_OK) {
					// Reset as for games played, so a missing entry means zero hands on the
					// leaderboard.
					fetchedCpuHandsPlayed = 0;
					if (result.getScores().getCount() > 0) {
						if (result.getScores().get(0).getScoreHolder().getPlayerId()
								.equals(localPlayerId)) {
							fetchedCpuHandsPlayed = (int) result.getScores().get(0).getRawScore();
						}
					}
					totalHandsPlayed = fetchedCpuHandsPlayed + sessionHandsPlayed;
					if (cpuHandsTotal > 0 && apiClient.isConnected()) {
						Games.Leaderboards
								.submitScore(apiClient,
										getString(R.string.leaderboard_manos_jugadas_cpu),
										totalHandsPlayed);
						// As with games, fetchedCpuHandsPlayed follows the submitted total, so
						// updateCpuRecords does not count these hands twice.
						if (totalHandsPlayed > fetchedCpuHandsPlayed)
							fetchedCpuHandsPlayed = totalHandsPlayed;
						if (sessionHandsPlayed > 0) {
							sessionHandsPlayed = 0;
							saveRecords();
						}
					}
					cpuLinkCount++;
					updateCpuRecords();
					if (apiClient.isConnected())
						Games.Leaderboards
								.loadTopScores(apiClient,
										getString(R.string.leaderboard_manos_ganadas_cpu))
								.setResultCallback(new ManosGanadasCpuCallback());
					result.getScores().release();
				} else {
					pendingRequests++;
					if (apiClient.isConnected()
							&& (pendingRequests < maxPendingRequests || ignoreLimit))
						Games.Leaderboards
								.loadTopScores(apiClient,
										getString(R.string.leaderboard_manos_jugadas_cpu))
								.setResultCallback(new ManosJugadasCpuCallback());
				}
			} catch (SecurityException ex) {
				disconnectApi();
			}
		}
	}

	/**
	 * Fifth CPU link: hands won, with one unlock when the combined count is positive.
	 */
	final class ManosGanadasCpuCallback implements
			ResultCallback {
		@Override
		public final void onResult(Result response) {
			Leaderboards.LoadScoresResult result = (Leaderboards.LoadScoresResult) response;
			try {
				if (result.getStatus().getStatusCode() == GamesStatusCodes.STATUS_OK) {
					totalHandsWon = sessionHandsWon;
					if (result.getScores().getCount() > 0) {
						if (result.getScores().get(0).getScoreHolder().getPlayerId()
								.equals(localPlayerId)) {
							totalHandsWon = (int) (sessionHandsWon + result
									.getScores().get(0).getRawScore());
						}
					}
					if (cpuHandsTotal > 0 && apiClient.isConnected()) {
						Games.Leaderboards
								.submitScore(apiClient,
										getString(R.string.leaderboard_manos_ganadas_cpu),
										totalHandsWon);
						if (sessionHandsWon > 0) {
							sessionHandsWon = 0;
							saveRecords();
						}
					}
					cpuLinkCount++;
					updateCpuRecords();
					if (totalHandsWon > 0 && apiClient.isConnected())
						Games.Achievements
								.unlock(apiClient,
										getString(R.string.achievement_ganar_mano_cpu));
					if (apiClient.isConnected())
						Games.Leaderboards
								.loadTopScores(apiClient,
										getString(R.string.leaderboard_manos_perdidas_cpu))
								.setResultCallback(new ManosPerdidasCpuCallback());
					result.getScores().release();
				} else {
					pendingRequests++;
					if (apiClient.isConnected()
							&& (pendingRequests < maxPendingRequests || ignoreLimit))
						Games.Leaderboards
								.loadTopScores(apiClient,
										getString(R.string.leaderboard_manos_ganadas_cpu))
								.setResultCallback(new ManosGanadasCpuCallback());
				}
			} catch (SecurityException ex) {
				disconnectApi();
			}
		}
	}

	/**
	 * Sixth CPU link: hands lost, the last of the six CPU counters.
	 */
	final class ManosPerdidasCpuCallback implements
			ResultCallback {
		@Override
		public final void onResult(Result response) {
			Leaderboards.LoadScoresResult result = (Leaderboards.LoadScoresResult) response;
			try {
				if (result.getStatus().getStatusCode() == GamesStatusCodes.STATUS_OK) {
					totalHandsLost = sessionHandsLost;
					if (result.getScores().getCount() > 0) {
						if (result.getScores().get(0).getScoreHolder().getPlayerId()
								.equals(localPlayerId)) {
							totalHandsLost = (int) (sessionHandsLost + result
									.getScores().get(0).getRawScore());
						}
					}
					if (cpuHandsTotal > 0 && apiClient.isConnected()) {
						Games.Leaderboards
								.submitScore(apiClient,
										getString(R.string.leaderboard_manos_perdidas_cpu),
										totalHandsLost);
						if (sessionHandsLost > 0) {
							sessionHandsLost = 0;
							saveRecords();
						}
					}
					cpuLinkCount++;
					updateCpuRecords();
					if (apiClient.isConnected())
						Games.Leaderboards
								.loadTopScores(apiClient,
										getString(R.string.leaderboard_mejor_partida_cpu))
								.setResultCallback(new MejorPartidaCpuCallback());
					result.getScores().release();
				} else {
					pendingRequests++;
					if (apiClient.isConnected()
							&& (pendingRequests < maxPendingRequests || ignoreLimit))
						Games.Leaderboards
								.loadTopScores(apiClient,
										getString(R.string.leaderboard_manos_perdidas_cpu))
								.setResultCallback(new ManosPerdidasCpuCallback());
				}
			} catch (SecurityException ex) {
				disconnectApi();
			}
		}
	}

	/**
	 * Seventh CPU link: the best game, compared by margin and submitted in packed form.
	 */
	final class MejorPartidaCpuCallback implements
			ResultCallback {
		@Override
		public final void onResult(Result response) {
			Leaderboards.LoadScoresResult result = (Leaderboards.LoadScoresResult) response;
			try {
				if (result.getStatus().getStatusCode() == GamesStatusCodes.STATUS_OK) {
					// Starts from the session best; the fetched entry replaces it only if it wins
					// the comparison below.
					bestGamePlayer = sessionBestGamePlayer;
					bestGameOpponent = sessionBestGameOpponent;
					int opponentScore;
					if (result.getScores().getCount() > 0
							&& result.getScores().get(0).getScoreHolder().getPlayerId().equals(localPlayerId)) {
						// Split the packed raw score into both game scores.
						int playerScore = (int) (result.getScores().get(0).getRawScore() - result
								.getScores().get(0).getRawScore() / 1000L * 1000L);
						opponentScore = (int) (playerScore - (result.getScores().get(0)
								.getRawScore() - playerScore) / 1000L);
						// Same negative correction as in the online split, where the +1001 offsets
						// the margin truncating toward zero.
						if (playerScore < 0) {
							playerScore += 1000;
							opponentScore += 1001;
						}
						// A bigger margin wins, and on equal margins the higher player score wins.
						// Example: fetched 120-40 (80) beats session 100-30 (70). Fetched 90-10
						// and session 100-20 both have 80, so the session's 100 is kept.
						int fetchedMargin = playerScore - opponentScore;
						int sessionMargin = sessionBestGamePlayer
								- sessionBestGameOpponent;
						if (fetchedMargin > sessionMargin
								|| fetchedMargin == sessionMargin
								&& playerScore > sessionBestGamePlayer) {
							bestGamePlayer = playerScore;
							bestGameOpponent = opponentScore;
						}
					} else {
						// 500 is the opponent sentinel, so without a fetched game only the session
						// opponent score can trigger the zero-opponent unlock.
						opponentScore = 500;
					}
					// Checked before the session best is reset to its sentinels below.
					if ((sessionBestGameOpponent == 0 || opponentScore == 0)
							&& apiClient.isConnected())
						Games.Achievements
								.unlock(apiClient,
										getString(R.string.achievement_dejar_cpu_a_0_en_una_partida));
					// Both fields away from their sentinels means the session has a best game.
					// Example: 100 to 20 is submitted as 80*1000+100 = 80100, then reset to -1 and
					// 500 and saved.
					if (sessionBestGamePlayer != -1
							&& sessionBestGameOpponent != 500 && apiClient.isConnected()) {
						Games.Leaderboards
								.submitScore(apiClient,
										getString(R.string.leaderboard_mejor_partida_cpu),
										(sessionBestGamePlayer - sessionBestGameOpponent)
												* 1000 + sessionBestGamePlayer);
						sessionBestGamePlayer = -1;
						sessionBestGameOpponent = 500;
						saveRecords();
					}
					// These thresholds use the merged best, not only the session one.
					if (bestGamePlayer - bestGameOpponent >= 50
							&& apiClient.isConnected())
						Games.Achievements
								.unlock(apiClient,
										getString(R.string.achievement_ganar_partida_cpu_50_o_ms));
					if (bestGamePlayer - bestGameOpponent >= 75
							&& apiClient.isConnected())
						Games.Achievements
								.unlock(apiClient,
										getString(R.string.achievement_ganar_partida_cpu_75_o_ms));
					if (bestGamePlayer - bestGameOpponent >= 100
							&& apiClient.isConnected())
						Games.Achievements
								.unlock(apiClient,
										getString(R.string.achievement_ganar_partida_cpu_100_o_ms));
					cpuLinkCount++;
					updateCpuRecords();
					if (apiClient.isConnected())
						Games.Leaderboards
								.loadTopScores(apiClient,
										getString(R.string.leaderboard_mejor_mano_cpu))
								.setResultCallback(new MejorManoCpuCallback());
					result.getScores().release();
				} else {
					pendingRequests++;
					if (apiClient.isConnected()
							&& (pendingRequests < maxPendingRequests || ignoreLimit))
						Games.Leaderboards
								.loadTopScores(apiClient,
										getString(R.string.leaderboard_mejor_partida_cpu))
								.setResultCallback(new MejorPartidaCpuCallback());
				}
			} catch (SecurityException ex) {
				disconnectApi();
			}
		}
	}

	/**
	 * Eighth CPU link: best hand, kept as the larger of the fetched and session values.
	 */
	final class MejorManoCpuCallback implements
			ResultCallback {
		@Override
		public final void onResult(Result response) {
			Leaderboards.LoadScoresResult result = (Leaderboards.LoadScoresResult) response;
			try {
				if (result.getStatus().getStatusCode() == GamesStatusCodes.STATUS_OK) {
					bestHand = sessionBestHand;
					if (result.getScores().getCount() > 0
							&& result.getScores().get(0).getScoreHolder().getPlayerId().equals(localPlayerId)) {
						int fetchedHand = (int) result.getScores().get(0).getRawScore();
						if (fetchedHand > sessionBestHand)
							bestHand = fetchedHand;
					}
					// -1000 marks that there is no session hand. Otherwise the session hand is
					// submitted, the marker is restored and the values are saved.
					if (sessionBestHand != -1000 && apiClient.isConnected()) {
						Games.Leaderboards
								.submitScore(apiClient,
										getString(R.string.leaderboard_mejor_mano_cpu),
										sessionBestHand);
						sessionBestHand = -1000;
						saveRecords();
					}
					cpuLinkCount++;
					updateCpuRecords();
					if (apiClient.isConnected())
						Games.Leaderboards
								.loadTopScores(apiClient,
										getString(R.string.leaderboard_peor_partida_cpu))
								.setResultCallback(new PeorPartidaCpuCallback());
					result.getScores().release();
				} else {
					pendingRequests++;
					if (apiClient.isConnected()
							&& (pendingRequests < maxPendingRequests || ignoreLimit))
						Games.Leaderboards
								.loadTopScores(apiClient,
										getString(R.string.leaderboard_mejor_mano_cpu))
								.setResultCallback(new MejorManoCpuCallback());
				}
			} catch (SecurityException ex) {
				disconnectApi();
			}
		}
	}

	/**
	 * Ninth CPU link: the worst game, ranked by the opponent's margin.
	 */
	final class PeorPartidaCpuCallback implements
			ResultCallback {
		@Override
		public final void onResult(Result response) {
			Leaderboards.LoadScoresResult result = (Leaderboards.LoadScoresResult) response;
			try {
				if (result.getStatus().getStatusCode() == GamesStatusCodes.STATUS_OK) {
					worstGamePlayer = sessionWorstGamePlayer;
					worstGameOpponent = sessionWorstGameOpponent;
					if (result.getScores().getCount() > 0
							&& result.getScores().get(0).getScoreHolder().getPlayerId().equals(localPlayerId)) {
						// Split the packed raw score into both game scores.
						int opponentScore = (int) (result.getScores().get(0).getRawScore() - result
								.getScores().get(0).getRawScore() / 1000L * 1000L);
						int playerScore = (int) (opponentScore - (result.getScores()
								.get(0).getRawScore() - opponentScore) / 1000L);
						if (opponentScore < 0) {
							opponentScore += 1000;
							playerScore += 1001;
						}
						// Example: fetched opponent 110, player 20 (margin 90) replaces session
						// opponent 80, player 30 (margin 50). On equal margins the higher opponent
						// score wins.
						int fetchedMargin = opponentScore - playerScore;
						int sessionMargin = sessionWorstGameOpponent
								- sessionWorstGamePlayer;
						if (fetchedMargin > sessionMargin
								|| fetchedMargin == sessionMargin
								&& opponentScore > sessionWorstGameOpponent) {
							worstGamePlayer = playerScore;
							worstGameOpponent = opponentScore;
						}
					}
					// The sentinels 500 and -1 mean there is no session worst game. Opponent 80
					// against player 30 is submitted as 50*1000+80 = 50080.
					if (sessionWorstGamePlayer != 500
							&& sessionWorstGameOpponent != -1 && apiClient.isConnected()) {
						Games.Leaderboards
								.submitScore(apiClient,
										getString(R.string.leaderboard_peor_partida_cpu),
										(sessionWorstGameOpponent - sessionWorstGamePlayer)
												* 1000 + sessionWorstGameOpponent);
						sessionWorstGamePlayer = 500;
						sessionWorstGameOpponent = -1;
						saveRecords();
					}
					cpuLinkCount++;
					updateCpuRecords();
					if (apiClient.isConnected())
						Games.Leaderboards
								.loadTopScores(apiClient,
										getString(R.string.leaderboard_peor_mano_cpu))
								.setResultCallback(new PeorManoCpuCallback());
					result.getScores().release();
				} else {
					pendingRequests++;
					if (apiClient.isConnected()
							&& (pendingRequests < maxPendingRequests || ignoreLimit))
						Games.Leaderboards
								.loadTopScores(apiClient,
										getString(R.string.leaderboard_peor_partida_cpu))
								.setResultCallback(new PeorPartidaCpuCallback());
				}
			} catch (SecurityException ex) {
				disconnectApi();
			}
		}
	}

	/**
	 * Tenth and last CPU link; it requests nothing further, so the chain ends here.
	 */
	final class PeorManoCpuCallback implements
			ResultCallback {
		@Override
		public final void onResult(Result response) {
			Leaderboards.LoadScoresResult result = (Leaderboards.LoadScoresResult) response;
			try {
				if (result.getStatus().getStatusCode() == GamesStatusCodes.STATUS_OK) {
					worstHand = sessionWorstHand;
					if (result.getScores().getCount() > 0
							&& result.getScores().get(0).getScoreHolder().getPlayerId().equals(localPlayerId)) {
						int fetchedHand = (int) result.getScores().get(0).getRawScore();
						if (fetchedHand > sessionWorstHand)
							worstHand = fetchedHand;
					}
					// Same submit-then-reset step as the best hand, with -1000 as the marker.
					if (sessionWorstHand != -1000 && apiClient.isConnected()) {
						Games.Leaderboards
								.submitScore(apiClient,
										getString(R.string.leaderboard_peor_mano_cpu),
										sessionWorstHand);
						sessionWorstHand = -1000;
						saveRecords();
					}
					// CPU link 10: updateCpuRecords now rebuilds the played counts.
					cpuLinkCount++;
					updateCpuRecords();
					result.getScores().release();
				} else {
					pendingRequests++;
					if (apiClient.isConnected()
							&& (pendingRequests < maxPendingRequests || ignoreLimit))
						Games.Leaderboards
								.loadTopScores(apiClient,
										getString(R.string.leaderboard_peor_mano_cpu))
								.setResultCallback(new PeorManoCpuCallback());
				}
			} catch (SecurityException ex) {
				disconnectApi();
			}
		}
	}

	/**
	 * Called from every SecurityException handler. It acts only when apiClient.isConnected() is true.
	 */
	protected void disconnectApi() {

		// Guarded so that a second call, or one after onStop, does nothing.
		if (apiClient.isConnected())
			apiClient.disconnect();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// onStart connects this client; a subclass may build its own in its onCreate.
		apiClient = new GoogleApiClient.Builder(this).addConnectionCallbacks(this)
				.addApi(Games.API).addScope(Games.SCOPE_GAMES).build();
		// The idioma resource selects the record set: "it" switches to 11 cards and the ScSet key
		// prefix.
		final String language = getString(R.string.idioma);
		if (language.equals("it")) {
			cardsPerHand = 11;
			useScPrefix = true;
			useSetPrefix = true;
		}
	}

	@Override
	public void onResume() {
		super.onResume();

	}

	@Override
	public void onPause() {
		super.onPause();
		// Saving on pause keeps session values that have not been submitted across restarts.
		saveRecords();
	}

	public final void saveRecords() {
		// The prefix is "", "Sc", "Set" or "ScSet" depending on the two flags, and it must match
		// the one built in loadRecords.
		String prefix = "";
		if (useScPrefix)
			prefix = "Sc";
		if(useSetPrefix)
			prefix += "Set";
		// Writes 36 values in one editor: twelve each for CPU totals (Records_), online records
		// (RecordsO_) and session values (RecordsP_).
		SharedPreferences recordSettings = getSharedPreferences("Escoba", MODE_PRIVATE);
		SharedPreferences.Editor editor = recordSettings.edit();
		editor.putInt(prefix + "Records_Npartidas", totalGamesPlayed);
		editor.putInt(prefix + "Records_Pganadas", totalGamesWon);
		editor.putInt(prefix + "Records_Pperdidas", totalGamesLost);
		editor.putInt(prefix + "Records_Nmanos", totalHandsPlayed);
		editor.putInt(prefix + "Records_Mganadas", totalHandsWon);
		editor.putInt(prefix + "Records_Mperdidas", totalHandsLost);
		editor.putInt(prefix + "Records_Mmano", bestHand);
		editor.putInt(prefix + "Records_Mpartidajug", bestGamePlayer);
		editor.putInt(prefix + "Records_Mpartidaord", bestGameOpponent);
		editor.putInt(prefix + "Records_pmano", worstHand);
		editor.putInt(prefix + "Records_ppartidajug", worstGamePlayer);
		editor.putInt(prefix + "Records_ppartidaord", worstGameOpponent);

		editor.putInt(prefix + "RecordsO_Npartidas", onlineGamesPlayed);
		editor.putInt(prefix + "RecordsO_Pganadas", onlineGamesWon);
		editor.putInt(prefix + "RecordsO_Pperdidas", onlineGamesLost);
		editor.putInt(prefix + "RecordsO_Nmanos", onlineHandsPlayed);
		editor.putInt(prefix + "RecordsO_Mganadas", onlineHandsWon);
		editor.putInt(prefix + "RecordsO_Mperdidas", onlineHandsLost);
		editor.putInt(prefix + "RecordsO_Mmano", onlineBestHand);
		editor.putInt(prefix + "RecordsO_Mpartidajug", onlineBestGamePlayer);
		editor.putInt(prefix + "RecordsO_Mpartidaord", onlineBestGameOpponent);
		editor.putInt(prefix + "RecordsO_pmano", onlineWorstHand);
		editor.putInt(prefix + "RecordsO_ppartidajug", onlineWorstGamePlayer);
		editor.putInt(prefix + "RecordsO_ppartidaord", onlineWorstGameOpponent);

		editor.putInt(prefix + "RecordsP_Npartidas", sessionGamesPlayed);
		editor.putInt(prefix + "RecordsP_Pganadas", sessionGamesWon);
		editor.putInt(prefix + "RecordsP_Pperdidas", sessionGamesLost);
		editor.putInt(prefix + "RecordsP_Nmanos", sessionHandsPlayed);
		editor.putInt(prefix + "RecordsP_Mganadas", sessionHandsWon);
		editor.putInt(prefix + "RecordsP_Mperdidas", sessionHandsLost);
		editor.putInt(prefix + "RecordsP_Mmano", sessionBestHand);
		editor.putInt(prefix + "RecordsP_Mpartidajug", sessionBestGamePlayer);
		editor.putInt(prefix + "RecordsP_Mpartidaord", sessionBestGameOpponent);
		editor.putInt(prefix + "RecordsP_pmano", sessionWorstHand);
		editor.putInt(prefix + "RecordsP_ppartidajug", sessionWorstGamePlayer);
		editor.putInt(prefix + "RecordsP_ppartidaord", sessionWorstGameOpponent);

		// commit writes synchronously, so the values are stored before saveRecords returns.
		editor.commit();
	}

	@Override
	public void onStart() {
		super.onStart();
		SharedPreferences recordSettings = getSharedPreferences("Escoba", MODE_PRIVATE);
		// Loaded before connect so the fields hold stored values while the connection is pending;
		// onConnected loads them again.
		loadRecords(recordSettings);
		apiClient.connect();
	}

	private void loadRecords(SharedPreferences recordSettings) {
		String prefix = "";
		if (useScPrefix)
			prefix = "Sc";
		if(useSetPrefix)
			prefix += "Set";
		// Counters default to 0 through defaultValue.
		totalGamesPlayed = recordSettings.getInt(prefix + "Records_Npartidas",
				defaultValue);
		totalHandsPlayed = recordSettings.getInt(prefix + "Records_Nmanos",
				defaultValue);
		totalGamesWon = recordSettings.getInt(prefix + "Records_Pganadas",
				defaultValue);
		totalGamesLost = recordSettings.getInt(prefix + "Records_Pperdidas",
				defaultValue);
		totalHandsWon = recordSettings.getInt(prefix + "Records_Mganadas",
				defaultValue);
		totalHandsLost = recordSettings.getInt(prefix + "Records_Mperdidas",
				defaultValue);
		// Record sentinels: -1000 for hands, -1 for the player and 500 for the opponent in the
		// best game, and the reverse for the worst game. The CPU callbacks test for these exact
		// values.
		bestHand = recordSettings.getInt(prefix + "Records_Mmano", -1000);
		bestGamePlayer = recordSettings.getInt(prefix + "Records_Mpartidajug",
				-1);
		bestGameOpponent = recordSettings.getInt(
				prefix + "Records_Mpartidaord", 500);
		worstHand = recordSettings.getInt(prefix + "Records_pmano", -1000);
		worstGamePlayer = recordSettings.getInt(
				prefix + "Records_ppartidajug", 500);
		worstGameOpponent = recordSettings.getInt(
				prefix + "Records_ppartidaord", -1);

		onlineGamesPlayed = recordSettings.getInt(prefix + "RecordsO_Npartidas",
				defaultValue);
		onlineHandsPlayed = recordSettings.getInt(prefix + "RecordsO_Nmanos",
				defaultValue);
		onlineGamesWon = recordSettings.getInt(prefix + "RecordsO_Pganadas",
				defaultValue);
		onlineGamesLost = recordSettings.getInt(prefix + "RecordsO_Pperdidas",
				defaultValue);
		onlineHandsWon = recordSettings.getInt(prefix + "RecordsO_Mganadas",
				defaultValue);
		onlineHandsLost = recordSettings.getInt(prefix + "RecordsO_Mperdidas",
				defaultValue);
		onlineBestHand = recordSettings.getInt(prefix + "RecordsO_Mmano", -1000);
		onlineBestGamePlayer = recordSettings.getInt(prefix
				+ "RecordsO_Mpartidajug", -1);
		onlineBestGameOpponent = recordSettings.getInt(prefix
				+ "RecordsO_Mpartidaord", 500);
		onlineWorstHand = recordSettings
				.getInt(prefix + "RecordsO_pmano", -1000);
		onlineWorstGamePlayer = recordSettings.getInt(prefix
				+ "RecordsO_ppartidajug", 500);
		onlineWorstGameOpponent = recordSettings.getInt(prefix
				+ "RecordsO_ppartidaord", -1);

		// Session keys must be read after the totals, because a missing session key takes the
		// just-loaded total as its default. Example: Records_Npartidas 12 with no
		// RecordsP_Npartidas gives a session count of 12.
		sessionGamesPlayed = recordSettings.getInt(prefix + "RecordsP_Npartidas",
				totalGamesPlayed);
		sessionHandsPlayed = recordSettings.getInt(prefix + "RecordsP_Nmanos",
				totalHandsPlayed);
		sessionGamesWon = recordSettings.getInt(prefix + "RecordsP_Pganadas",
				totalGamesWon);
		sessionGamesLost = recordSettings.getInt(prefix + "RecordsP_Pperdidas",
				totalGamesLost);
		sessionHandsWon = recordSettings.getInt(prefix + "RecordsP_Mganadas",
				totalHandsWon);
		sessionHandsLost = recordSettings.getInt(prefix + "RecordsP_Mperdidas",
				totalHandsLost);
		sessionBestHand = recordSettings.getInt(prefix + "RecordsP_Mmano", bestHand);
		sessionBestGamePlayer = recordSettings.getInt(prefix
				+ "RecordsP_Mpartidajug", bestGamePlayer);
		sessionBestGameOpponent = recordSettings.getInt(prefix
				+ "RecordsP_Mpartidaord", bestGameOpponent);
		sessionWorstHand = recordSettings
				.getInt(prefix + "RecordsP_pmano", worstHand);
		sessionWorstGamePlayer = recordSettings.getInt(prefix
				+ "RecordsP_ppartidajug", worstGamePlayer);
		sessionWorstGameOpponent = recordSettings.getInt(prefix
				+ "RecordsP_ppartidaord", worstGameOpponent);
	}

	@Override
	public void onStop() {
		super.onStop();
		// Disconnecting ends any running chain at its next isConnected check.
		if (apiClient.isConnected())
			apiClient.disconnect();

	}

	/**
	 * Nothing is done here; each link's isConnected check stops the chain while the client is
	 * down.
	 */
	@Override
	public void onConnectionSuspended(int cause) {

	}

	@Override
	public void onConnected(Bundle connectionHint) {
		SharedPreferences recordSettings = getSharedPreferences("Escoba", MODE_PRIVATE);
		// Reloads from preferences, replacing in-memory values with what saveRecords last
		// committed, before the chains read them.
		loadRecords(recordSettings);
		// When the package name equals one fixed value the button is hidden; otherwise it is
		// initialized with a store address built from the package name and shown.
		if (plusOneButton != null) {
			if (getPackageName().equals("com.brivovia.gin_mllon"))
				plusOneButton.setVisibility(View.GONE);
			else {
				String url = "https://play.google.com/store/apps/details?id="
						+ getPackageName();
				plusOneButton.initialize(url, 0);
				plusOneButton.setVisibility(View.VISIBLE);
			}
		}
		// Both link counters restart, so the sync points and the tenth CPU link are counted within
		// this chain.
		cpuLinkCount = 0;
		onlineLinkCount = 0;
		// Example: session played 3, won 2 and lost 1 give 6. A zero or negative played count is
		// left out, so won 2 and lost 1 give 3. A result of 0 makes the game links read only.
		if (sessionGamesPlayed > 0)
			cpuGamesTotal = sessionGamesPlayed + sessionGamesWon
					+ sessionGamesLost;
		else
			cpuGamesTotal = sessionGamesWon + sessionGamesLost;
		// Hands use the plain sum of the three session counters.
		cpuHandsTotal = sessionHandsPlayed + sessionHandsWon + sessionHandsLost;
		// Fetched record values start at sentinels, so updateOnlineRecords adopts sentinels when
		// the local player has no entry.
		fetchedOnlineBestHand = -1000;
		fetchedOnlineBestGamePlayer = -1;
		fetchedOnlineBestGameOpponent = 500;
		fetchedOnlineWorstHand = -1000;
		fetchedOnlineWorstGamePlayer = 500;
		fetchedOnlineWorstGameOpponent = -1;
		// Every chain starts with the full failure allowance.
		pendingRequests = 0;
		// Taken after connect; every callback compares entry holders against it.
		localPlayerId = Games.Players.getCurrentPlayerId(apiClient);

		try {

			// Only the first link is requested here; each later one is issued by its predecessor's
			// success path.
			Games.Leaderboards
					.loadTopScores(apiClient,
							getString(R.string.leaderboard_partidas_jugadas))
					.setResultCallback(new PartidasJugadasCallback());

		} catch (SecurityException ex) {
			disconnectApi();
		}

	}

	/**
	 * Called by online links on success; CPU links get the same reset inside updateCpuRecords.
	 */
	public void resetPendingRequests() {
		pendingRequests = 0;
	}

	/**
	 * Also acts as the success reset of pendingRequests for the CPU links. On the tenth call, at
	 * the end of the CPU chain, it rebuilds the played counts from won plus lost. Example: won 12,
	 * lost 8 and fetchedCpuGamesPlayed 18 give totalGamesPlayed 20 and sessionGamesPlayed 2.
	 */
	public void updateCpuRecords() {
		// Every CPU success path passes through here, which is why the reset sits in this method.
		pendingRequests = 0;
		// Runs only on exactly the tenth call, so a stalled chain never reaches it.
		if (cpuLinkCount == 10) {
			sessionGamesPlayed = totalGamesWon + totalGamesLost
					- fetchedCpuGamesPlayed;
			totalGamesPlayed = totalGamesWon + totalGamesLost;
			sessionHandsPlayed = totalHandsWon + totalHandsLost
					- fetchedCpuHandsPlayed;
			totalHandsPlayed = totalHandsWon + totalHandsLost;
			// Example: 60 won and 45 lost give 105 played, so the achievement is unlocked; 50 won
			// and 50 lost do not.
			if (totalGamesWon > totalGamesLost && totalGamesPlayed >= 100
					&& apiClient.isConnected())
				Games.Achievements
						.unlock(apiClient,
								getString(R.string.achievement_ganar_cpu_en_partidas));

		}
	}

	/**
	 * Counts successful online links since the connection. At countersSyncPoint it adopts the six
	 * fetched counters, and at recordsSyncPoint six record values, saving only when something
	 * differs. onlineLinkCount only grows until the next connection, so each branch runs at most
	 * once per chain.
	 */
	private void updateOnlineRecords() {
		// Incremented before the checks, so the first online link makes this 1 and the sixth meets
		// countersSyncPoint.
		onlineLinkCount++;
		if (onlineLinkCount == countersSyncPoint) {
			// Compared first so that saveRecords runs only when at least one counter differs.
			if (onlineGamesPlayed != fetchedOnlineGamesPlayed
					|| onlineGamesWon != fetchedOnlineGamesWon
					|| onlineGamesLost != fetchedOnlineGamesLost
					|| onlineHandsPlayed != fetchedOnlineHandsPlayed
					|| onlineHandsWon != fetchedOnlineHandsWon
					|| onlineHandsLost != fetchedOnlineHandsLost) {
				onlineGamesPlayed = fetchedOnlineGamesPlayed;
				onlineGamesWon = fetchedOnlineGamesWon;
				onlineGamesLost = fetchedOnlineGamesLost;
				onlineHandsPlayed = fetchedOnlineHandsPlayed;
				onlineHandsWon = fetchedOnlineHandsWon;
				onlineHandsLost = fetchedOnlineHandsLost;
				saveRecords();
			}
			// Checked on every countersSyncPoint pass, even when nothing changed. Example: 70 won,
			// 40 lost and 110 played unlock it.
			if (onlineGamesWon > onlineGamesLost && onlineGamesPlayed >= 100
					&& apiClient.isConnected())
				Games.Achievements
						.unlock(apiClient,
								getString(R.string.achievement_ganar_online_en_partidas));

		} else if (onlineLinkCount == recordsSyncPoint) {
			// The six record values are compared and copied under the same rule as the counters.
			if (onlineBestGameOpponent != fetchedOnlineBestGameOpponent
					|| onlineWorstHand != fetchedOnlineWorstHand
					|| onlineBestHand != fetchedOnlineBestHand
					|| onlineWorstGameOpponent != fetchedOnlineWorstGameOpponent
					|| onlineBestGamePlayer != fetchedOnlineBestGamePlayer
					|| onlineWorstGamePlayer != fetchedOnlineWorstGamePlayer) {
				onlineBestGameOpponent = fetchedOnlineBestGameOpponent;
				onlineWorstHand = fetchedOnlineWorstHand;
				onlineWorstGameOpponent = fetchedOnlineWorstGameOpponent;
				onlineBestGamePlayer = fetchedOnlineBestGamePlayer;
				onlineBestHand = fetchedOnlineBestHand;
				onlineWorstGamePlayer = fetchedOnlineWorstGamePlayer;
				saveRecords();

			}
		}

	}

}
