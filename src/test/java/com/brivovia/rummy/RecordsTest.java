/*
 * Robolectric tests for the records screen, records1, and the online sync that MainActivity and
 * EscobaActivity run. The local tables come from the "Escoba" preferences: Records_ keys fill the
 * TV_ cells, RecordsO_ keys fill the OTV_ cells, and RecordsP_ keys hold CPU records still waiting
 * to be submitted. GamesStandIn holds the sign-in state, leaderboard scores, achievements and
 * injected load failures, so each test seeds it before opening a screen. Loads post work that
 * idle() must run before the tables are read.
 */
package com.brivovia.rummy;

import static com.brivovia.rummy.MainActivityTest.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.TextView;

import com.gin.rummy.multiplayer.R;
import com.google.android.gms.common.SignInActivity;
import com.google.android.gms.games.GamesStandIn;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class RecordsTest {

	final Application app = RuntimeEnvironment.getApplication();
	final SharedPreferences escoba = app.getSharedPreferences("Escoba", 0);
	static final String ME = GamesStandIn.PLAYER;

	/** Opens the records screen from the menu's item 5. */
	static records1 openFromMenu() {
		MainActivity menu = MainActivityTest.launch();
		menu.findViewById(R.id.RelativeLayout5).performClick();
		Intent intent = shadowOf(menu).getNextStartedActivity();
		records1 records = Robolectric.buildActivity(records1.class, intent).setup().get();
		idle();
		return records;
	}

	static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	void score(String leaderboard, String player, long score) {
		// Leaderboard ids carry the leaderboard_ prefix, which matches the ids in the screen's
		// intents.
		GamesStandIn.putScore(app, "leaderboard_" + leaderboard, player, score);
	}

	@Test
	public void theTablesShowTheStoredRecords() {
		escoba.edit().putInt("Records_Npartidas", 9).putInt("Records_Pganadas", 7).putInt("Records_Pperdidas", 2)
				.putInt("Records_Mpartidajug", 121).putInt("Records_Mpartidaord", 20).putInt("Records_pmano", -30)
				.putInt("RecordsO_Nmanos", 4).putInt("RecordsO_Mganadas", 1).putInt("RecordsO_Mmano", 55).commit();
		records1 records = openFromMenu();
		assertEquals("9", text(records, R.id.TV_JugadasP));
		// 7 of 9 is 77.8%, shown as 78, so the share is rounded rather than truncated.
		assertEquals("7 (78%)", text(records, R.id.TV_GanadasP));
		assertEquals("0", text(records, R.id.TV_JugadasM));
		assertEquals("0", text(records, R.id.TV_GanadasM));
		assertEquals("121-20", text(records, R.id.TV_MejorP));
		// Best and worst cells with nothing stored stay empty, while count cells show 0.
		assertEquals("", text(records, R.id.TV_PeorP));
		assertEquals("", text(records, R.id.TV_MejorM));
		assertEquals("-30", text(records, R.id.TV_PeorM));
		assertEquals("1 (25%)", text(records, R.id.OTV_GanadasM));
		assertEquals("55", text(records, R.id.OTV_MejorM));
		assertEquals("", text(records, R.id.OTV_MejorP));
	}

	@Test
	public void signingInFromTheRecordsScreen() {
		records1 records = openFromMenu();
		// Signed out, the screen asks the player to connect and shows only the sign-in button.
		assertEquals(app.getString(R.string.conectate), ShadowToast.getTextOfLatestToast());
		assertEquals(View.VISIBLE, records.findViewById(R.id.sign_in_button).getVisibility());
		assertEquals(View.GONE, records.findViewById(R.id.logros).getVisibility());

		records.findViewById(R.id.sign_in_button).performClick();
		idle();
		ShadowActivity.IntentForResult resolution = shadowOf(records).getNextStartedActivityForResult();
		// Sign-in uses request code 9001. SignInActivity finishes at once with RESULT_OK, and the
		// test hands that result back to the screen.
		assertEquals(9001, resolution.requestCode);
		SignInActivity signIn = Robolectric.buildActivity(SignInActivity.class, resolution.intent).setup().get();
		assertTrue(signIn.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(signIn).getResultCode());
		shadowOf(records).receiveResult(resolution.intent, Activity.RESULT_OK, null);
		idle();
		assertEquals(app.getString(R.string.pulsa), ShadowToast.getTextOfLatestToast());
		assertEquals(View.GONE, records.findViewById(R.id.sign_in_button).getVisibility());
		assertEquals(View.VISIBLE, records.findViewById(R.id.logros).getVisibility());
		assertEquals(View.VISIBLE, records.findViewById(R.id.records).getVisibility());
		assertEquals(View.VISIBLE, records.findViewById(R.id.plus_one_button).getVisibility());

		// A cancelled sign-in shows the generic error dialog.
		shadowOf(records).receiveResult(resolution.intent, Activity.RESULT_CANCELED, null);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(dialog.isShowing());
		assertEquals(app.getString(R.string.signin_other_error), shadowOf(dialog).getMessage().toString());
	}

	@Test
	public void connectedTheCellsAndButtonsOpenTheirBoardsAndAFailureSwapsForSignIn() {
		GamesStandIn.signIn(app);
		records1 records = openFromMenu();
		String[] boards = { "partidas_jugadas", "partidas_ganadas", "partidas_perdidas", "manos_jugadas",
				"manos_ganadas", "manos_perdidas", "mejor_partida", "peor_partida", "mejor_mano", "peor_mano" };
		String[] cells = { "JugadasP", "GanadasP", "PerdidasP", "JugadasM", "GanadasM", "PerdidasM",
				"MejorP", "PeorP", "MejorM", "PeorM" };
		for (int i = 0; i < cells.length; i++)
			for (String table : new String[] { "TV_", "OTV_" }) {
				// Cell ids are looked up by name, TV_ or OTV_ plus the cell name. TV_ cells open
				// the _cpu boards and OTV_ cells the plain ones, all with request code 0.
				records.findViewById(app.getResources().getIdentifier(table + cells[i], "id", app.getPackageName())).performClick();
				ShadowActivity.IntentForResult board = shadowOf(records).getNextStartedActivityForResult();
				assertEquals(0, board.requestCode);
				assertEquals("leaderboard_" + boards[i] + (table.equals("TV_") ? "_cpu" : ""),
						board.intent.getStringExtra("com.google.android.gms.games.LEADERBOARD_ID"));
			}
		records.findViewById(R.id.logros).performClick();
		assertEquals(1001, shadowOf(records).getNextStartedActivityForResult().requestCode);
		records.findViewById(R.id.records).performClick();
		ShadowActivity.IntentForResult all = shadowOf(records).getNextStartedActivityForResult();
		assertEquals(1002, all.requestCode);

		// When result 10001 comes back from the leaderboards screen, the screen swaps back to the
		// sign-in button.
		shadowOf(records).receiveResult(all.intent, 10001, null);
		assertEquals(View.VISIBLE, records.findViewById(R.id.sign_in_button).getVisibility());
		assertEquals(View.GONE, records.findViewById(R.id.records).getVisibility());
		assertEquals(View.GONE, records.findViewById(R.id.plus_one_button).getVisibility());

		records = openFromMenu();
		// After signing out behind the screen, the next cell click finds no connection and swaps
		// the buttons.
		GamesStandIn.signOut(app);
		records.findViewById(R.id.TV_MejorM).performClick();
		assertEquals(View.VISIBLE, records.findViewById(R.id.sign_in_button).getVisibility());
		assertEquals(View.GONE, records.findViewById(R.id.logros).getVisibility());
	}

	@Test
	public void theSyncFillsTheOnlineTableAndSubmitsThePendingCpuRecords() {
		GamesStandIn.signIn(app);
		score("partidas_jugadas", ME, 30);
		score("partidas_ganadas", ME, 18);
		score("partidas_ganadas", "otro", 99);
		score("mejor_partida", ME, 101121);
		score("peor_partida", ME, 15045);
		score("partidas_ganadas_cpu", ME, 40);
		score("mejor_mano_cpu", ME, 60);
		escoba.edit().putInt("RecordsP_Pganadas", 3).putInt("RecordsP_Mmano", 45)
				.putInt("RecordsP_Mpartidajug", 100).putInt("RecordsP_Mpartidaord", 30).commit();
		// The first two loads fail, and the sync still fills the tables.
		GamesStandIn.failLoads(app, 2);
		records1 records = openFromMenu();

		assertEquals("30", text(records, R.id.OTV_JugadasP));
		assertEquals("ours, not the other player's", "0 (0%)", text(records, R.id.OTV_GanadasP));
		assertEquals("121-20", text(records, R.id.OTV_MejorP));
		assertEquals("30-45", text(records, R.id.OTV_PeorP));
		// The server's 40 plus the pending 3 gives 43, which is shown locally and submitted.
		assertEquals("43 (100%)", text(records, R.id.TV_GanadasP));
		assertEquals(Long.valueOf(43), GamesStandIn.score(app, "leaderboard_partidas_ganadas_cpu", ME));
		assertEquals(Long.valueOf(70100), GamesStandIn.score(app, "leaderboard_mejor_partida_cpu", ME));
		// The server's 60 beats the pending 45, so the local best hand becomes 60.
		assertEquals("60", text(records, R.id.TV_MejorM));
		// Once submitted, the pending records reset: wins to 0 and the best hand to -1000.
		assertEquals(0, escoba.getInt("RecordsP_Pganadas", -1));
		assertEquals(-1000, escoba.getInt("RecordsP_Mmano", 0));
		assertTrue(GamesStandIn.unlocked(app, "achievement_ganar_partida_contra_cpu"));
		assertTrue(GamesStandIn.unlocked(app, "achievement_ganar_partida_cpu_50_o_ms"));
		assertFalse(GamesStandIn.unlocked(app, "achievement_ganar_partida_cpu_75_o_ms"));
		assertEquals("after the menu's and the screen's syncs the steps equal the games won", 43,
				GamesStandIn.steps(app, "achievement_ganar_100_partidas_cpu"));
	}

	@Test
	public void aTiedWorstGameKeepsTheHigherOpponentScore() {
		GamesStandIn.signIn(app);
		score("peor_partida_cpu", ME, 81101);
		escoba.edit().putInt("RecordsP_ppartidajug", 30).putInt("RecordsP_ppartidaord", 111).commit();
		MainActivity menu = MainActivityTest.launch();
		assertEquals("30-111 beats the server's 20-101", 111, menu.worstGameOpponent);
		assertEquals(30, menu.worstGamePlayer);
	}

	@Test
	public void theRecordsBaseConnectsWithItsOwnClientAndSyncs() {
		GamesStandIn.signIn(app);
		score("partidas_jugadas", ME, 30);
		Robolectric.buildActivity(EscobaActivity.class).setup();
		idle();
		// EscobaActivity on its own, without the menu, copies the server's 30 games into
		// RecordsO_Npartidas.
		assertEquals(30, escoba.getInt("RecordsO_Npartidas", 0));
	}

	@Test
	public void aFailingLoadIsRetriedUpToTheLimit() {
		GamesStandIn.signIn(app);
		score("partidas_jugadas", ME, 30);
		int limit = EscobaActivity.maxPendingRequests;
		// The limit is a static field, so the finally block restores it even when an assertion
		// fails, and later tests keep the original value.
		EscobaActivity.maxPendingRequests = 3;
		// The menu's turn and invitation loads take two failures, the first leaderboard the rest.
		GamesStandIn.failLoads(app, 5);
		try {
			MainActivity menu = MainActivityTest.launch();
			// With a limit of 3, the five failures use up the retries and nothing online is
			// counted, although the server holds 30 games.
			assertEquals("the chain stopped at the first leaderboard", 0, menu.onlineLinkCount);
			assertEquals(0, menu.onlineGamesPlayed);
		} finally {
			EscobaActivity.maxPendingRequests = limit;
		}
	}
}
