/*
 * Runs a gin rummy game on one screen. onCreate restores a saved game or deals a new one. After
 * that, next() schedules CPU moves on a Handler, while taps on the Table drive the player's draws
 * and discards. Game state lives in shared fields (stock, discardPile, hands, scores, turn, phase)
 * that both the game logic and the Table's drawing read. A discard at or under the knock limit
 * ends the hand through GinRules.score, which feeds the running scores and, outside the demo, the
 * records. The game is written to the "Gin" preferences under an empty prefix on Back, and under
 * "Root" when the activity is paused any other way.
 */
package com.brivovia.rummy;

import android.animation.ValueAnimator;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.Bundle;
import android.os.Handler;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;

import com.gin.rummy.multiplayer.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * The game of gin rummy against the CPU, or the demo game where every seat is a CPU. Seat 0 is
 * the player. It keeps the game in the "Gin" preferences and the records through EscobaActivity.
 */
public class Activity1 extends EscobaActivity {

	/**
	 * Phase values in turn order: DRAW then DISCARD, KNOCK while the player's knock dialog is
	 * open, HAND_OVER between hands and GAME_OVER once a score reaches GAME_POINTS. They are also
	 * saved as ints under "fase", so stored games depend on these numbers.
	 */
	static final int DRAW = 0, DISCARD = 1, KNOCK = 2, HAND_OVER = 3, GAME_OVER = 4;
	/**
	 * Checked in endHand after every scored hand, against every seat's total.
	 */
	static final int GAME_POINTS = 100;
	/** Pause between CPU moves for "vel" 0 (slow), 1 (normal) and 2 (fast). */
	static final int[] PAUSES = { 1200, 700, 300 };
	/**
	 * While a card slides, the Table leaves it out at its resting place, so for this long it is
	 * drawn only in flight.
	 */
	static final int SLIDE_MS = 250;
	/**
	 * Indexed by GinRules.suit, whose order is spades, hearts, diamonds, clubs.
	 */
	static final String[] SUITS = { "\u2660", "\u2665", "\u2666", "\u2663" };
	/**
	 * Indexed by rank - 1, because GinRules.rank runs from 1 (A) to 13 (K).
	 */
	static final String[] RANKS = { "A", "2", "3", "4", "5", "6", "7", "8", "9", "10", "J", "Q", "K" };
	/** Suit colours: two colours, and the four-colour deck. */
	static final int[] TWO_COLOURS = { Color.BLACK, Color.rgb(200, 0, 0), Color.rgb(200, 0, 0), Color.BLACK };
	/**
	 * Unlike TWO_COLOURS, hearts and diamonds (indices 1 and 2) differ here.
	 */
	static final int[] FOUR_COLOURS = { Color.BLACK, Color.rgb(200, 0, 0), Color.rgb(0, 70, 200), Color.rgb(0, 130, 0) };

	/**
	 * When set, every seat is played by the CPU, taps are ignored, and nothing is saved or
	 * recorded.
	 */
	boolean demo;
	/**
	 * Fixed for the whole game; hands, scores and handPoints all have this length.
	 */
	int seats;
	/**
	 * Number of 52-card decks shuffled together; card ints run from 0 to 52 * decks - 1.
	 */
	int decks;
	/**
	 * When set, deal turns one card onto the discard pile; otherwise the pile starts empty and the
	 * first player must take from the stock.
	 */
	boolean upcardFirst;
	/**
	 * The top of both piles is the last element; deal and draw always remove from the end.
	 */
	List<Integer> stock = new ArrayList<>();
	List<Integer> discardPile = new ArrayList<>();
	/**
	 * One list per seat; only seat 0's is kept sorted.
	 */
	List<List<Integer>> hands = new ArrayList<>();
	int[] scores;
	/**
	 * What each seat won in the last hand. It is shown as (+n) after the hand, and status() sums
	 * it to recognise a dead hand.
	 */
	int[] handPoints;
	int turn;
	int phase;
	/**
	 * Counts the hands dealt in this game; deal takes it modulo seats to rotate who starts.
	 */
	int handNumber;

