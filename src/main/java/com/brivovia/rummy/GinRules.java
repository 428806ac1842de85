/*
 * Scores gin rummy hands. arrange lists every possible set and run as a bitmask over hand
 * positions, then searches all disjoint combinations for the least deadwood. score arranges every
 * hand, lays the others' deadwood off on the knocker's melds, and fills a winner-by-loser matrix.
 * bestDiscard and takesDiscard drive the CPU by trying each card and arranging again.
 */
package com.brivovia.rummy;

import java.util.ArrayList;
import java.util.List;

/**
 * The rules of gin rummy. A card is an int: its face is card % 52, the suit face / 13 (spades,
 * hearts, diamonds, clubs) and the rank face % 13 + 1 (A = 1 to K = 13), so several decks shuffled
 * together keep every card distinct.
 */
final class GinRules {

	static final int KNOCK_LIMIT = 10;
	static final int GIN_BONUS = 25;
	static final int UNDERCUT_BONUS = 25;

	static int suit(int card) {
		return card % 52 / 13;
	}

	static int rank(int card) {
		// 52 is a multiple of 13, so card % 13 equals face % 13. Example: card 66 has face 14,
		// hearts (14 / 13 = 1), rank 2.
		return card % 13 + 1;
	}

	/** A = 1, 2-10 their number, J Q K = 10. */
	static int value(int card) {
		// Example: Q has rank 12 and is worth 10.
		return Math.min(rank(card), 10);
	}

	/** Melds and the deadwood cards left out of them. */
	static final class Arrangement {
		final List<List<Integer>> melds = new ArrayList<>();
		final List<Integer> deadwood = new ArrayList<>();
		/**
		 * Total value of the deadwood; arrange starts it at Integer.MAX_VALUE so the first state
		 * searched replaces it.
		 */
		int points;
	}

	/** The arrangement of melds that leaves the least deadwood. */
	static Arrangement arrange(List<Integer> hand) {
		// Each candidate meld is a bitmask of hand positions, with bit i standing for hand.get(i).
		List<Integer> candidates = new ArrayList<>();
		for (int r = 1; r <= 13; r++) {
			int ofRank = 0;
			for (int i = 0; i < hand.size(); i++)
				if (rank(hand.get(i)) == r)
					ofRank |= 1 << i;
			addSubsets(candidates, ofRank, 0, 0);
		}
		for (int s = 0; s < 4; s++)
			for (int start = 1; start <= 11; start++)
				addRuns(hand, candidates, s, start, 0, 0);
		Arrangement best = new Arrangement();
		best.points = Integer.MAX_VALUE;
		// Every combination of disjoint candidates is visited, so the cost grows with how many
		// melds overlap.
		search(hand, candidates, 0, 0, new ArrayList<>(), best);
		// Deadwood is rebuilt from the chosen melds; contains matches card numbers, and copies
		// from different decks differ by 52.
		for (int card : hand) {
			boolean melded = false;
			for (List<Integer> meld : best.melds)
				melded |= meld.contains(card);
			if (!melded)
				best.deadwood.add(card);
		}
		return best;
	}

	static int deadwood(List<Integer> hand) {
		return arrange(hand).points;
	}

	static int points(List<Integer> cards) {
		int sum = 0;
		for (int card : cards)
			sum += value(card);
		return sum;
	}

	// Every three or four of the cards in mask (one rank).
	private static void addSubsets(List<Integer> candidates, int mask, int from, int chosen) {
		// Example: four 7s at positions 0, 2, 5 and 9 give the four 3-card subsets and one 4-card
		// subset, each once because positions only increase.
		int size = Integer.bitCount(chosen);
		if (size >= 3)
			candidates.add(chosen);
		if (size == 4)
			return;
		for (int i = from; i < 32; i++)
			if ((mask & 1 << i) != 0)
				addSubsets(candidates, mask, i + 1, chosen | 1 << i);
	}

	// Every run of suit s from rank start on, three cards or more, one card of each rank.
	private static void addRuns(List<Integer> hand, List<Integer> candidates, int s, int start, int length, int chosen) {
		// Each call adds one card of rank start + length; with two decks, two copies of a rank
		// branch into separate runs.
		if (length >= 3)
			candidates.add(chosen);
		int r = start + length;
		if (r > 13)
			return;
		for (int i = 0; i < hand.size(); i++)
			if (suit(hand.get(i)) == s && rank(hand.get(i)) == r)
				addRuns(hand, candidates, s, start, length + 1, chosen | 1 << i);
	}

