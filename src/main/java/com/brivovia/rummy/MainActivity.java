/*
 * Runs the main menu: it sizes the menu items to the visible screen, wires buttons to the options,
 * help, records and store pages, and starts the game activity through an interstitial ad step.
 * Each menu or dialog game start stores its Intent in pendingIntent and calls showAdThenStartGame,
 * and the game is then launched with request code 100 from onAdClosed, from the poll task or from
 * onActivityResult's return handling. waitingForAd and adDisplayed carry that handshake and are
 * guarded by the activity's monitor across the main thread and the timer thread. The "Gin"
 * preferences hold settings, the saved game marker and the launch counter for the rating prompt.
 * Games API results fill the turn and invitation labels once the client connects.
 */
package com.brivovia.rummy;

import android.annotation.TargetApi;
import android.app.ActionBar;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.gin.rummy.multiplayer.R;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.Result;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.games.Games;
import com.google.android.gms.games.GamesStatusCodes;
import com.google.android.gms.games.multiplayer.Invitations;
import com.google.android.gms.games.multiplayer.turnbased.TurnBasedMatch;
import com.google.android.gms.games.multiplayer.turnbased.TurnBasedMultiplayer;

import java.util.Timer;
import java.util.TimerTask;

public class MainActivity extends EscobaActivity {
	
	/**
	 * Store-link images, each wired in onCreate to a fixed market details page.
	 */
	ImageView moreButton1;
	ImageView moreButton2;
	ImageView moreButton3;
	ImageView moreButton4;
	ImageView moreButton5;
	ImageView moreButton6;

	boolean spareFlagOne = false;
	boolean spareFlagTwo = false;
	boolean spareFlagThree = false;
	boolean spareFlagFour = false;
	boolean spareFlagFive = false;
	boolean spareFlagSix = false;
	boolean spareFlagSeven = false;
	boolean spareFlagEight = false;
	boolean spareFlagNine = false;
	boolean spareFlagTen = false;
	boolean spareFlagEleven = false;
	boolean spareFlagTwelve = false;
	boolean spareFlagThirteen = false;
	boolean spareFlagFourteen = false;
	boolean spareFlagFifteen = false;
	boolean spareFlagSixteen = false;
	
	/**
	 * Mirrors the "Count" preference: -1 means never prompt again, 10 triggers the rating prompt,
	 * and other values are incremented once per onCreate.
	 */
	int launchCount;
	
	/**
	 * True while an ad shown ahead of a game is up, so onAdClosed starts the game and
	 * onActivityResult shows no second ad on return; reset when code 100 returns.
	 */
	boolean adDisplayed = false;
	/**
	 * True from showAdThenStartGame until the first of onAdLoaded, the poll task or onPause takes
	 * the wait; each clears it under the activity lock, so only one of them acts.
	 */
	boolean waitingForAd = false;
	/**
	 * Game Intent from the last start request, read later by whichever callback launches the game,
	 * so it must be set before showAdThenStartGame.
	 */
	Intent pendingIntent;
	InterstitialAd interstitialAd;
	
	/**
	 * Non-null only while a game waits for an ad; the side that clears waitingForAd cancels it and
	 * sets it back to null.
	 */
	Timer adPollTimer;
	AdPollTask adPollTask;

	/**
	 * The window's visible display frame gives the usable width in pixels as its right edge; used
	 * for layout math and passed as the "Width" extra.
	 */
	final int getDisplayRight() {
        Rect rectgle= new Rect();
        Window window= getWindow();
        window.getDecorView().getWindowVisibleDisplayFrame(rectgle);
        return rectgle.right;
	}
	
	/**
	 * Bottom of the visible frame, used as the usable height and passed as "Height".
	 */
	final int getDisplayBottom() {
        Rect rectgle= new Rect();
        Window window= getWindow();
        window.getDecorView().getWindowVisibleDisplayFrame(rectgle);
        return rectgle.bottom;
	}
	
	/**
	 * Top of the visible frame, the offset above the usable area, passed as "StatusBar".
	 */
	final int getDisplayTop() {
        Rect rectgle= new Rect();
        Window window= getWindow();
        window.getDecorView().getWindowVisibleDisplayFrame(rectgle);
        return rectgle.top;
	}
	