	/**
	 * Milliseconds before each CPU move, taken from the "vel" preference.
	 */
	int pause;
	int[] suitColours;
	boolean animate;
	/**
	 * Null until onCreate builds it, which is why next() checks it.
	 */
	Table table;
	/**
	 * Holds the delayed CpuMove and NextHand; each reschedule and each exit removes whatever it
	 * still holds.
	 */
	final Handler handler = new Handler();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		SharedPreferences prefs = getSharedPreferences("Gin", MODE_PRIVATE);
		pause = PAUSES[prefs.getInt("vel", 1)];
		suitColours = prefs.getBoolean("baraja4C", false) ? FOUR_COLOURS : TWO_COLOURS;
		animate = prefs.getBoolean("animacion", true);
		demo = getIntent().getBooleanExtra("Demo", false);

		// A game saved with Back is loaded only when the launcher asks for it, and its key is
		// cleared at once so it is not offered again. A game left under the Root keys is recovered
		// without asking. The demo uses neither.
		if (!demo && getIntent().getBooleanExtra("Cargar", false) && prefs.getInt("ncartas", 0) != 0) {
			load(prefs, "");
			clear("");
		} else if (!demo && prefs.getInt("Rootncartas", 0) != 0) {
			load(prefs, "Root");
		} else {
			seats = getIntent().getIntExtra("Njugs", 2);
			decks = getIntent().getIntExtra("Nbars", 1);
			upcardFirst = getIntent().getBooleanExtra("Descu", true);
			scores = new int[seats];
			handPoints = new int[seats];
			// Starting a new game outside the demo drops any game saved with Back.
			if (!demo)
				clear("");
			deal();
		}
		// The table size comes from the extras, minus the status bar height; 480 by 800 applies
		// when no size is passed.
		table = new Table(this, getIntent().getIntExtra("Width", 480),
				getIntent().getIntExtra("Height", 800) - getIntent().getIntExtra("StatusBar", 0));
		setContentView(table);
		// A game saved while the knock dialog was open asks again. Otherwise next() starts the CPU
		// if the turn is a CPU's.
		if (phase == KNOCK)
			askKnock();
		else
			next();
	}

	/** Shuffles and deals a hand; the seat after the last hand's first seat starts. */
	void deal() {
		stock.clear();
		discardPile.clear();
		hands.clear();
		// With two decks, the same face appears as card and card + 52, so removing by value never
		// takes the wrong copy.
		for (int card = 0; card < 52 * decks; card++)
			stock.add(card);
		Collections.shuffle(stock);
		for (int s = 0; s < seats; s++) {
			hands.add(new ArrayList<>());
			// Ten cards per seat, each off the top of the shuffled stock.
			for (int i = 0; i < 10; i++)
				hands.get(s).add(stock.remove(stock.size() - 1));
		}
		if (upcardFirst)
			discardPile.add(stock.remove(stock.size() - 1));
		sortHand();
		// Example: with 2 seats, hand 0 starts at seat 0, hand 1 at seat 1 and hand 2 at seat 0
		// again.
		turn = handNumber % seats;
		phase = DRAW;
	}

	/** The player's hand, by suit and rank. */
	void sortHand() {
		Collections.sort(hands.get(0), new FaceOrder());
	}

	/**
	 * Orders by face, card % 52, which is suit then rank: spades A to K first, then hearts,
	 * diamonds and clubs. Copies from other decks sort next to each other.
	 */
	static final class FaceOrder implements Comparator<Integer> {
		@Override
		public int compare(Integer a, Integer b) {
			return a % 52 - b % 52;
		}
	}

	boolean isCpu(int seat) {
		// In the demo, seat 0 is a CPU too.
		return demo || seat != 0;
	}

	/** Schedules what comes next: a CPU's move, or the next hand of the demo. */
	void next() {
		// Clearing first keeps at most one CpuMove or NextHand pending, even when next() runs
		// twice in a row.
		handler.removeCallbacksAndMessages(null);
		// Nothing is scheduled for KNOCK, GAME_OVER or the player's own turn, which all wait for a
		// dialog or a tap. Outside the demo, HAND_OVER also waits for a tap.
		if ((phase == DRAW || phase == DISCARD) && isCpu(turn))
			handler.postDelayed(new CpuMove(), pause);
		else if (phase == HAND_OVER && demo)
			handler.postDelayed(new NextHand(), pause * 3L);
		if (table != null)
			table.invalidate();
	}

	final class CpuMove implements Runnable {
		@Override
		public void run() {
			cpuMove();
		}
	}

	final class NextHand implements Runnable {
		@Override
		public void run() {
			nextHand();
		}
	}

	/** A CPU draws, then after a pause discards, and knocks as soon as it may. */
	void cpuMove() {
		// Each call plays one half of the turn: draw() ends in next(), which schedules the discard
		// after another pause.
		List<Integer> hand = hands.get(turn);
		if (phase == DRAW) {
			// The upcard is taken only when GinRules.takesDiscard finds it lowers the deadwood; an
			// empty pile means the stock.
			boolean fromDiscard = !discardPile.isEmpty()
					&& GinRules.takesDiscard(hand, discardPile.get(discardPile.size() - 1));
			draw(fromDiscard);
		} else {
			discard(GinRules.bestDiscard(hand));
		}
	}

	void draw(boolean fromDiscard) {
		List<Integer> from = fromDiscard ? discardPile : stock;
		int card = from.remove(from.size() - 1);
		hands.get(turn).add(card);
		if (turn == 0)
			sortHand();
		// cardRect is taken after the card is added and sorted, so the slide ends where the card
		// will lie.
		table.slide(card, fromDiscard ? table.discardRect() : table.stockRect(), table.cardRect(turn, card));
		phase = DISCARD;
		next();
	}

	void discard(int card) {
		// The slide starts before the card leaves the hand, while cardRect can still find its
		// place there.
		table.slide(card, table.cardRect(turn, card), table.discardRect());
		// The cast makes List.remove take the value, not an index.
		hands.get(turn).remove((Integer) card);
		discardPile.add(card);
		// Deadwood of KNOCK_LIMIT (10) or less allows a knock: a CPU always knocks, while the
		// player is asked.
		if (GinRules.deadwood(hands.get(turn)) <= GinRules.KNOCK_LIMIT) {
			if (isCpu(turn)) {
				endHand(turn);
				return;
			}
			phase = KNOCK;
			askKnock();
			return;
		}
		passTurn();
	}

	void askKnock() {
		table.invalidate();
		// The dialog can't be cancelled, so the game stays in KNOCK until a button either ends the
		// hand or passes the turn.
		new AlertDialog.Builder(this).setCancelable(false).setMessage(getString(R.string.cerrar))
				.setPositiveButton(getString(R.string.si), new KnockListener())
				.setNegativeButton(getString(R.string.no), new PassListener()).show();
	}

	final class KnockListener implements DialogInterface.OnClickListener {
		@Override
		public void onClick(DialogInterface dialog, int id) {
			endHand(0);
		}
	}

	final class PassListener implements DialogInterface.OnClickListener {
		@Override
		public void onClick(DialogInterface dialog, int id) {
			passTurn();
		}
	}

	/** The next seat's turn, or a dead hand once the stock is down to two cards. */
	void passTurn() {
		// Example: with 3 cards left, the next seat still draws, leaving 2; if it then discards
		// without knocking, the hand is dead.
		if (stock.size() <= 2) {
			endHand(-1);
			return;
		}
		turn = (turn + 1) % seats;
		phase = DRAW;
		next();
	}

	/** Ends the hand that knocker knocked (-1: a dead hand, nobody scores). */
	void endHand(int knocker) {
		// points[a][b] is what seat a won from seat b. A dead hand uses an all-zero matrix, so
		// every seat adds 0.
		int[][] points = knocker < 0 ? new int[seats][seats] : GinRules.score(knocker, hands);
		int against = 0;
		for (int s = 0; s < seats; s++) {
			handPoints[s] = 0;
			for (int other = 0; other < seats; other++)
				handPoints[s] += points[s][other];
			scores[s] += handPoints[s];
			// Column 0 summed is what the other seats won from the player this hand.
			against += points[s][0];
		}
		// Dead hands and demo hands never reach the records.
		if (!demo && knocker >= 0)
			recordHand(handPoints[0], against);
		phase = HAND_OVER;
		// Any seat reaching the limit ends the game, a CPU's included.
		for (int score : scores)
			if (score >= GAME_POINTS)
				phase = GAME_OVER;
		// endGame runs before next(), which schedules nothing for GAME_OVER but still redraws the
		// table.
		if (phase == GAME_OVER)
			endGame();
		next();
	}

	void nextHand() {
		// Incremented before deal, so the first turn moves to the next seat.
		handNumber++;
		deal();
		next();
	}

	void endGame() {
		// The highest CPU score. Starting from 0 is enough because scores only ever grow by points
		// of zero or more.
		int best = 0;
		for (int s = 1; s < seats; s++)
			best = Math.max(best, scores[s]);
		// Both saved copies are cleared, so a finished game is never offered again.
		if (!demo) {
			recordGame(scores[0], best);
			clear("");
			clear("Root");
		}
		// A tie with a CPU, or any demo game, shows the plain end message rather than the win.
		StringBuilder text = new StringBuilder(getString(scores[0] > best && !demo ? R.string.ganaste
				: R.string.finpartida));
		for (int s = 0; s < seats; s++)
			text.append('\n').append(seatName(s)).append(": ").append(scores[s]);
		AlertDialog dialog = new AlertDialog.Builder(this).setMessage(text)
				.setPositiveButton(android.R.string.ok, null).create();
		// Closing the score dialog in any way finishes the activity.
		dialog.setOnDismissListener(new FinishOnDismiss());
		dialog.show();
	}

	final class FinishOnDismiss implements DialogInterface.OnDismissListener {
		@Override
		public void onDismiss(DialogInterface dialog) {
			finish();
		}
	}

	String seatName(int seat) {
		return seat == 0 && !demo ? getString(R.string.tu) : getString(R.string.cpu) + " " + seat;
	}

	/** A hand's records: won when seat 0 scored more than was scored against it. */
	void recordHand(int won, int lost) {
		totalHandsPlayed++;
		sessionHandsPlayed++;
		// A hand counts as won only when seat 0 scored strictly more than the others took from it;
		// a tie counts as lost.
		if (won > lost) {
			totalHandsWon++;
			sessionHandsWon++;
			bestHand = Math.max(bestHand, won);
			sessionBestHand = Math.max(sessionBestHand, won);
		} else {
			totalHandsLost++;
			sessionHandsLost++;
			// The worst hand is the most the other seats took from the player in one hand.
			worstHand = Math.max(worstHand, lost);
			sessionWorstHand = Math.max(sessionWorstHand, lost);
		}
		saveRecords();
	}

	/** A game's records, the best game by its winning margin, the worst by its losing margin. */
	void recordGame(int player, int opponent) {
		totalGamesPlayed++;
		sessionGamesPlayed++;
		if (player > opponent) {
			totalGamesWon++;
			sessionGamesWon++;
			// Example: a win of 110 to 60 replaces a record of 100 to 50, since both margins are
			// 50 and 110 is higher.
			if (beats(player - opponent, player, bestGamePlayer - bestGameOpponent, bestGamePlayer)) {
				bestGamePlayer = player;
				bestGameOpponent = opponent;
			}
			if (beats(player - opponent, player, sessionBestGamePlayer - sessionBestGameOpponent, sessionBestGamePlayer)) {
				sessionBestGamePlayer = player;
				sessionBestGameOpponent = opponent;
			}
		} else {
			totalGamesLost++;
			sessionGamesLost++;
			// For losses, the margin and score are the opponent's, so the worst game is the
			// heaviest defeat.
			if (beats(opponent - player, opponent, worstGameOpponent - worstGamePlayer, worstGameOpponent)) {
				worstGamePlayer = player;
				worstGameOpponent = opponent;
			}
			if (beats(opponent - player, opponent, sessionWorstGameOpponent - sessionWorstGamePlayer, sessionWorstGameOpponent)) {
				sessionWorstGamePlayer = player;
				sessionWorstGameOpponent = opponent;
			}
		}
		saveRecords();
	}

	/** A larger margin wins, a tied one the higher score. */
	static boolean beats(int margin, int score, int recordMargin, int recordScore) {
		return margin > recordMargin || margin == recordMargin && score > recordScore;
	}

	void tap(float x, float y) {
		// Outside the demo, any tap after a hand deals the next one.
		if (phase == HAND_OVER && !demo) {
			nextHand();
		} else if (turn == 0 && !demo && phase == DRAW) {
			// Taps outside the two piles do nothing.
			if (table.stockRect().contains(x, y))
				draw(false);
			else if (!discardPile.isEmpty() && table.discardRect().contains(x, y))
				draw(true);
		} else if (turn == 0 && !demo && phase == DISCARD) {
			List<Integer> hand = hands.get(0);
			// Searched from the last card down because later cards are drawn over earlier ones, so
			// the card that is visible where they overlap wins.
			for (int i = hand.size() - 1; i >= 0; i--)
				if (table.cardRect(0, hand.get(i)).contains(x, y)) {
					discard(hand.get(i));
					return;
				}
		}
	}

	@Override
	public void onBackPressed() {
		// Drops any pending CPU move so none runs after finish.
		handler.removeCallbacksAndMessages(null);
		if (!demo) {
			// A game still running is kept under the empty prefix for the launcher to offer, and
			// the Root copy is cleared because the game was left through Back.
			if (phase != GAME_OVER)
				save("");
			clear("Root");
		}
		finish();
	}

	@Override
	public void onPause() {
		super.onPause();
		// Going out of a running game any other way keeps it under the "Root" keys.
		if (!demo && !isFinishing() && phase != GAME_OVER) {
			save("Root");
			getSharedPreferences("Gin", MODE_PRIVATE).edit().putBoolean("Rootonline", false).commit();
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Stops delayed moves from touching an activity that is gone.
		handler.removeCallbacksAndMessages(null);
	}

	/**
	 * Stores a card list as comma-separated ints: [5, 60, 12] becomes "5,60,12".
	 */
	static String join(List<Integer> cards) {
		StringBuilder text = new StringBuilder();
		for (int card : cards)
			text.append(text.length() > 0 ? "," : "").append(card);
		return text.toString();
	}

	/**
	 * The inverse of join. The isEmpty check is needed because "".split(",") yields one empty
	 * string, which parseInt would reject.
	 */
	static List<Integer> split(String text) {
		List<Integer> cards = new ArrayList<>();
		for (String card : text.split(","))
			if (!card.isEmpty())
				cards.add(Integer.parseInt(card));
		return cards;
	}

	/** Writes the game under the keys with prefix; "ncartas" holds the number of cards dealt. */
	void save(String prefix) {
		SharedPreferences.Editor editor = getSharedPreferences("Gin", MODE_PRIVATE).edit();
		// onCreate reads a non-zero value under this key as a saved game; clear resets only this
		// key and leaves the rest.
		editor.putInt(prefix + "ncartas", 52 * decks);
		editor.putInt(prefix + "Njugs", seats);
		editor.putInt(prefix + "Nbars", decks);
		editor.putBoolean(prefix + "Descu", upcardFirst);
		editor.putString(prefix + "mazo", join(stock));
		editor.putString(prefix + "descarte", join(discardPile));
		for (int s = 0; s < seats; s++) {
			editor.putString(prefix + "mano" + s, join(hands.get(s)));
			editor.putInt(prefix + "puntos" + s, scores[s]);
			editor.putInt(prefix + "puntosmano" + s, handPoints[s]);
		}
		editor.putInt(prefix + "turno", turn);
		editor.putInt(prefix + "fase", phase);
		editor.putInt(prefix + "nmano", handNumber);
		// commit writes synchronously, so the game is stored before finish or the next launch
		// reads it.
		editor.commit();
	}

	/**
	 * Appends one list per seat to hands, so it relies on hands being empty, as in a fresh
	 * activity. Missing keys fall back to a one-deck, two-seat game in DRAW.
	 */
	void load(SharedPreferences prefs, String prefix) {
		seats = prefs.getInt(prefix + "Njugs", 2);
		decks = prefs.getInt(prefix + "Nbars", 1);
		upcardFirst = prefs.getBoolean(prefix + "Descu", true);
		stock = split(prefs.getString(prefix + "mazo", ""));
		discardPile = split(prefs.getString(prefix + "descarte", ""));
		scores = new int[seats];
		handPoints = new int[seats];
		for (int s = 0; s < seats; s++) {
			hands.add(split(prefs.getString(prefix + "mano" + s, "")));
			scores[s] = prefs.getInt(prefix + "puntos" + s, 0);
			handPoints[s] = prefs.getInt(prefix + "puntosmano" + s, 0);
		}
		turn = prefs.getInt(prefix + "turno", 0);
		phase = prefs.getInt(prefix + "fase", DRAW);
		handNumber = prefs.getInt(prefix + "nmano", 0);
	}

	void clear(String prefix) {
		getSharedPreferences("Gin", MODE_PRIVATE).edit().putInt(prefix + "ncartas", 0).commit();
	}

	/** The table the game is drawn on, sized from the visible frame the menu passed on. */
	final class Table extends View {
		final int width;
		final int height;
		final float cardWidth;
		final float cardHeight;
		final float margin;
		final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		/** The card sliding to its place, where it is not drawn yet, and how far it has gone. */
		int slidingCard = -1;
		RectF slideFrom;
		RectF slideTo;
		float slideDone;

		Table(Context context, int width, int height) {
			super(context);
			this.width = width;
			this.height = height;
			// Cards fit seven across the width or about 7.5 down the height. Example: 480 by 800
			// gives min(68.6, 106.7) = 68.6 px wide, 96 px high and an 8.6 px margin.
			cardWidth = Math.min(width / 7f, height / 7.5f);
			cardHeight = cardWidth * 1.4f;
			margin = cardWidth / 8;
			setBackgroundColor(Color.rgb(20, 100, 40));
		}

		RectF stockRect() {
			// The stock sits left of the centre line, and discardRect the same distance right;
			// both are centred vertically.
			float top = height / 2f - cardHeight / 2;
			return new RectF(width / 2f - cardWidth - margin, top, width / 2f - margin, top + cardHeight);
		}

		RectF discardRect() {
			RectF stock = stockRect();
			stock.offset(cardWidth + 2 * margin, 0);
			return stock;
		}

		/** Where card lies in seat's hand: the player's at the bottom, the CPUs' in rows at the top. */
		RectF cardRect(int seat, int card) {
			List<Integer> hand = hands.get(seat);
			// A card not in the hand, such as one already discarded, is placed as the first card
			// instead of failing.
			int index = Math.max(0, hand.indexOf(card));
			// The step is at most 1.05 cards for the player or half a card for a CPU, and it
			// shrinks so the last card stays inside the right margin. Example: 11 cards at width
			// 480 give min(72, (480 - 17.1 - 68.6) / 10) = 39.4.
			float step = Math.min(cardWidth * (seat == 0 ? 1.05f : 0.5f),
					(width - 2 * margin - cardWidth) / Math.max(1, hand.size() - 1));
			// CPU rows stack down from the top, one row per seat after seat 0.
			float top = seat == 0 ? height - cardHeight - margin : margin + (seat - 1) * (cardHeight + 3 * margin);
			float left = margin + index * step;
			return new RectF(left, top, left + cardWidth, top + cardHeight);
		}

		void slide(int card, RectF from, RectF to) {
			// Without animation, slidingCard stays -1 and the card simply appears at its new
			// place.
			if (!animate)
				return;
			slidingCard = card;
			slideFrom = from;
			slideTo = to;
			ValueAnimator animator = ValueAnimator.ofFloat(0, 1).setDuration(SLIDE_MS);
			animator.addUpdateListener(new SlideUpdate());
			animator.start();
		}

		final class SlideUpdate implements ValueAnimator.AnimatorUpdateListener {
			@Override
			public void onAnimationUpdate(ValueAnimator a) {
				slideDone = (float) a.getAnimatedValue();
				// At the end the card is drawn at its place again.
				if (slideDone >= 1)
					slidingCard = -1;
				invalidate();
			}
		}

		void drawCard(Canvas canvas, int card, RectF where, boolean faceUp) {
			// Skips the sliding card at its resting place. A null where means drawing it at the
			// slide's current point instead.
			if (card == slidingCard && where != null)
				return;
			if (where == null) {
				// Straight-line interpolation of the top-left corner by the animated fraction, 0
				// to 1.
				float x = slideFrom.left + (slideTo.left - slideFrom.left) * slideDone;
				float y = slideFrom.top + (slideTo.top - slideFrom.top) * slideDone;
				where = new RectF(x, y, x + cardWidth, y + cardHeight);
			}
			paint.setStyle(Paint.Style.FILL);
			paint.setColor(faceUp ? Color.rgb(255, 253, 240) : Color.rgb(30, 60, 160));
			canvas.drawRoundRect(where, margin, margin, paint);
			paint.setStyle(Paint.Style.STROKE);
			paint.setColor(Color.DKGRAY);
			canvas.drawRoundRect(where, margin, margin, paint);
			if (!faceUp)
				return;
			paint.setStyle(Paint.Style.FILL);
			paint.setColor(suitColours[GinRules.suit(card)]);
			paint.setTextSize(cardWidth / 3);
			canvas.drawText(RANKS[GinRules.rank(card) - 1], where.left + margin, where.top + cardWidth / 3, paint);
			canvas.drawText(SUITS[GinRules.suit(card)], where.left + margin, where.top + cardWidth * 2 / 3, paint);
		}

		String status() {
			if (phase == GAME_OVER)
				return getString(R.string.finpartida);
			// If no seat scored, the hand was dead, and it gets its own message.
			int sum = 0;
			for (int points : handPoints)
				sum += points;
			if (phase == HAND_OVER)
				return getString(sum == 0 ? R.string.manonula : R.string.finmano)
						+ (demo ? "" : getString(R.string.toca));
			if (isCpu(turn))
				return getString(R.string.turnocpu, seatName(turn));
			return getString(phase == DRAW ? R.string.roba : phase == DISCARD ? R.string.descarta : R.string.cerrar);
		}

		@Override
		protected void onDraw(Canvas canvas) {
			// Once a hand is over, every hand is shown face up.
			boolean open = phase == HAND_OVER || phase == GAME_OVER;
			for (int s = 0; s < seats; s++)
				for (int card : hands.get(s))
					drawCard(canvas, card, cardRect(s, card), s == 0 && !demo || open);
			if (!stock.isEmpty())
				drawCard(canvas, stock.get(0), stockRect(), false);
			// Shows the top discard, unless that card is the one sliding onto the pile; in that
			// case the card beneath shows until the slide ends.
			for (int i = discardPile.size() - 1; i >= 0; i--)
				if (discardPile.get(i) != slidingCard) {
					drawCard(canvas, discardPile.get(i), discardRect(), true);
					break;
				}
			paint.setStyle(Paint.Style.FILL);
			paint.setColor(Color.WHITE);
			paint.setTextSize(cardWidth / 3.5f);
			RectF stock = stockRect();
			float y = stock.bottom + 2 * paint.getTextSize();
			canvas.drawText(status(), margin, y, paint);
			for (int s = 0; s < seats; s++) {
				y += paint.getTextSize() * 1.3f;
				canvas.drawText(seatName(s) + ": " + scores[s] + (open ? "  (+" + handPoints[s] + ")" : ""),
						margin, y, paint);
			}
			// Drawn last so it passes over everything else. It is face up when heading to the
			// player's row outside the demo, or onto the discard pile.
			if (slidingCard >= 0)
				drawCard(canvas, slidingCard, null, slideTo.top > height / 2f && !demo || slideTo.equals(discardRect()));
		}

		@Override
		public boolean onTouchEvent(MotionEvent event) {
			if (event.getAction() == MotionEvent.ACTION_DOWN)
				tap(event.getX(), event.getY());
			// Returns true for every event so the view keeps getting the gesture, but only
			// ACTION_DOWN is acted on.
			return true;
		}
	}
}
