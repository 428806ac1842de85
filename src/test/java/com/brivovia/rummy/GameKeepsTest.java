/*
 * Checks that games persist and feed the records. A game left with Back, or through pause, stop
 * and destroy, comes back identical through the launcher's dialog. A finished game reaches the
 * records screen and the leaderboards. The options change the animation, the suit colours and the
 * CPU speed. Hands are fixed with GameTest.deal, so every card is known.
 */
package com.brivovia.rummy;

import static com.brivovia.rummy.GameTest.NO_MELDS;
import static com.brivovia.rummy.GameTest.RUNS;
import static com.brivovia.rummy.GameTest.card;
import static com.brivovia.rummy.GameTest.deal;
import static com.brivovia.rummy.GameTest.tap;
import static com.brivovia.rummy.GameTest.pass;
import static com.brivovia.rummy.MainActivityTest.idle;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;

import com.gin.rummy.multiplayer.R;
import com.google.android.gms.games.GamesStandIn;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class GameKeepsTest {

	final Application app = RuntimeEnvironment.getApplication();
	/**
	 * The same preferences file that Activity1 and the options screen use.
	 */
	final SharedPreferences gin = app.getSharedPreferences("Gin", 0);

	/** A game in the middle of the player's turn: 7 to 12 on the scores, the stock drawn. */
	static ActivityController<Activity1> midGame() {
		ActivityController<Activity1> controller = GameTest.controllerFromMenu();
		Activity1 game = controller.get();
		// QC is the card the stock tap then draws, as the options test's slide check shows.
		deal(game, "KS QH JD 9C 8S 7H 5D 4C 3S 2H", NO_MELDS, "3C", "QC");
		game.scores[0] = 7;
		game.scores[1] = 12;
		// Drawing leaves the game in DISCARD, which assertSameGame requires.
		tap(game, game.table.stockRect());
		return controller;
	}

	/** Says yes to the menu's dialog and starts the game it leads to. */
	static Activity1 yesOnTheMenu(MainActivity menu) {
		// Presses yes on the dialog the launcher shows.
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		idle();
		// Advances the clock 500 ms so the launcher's delayed start has run.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
		// The game is built from the very intent the launcher started, extras included.
		Intent intent = shadowOf(menu).getNextStartedActivityForResult().intent;
		return Robolectric.buildActivity(Activity1.class, intent).setup().get();
	}

	static void assertSameGame(Activity1 expected, Activity1 actual) {
		assertEquals(expected.hands, actual.hands);
		assertEquals(expected.stock, actual.stock);
		assertEquals(expected.discardPile, actual.discardPile);
		assertArrayEquals(expected.scores, actual.scores);
		assertEquals(expected.turn, actual.turn);
		// Both games must be waiting for the player's discard, so phase is compared against
		// DISCARD itself.
		assertEquals(Activity1.DISCARD, actual.phase);
	}

	@Test
	public void backSavesTheGameAndJugarGoesOnWithIt() {
		Activity1 game = midGame().get();
		game.onBackPressed();
		assertTrue(game.isFinishing());
		// 52 * decks for one deck, the value save writes under ncartas.
		assertEquals(52, gin.getInt("ncartas", 0));
		MainActivity menu = MainActivityTest.launch();
		menu.findViewById(R.id.RelativeLayout3).performClick();
		Activity1 loaded = yesOnTheMenu(menu);
		assertSameGame(game, loaded);
		assertEquals("loading clears it", 0, gin.getInt("ncartas", -1));
	}

	@Test
	public void aGameLeftRunningIsRecoveredOnTheNextLaunch() {
		ActivityController<Activity1> controller = midGame();
		// Leaving without Back leaves isFinishing false, so onPause saves under the Root keys.
		Activity1 game = controller.pause().stop().destroy().get();
		assertEquals(52, gin.getInt("Rootncartas", 0));
		assertFalse(gin.getBoolean("Rootonline", true));
		// Back was never pressed, so nothing is saved under the empty prefix.
		assertEquals("no saved game", 0, gin.getInt("ncartas", 0));
		Activity1 recovered = yesOnTheMenu(MainActivityTest.launch());
		assertSameGame(game, recovered);
	}

	@Test
	public void aHandAndAGamePlayedToTheEndReachTheRecordsAndTheSync() {
		ActivityController<Activity1> controller = GameTest.controllerFromMenu();
		Activity1 game = controller.get();
		// 95 plus any winning hand passes GAME_POINTS, so the one knock below ends the game.
		game.scores[0] = 95;
		deal(game, RUNS, NO_MELDS, "3C", "2D");
		GameTest.knock(game, "KD");
		// Dismissing the score dialog finishes the activity through FinishOnDismiss.
		ShadowAlertDialog.getLatestAlertDialog().dismiss();
		controller.pause().stop().destroy();
		// endGame cleared the Root copy, and onPause saves nothing once the phase is GAME_OVER.
		assertEquals("an ended game clears the Root copy", 0, gin.getInt("Rootncartas", 0));

		records1 records = RecordsTest.openFromMenu();
		assertEquals("1", RecordsTest.text(records, R.id.TV_JugadasM));
		assertEquals("1 (100%)", RecordsTest.text(records, R.id.TV_GanadasP));
		assertEquals("72", RecordsTest.text(records, R.id.TV_MejorM));
		// 167 is 95 plus the 72 won in the hand, against the CPU's 0.
		assertEquals("167-0", RecordsTest.text(records, R.id.TV_MejorP));

		// Signing in lets the records screen send its values to the leaderboards read below.
		GamesStandIn.signIn(app);
		RecordsTest.openFromMenu();
		assertEquals(Long.valueOf(1), GamesStandIn.score(app, "leaderboard_partidas_ganadas_cpu", GamesStandIn.PLAYER));
		assertEquals(Long.valueOf(72), GamesStandIn.score(app, "leaderboard_mejor_mano_cpu", GamesStandIn.PLAYER));
		assertEquals(Long.valueOf(167167), GamesStandIn.score(app, "leaderboard_mejor_partida_cpu", GamesStandIn.PLAYER));
	}

	@Test
	public void theOptionsChangeTheGame() {
		Activity1 game = GameTest.startFromMenu();
		deal(game, "KS QH JD 9C 8S 7H 5D 4C 3S 2H", NO_MELDS, "3C", "QC");
		tap(game, game.table.stockRect());
		// The default options animate the draw, so QC is still marked sliding.
		assertEquals("slides by default", card("QC"), game.table.slidingCard);
		pass(Activity1.SLIDE_MS);
		// Once SLIDE_MS has passed, the slide is over and the card is drawn at its place.
		assertEquals(-1, game.table.slidingCard);
		// The default two-colour deck gives hearts and diamonds the same colour.
		assertEquals(game.suitColours[1], game.suitColours[2]);

		// vel 0 selects PAUSES[0], the slow pause.
		gin.edit().putInt("vel", 0).putBoolean("baraja4C", true).putBoolean("animacion", false).commit();
		game = GameTest.startFromMenu();
		deal(game, "KS QH JD 9C 8S 7H 5D 4C 3S 2H", NO_MELDS, "3C", "QC");
		tap(game, game.table.stockRect());
		// With animation off, slide returns at once and nothing is marked sliding.
		assertEquals(-1, game.table.slidingCard);
		assertNotEquals("diamonds apart from hearts", game.suitColours[1], game.suitColours[2]);
		// Discarding KS passes the turn to the CPU, whose draw is scheduled after the pause.
		tap(game, game.table.cardRect(0, card("KS")));
		pass(Activity1.PAUSES[1]);
		// After the normal pause alone, the slow CPU has not drawn yet.
		assertEquals("slow: the CPU has not moved yet", 10, game.hands.get(1).size());
		pass(Activity1.PAUSES[0] - Activity1.PAUSES[1]);
		// After the rest of the slow pause it has drawn its eleventh card.
		assertEquals(11, game.hands.get(1).size());
	}
}