	// Chooses disjoint melds from candidates[from] on, keeping in best the choice with least deadwood.
	private static void search(List<Integer> hand, List<Integer> candidates, int from, int used,
			List<Integer> chosen, Arrangement best) {
		// Deadwood is counted at every node, so taking fewer melds, or none, is also considered.
		int deadwood = 0;
		for (int i = 0; i < hand.size(); i++)
			if ((used & 1 << i) == 0)
				deadwood += value(hand.get(i));
		if (deadwood < best.points) {
			best.points = deadwood;
			best.melds.clear();
			for (int meld : chosen)
				best.melds.add(cards(hand, meld));
		}
		for (int m = from; m < candidates.size(); m++)
			if ((candidates.get(m) & used) == 0) {
				chosen.add(candidates.get(m));
				search(hand, candidates, m + 1, used | candidates.get(m), chosen, best);
				// Undoes the choice before the next candidate is tried.
				chosen.remove(chosen.size() - 1);
			}
	}

	private static List<Integer> cards(List<Integer> hand, int mask) {
		List<Integer> cards = new ArrayList<>();
		for (int i = 0; i < hand.size(); i++)
			if ((mask & 1 << i) != 0)
				cards.add(hand.get(i));
		return cards;
	}

	/** Lays deadwood cards off on copies of the melds where they fit; returns the cards left. */
	static List<Integer> layOff(List<List<Integer>> melds, List<Integer> deadwood) {
		// Copies leave the knocker's melds unchanged for the next opponent that score lays off
		// against.
		List<List<Integer>> extended = new ArrayList<>();
		for (List<Integer> meld : melds)
			extended.add(new ArrayList<>(meld));
		List<Integer> left = new ArrayList<>(deadwood);
		boolean laid = true;
		// Repeats until a pass lays nothing, since one card can open room for another: 8H and then
		// 9H onto a run 5H to 7H.
		while (laid) {
			laid = false;
			for (int card : new ArrayList<>(left))
				for (List<Integer> meld : extended)
					if (fits(meld, card)) {
						meld.add(card);
						left.remove((Integer) card);
						laid = true;
						break;
					}
		}
		return left;
	}

	private static boolean fits(List<Integer> meld, int card) {
		// A meld whose first two cards share a rank is a set and takes only that rank. Otherwise
		// it is a run and takes its own suit at either end.
		if (rank(meld.get(0)) == rank(meld.get(1)))
			return rank(card) == rank(meld.get(0));
		int low = 13, high = 1;
		for (int c : meld) {
			low = Math.min(low, rank(c));
			high = Math.max(high, rank(c));
		}
		return suit(card) == suit(meld.get(0)) && (rank(card) == low - 1 || rank(card) == high + 1);
	}

	/**
	 * Scores a hand that knocker ended: points[winner][loser] for the knocker against each other
	 * seat.
	 */
	static int[][] score(int knocker, List<List<Integer>> hands) {
		int[][] points = new int[hands.size()][hands.size()];
		Arrangement knocked = arrange(hands.get(knocker));
		for (int s = 0; s < hands.size(); s++) {
			if (s == knocker)
				continue;
			Arrangement other = arrange(hands.get(s));
			// A gin knock scores the other hand's full deadwood plus 25 and allows no lay-offs.
			if (knocked.points == 0) {
				points[knocker][s] = other.points + GIN_BONUS;
				continue;
			}
			int deadwood = points(layOff(knocked.melds, other.deadwood));
			// Example: the knocker has 6. Against 14 left after lay-offs, the knocker wins 8.
			// Against 5, or an equal 6, the other seat undercuts and wins 26 or 25.
			if (knocked.points < deadwood)
				points[knocker][s] = deadwood - knocked.points;
			else
				points[s][knocker] = knocked.points - deadwood + UNDERCUT_BONUS;
		}
		return points;
	}

	/** The card to discard from hand: the one that leaves the least deadwood, the highest on ties. */
	static int bestDiscard(List<Integer> hand) {
		// The first card always replaces the -1 start, because any deadwood is below
		// Integer.MAX_VALUE, so value(-1) is never compared.
		int best = -1, bestDeadwood = Integer.MAX_VALUE;
		for (int card : hand) {
			List<Integer> rest = new ArrayList<>(hand);
			rest.remove((Integer) card);
			int deadwood = deadwood(rest);
			// On equal deadwood, the card worth more goes; between equal values, the higher rank
			// goes, so K goes before Q or 10.
			if (deadwood < bestDeadwood || deadwood == bestDeadwood
					&& (value(card) > value(best) || value(card) == value(best) && rank(card) > rank(best))) {
				best = card;
				bestDeadwood = deadwood;
			}
		}
		return best;
	}

	/** Whether taking the upcard, then discarding the best card, lowers the deadwood of hand. */
	static boolean takesDiscard(List<Integer> hand, int upcard) {
		List<Integer> taken = new ArrayList<>(hand);
		taken.add(upcard);
		// The upcard itself may be the card thrown back, which leaves the deadwood unchanged and
		// so answers false.
		taken.remove((Integer) bestDiscard(taken));
		return deadwood(taken) < deadwood(hand);
	}
}
