/*
 * Robolectric tests for the main menu, MainActivity: its sizing, the launch counter and rating
 * prompt, the one-time option prompts, the saved and interrupted game offers, the ad before a
 * game, the other-games links and the signed-in labels. State passes between launches through the
 * "Gin" and "Escoba" shared preferences, which each test seeds before launch() and reads
 * afterwards. Delayed work depends on the main looper: idle() runs only what is due now, and
 * idleFor() advances the clock, for example past the 500 ms before a game starts. The other test
 * classes reuse launch(), idle() and playThroughAd().
 */
package com.brivovia.rummy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.gin.rummy.multiplayer.R;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.games.GamesStandIn;
import com.google.android.gms.games.multiplayer.turnbased.TurnBasedMatch;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.fakes.RoboMenuItem;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

	final Application app = RuntimeEnvironment.getApplication();
	final SharedPreferences gin = app.getSharedPreferences("Gin", 0);

	static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	static MainActivity launch() {
		// setup() creates, starts, resumes and shows the activity, and idle() then runs what those
		// steps posted, such as the launch dialogs.
		MainActivity menu = Robolectric.buildActivity(MainActivity.class).setup().get();
		idle();
		return menu;
	}

	static void click(AlertDialog dialog, int button) {
		// Idling after the click lets the dialog's handler, and anything it posts, finish before
		// the caller checks the result.
		dialog.getButton(button).performClick();
		idle();
	}

	/** Clicks Jugar with no saved game; the ad shows and closes, and the game starts 500 ms later. */
	static Intent playThroughAd(MainActivity menu) {
		// Clearing earlier started intents keeps the null check below from seeing one left over
		// from a previous step.
		shadowOf(menu).clearNextStartedActivities();
		menu.findViewById(R.id.RelativeLayout3).performClick();
		idle();
		assertEquals(View.VISIBLE, menu.findViewById(R.id.blackLayout).getVisibility());
		// Nothing has started at the click itself; the game's intent appears only after the 500 ms
		// delay.
		assertNull(shadowOf(menu).getNextStartedActivity());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
		return shadowOf(menu).getNextStartedActivityForResult().intent;
	}

	@Test
	public void launchSizesTheMenuForTheScreenAndCountsTheLaunch() {
		// Count is stored as 3 and read back as 4 after one launch.
		gin.edit().putInt("Count", 3).commit();
		MainActivity menu = launch();
		// Default screen 320x470 (portrait): unit 320/15, rounded 21; icons 2 units square.
		TextView text = menu.findViewById(R.id.TextView3);
		assertEquals(21f, text.getTextSize(), 0);
		assertEquals(42, menu.findViewById(R.id.imageView3).getLayoutParams().width);
		assertEquals(LinearLayout.VERTICAL, ((LinearLayout) menu.findViewById(R.id.LinearLayout3)).getOrientation());
		assertEquals(4, gin.getInt("Count", 0));

		// The qualifier change lasts for the rest of this test, so the next launch builds the
		// landscape layout.
		RuntimeEnvironment.setQualifiers("+land");
		menu = launch();
		// Landscape 470x320: unit 320/18, rounded 18; the Spanish item 5 gets double margins.
		assertEquals(18f, ((TextView) menu.findViewById(R.id.TextView1)).getTextSize(), 0);
		assertEquals(LinearLayout.HORIZONTAL, ((LinearLayout) menu.findViewById(R.id.LinearLayout2)).getOrientation());
		// 36 is twice the landscape unit of 18.
		assertEquals(36, ((LinearLayout.LayoutParams) menu.findViewById(R.id.TextView5).getLayoutParams()).rightMargin);
		assertEquals(56, ((LinearLayout.LayoutParams) menu.findViewById(R.id.imageView5).getLayoutParams()).leftMargin);
	}

	@Test
	public void playShowsTheAdThenStartsANewGame() {
		MainActivity menu = launch();
		Intent game = playThroughAd(menu);
		assertEquals(Activity1.class.getName(), game.getComponent().getClassName());
		// Each default is the opposite of the expected value, so a missing extra fails the check.
		assertFalse(game.getBooleanExtra("Cargar", true));
		assertFalse(game.getBooleanExtra("Demo", true));
		assertEquals(2, game.getIntExtra("Njugs", 0));
		assertEquals(1, game.getIntExtra("Nbars", 0));
		assertTrue(game.getBooleanExtra("Descu", false));
		assertEquals(menu.getDisplayBottom(), game.getIntExtra("Height", 0));
	}

	@Test
	public void aSavedGameIsOfferedAndYesLoadsItNoStartsANewOne() {
		// ncartas 20 marks a saved game (ncartas 0 hides the label in a later test), so Jugar asks
		// before starting.
		gin.edit().putInt("ncartas", 20).commit();
		MainActivity menu = launch();
		menu.findViewById(R.id.RelativeLayout3).performClick();
		click(ShadowAlertDialog.getLatestAlertDialog(), AlertDialog.BUTTON_POSITIVE);
		// The start still waits 500 ms after the answer.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
		Intent game = shadowOf(menu).getNextStartedActivityForResult().intent;
		assertTrue(game.getBooleanExtra("Cargar", false));

		// Returning with result 0 resets the menu, so a second click on Jugar asks again.
		shadowOf(menu).receiveResult(game, 0, null);
		idle();
		menu.findViewById(R.id.RelativeLayout3).performClick();
		click(ShadowAlertDialog.getLatestAlertDialog(), AlertDialog.BUTTON_NEGATIVE);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
		game = shadowOf(menu).getNextStartedActivityForResult().intent;
		assertFalse(game.getBooleanExtra("Cargar", true));
		assertEquals(2, game.getIntExtra("Njugs", 0));
	}

	@Test
	public void withNoAdTheGameStartsFromThePollAndLeavingDropsTheWait() throws Exception {
		// With no ad available, the menu shows the progress overlay and polls instead of waiting
		// for an ad to close.
		MobileAds.setNoFill(app, true);
		ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
		MainActivity menu = controller.get();
		menu.findViewById(R.id.RelativeLayout3).performClick();
		assertEquals(View.VISIBLE, menu.findViewById(R.id.progressLayout).getVisibility());
		// Thread.sleep passes real time, not the looper clock, so the poll fires on its own.
		// idle() then runs what it posted to the main thread, and the game starts with request
		// code 100.
		Thread.sleep(5500);
		idle();
		ShadowActivity.IntentForResult started = shadowOf(menu).getNextStartedActivityForResult();
		assertEquals(100, started.requestCode);
		assertEquals(Activity1.class.getName(), started.intent.getComponent().getClassName());

		menu.findViewById(R.id.RelativeLayout3).performClick();
		assertTrue(menu.waitingForAd);
		// Pausing while the menu waits must cancel the poll: the overlay hides, the flag clears
		// and the timer reference is dropped.
		controller.pause();
		assertEquals(View.GONE, menu.findViewById(R.id.progressLayout).getVisibility());
		assertFalse(menu.waitingForAd);
		assertNull(menu.adPollTimer);
	}

	@Test
	public void returningFromTheGameHidesTheOverlaysAndShowsAnAdOnlyIfNoneCameBefore() {
		MainActivity menu = launch();
		Intent game = playThroughAd(menu);
		// After the ad before the game closes, a new ad is already loaded.
		assertTrue(menu.interstitialAd.isLoaded());
		shadowOf(menu).receiveResult(game, 0, null);
		assertEquals(View.GONE, menu.findViewById(R.id.blackLayout).getVisibility());
		assertEquals(View.GONE, menu.findViewById(R.id.progressLayout).getVisibility());
		assertTrue("an ad came before the game: none now", menu.interstitialAd.isLoaded());

		shadowOf(menu).clearNextStartedActivities();
		// This second return finds an ad still loaded and shows it. Clearing earlier intents first
		// lets the null check below see only what closing the ad starts.
		shadowOf(menu).receiveResult(game, 0, null);
		assertFalse("the loaded ad was shown", menu.interstitialAd.isLoaded());
		idle();
		// idle() plus 500 ms covers the delay after which an ad's close would have started a game.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
		assertNull("closing it starts no game", shadowOf(menu).getNextStartedActivity());
	}

	@Test
	public void theMoreGamesLinksOpenTheirMarketPagesOrSayThereIsNoMarket() {
		MainActivity menu = launch();
		int[] links = { R.id.more1, R.id.more2, R.id.more3, R.id.more4, R.id.more5, R.id.more6 };
		for (int i = 0; i < links.length; i++) {
			menu.findViewById(links[i]).performClick();
			Intent market = shadowOf(menu).getNextStartedActivity();
			assertEquals(Intent.ACTION_VIEW, market.getAction());
			assertEquals(Uri.parse("market://details?id=com.example.moregames" + (i + 1)), market.getData());
		}
		// With checkActivities(true), Robolectric starts only activities the app declares. The
		// market intents therefore fail, and the menu must catch that and show the nogoogle toast.
		shadowOf(app).checkActivities(true);
		for (int link : links) {
			menu.findViewById(link).performClick();
			assertEquals("no market app: a toast, no crash", app.getString(R.string.nogoogle), ShadowToast.getTextOfLatestToast());
		}
	}

	@Test
	public void theRatingPromptOnTheTenthLaunch() {
		gin.edit().putInt("Count", 10).commit();
		shadowOf(app).checkActivities(true);
		launch();
		// At 10 the launch shows the rating prompt and does not count itself, so Count stays 10.
		assertEquals(10, gin.getInt("Count", 0));
		click(ShadowAlertDialog.getLatestAlertDialog(), AlertDialog.BUTTON_POSITIVE);
		assertEquals(app.getString(R.string.nogoogle), ShadowToast.getTextOfLatestToast());
		assertEquals("no market app: the prompt comes back", 10, gin.getInt("Count", 0));

		shadowOf(app).checkActivities(false);
		MainActivity menu = launch();
		click(ShadowAlertDialog.getLatestAlertDialog(), AlertDialog.BUTTON_POSITIVE);
		// With a market app present, the prompt opens this app's own page and Count moves on to
		// 11.
		assertEquals("market://details?id=" + app.getPackageName(),
				shadowOf(menu).getNextStartedActivity().getData().toString());
		assertEquals(11, gin.getInt("Count", 0));

		gin.edit().putInt("Count", 10).commit();
		launch();
		click(ShadowAlertDialog.getLatestAlertDialog(), AlertDialog.BUTTON_NEUTRAL);
		// Choosing later restarts the count at 1.
		assertEquals(1, gin.getInt("Count", 0));

		gin.edit().putInt("Count", 10).commit();
		launch();
		click(ShadowAlertDialog.getLatestAlertDialog(), AlertDialog.BUTTON_NEGATIVE);
		// Choosing never stores -1, and the launch after that leaves -1 unchanged.
		assertEquals(-1, gin.getInt("Count", 0));
		launch();
		assertEquals(-1, gin.getInt("Count", 0));
	}

	@Test
	public void theOneTimePromptsStoreTheNewOptions() {
		gin.edit().putInt("vel", 1).commit();
		launch();
		assertEquals(2, ShadowDialog.getShownDialogs().size());
		// The first prompt's yes stores baraja4C as true, and the second prompt's no stores
		// animacion as false.
		click((AlertDialog) ShadowDialog.getShownDialogs().get(0), AlertDialog.BUTTON_POSITIVE);
		click((AlertDialog) ShadowDialog.getShownDialogs().get(1), AlertDialog.BUTTON_NEGATIVE);
		assertTrue(gin.getBoolean("baraja4C", false));
		assertFalse(gin.getBoolean("animacion", true));
		// reset() empties the recorded dialogs, so the check below sees only this launch's
		// dialogs. With both keys stored, none is shown.
		ShadowDialog.reset();
		launch();
		assertTrue(ShadowDialog.getShownDialogs().isEmpty());
	}

	@Test
	public void anInterruptedGameIsOfferedOrClearedWhenOnline() {
		// Rootncartas 21 marks an interrupted game, which is offered at launch. Yes starts a new
		// game, not a load, after 500 ms.
		gin.edit().putInt("Rootncartas", 21).commit();
		MainActivity menu = launch();
		click(ShadowAlertDialog.getLatestAlertDialog(), AlertDialog.BUTTON_POSITIVE);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
		Intent game = shadowOf(menu).getNextStartedActivityForResult().intent;
		assertEquals(Activity1.class.getName(), game.getComponent().getClassName());
		assertFalse(game.getBooleanExtra("Cargar", true));

		launch();
		click(ShadowAlertDialog.getLatestAlertDialog(), AlertDialog.BUTTON_NEGATIVE);
		// Answering no clears the marker to 0.
		assertEquals(0, gin.getInt("Rootncartas", -1));

		// When the interrupted game was online, the launch clears the marker without asking.
		gin.edit().putInt("Rootncartas", 21).putBoolean("Rootonline", true).commit();
		ShadowDialog.reset();
		launch();
		assertTrue(ShadowDialog.getShownDialogs().isEmpty());
		assertEquals(0, gin.getInt("Rootncartas", -1));
	}

	@Test
	public void savedGameLabelSalirAndTheBlackOverlayAcrossRecreation() {
		gin.edit().putInt("ncartas", 20).commit();
		ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
		TextView label = controller.get().findViewById(R.id.TVGrab);
		assertEquals(View.VISIBLE, label.getVisibility());
		assertEquals(app.getString(R.string.tpartidagrabada), label.getText().toString());

		// The black overlay's visibility must survive recreation of the activity.
		controller.get().findViewById(R.id.blackLayout).setVisibility(View.VISIBLE);
		controller.recreate();
		assertEquals(View.VISIBLE, controller.get().findViewById(R.id.blackLayout).getVisibility());

		gin.edit().putInt("ncartas", 0).commit();
		// The saved-game label is refreshed on the way back to the foreground, without a new
		// onCreate.
		controller.pause().stop().restart().start();
		assertEquals(View.GONE, controller.get().findViewById(R.id.TVGrab).getVisibility());

		// The exit item reports the event as handled and finishes the menu.
		assertTrue(controller.get().onOptionsItemSelected(new RoboMenuItem(R.id.actionsalir)));
		assertTrue(controller.get().isFinishing());
	}

	@Test
	public void signedInTheTurnAndInvitationLabelsShowAndTheRecordsSync() {
		GamesStandIn.signIn(app);
		GamesStandIn.addInvitations(app, 1);
		// A pending CPU win in the Escoba preferences is submitted to its leaderboard when the
		// menu launches signed in.
		app.getSharedPreferences("Escoba", 0).edit().putInt("RecordsP_Pganadas", 2).commit();
		MainActivity menu = launch();
		assertEquals(View.GONE, menu.findViewById(R.id.TVTurno).getVisibility());
		// One invitation uses the singular text. With no match on the player's turn, the turn
		// label stays hidden.
		assertEquals("Tienes 1 invitación", ((TextView) menu.findViewById(R.id.TVInv)).getText().toString());
		assertEquals(Long.valueOf(2), GamesStandIn.score(app, "leaderboard_partidas_ganadas_cpu", GamesStandIn.PLAYER));

		GamesStandIn.addMatches(app, TurnBasedMatch.MATCH_TURN_STATUS_MY_TURN, 3);
		// Invitations add up: the earlier 1 plus these 2 gives 3, shown in the plural text.
		GamesStandIn.addInvitations(app, 2);
		menu = launch();
		TextView turn = menu.findViewById(R.id.TVTurno);
		assertEquals(View.VISIBLE, turn.getVisibility());
		assertEquals("Es tu turno en 3 partidas", turn.getText().toString());
		assertEquals("Tienes 3 invitaciones", ((TextView) menu.findViewById(R.id.TVInv)).getText().toString());
	}
}
