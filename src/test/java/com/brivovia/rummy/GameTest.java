/*
 * Robolectric tests for the gin rummy table in Activity1 and the hand scoring in GinRules. Each
 * table test starts a real game from the menu, then overwrites the hands, upcard and stock with
 * deal() so every draw is known. Play is driven by touch events on game.table, and by pass(),
 * which advances the main looper clock so the CPU's delayed moves run. knock() chains the draw,
 * the discard and the dialog's yes, and returns the hand points. The last tests call GinRules
 * directly on hands built by cards().
 */
package com.brivovia.rummy;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.RectF;
import android.os.Looper;
import android.view.MotionEvent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class GameTest {

	/** Cards written as "10H KS": rank, then suit (S H D C). */
	static List<Integer> cards(String text) {
		// Each card becomes its suit's index times 13 plus its rank's index in Activity1.RANKS, so
		// each suit fills one block of 13 numbers. Cards must be separated by single spaces,
		// because an empty token makes charAt(-1) throw.
		List<Integer> cards = new ArrayList<>();
		for (String card : text.split(" "))
			cards.add("SHDC".indexOf(card.charAt(card.length() - 1)) * 13
					+ Arrays.asList(Activity1.RANKS).indexOf(card.substring(0, card.length() - 1)));
		return cards;
	}

	static int card(String text) {
		return cards(text).get(0);
	}

	/** A new game, started from the menu's Jugar. */
	static ActivityController<Activity1> controllerFromMenu() {
		Intent intent = MainActivityTest.playThroughAd(MainActivityTest.launch());
		// setup() runs create, start and resume, and idle() then runs the work they posted, so the
		// menu's deal is complete before the test replaces it.
		ActivityController<Activity1> game = Robolectric.buildActivity(Activity1.class, intent).setup();
		MainActivityTest.idle();
		return game;
	}

	static Activity1 startFromMenu() {
		return controllerFromMenu().get();
	}

	/** Deals the given hands, the upcard, and the stock with top on top; seat 0 to draw. */
	static void deal(Activity1 game, String hand0, String hand1, String upcard, String top) {
		game.hands.set(0, cards(hand0));
		game.hands.set(1, cards(hand1));
		game.discardPile = cards(upcard);
		// The stock gets every card that is not in a hand or the upcard. top is left out of the
		// loop and appended last, so it is the next card drawn. With one upcard this gives 52 - 20
		// - 1 = 31 cards.
		game.stock = new ArrayList<>();
		for (int card = 0; card < 52; card++)
			if (!game.hands.get(0).contains(card) && !game.hands.get(1).contains(card)
					&& !game.discardPile.contains(card) && card != card(top))
				game.stock.add(card);
		game.stock.add(card(top));
		// Turn and phase are set so that seat 0 acts next, whatever state the menu's deal left.
		game.turn = 0;
		game.phase = Activity1.DRAW;
	}

	static void tap(Activity1 game, RectF where) {
		// Only an ACTION_DOWN at the rectangle's centre is sent, and the tests rely on the table
		// acting on that event alone.
		game.table.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, where.centerX(), where.centerY(), 0));
	}

	static void pass(int ms) {
		// Advances the main looper's clock by ms and runs every task that falls due in that time,
		// which covers one CPU step of game.pause.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
	}

	/** Draws the stock's top card, discards the given one, and says yes to knocking. */
	static int[] knock(Activity1 game, String discard) {
		tap(game, game.table.stockRect());
		tap(game, game.table.cardRect(0, card(discard)));
		// The knock prompt must be showing. idle() after the yes lets scoring finish before
		// handPoints is read.
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(dialog.isShowing());
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		MainActivityTest.idle();
		return game.handPoints;
	}

	/**
	 * Holds three runs of three plus KD. Drawing a card and discarding KD leaves that card's value
	 * as deadwood, or 0 if the card extends a run.
	 */
	static final String RUNS = "AS 2S 3S 4H 5H 6H 7C 8C 9C KD";
	/**
	 * No two of these cards meld, so the deadwood is the whole sum: 10+10+10+10+9+8+6+5+4+2 = 74.
	 */
	static final String NO_MELDS = "KH QS JC 10D 9H 8D 6S 5C 4D 2C";

	@Test
	public void aNewGameFromTheMenu() {
		Activity1 game = startFromMenu();
		assertEquals(10, game.hands.get(0).size());
		assertEquals(10, game.hands.get(1).size());
		assertEquals(1, game.discardPile.size());
		assertEquals(31, game.stock.size());
		assertEquals(0, game.turn);

		deal(game, "KS QH JD 9C 8S 7H 5D 4C 3S 2H", NO_MELDS, "3C", "QC");
		tap(game, game.table.discardRect());
		tap(game, game.table.cardRect(0, card("KS")));
		assertTrue(game.hands.get(0).contains(card("3C")));
		assertEquals(cards("KS"), game.discardPile);
		assertEquals(31, game.stock.size());
		assertNull("deadwood over 10: no knocking", ShadowAlertDialog.getLatestAlertDialog());
		assertEquals(1, game.turn);
		tap(game, game.table.stockRect());
		assertEquals("out of turn", 31, game.stock.size());

		// The CPU's hand has no use for KS (see takesDiscard below). After one pause it draws from
		// the stock, and after a second pause it discards and hands the turn back.
		pass(game.pause);
		assertEquals("the CPU draws the stock", 30, game.stock.size());
		assertEquals(11, game.hands.get(1).size());
		pass(game.pause);
		assertEquals(10, game.hands.get(1).size());
		assertEquals(2, game.discardPile.size());
		assertEquals(0, game.turn);
	}

	@Test
	public void knockingScoresTheHandAndTheNextTapDealsAgain() {
		Activity1 game = startFromMenu();
		deal(game, RUNS, NO_MELDS.replace("10D", "10C"), "3C", "2D");
		// The knocker keeps 2D, worth 2. With 10C in place of 10D, both 10C and JC extend the
		// knocker's 7C-9C run, so the score is 74 - 20 - 2 = 52.
		assertArrayEquals("knock with 2 against 74, less 10C and JC laid off", new int[] { 52, 0 }, knock(game, "KD"));

		deal(game, RUNS, NO_MELDS, "3C", "10C");
		assertArrayEquals("gin: 74 + 25, nothing laid off", new int[] { 99, 0 }, knock(game, "KD"));

		deal(game, RUNS, "AD 2D 3D 4C 5C 6C 7S 8S 9S AH", "3C", "QD");
		// Drawing QD leaves the knocker with 10 against the opponent's AH, worth 1. The opponent
		// scores 10 - 1 = 9, and the 34 expected implies 25 more.
		assertArrayEquals("undercut: 10 against 1", new int[] { 0, 34 }, knock(game, "KD"));
		// Scores add up across hands: 52 + 99 = 151 passes 100, which ends the game.
		assertArrayEquals(new int[] { 151, 34 }, game.scores);
		assertEquals(Activity1.GAME_OVER, game.phase);

		game = startFromMenu();
		deal(game, RUNS, NO_MELDS, "3C", "2D");
		knock(game, "KD");
		assertEquals(Activity1.HAND_OVER, game.phase);
		// After a finished hand, a tap on the stock deals the next hand instead of drawing.
		tap(game, game.table.stockRect());
		assertEquals(Activity1.DRAW, game.phase);
		assertEquals("the next hand starts with the next seat", 1, game.turn);
		assertEquals(10, game.hands.get(0).size());
	}

	@Test
	public void theGameEndsAt100AndTheDialogReturnsToTheMenu() {
		Activity1 game = startFromMenu();
		// 95 plus the undercut's 34 gives the 129 that the end message must show.
		game.scores[1] = 95;
		deal(game, RUNS, "AD 2D 3D 4C 5C 6C 7S 8S 9S AH", "3C", "QD");
		knock(game, "KD");
		AlertDialog end = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(shadowOf(end).getMessage().toString().contains("CPU 1: 129"));
		end.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		MainActivityTest.idle();
		assertTrue(game.isFinishing());
	}

	@Test
	public void theDemoGamePlaysItselfToTheEnd() {
		// commit() writes synchronously, so the menu reads these settings when it launches.
		RuntimeEnvironment.getApplication().getSharedPreferences("Gin", 0).edit()
				.putInt("vel", 2).putBoolean("animacion", false).commit();
		MainActivity menu = MainActivityTest.launch();
		menu.findViewById(com.gin.rummy.multiplayer.R.id.RelativeLayout6).performClick();
		shadowOf(menu).receiveResult(shadowOf(menu).getNextStartedActivity(), android.app.Activity.RESULT_OK,
				new Intent().putExtra("demo", true));
		Activity1 game = Robolectric.buildActivity(Activity1.class, shadowOf(menu).getNextStartedActivity()).setup().get();
		// The 3000-pause bound keeps a demo that never ends from hanging the test; the assertion
		// below then fails.
		for (int i = 0; i < 3000 && game.phase != Activity1.GAME_OVER; i++)
			pass(game.pause);
		assertEquals(Activity1.GAME_OVER, game.phase);
		assertTrue(game.scores[0] >= 100 || game.scores[1] >= 100);
	}

	@Test
	public void meldsAndTheLeastDeadwood() {
		assertEquals("a set and a run", 0, GinRules.deadwood(cards("7S 7H 7D 4C 5C 6C")));
		// QS KS AS is not a run, so 10 + 10 + 1 = 21 is left over.
		assertEquals("ace low, no wrap", 21, GinRules.deadwood(cards("QS KS AS 2H 3H 4H")));
		assertEquals(0, GinRules.deadwood(cards("AS 2S 3S")));
		// 7H goes to the set (5H 6H left, 11), or to the run 5H-8H (7S 7D left, 14): the least.
		assertEquals(11, GinRules.deadwood(cards("7S 7H 7D 5H 6H")));
		// Adding 8H means keeping the set would leave 5H 6H 8H, worth 19. The run 5H-8H leaves 14,
		// so it wins.
		assertEquals(14, GinRules.deadwood(cards("7S 7H 7D 5H 6H 8H")));
		GinRules.Arrangement knocker = GinRules.arrange(cards("7S 7H 7D 4C 5C 6C"));
		assertEquals("7C, 3C, then 2C laid off", cards("KH"),
				GinRules.layOff(knocker.melds, cards("7C 2C 3C KH")));
		// Of the 11 cards, only KD and 2D fall outside the three runs, and the higher one is
		// thrown.
		assertEquals(card("KD"), GinRules.bestDiscard(cards("AS 2S 3S 4H 5H 6H 7C 8C 9C KD 2D")));
		assertFalse(GinRules.takesDiscard(cards(NO_MELDS), card("KS")));
		// A second king lets KS complete a set of three, so the discard is taken.
		assertTrue(GinRules.takesDiscard(cards("KH KC QS JC 10D 9H 8D 6S 5C 4D"), card("KS")));
	}

	@Test
	public void aHandIsDeadWhenTheStockIsDownToTwo() {
		Activity1 game = startFromMenu();
		deal(game, "KS QH JD 9C 8S 7H 5D 4C 3S 2H", NO_MELDS, "3C", "QC");
		// Only the last three stock cards are kept, with top still last. Seat 0's draw leaves two,
		// and after the discard the hand ends unscored.
		game.stock.subList(0, game.stock.size() - 3).clear();
		tap(game, game.table.stockRect());
		tap(game, game.table.cardRect(0, card("KS")));
		assertEquals(Activity1.HAND_OVER, game.phase);
		assertArrayEquals(new int[] { 0, 0 }, game.scores);
		assertFalse(ShadowDialog.getShownDialogs().stream().anyMatch(d -> d.isShowing()));
	}
}