	/**
	 * Positive button of the rating prompt, which onCreate shows when launchCount is 10.
	 */
	final class MarketRedirectListener implements DialogInterface.OnClickListener {
		@Override
		public final void onClick(DialogInterface dialog,int id) {
		    try {
		         // Opens the app's own store page via the market scheme; with no app to handle it,
		         // ActivityNotFoundException is thrown.
		         startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + getPackageName())));	    				
			   } catch (ActivityNotFoundException e) {
			       Toast.makeText(getApplicationContext(), 
			       getString(R.string.nogoogle), Toast.LENGTH_SHORT).show();
			       // Offsets the increment below, so a failed attempt saves 10 unchanged and the
			       // prompt returns next launch; a successful one saves 11, after which the count
			       // only moves past 10.
			       launchCount--;
			   }
			launchCount++;
			SharedPreferences prefs = getSharedPreferences("Gin", MODE_PRIVATE);
			SharedPreferences.Editor editor = prefs.edit();
			editor.putInt("Count", launchCount);			    			
			// commit writes synchronously, so the count is stored before the dialog closes.
			editor.commit();			    						
		}
	}
	
	/**
	 * Marks the emulator as a test device; the load result arrives in AdEventListener.
	 */
	private void loadInterstitialAd() {
		AdRequest adRequest = new AdRequest.Builder()
		.addTestDevice(AdRequest.DEVICE_ID_EMULATOR).build();
		 interstitialAd.loadAd(adRequest);		
	}
	
	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Lets a recreated activity keep the black overlay over the menu while a game start is
		// pending; onCreate reads it back with GONE as the default.
		outState.putInt("Black", findViewById(R.id.blackLayout).getVisibility());
	}
	
	@Override
	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	protected void onActivityResult(int requestCode, int resultCode,
            Intent intent) {
		super.onActivityResult(requestCode, resultCode, intent);
		// Code 100 is the game launched from pendingIntent returning.
		if ( requestCode == 100 ) {
			// Clears the overlays raised for the start: the progress bar from the ad wait and the
			// black cover from onAdClosed.
			findViewById(R.id.progressLayout).setVisibility(View.GONE);
			findViewById(R.id.blackLayout).setVisibility(View.GONE);
			// getActionBar exists from API 11, so older versions skip it; it may return null when
			// the theme has no action bar.
			if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
				ActionBar ab = getActionBar();
				if (ab != null)
					ab.show();
			}
			// A game started without an ad, after the poll gave up, gets the ad now if it has
			// loaded meanwhile; after an ad-first start adDisplayed is true and nothing is shown.
			if ( !adDisplayed ) {
				if ( interstitialAd.isLoaded())
					interstitialAd.show();					
			}
			adDisplayed = false;
		} else if ( requestCode == 101 ) {
			if ( intent != null ) {
				if (intent.getBooleanExtra("demo", false)) {
					// The demo starts with plain startActivity and skips the ad step, so its
					// return never reaches the code 100 branch.
					Intent intent2 = new Intent(MainActivity.this, Activity1.class);  	        		
		    		intent2.putExtra("Cargar", false); 
		    		intent2.putExtra("Demo", true); 
		    		intent2.putExtra("Height", getDisplayBottom());
		    		intent2.putExtra("Width", getDisplayRight());
		    		intent2.putExtra("StatusBar", getDisplayTop());
		            startActivity(intent2);
				}
			}
		}
	}
	
	/**
	 * Fallback for an ad that does not load: the timer first runs it 5 seconds after
	 * showAdThenStartGame, and if the wait is still open it starts the game without the ad.
	 */
	final class AdPollTask extends TimerTask {

		@Override
		public void run() {
			// The wait is shared with onAdLoaded and onPause on the main thread.
			synchronized (MainActivity.this) {
				if ( waitingForAd ) {
					waitingForAd = false;
					// The timer runs on its own thread, so the launch is posted to the UI thread;
					// adDisplayed stays false, so onActivityResult may show the ad after the game.
					runOnUiThread(new StartGameOnUiThread());
					// Cancelling from inside the task lets this run finish and stops later runs.
					adPollTimer.cancel();
					adPollTimer = null;
				}
			}
		}
		
		final class StartGameOnUiThread implements Runnable {
			@Override
			public void run() {
				// Code 100 routes the game's return to onActivityResult.
				startActivityForResult(pendingIntent, 100);	
			}
		}
		
	}
	
	/**
	 * Ties interstitial load and close events to the pending game start.
	 */
	final class AdEventListener extends AdListener {

		@Override
        public final void onAdLoaded() {
			// Shows the ad only if a game is waiting for it. adDisplayed marks that the game must
			// start when the ad closes. The poll is no longer needed then.
			synchronized (MainActivity.this) {
				if ( waitingForAd ) {
					waitingForAd = false;
					adDisplayed = true;
					interstitialAd.show();
					adPollTimer.cancel();
					adPollTimer = null;
				}
			}
		}
		
		/**
		 * Retries at once with no limit; a game waiting meanwhile still falls back to the poll
		 * task after 5 seconds.
		 */
		@Override
		public final void onAdFailedToLoad(int errorCode) {
			loadInterstitialAd();
		}
		
		@Override
		@TargetApi(Build.VERSION_CODES.HONEYCOMB)
		public final void onAdClosed() {
			// Loads the next ad right away so a later start can show it without waiting.
			loadInterstitialAd();
			// Only an ad shown ahead of a game starts the game here; an ad shown after a game
			// returned leaves adDisplayed false and just closes.
			if ( adDisplayed ) {
				// The black cover and hidden action bar keep the menu from showing during the 500
				// ms delay; onActivityResult removes both when the game returns.
				findViewById(R.id.blackLayout).setVisibility(View.VISIBLE);
				// The Handler binds to the calling thread's looper, which runs the delayed start.
				Handler handler = new Handler();
				if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
					ActionBar ab = getActionBar();
					if (ab != null)
						ab.hide();
				}
				handler.postDelayed(new StartGameAfterAd(), 500);				 
			}
		}
		
		final class StartGameAfterAd implements Runnable {
			@Override
			public final void run() {
				startActivityForResult(pendingIntent, 100);
			}
		}

	}
	
	/**
	 * Called for each menu start with pendingIntent already set. A loaded ad is shown at once and
	 * the game follows in onAdClosed; otherwise a progress bar appears and the start waits for
	 * onAdLoaded or, after 5 seconds, the poll task.
	 */
	public final void showAdThenStartGame() {
		if ( interstitialAd.isLoaded()) {
			adDisplayed = true;
			interstitialAd.show();  	        	
    	} else {
    		findViewById(R.id.progressLayout).setVisibility(View.VISIBLE);
			waitingForAd = true;
			adPollTimer = new Timer();
			adPollTask = new AdPollTask();
			// Both the first delay and the period are 5000 ms.
			adPollTimer.schedule(adPollTask, 5000, 5000);
    	}
	}
	
	// Swallows clicks on the overlay
	final class EmptyClickListener implements OnClickListener {

		@Override
		public void onClick(View v) {
			
		}
		
	}
	
	/**
	 * Answers the startup animation question with false; the key then exists, so the question is
	 * not asked again.
	 */
	final class DisableAnimationListener implements DialogInterface.OnClickListener {
		
		@Override
		public final void onClick(DialogInterface arg0,int id) {
			SharedPreferences prefs = getSharedPreferences("Gin", MODE_PRIVATE);
			SharedPreferences.Editor editor = prefs.edit();
			editor.putBoolean("animacion", false);
			editor.commit();
			Toast.makeText(getApplicationContext(), 
			getString(R.string.actopciones), Toast.LENGTH_LONG).show();
		}		
	}
	
	/**
	 * Answers the startup animation question with true, which also stops it from being asked
	 * again.
	 */
	final class EnableAnimationListener implements DialogInterface.OnClickListener {
		

		@Override
		public final void onClick(DialogInterface arg0,int id) {
			SharedPreferences prefs = getSharedPreferences("Gin", MODE_PRIVATE);
			SharedPreferences.Editor editor = prefs.edit();
			editor.putBoolean("animacion", true);
			editor.commit();
			Toast.makeText(getApplicationContext(), 
			getString(R.string.actopciones), Toast.LENGTH_LONG).show();									
		}
		

	}
	
	/**
	 * Answers the startup "baraja4C" question with false, storing the key so the question is not
	 * repeated.
	 */
	final class DisableFourCardListener implements DialogInterface.OnClickListener {

		@Override
		public final void onClick(DialogInterface dialog,int id) {
			SharedPreferences prefs = getSharedPreferences("Gin", MODE_PRIVATE);
			SharedPreferences.Editor editor = prefs.edit();
			editor.putBoolean("baraja4C", false);
			editor.commit();				    					    					
			Toast.makeText(getApplicationContext(), 
			getString(R.string.actopciones), Toast.LENGTH_LONG).show();				    			    			
		}
		
	}
	
	/**
	 * Answers the startup "baraja4C" question with true, storing the key so the question is not
	 * repeated.
	 */
	final class EnableFourCardListener implements DialogInterface.OnClickListener {

		@Override
		public final void onClick(DialogInterface dialog,int id) {
			SharedPreferences prefs = getSharedPreferences("Gin", MODE_PRIVATE);
			SharedPreferences.Editor editor = prefs.edit();
			editor.putBoolean("baraja4C", true);
			editor.commit();			    								    			
			Toast.makeText(getApplicationContext(), 
			getString(R.string.actopciones), Toast.LENGTH_LONG).show();
		}		
	}
	
	/**
	 * Positive button of the recovery prompt shown for a nonzero "Rootncartas"; builds a new game
	 * Intent without the fixed Njugs, Nbars, Descu and Reeng extras that the play button adds.
	 */
	final class NewGameListener implements DialogInterface.OnClickListener {
		@Override
		public final void onClick(DialogInterface dialog,int id) {						    					
    		pendingIntent = new Intent(MainActivity.this, Activity1.class);  	        		
    		pendingIntent.putExtra("Cargar", false); 
    		pendingIntent.putExtra("Demo", false);
    		pendingIntent.putExtra("Height", getDisplayBottom());
    		pendingIntent.putExtra("Width", getDisplayRight());
    		pendingIntent.putExtra("StatusBar", getDisplayTop());
    		showAdThenStartGame();			    					    			
		}
	}
	
	/**
	 * Negative button of the recovery prompt; zeroing "Rootncartas" stops the prompt on later
	 * launches.
	 */
	final class ResetRootListener implements DialogInterface.OnClickListener {

		@Override
		public final void onClick(DialogInterface dialog,int id) {
			SharedPreferences prefs = getSharedPreferences("Gin", MODE_PRIVATE);
			SharedPreferences.Editor editor = prefs.edit();
  		    editor.putInt("Rootncartas", 0);				    					
  		    editor.commit();				    						
		}
		
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		        
        setContentView(R.layout.main_menu);
        
        // Registers the same unit id with AdConfigHelper before the interstitial object uses it.
        AdConfigHelper.registerAdUnit(getResources().getString(R.string.inter_ad), this);
        
        interstitialAd = new InterstitialAd(this);
        interstitialAd.setAdUnitId(getString(R.string.inter_ad));
        // The listener is set before the first load so its result reaches AdEventListener.
        interstitialAd.setAdListener(new AdEventListener());
		loadInterstitialAd();
        
        
        // Each key check below reads a key with two different defaults; the reads differ only when
        // the key is absent, since a stored value is returned by both. With a stored "vel" (not
        // -1), each question is put once to a user who already has settings, and either answer
        // stores the key.
        SharedPreferences prefs = getSharedPreferences("Gin", MODE_PRIVATE);
        //Establecer valor nuevo si fuera necesario
        if ( prefs.getBoolean("baraja4C", false) != prefs.getBoolean("baraja4C", true) &&
		     prefs.getInt("vel", -1) != -1)
        	new AlertDialog.Builder(this).setCancelable(false).setMessage(getString(R.string.actbaraja4c)).setPositiveButton(getString(R.string.si), new EnableFourCardListener()).setNegativeButton(getString(R.string.no), new DisableFourCardListener()).show();
        
        if ( prefs.getBoolean("animacion", false) != prefs.getBoolean("animacion", true) &&
		     prefs.getInt("vel", -1) != -1)
        	new AlertDialog.Builder(this).setCancelable(false).setMessage(getString(R.string.actanimacion)).setPositiveButton(getString(R.string.si), new EnableAnimationListener()).setNegativeButton(getString(R.string.no), new DisableAnimationListener()).show();
        
        // apiClient belongs to the base class; this activity receives its connection callbacks,
        // and no connection is started in this method.
        apiClient = new GoogleApiClient.Builder(this)
                .addConnectionCallbacks(this)
                .addApi(Games.API)
                .addScope(Games.SCOPE_GAMES)
                .build();
        
    	// sinBorde shrinks sizes on screens squarer than 1.45 to the ratio divided by 1.778.
    	// Example: 1024x768 landscape has ratio 1.333, so sinBorde = 1.333 / 1.778 ≈ 0.75;
    	// 1920x1080 has ratio 1.778, not below 1.45, so it stays 1.0.
    	double sinBorde = 1.0;
    	
    	if (getDisplayRight() < getDisplayBottom()) {
    		if ( (getDisplayBottom() * 1.0) / getDisplayRight() < 1.45)
    			sinBorde = (1.0 * getDisplayBottom() / getDisplayRight()) / 1.778;
    	} else {
    		if ( (getDisplayRight() * 1.0) / getDisplayBottom() < 1.45)
    			sinBorde = (1.0 * getDisplayRight() / getDisplayBottom()) / 1.778;
    	}
    	
    	// ajuste is the base pixel size for text, margins and icons: width over 15 in portrait or
    	// height over 18 otherwise, scaled by sinBorde and rounded. Example: 1024x768 gives 768 /
    	// 18 ≈ 42.67 × 0.75 → 32; 1080x1920 portrait gives 1080 / 15 = 72.
    	int ajuste;
    	double ajuste2;
    	if (getDisplayRight() < getDisplayBottom()) {
    		ajuste2 = (getDisplayRight() / 15.0);
    		ajuste = (int)Math.round(ajuste2 * sinBorde);
    	} else {
    		ajuste2 = (getDisplayBottom() / 18.0);
    		ajuste = (int)Math.round(ajuste2 * sinBorde);
    	}
    	
        // Views are found by name, so the layout must define TextView1 to 6, LinearLayout1 to 6,
        // imageView1 to 6 and, for landscape, RL1 and RL4; getIdentifier returns 0 for a missing
        // name and the lookup then finds no view.
        for ( int i = 1 ; i <= 6 ; i++ ) {
        	((TextView)findViewById(getResources().getIdentifier("TextView" + i, "id", getPackageName()))).setTextSize(TypedValue.COMPLEX_UNIT_PX, ajuste);
        	// Portrait stacks each item's icon and label vertically; landscape puts them side by
        	// side.
        	if (getDisplayRight() < getDisplayBottom())
        		((LinearLayout)findViewById(getResources().getIdentifier("LinearLayout" + i, "id", getPackageName()))).setOrientation(LinearLayout.VERTICAL);
        	else {
        		((LinearLayout)findViewById(getResources().getIdentifier("LinearLayout" + i, "id", getPackageName()))).setOrientation(LinearLayout.HORIZONTAL);
        		// In landscape, items 1 and 4 get fresh centered params on their RL container with
        		// a right margin of ajuste; the other items take a right margin on the label,
        		// doubled for item 5 when the idioma string is "es".
        		if ( i != 1 && i != 4 ) {
        			LinearLayout.LayoutParams lp3 = (LinearLayout.LayoutParams) (findViewById(getResources().getIdentifier("TextView" + i, "id", getPackageName())).getLayoutParams());
        			if (i == 5 && getString(R.string.idioma).equals("es"))
        				lp3.setMargins(0, 0, ajuste * 2, 0);
        			else
        				lp3.setMargins(0, 0, ajuste, 0);		
        		} else {
        			LinearLayout.LayoutParams lp3 = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        			lp3.gravity = Gravity.CENTER;
        			lp3.rightMargin = ajuste;
        			findViewById(getResources().getIdentifier("RL" + i, "id", getPackageName())).setLayoutParams(lp3);
       				// requestLayout applies the replaced params.
       				findViewById(getResources().getIdentifier("RL" + i, "id", getPackageName())).requestLayout();
        		}
        		// Landscape icon margins are ajuste on both sides, except item 5 with idioma "es",
        		// which gets a left margin of ajuste × 3.15 truncated (100 px for ajuste 32) and
        		// none on the right.
        		LinearLayout.LayoutParams lp2 = (LinearLayout.LayoutParams) (findViewById(getResources().getIdentifier("imageView" + i, "id", getPackageName())).getLayoutParams());
        		if (i == 5 && getString(R.string.idioma).equals("es"))
        			lp2.setMargins((int)(ajuste * 3.15), 0, 0, 0);
        		else
        			lp2.setMargins(ajuste, 0, ajuste, 0);
        	}
        		// In both orientations each icon is a square of twice ajuste, 64 px for ajuste 32;
        		// after the loop the three status labels get half of ajuste by integer division,
        		// 16 px for 32.
        		findViewById(getResources().getIdentifier("imageView" + i, "id", getPackageName())).getLayoutParams().width = ajuste * 2;
        		findViewById(getResources().getIdentifier("imageView" + i, "id", getPackageName())).getLayoutParams().height = ajuste * 2;
        }
        ((TextView)findViewById(R.id.TVGrab)).setTextSize(TypedValue.COMPLEX_UNIT_PX, ajuste / 2);
        ((TextView)findViewById(R.id.TVTurno)).setTextSize(TypedValue.COMPLEX_UNIT_PX, ajuste / 2);
        ((TextView)findViewById(R.id.TVInv)).setTextSize(TypedValue.COMPLEX_UNIT_PX, ajuste / 2);
    	
        // boton4 opens options, boton5 starts play, boton6 opens help for a result.
        RelativeLayout boton4 = (RelativeLayout)findViewById(R.id.RelativeLayout2);
        RelativeLayout boton5 = (RelativeLayout)findViewById(R.id.RelativeLayout3);
        RelativeLayout boton6 = (RelativeLayout)findViewById(R.id.RelativeLayout6);
        
        // Restores the overlay state saved in onSaveInstanceState; a fresh start hides it.
        if (savedInstanceState != null) {
        	findViewById(R.id.blackLayout).setVisibility(savedInstanceState.getInt("Black", View.GONE));
        } else findViewById(R.id.blackLayout).setVisibility(View.GONE);
        
        // Setting a listener makes the overlay clickable, so touches stop at it while a game start
        // is pending.
        findViewById(R.id.blackLayout).setOnClickListener(new EmptyClickListener());
        
        // A nonzero "Rootncartas" with "Rootonline" true is cleared without asking; otherwise the
        // recovery prompt cannot be cancelled, so one of its two buttons decides.
        if (prefs.getInt("Rootncartas", 0) != 0) {
	        if (prefs.getBoolean("Rootonline", false)) {
	        	SharedPreferences.Editor editor = prefs.edit();
				editor.putInt("Rootncartas", 0);
				editor.commit();		        		
	        } else {
		    	 new AlertDialog.Builder(this).setMessage(getString(R.string.recuperar)).setCancelable(false).setPositiveButton(getString(R.string.si), new NewGameListener()).setNegativeButton(getString(R.string.no), new ResetRootListener()).show();
	        } 
        }
        
        // The rating counter is skipped for one package name.
        if (!getPackageName().equals("com.brivovia.gin_mllon"))  {
        	launchCount = prefs.getInt("Count", 0);
        	// Example: a fresh install saves 1 on its first launch and 10 on its tenth; the
        	// eleventh reads 10 and shows the prompt without incrementing.
        	if (launchCount == 10) {
        		new AlertDialog.Builder(this).setMessage(getString(R.string.votar)).setPositiveButton(getString(R.string.si), new MarketRedirectListener()).setNeutralButton(getString(R.string.mastarde), new DialogInterface.OnClickListener()
    	        {
    				@Override
    				public final void onClick(DialogInterface dialog,int id) {
    					// "Later" saves 1, so the prompt returns on the tenth launch after this
    					// one.
    					launchCount = 1;
    					SharedPreferences prefs = getSharedPreferences("Gin", MODE_PRIVATE);
    					SharedPreferences.Editor editor = prefs.edit();
    		    		editor.putInt("Count", launchCount);			    			
    		    		editor.commit();			    						
    				}
    	  		}).setNegativeButton(getString(R.string.nunca),new DialogInterface.OnClickListener()
    	        {
    				@Override
    				public final void onClick(DialogInterface dialog,int id) {			    					                                     
    					// -1 stops both the prompt and the counting below.
    					launchCount = -1;
    					SharedPreferences prefs = getSharedPreferences("Gin", MODE_PRIVATE);
    					SharedPreferences.Editor editor = prefs.edit();
    		    		editor.putInt("Count", launchCount);			    			
    		    		editor.commit();			    									
    				}	        						
    			}).show();
        		
        	} else if ( launchCount != -1 ) {
        		// Every value other than 10 and -1 is counted up, including values above 10 after
        		// a successful rating visit.
        		launchCount++;
				SharedPreferences.Editor editor = prefs.edit();
	    		editor.putInt("Count", launchCount);			    			
	    		editor.commit();			    						
        	}
                        
        }
        
        boton4.setOnClickListener(new OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
            	MainActivity.this.startActivity(new Intent(MainActivity.this, opciones1.class));
            }
        });
        
        boton5.setOnClickListener(new OnClickListener()
        {
            @Override
            public void onClick(View v)
            {            			                
            	// A nonzero "ncartas" offers a choice between loading the saved game (Cargar true)
            	// and a new game with fixed extras. Without one, the new game starts directly.
            	// Every path goes through showAdThenStartGame.
            	if (getSharedPreferences("Gin", MODE_PRIVATE).getInt("ncartas", 0) != 0) {
            		// The dialog can be dismissed, which starts nothing and leaves pendingIntent
            		// as it was.
            		new AlertDialog.Builder(MainActivity.this).setMessage(getString(R.string.partidagrabada)).setPositiveButton(getString(R.string.si), new ResumeSavedGameListener()).setNegativeButton(getString(R.string.no), new ResumeNewGameListener()).show();
                } else {
                    			                
	                // Fixed extras: Njugs 2, Nbars 1, Descu true, Reeng false, plus the screen
	                // sizes from the visible frame.
	                pendingIntent = new Intent(MainActivity.this, Activity1.class);  	        		
	        		pendingIntent.putExtra("Cargar", false); 
	        		pendingIntent.putExtra("Demo", false);
	        		pendingIntent.putExtra("Njugs", 2);
	        		pendingIntent.putExtra("Nbars", 1);
	        		pendingIntent.putExtra("Descu", true);
	        		pendingIntent.putExtra("Reeng", false);
	        		pendingIntent.putExtra("Height", getDisplayBottom());
	        		pendingIntent.putExtra("Width", getDisplayRight());
	        		pendingIntent.putExtra("StatusBar", getDisplayTop());
	        		showAdThenStartGame();
                				
                }
            }
            
            // Loads the saved game with Cargar true and leaves out the fixed extras.
            final class ResumeSavedGameListener implements DialogInterface.OnClickListener {
        		@Override
        		public final void onClick(DialogInterface dialog,int id) {						    					
		    		pendingIntent = new Intent(MainActivity.this, Activity1.class);  	        		
		    		pendingIntent.putExtra("Cargar", true); 
		    		pendingIntent.putExtra("Demo", false);
		    		pendingIntent.putExtra("Height", getDisplayBottom());
		    		pendingIntent.putExtra("Width", getDisplayRight());
		    		pendingIntent.putExtra("StatusBar", getDisplayTop());
		    		showAdThenStartGame();			    					    			
        		}
        	}
            
            // Answering no builds the same Intent as the path with no saved game.
            final class ResumeNewGameListener implements DialogInterface.OnClickListener {
            	@Override
            	public final void onClick(DialogInterface dialog,int id) {

		            pendingIntent = new Intent(MainActivity.this, Activity1.class);  	        		
		    		pendingIntent.putExtra("Cargar", false); 
		    		pendingIntent.putExtra("Demo", false);
		    		pendingIntent.putExtra("Njugs", 2);
		    		pendingIntent.putExtra("Nbars", 1);
		    		pendingIntent.putExtra("Descu", true);
		    		pendingIntent.putExtra("Reeng", false);
		    		pendingIntent.putExtra("Height", getDisplayBottom());
		    		pendingIntent.putExtra("Width", getDisplayRight());			    		
		    		pendingIntent.putExtra("StatusBar", getDisplayTop());
		    		showAdThenStartGame();
                                                        				    
                }
            }
            
        });
                
        boton6.setOnClickListener(new OnClickListener()
        {
            @Override
            public void onClick(View v)
            {            	
                // Code 101 brings the help screen's result to onActivityResult, where a demo
                // request starts the demo.
                startActivityForResult(new Intent(MainActivity.this, Ayuda.class), 101);                                	
            }
        });
        
        findViewById(R.id.RelativeLayout5).setOnClickListener(new OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
            	MainActivity.this.startActivity(new Intent(MainActivity.this, records1.class));
            }
        });
        
        moreButton1 = (ImageView) findViewById(R.id.more1);
        moreButton2 = (ImageView) findViewById(R.id.more2);
        moreButton3 = (ImageView) findViewById(R.id.more3);
        moreButton4 = (ImageView) findViewById(R.id.more4);
        moreButton5 = (ImageView) findViewById(R.id.more5);
        moreButton6 = (ImageView) findViewById(R.id.more6);

        // Each of the six store buttons opens a fixed details page through the market scheme and
        // shows a toast when no app can handle it.
        moreButton1.setOnClickListener(new OnClickListener()
        {
            @Override
            public void onClick(View v)
            {            	
                try {
                	startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.example.moregames1")));
                } catch (ActivityNotFoundException e) {
                	Toast.makeText(getApplicationContext(), getString(R.string.nogoogle), Toast.LENGTH_SHORT).show();
                }
            }
        });
        
        moreButton2.setOnClickListener(new OnClickListener()
        {
            @Override
            public void onClick(View v)
            {            	
                try {
                	startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.example.moregames2")));
                } catch (ActivityNotFoundException e) {
                	Toast.makeText(getApplicationContext(), getString(R.string.nogoogle), Toast.LENGTH_SHORT).show();
                }
            }
        });
        
        moreButton3.setOnClickListener(new OnClickListener()
        {
            @Override
            public void onClick(View v)
            {            	
                try {
                	startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.example.moregames3")));
                } catch (ActivityNotFoundException e) {
                	Toast.makeText(getApplicationContext(), getString(R.string.nogoogle), Toast.LENGTH_SHORT).show();
                }
            }
        });
                
        moreButton4.setOnClickListener(new OnClickListener()
        {
            @Override
            public void onClick(View v)
            {            	
                try {
                	startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.example.moregames4")));
                } catch (ActivityNotFoundException e) {
                	Toast.makeText(getApplicationContext(), getString(R.string.nogoogle), Toast.LENGTH_SHORT).show();
                }
            }
        });
        
        moreButton5.setOnClickListener(new OnClickListener()
        {
            @Override
            public void onClick(View v)
            {            	
                try {
                	startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.example.moregames5")));
                } catch (ActivityNotFoundException e) {
                	Toast.makeText(getApplicationContext(), getString(R.string.nogoogle), Toast.LENGTH_SHORT).show();
                }
            }
        });
                
        moreButton6.setOnClickListener(new OnClickListener()
        {
            @Override
            public void onClick(View v)
            {            	
            	try {
            		startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.example.moregames6")));
            	} catch (ActivityNotFoundException e) {
            		Toast.makeText(getApplicationContext(), getString(R.string.nogoogle), Toast.LENGTH_SHORT).show();
            	}
            }
        });       
               
    }
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		
		getMenuInflater().inflate(R.menu.main, menu);
		// Returning true lets the inflated menu be shown.
		return true;
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
	    switch (item.getItemId()) {
	        
	        // The exit item finishes this activity; other items go to the base class.
	        case R.id.actionsalir:                                           
	        {                               	
	        	finish();
	        	return true;                
	        }
	        default:
	            return super.onOptionsItemSelected(item);
	    }
	}
	
	/**
	 * Runs on every return to the menu, so the saved-game label follows "ncartas" after a game
	 * ends or saves.
	 */
	@Override
	public void onStart() {
		super.onStart();
		
		SharedPreferences prefs = getSharedPreferences("Gin", MODE_PRIVATE);
        if (prefs.getInt("ncartas", 0) != 0) {
        	((TextView)findViewById(R.id.TVGrab)).setText(getString(R.string.tpartidagrabada));
        	findViewById(R.id.TVGrab).setVisibility(View.VISIBLE);
        } else {findViewById(R.id.TVGrab).setVisibility(View.GONE);}        
	}
	
	
    @Override
    public final void onConnectionSuspended(int i) {
        // Reconnects at once after a suspension.
        apiClient.connect();
    }

    @Override
    public final void onConnected(Bundle connectionHint) {
        // A match delivered with the connection hint is read but not used
        if ( connectionHint != null) { 
        	connectionHint.getParcelable("turn_based_match");
        }
        else {
        
	        // Without a hint, the base class handles the connection first, then two loads fill the
	        // turn and invitation labels.
	        super.onConnected(connectionHint);  //Call to Base Class Method      		
	                                                
	        // The label shows the singular string for one match where it is the player's turn,
	        // prefix, count and suffix for more (three gives turno2 + " 3 " + turno3), and is
	        // hidden when empty.
	        Games.TurnBasedMultiplayer.loadMatchesByStatus(apiClient, new int[] { TurnBasedMatch.MATCH_TURN_STATUS_MY_TURN }).setResultCallback(new ResultCallback() {
	            @Override
	            public final void onResult(Result result) {
	            	String turno1 = getString(R.string.turno1partida);
	            	String turno2 = getString(R.string.turnopartidai);
	            	String turno3 = getString(R.string.turnopartidaf);
	            	TurnBasedMultiplayer.LoadMatchesResult reqResult =
	                        (TurnBasedMultiplayer.LoadMatchesResult) result;
	                // On any status other than OK the label keeps its old text and the result is
	                // not released.
	                if (reqResult.getStatus().getStatusCode() == GamesStatusCodes.STATUS_OK) {                
	                	if (reqResult.getMatches().getMyTurnMatches() != null) {	                    	                	
	                		if (reqResult.getMatches().getMyTurnMatches().getCount() == 1)
	                			turno1 = getString(R.string.turno1partida);
	                		else if (reqResult.getMatches().getMyTurnMatches().getCount() > 1) 
	                			turno1 = turno2 + " " + reqResult.getMatches().getMyTurnMatches().getCount() + " " + turno3;
	                		else turno1 = "";
	                	}	                	
	                	else turno1 = "";
	                	
	                	((TextView)findViewById(R.id.TVTurno)).setText(turno1);
	                	if (turno1.equals(""))
	                		findViewById(R.id.TVTurno).setVisibility(View.GONE);
	                	else findViewById(R.id.TVTurno).setVisibility(View.VISIBLE);	                                        
	                    // release frees the match buffer once the count is read.
	                    reqResult.release();
	                } 
	            }
	        }); 
	        
	        // Same rule for pending invitations, shown on TVInv.
	        Games.Invitations.loadInvitations(apiClient).setResultCallback(new ResultCallback() {
	            @Override
	            public final void onResult(Result result) {
	            	String turno1 = getString(R.string.turno1invitacion);
	            	String turno2 = getString(R.string.turnoinvitacioni);
	            	String turno3 = getString(R.string.turnoinvitacionf);
	            	Invitations.LoadInvitationsResult reqResult =
	                        (Invitations.LoadInvitationsResult) result;
	                if (reqResult.getStatus().getStatusCode() == GamesStatusCodes.STATUS_OK) {                
	                	if (reqResult.getInvitations() != null)
	                		if (reqResult.getInvitations().getCount() == 1)
	                			turno1 = getString(R.string.turno1invitacion);
	                		else if (reqResult.getInvitations().getCount() > 1) 
	                			turno1 = turno2 + " " + reqResult.getInvitations().getCount() + " " + turno3;
	                		else turno1 = "";	                	
	                	else turno1 = "";
	                	
	                	((TextView)findViewById(R.id.TVInv)).setText(turno1);
	                	if (turno1.equals(""))
	                		findViewById(R.id.TVInv).setVisibility(View.GONE);
	                	else findViewById(R.id.TVInv).setVisibility(View.VISIBLE);	                                        
	                    reqResult.release();
	                } 
	            }
	        });
        
        }
    }
    
    /**
     * Ends an open ad wait when the menu leaves the foreground, so neither the poll task nor a
     * late onAdLoaded starts the game in the background; the user must start again. Uses the same
     * monitor as the timer task.
     */
    @Override
	public void onPause() {
    	
    	super.onPause();
    	
    	synchronized (this) {
	    	if ( waitingForAd ) {
				waitingForAd = false;
				findViewById(R.id.progressLayout).setVisibility(View.GONE);
				adPollTimer.cancel();
				adPollTimer = null;
			}
    	}
		
	}
}
