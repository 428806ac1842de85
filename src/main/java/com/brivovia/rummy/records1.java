/*
 * Activity that shows two record tables, one against the CPU and one online, and links each cell
 * and two buttons to Google Play Games leaderboard and achievement screens. onCreate sizes the
 * text and buttons from the screen's pixel dimensions, builds the GoogleApiClient and attaches the
 * click handlers. onResume fills both tables from counters held by the EscobaActivity superclass.
 * The connection callbacks and disconnectApi swap the sign-in button against the achievements and
 * leaderboards buttons. Shared state includes apiClient, the two sign-in flags that steer
 * onConnectionFailed, and a toast reference that onPause cancels.
 */
package com.brivovia.rummy;

import android.annotation.TargetApi;
import android.app.Dialog;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.gin.rummy.multiplayer.R;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.games.Games;
import com.google.android.gms.plus.PlusOneButton;

/*
 * Esta clase "Records" se utiliza para la vista donde se muestran todos los records y estadisticas del juego,
 * por un lado estan los records contra la CPU, por otro contra jugadores online.
 * Ademas de los propios records, permite abrir los Logros y los records online
 * para los usuarios conectados en el juego.
 */
	public class records1 extends EscobaActivity implements GoogleApiClient.ConnectionCallbacks,GoogleApiClient.OnConnectionFailedListener {
		int count = 0;
		/**
		 * Holds the return value of BaseGameUtils.resolveSignInFailure. Once true, later failures
		 * make no further resolution attempt until a request-code 9001 result clears it.
		 */
		private boolean signInErrorShown = false;
		/**
		 * Set by the sign-in button and cleared by a 9001 result. It chooses between the quiet
		 * toast branch and the resolution branch in onConnectionFailed.
		 */
		private boolean  signInAttempted = false;
		
		/**
		 * Last toast shown by a connection callback, kept so that onPause can cancel it. onResume
		 * resets it to null.
		 */
		Toast toast = null;
		/**
		 * True from onResume to onPause, so connection callbacks that arrive while the activity is
		 * paused show no toast.
		 */
		boolean toastEnabled = true;
		
		/**
		 * On API 17 and later, getRealMetrics reports the full display size without subtracting
		 * system bars; older versions fall back to getMetrics. For example, it returns 1080 for a
		 * 1080x1920 portrait display.
		 */
		@TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR1)
		private int getScreenWidth(){
			int width = 0;
			DisplayMetrics metrics = new DisplayMetrics();
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1){
				getWindowManager().getDefaultDisplay().getRealMetrics(metrics);
			}else{
				getWindowManager().getDefaultDisplay().getMetrics(metrics);
			}
			width = metrics.widthPixels;
			return width;			
		}
		/**
		 * Same measurement as getScreenWidth, but returns the height. The two must use the
		 * same metrics call so the width/height comparison in onCreate is consistent.
		 */
		@TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR1)
		private int getScreenHeight(){
			int height = 0;
			DisplayMetrics metrics = new DisplayMetrics();
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1){
				getWindowManager().getDefaultDisplay().getRealMetrics(metrics);
			}else{
				getWindowManager().getDefaultDisplay().getMetrics(metrics);
			}
			height = metrics.heightPixels;
			return height;			
		}
		//Actualiza los records contra la CPU con los campos de EscobaActivity
		@Override
		public final void updateCpuRecords(){
			// The superclass update runs first, so any values it sets in the inherited counters
			// are the ones shown below.
			super.updateCpuRecords();
			
			String porcentajeGanadas, porcentajeManos;
			porcentajeGanadas = "";
			porcentajeManos= "";
			// The percentage is rounded to the nearest whole number. For example, 7 won of 9
			// played gives 700.0/9 = 77.8, which rounds to " (78%)". With zero played the suffix
			// stays empty; otherwise 0/0 would give NaN, which Math.round turns into a shown
			// "(0%)".
			if(totalGamesPlayed > 0)porcentajeGanadas = " (" + Math.round((totalGamesWon * 100.0 / totalGamesPlayed)) + "%)";
			if(totalHandsPlayed > 0)porcentajeManos= " (" + Math.round((totalHandsWon* 100.0 / totalHandsPlayed)) + "%)";
			
			((TextView)findViewById(R.id.TV_JugadasP)).setText(Integer.toString(totalGamesPlayed));
			((TextView)findViewById(R.id.TV_GanadasP)).setText(Integer.toString(totalGamesWon)+porcentajeGanadas);
			((TextView)findViewById(R.id.TV_PerdidasP)).setText(Integer.toString(totalGamesLost));
			((TextView)findViewById(R.id.TV_JugadasM)).setText(Integer.toString(totalHandsPlayed));
			((TextView)findViewById(R.id.TV_GanadasM)).setText(Integer.toString(totalHandsWon)+porcentajeManos);
			((TextView)findViewById(R.id.TV_PerdidasM)).setText(Integer.toString(totalHandsLost));
			// The pair -1 and 500 together is treated as no best game and blanks the cell. If only
			// one of the two matches, both numbers still print, for example "-1-300".
			if((bestGamePlayer == -1) && (bestGameOpponent == 500)){
				((TextView)findViewById(R.id.TV_MejorP)).setText("");
			}else ((TextView)findViewById(R.id.TV_MejorP)).setText(bestGamePlayer+"-"+bestGameOpponent);
			// The worst-game cell uses the mirrored pair, 500 for the player and -1 for the
			// opponent, to blank itself.
			if((worstGamePlayer == 500) && (worstGameOpponent == -1)){
				((TextView)findViewById(R.id.TV_PeorP)).setText("");
			}else
				((TextView)findViewById(R.id.TV_PeorP)).setText(worstGamePlayer+"-"+worstGameOpponent);
			// -1000 is the blank value for both the best-hand and worst-hand cells; any other
			// value, including negatives, is printed as is.
			if((bestHand !=-1000)){
				((TextView)findViewById(R.id.TV_MejorM)).setText(Integer.toString(bestHand));
			}else
				((TextView)findViewById(R.id.TV_MejorM)).setText("");
			if((worstHand != -1000)){
				((TextView)findViewById(R.id.TV_PeorM)).setText(Integer.toString(worstHand));
			}else
				((TextView)findViewById(R.id.TV_PeorM)).setText("");
			
		}
		
		//Actualiza los records contra jugadores online
		@Override
		public final void resetPendingRequests(){
			// The superclass version runs before the refresh check below; the check compares
			// onlineLinkCount against the two inherited fields countersSyncPoint and
			// recordsSyncPoint.
			super.resetPendingRequests();
			// The online table is refreshed only when onlineLinkCount is 0, 6 or 10. For any other
			// value, the texts keep whatever they showed before.
			if((onlineLinkCount == 0)||(onlineLinkCount == countersSyncPoint)||(onlineLinkCount == recordsSyncPoint)){
				
				String porcentajeGanadas, porcentajeManos;
				porcentajeGanadas = "";
				porcentajeManos= "";
				
				// Same rounding and zero guard as the CPU table. For example, 3 won of 8 played
				// gives 37.5, which rounds to " (38%)".
				if(onlineGamesPlayed > 0)porcentajeGanadas = " (" + Math.round((onlineGamesWon * 100.0 / onlineGamesPlayed)) + "%)";
				if(onlineHandsPlayed > 0)porcentajeManos= " (" + Math.round((onlineHandsWon* 100.0 / onlineHandsPlayed)) + "%)";
				
				((TextView)findViewById(R.id.OTV_JugadasP)).setText(Integer.toString(onlineGamesPlayed));
				((TextView)findViewById(R.id.OTV_GanadasP)).setText(Integer.toString(onlineGamesWon)+porcentajeGanadas);
				((TextView)findViewById(R.id.OTV_PerdidasP)).setText(Integer.toString(onlineGamesLost));
				((TextView)findViewById(R.id.OTV_JugadasM)).setText(Integer.toString(onlineHandsPlayed));
				((TextView)findViewById(R.id.OTV_GanadasM)).setText(Integer.toString(onlineHandsWon)+porcentajeManos);
				((TextView)findViewById(R.id.OTV_PerdidasM)).setText(Integer.toString(onlineHandsLost));
				// The online cells use the same blank values as the CPU cells: -1/500 for the best
				// game, 500/-1 for the worst game and -1000 for hands.
				if((onlineBestGamePlayer == -1) && (onlineBestGameOpponent == 500)){
					((TextView)findViewById(R.id.OTV_MejorP)).setText("");
				}else ((TextView)findViewById(R.id.OTV_MejorP)).setText(onlineBestGamePlayer+"-"+onlineBestGameOpponent);
				if((onlineWorstGamePlayer == 500) && (onlineWorstGameOpponent == -1)){
					((TextView)findViewById(R.id.OTV_PeorP)).setText("");
				}else
					((TextView)findViewById(R.id.OTV_PeorP)).setText(onlineWorstGamePlayer+"-"+onlineWorstGameOpponent);
				if((onlineBestHand != -1000)){
					((TextView)findViewById(R.id.OTV_MejorM)).setText(Integer.toString(onlineBestHand));
				}else
					((TextView)findViewById(R.id.OTV_MejorM)).setText("");
				if((onlineWorstHand != -1000)){
					((TextView)findViewById(R.id.OTV_PeorM)).setText(Integer.toString(onlineWorstHand));
				}else
					((TextView)findViewById(R.id.OTV_PeorM)).setText("");
			}
			
		}
		
		@Override
		public void onCreate(Bundle savedInstanceState) {
			// setContentView must run before any findViewById below; otherwise the lookups find no
			// views.
			super.onCreate(savedInstanceState);
			
			setContentView(R.layout.records);	
			plusOneButton = (PlusOneButton) findViewById(R.id.plus_one_button);
				
				// Every click handler below reads apiClient, so it must be assigned before any
				// listener is attached. This activity is registered as both callback types it
				// implements. Its three connection methods further down are those callbacks.
				apiClient = new GoogleApiClient.Builder(this)
						.addConnectionCallbacks(this).addOnConnectionFailedListener(this)
						.addApi(Games.API)
						.addScope(Games.SCOPE_GAMES)
						.build();
				
			int textSizeLabel, textSizeLabels,buttonWidth;
			
			// The base label size and button width come from the shorter screen side, so they
			// match in portrait and landscape. For a 1080x1920 portrait display: textSizeLabel =
			// 1080/22 = 49. buttonWidth is 1080/2.2 = 490 on Lollipop and later, or 1080/2.5 = 432
			// before it.
			if(getScreenWidth() < getScreenHeight()){
				textSizeLabel=getScreenWidth() /22;
				if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP){
					buttonWidth = (int) (getScreenWidth() /2.2);
				}else{
					buttonWidth = (int) (getScreenWidth() /2.5);
				}
			}else{
				textSizeLabel=getScreenHeight() /22;
				if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP){
					buttonWidth = (int) (getScreenHeight() /2.2);
				}else{
					buttonWidth = (int) (getScreenHeight() /2.5);
				}
			}
			// Unlike textSizeLabel, the table text size always comes from the width, so it grows
			// in landscape: 1080/36 = 30 in portrait, 1920/36 = 53 in landscape. Headers TV_0 and
			// OTV_0 use twice this size, and TV_1, TV_2, OTV_1 and OTV_2 use 1.5 times it.
			textSizeLabels= (getScreenWidth()/36);
			
			
			
            // Both buttons get the same width and a height of 2.4 times the label size, for
            // example 49*2.4 = 117.6, truncated to 117 px. Text sizes are set in raw pixels, so
            // they track these pixel dimensions.
            findViewById(R.id.records).getLayoutParams().width = buttonWidth;
			findViewById(R.id.logros).getLayoutParams().width = buttonWidth;
			findViewById(R.id.records).getLayoutParams().height= (int) (textSizeLabel*2.4);
			findViewById(R.id.logros).getLayoutParams().height= (int) (textSizeLabel*2.4);
			((Button)findViewById(R.id.records)).setTextSize(TypedValue.COMPLEX_UNIT_PX,textSizeLabel);
			((Button)findViewById(R.id.logros)).setTextSize(TypedValue.COMPLEX_UNIT_PX,textSizeLabel);
			
			//editar textviews
			
			((TextView)findViewById(getResources().getIdentifier("TV_"+0, "id",getPackageName()))).setTextSize(TypedValue.COMPLEX_UNIT_PX, textSizeLabels*2);
			((TextView)findViewById(getResources().getIdentifier("TV_"+1, "id",getPackageName()))).setTextSize(TypedValue.COMPLEX_UNIT_PX, (int) (textSizeLabels*1.5));
			((TextView)findViewById(getResources().getIdentifier("TV_"+2, "id",getPackageName()))).setTextSize(TypedValue.COMPLEX_UNIT_PX, (int) (textSizeLabels*1.5));
			// The labels are found by building the name "TV_" plus an index and looking it up at
			// runtime. The layout must therefore define TV_0 through TV_12: getIdentifier returns
			// 0 for an unknown name, and the cast call would then run on a null view. Each label
			// gets horizontal padding of textSizeLabels/1.5, for example 30/1.5 = 20 px.
			for (int i = 3;i<=12;i++){
				((TextView)findViewById(getResources().getIdentifier("TV_"+i, "id",getPackageName()))).setTextSize(TypedValue.COMPLEX_UNIT_PX, textSizeLabels);
				findViewById(getResources().getIdentifier("TV_"+i, "id",getPackageName())).setPadding((int) (textSizeLabels/1.5), 0, (int) (textSizeLabels/1.5), 0);
			}
			((TextView)findViewById(R.id.TV_JugadasP)).setTextSize(TypedValue.COMPLEX_UNIT_PX, textSizeLabels);
			((TextView)findViewById(R.id.TV_GanadasP)).setTextSize(TypedValue.COMPLEX_UNIT_PX, textSizeLabels);
			((TextView)findViewById(R.id.TV_PerdidasP)).setTextSize(TypedValue.COMPLEX_UNIT_PX, textSizeLabels);	
			((TextView)findViewById(R.id.TV_JugadasM)).setTextSize(TypedValue.COMPLEX_UNIT_PX, textSizeLabels);
			((TextView)findViewById(R.id.TV_GanadasM)).setTextSize(TypedValue.COMPLEX_UNIT_PX, textSizeLabels);	
			((TextView)findViewById(R.id.TV_PerdidasM)).setTextSize(TypedValue.COMPLEX_UNIT_PX, textSizeLabels);	
			((TextView)findViewById(R.id.TV_MejorP)).setTextSize(TypedValue.COMPLEX_UNIT_PX, textSizeLabels);
			((TextView)findViewById(R.id.TV_PeorP)).setTextSize(TypedValue.COMPLEX_UNIT_PX, textSizeLabels);
			((TextView)findViewById(R.id.TV_MejorM)).setTextSize(TypedValue.COMPLEX_UNIT_PX, textSizeLabels);
			((TextView)findViewById(R.id.TV_PeorM)).setTextSize(TypedValue.COMPLEX_UNIT_PX, textSizeLabels);
			((TextView)findViewById(getResources().getIdentifier("OTV_"+0, "id",getPackageName()))).setTextSize(TypedValue.COMPLEX_UNIT_PX, textSizeLabels*2);
			((TextView)findViewById(getResources().getIdentifier("OTV_"+1, "id",getPackageName()))).setTextSize(TypedValue.COMPLEX_UNIT_PX, (int) (textSizeLabels*1.5));
			((TextView)findViewById(getResources().getIdentifier("OTV_"+2, "id",getPackageName()))).setTextSize(TypedValue.COMPLEX_UNIT_PX, (int) (textSizeLabels*1.5));
			// The online table repeats the same sizing and padding and requires OTV_0 through
			// OTV_12 in the layout.
			for (int i = 3;i<=12;i++){
				((TextView)findViewById(getResources().getIdentifier("OTV_"+i, "id",getPackageName()))).setTextSize(TypedValue.COMPLEX_UNIT_PX, textSizeLabels);
				findViewById(getResources().getIdentifier("OTV_"+i, "id",getPackageName())).setPadding((int) (textSizeLabels/1.5), 0, (int) (textSizeLabels/1.5), 0);
			}
			
			((TextView)findViewById(R.id.OTV_JugadasP)).setTextSize(TypedValue.COMPLEX_UNIT_PX, textSizeLabels);
			((TextView)findViewById(R.id.OTV_GanadasP)).setTextSize(TypedValue.COMPLEX_UNIT_PX, textSizeLabels);
			((TextView)findViewById(R.id.OTV_PerdidasP)).setTextSize(TypedValue.COMPLEX_UNIT_PX, textSizeLabels);	
			((TextView)findViewById(R.id.OTV_JugadasM)).setTextSize(TypedValue.COMPLEX_UNIT_PX, textSizeLabels);
			((TextView)findViewById(R.id.OTV_GanadasM)).setTextSize(TypedValue.COMPLEX_UNIT_PX, textSizeLabels);	
			((TextView)findViewById(R.id.OTV_PerdidasM)).setTextSize(TypedValue.COMPLEX_UNIT_PX, textSizeLabels);	
			((TextView)findViewById(R.id.OTV_MejorP)).setTextSize(TypedValue.COMPLEX_UNIT_PX, textSizeLabels);
			((TextView)findViewById(R.id.OTV_PeorP)).setTextSize(TypedValue.COMPLEX_UNIT_PX, textSizeLabels);
			((TextView)findViewById(R.id.OTV_MejorM)).setTextSize(TypedValue.COMPLEX_UNIT_PX, textSizeLabels);
			((TextView)findViewById(R.id.OTV_PeorM)).setTextSize(TypedValue.COMPLEX_UNIT_PX, textSizeLabels);
			
			
			// Each cell of the CPU table opens its own CPU leaderboard through one of the named
			// listener classes defined at the end of the class, or an inline handler for the
			// worst-hand cell. All of them use request code 0.
			findViewById(R.id.TV_JugadasP).setOnClickListener(new PlayedGamesCpuClickListener());	
			findViewById(R.id.TV_GanadasP).setOnClickListener(new WonGamesCpuClickListener());
			findViewById(R.id.TV_PerdidasP).setOnClickListener(new LostGamesCpuClickListener());
			findViewById(R.id.TV_JugadasM).setOnClickListener(new PlayedHandsCpuClickListener());
			findViewById(R.id.TV_GanadasM).setOnClickListener(new WonHandsCpuClickListener());
			findViewById(R.id.TV_PerdidasM).setOnClickListener(new LostHandsCpuClickListener());
			findViewById(R.id.TV_MejorP).setOnClickListener(new BestGameCpuClickListener());
			findViewById(R.id.TV_PeorP).setOnClickListener(new WorstGameCpuClickListener());
			findViewById(R.id.TV_MejorM).setOnClickListener(new BestHandCpuClickListener());
			
			findViewById(R.id.TV_PeorM).setOnClickListener(new View.OnClickListener(){
				// Every leaderboard handler follows one pattern. If apiClient.isConnected() returns false,
				// or the call throws SecurityException, disconnectApi swaps the online buttons for
				// the sign-in button. Request code 0 is handled in onActivityResult.
				@Override
				public void onClick(View v) {
					try{
						if(apiClient.isConnected())
						{
							startActivityForResult(
									Games.Leaderboards.getLeaderboardIntent(apiClient,
											getString(R.string.leaderboard_peor_mano_cpu)), 0);
						}else
							disconnectApi();
					}catch(SecurityException e){disconnectApi();}
				}
			});
			
			// Each online table cell opens the matching online leaderboard with request code 0,
			// following the same connection check and SecurityException handling as the CPU cells.
			findViewById(R.id.OTV_JugadasP).setOnClickListener(new View.OnClickListener(){
				@Override
				public void onClick(View v) {
					try{
						if(apiClient.isConnected())
						{
							startActivityForResult(
									Games.Leaderboards.getLeaderboardIntent(apiClient,
											getString(R.string.leaderboard_partidas_jugadas)), 0);
						}else
							disconnectApi();
					}catch(SecurityException e){disconnectApi();}
				}
			});
			
			findViewById(R.id.OTV_GanadasP).setOnClickListener(new View.OnClickListener(){
				@Override
				public void onClick(View v) {
					try{
						if(apiClient.isConnected())
						{
							startActivityForResult(
									Games.Leaderboards.getLeaderboardIntent(apiClient,
											getString(R.string.leaderboard_partidas_ganadas)), 0);
						}else
							disconnectApi();
					}catch(SecurityException e){disconnectApi();}
				}
			});
			
			findViewById(R.id.OTV_PerdidasP).setOnClickListener(new View.OnClickListener(){
				@Override
				public void onClick(View v) {
					try{
						if(apiClient.isConnected())
						{
							startActivityForResult(
									Games.Leaderboards.getLeaderboardIntent(apiClient,
											getString(R.string.leaderboard_partidas_perdidas)), 0);
						}else
							disconnectApi();
					}catch(SecurityException e){disconnectApi();}
				}
			});
			findViewById(R.id.OTV_JugadasM).setOnClickListener(new View.OnClickListener(){
				@Override
				public void onClick(View v) {
					try{
						if(apiClient.isConnected())
						{
							startActivityForResult(
									Games.Leaderboards.getLeaderboardIntent(apiClient,
											getString(R.string.leaderboard_manos_jugadas)), 0);
						}else
							disconnectApi();
					}catch(SecurityException e){disconnectApi();}									
				}
			});
			
			findViewById(R.id.OTV_GanadasM).setOnClickListener(new View.OnClickListener(){
				@Override
				public void onClick(View v) {
					try{
						if(apiClient.isConnected())
						{
							startActivityForResult(
									Games.Leaderboards.getLeaderboardIntent(apiClient,
											getString(R.string.leaderboard_manos_ganadas)), 0);
						}else
							disconnectApi();
					}catch(SecurityException e){disconnectApi();}									
				}
			});
			
			findViewById(R.id.OTV_PerdidasM).setOnClickListener(new View.OnClickListener(){
				@Override
				public void onClick(View v) {
					try{
						if(apiClient.isConnected())
						{
							startActivityForResult(
									Games.Leaderboards.getLeaderboardIntent(apiClient,
											getString(R.string.leaderboard_manos_perdidas)), 0);
						}else
							disconnectApi();
					}catch(SecurityException e){disconnectApi();}									
				}
			});
			findViewById(R.id.OTV_MejorP).setOnClickListener(new View.OnClickListener(){
				@Override
				public void onClick(View v) {
					try{
						if(apiClient.isConnected())
						{
							startActivityForResult(
									Games.Leaderboards.getLeaderboardIntent(apiClient,
											getString(R.string.leaderboard_mejor_partida)), 0);
						}else
							disconnectApi();
					}catch(SecurityException e){disconnectApi();}									
				}
			});
			findViewById(R.id.OTV_PeorP).setOnClickListener(new View.OnClickListener(){
				@Override
				public void onClick(View v) {
					try{
						if(apiClient.isConnected())
						{
							startActivityForResult(
									Games.Leaderboards.getLeaderboardIntent(apiClient,
											getString(R.string.leaderboard_peor_partida)), 0);
						}else
							disconnectApi();
					}catch(SecurityException e){disconnectApi();}									
				}
			});
			findViewById(R.id.OTV_MejorM).setOnClickListener(new View.OnClickListener(){
				@Override
				public void onClick(View v) {
					try{
						if(apiClient.isConnected())
						{
							startActivityForResult(
									Games.Leaderboards.getLeaderboardIntent(apiClient,
											getString(R.string.leaderboard_mejor_mano)), 0);
						}else
							disconnectApi();
					}catch(SecurityException e){disconnectApi();}									
				}
			});
			findViewById(R.id.OTV_PeorM).setOnClickListener(new View.OnClickListener(){
				@Override
				public void onClick(View v) {
					try{
						if(apiClient.isConnected())
						{
							startActivityForResult(
									Games.Leaderboards.getLeaderboardIntent(apiClient,
											getString(R.string.leaderboard_peor_mano)), 0);
						}else
							disconnectApi();
					}catch(SecurityException e){disconnectApi();}									
				}
			});

			// Only this button sets signInAttempted. A connection that fails without a user tap
			// therefore only shows the sign-in prompt.
			findViewById(R.id.sign_in_button).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					// The flag must be set before apiClient.connect(), so that a failure callback takes
					// the resolution branch in onConnectionFailed instead of the toast branch.
					signInAttempted=true;
					apiClient.connect();
				}
			});
			
			// The achievements screen uses request code 1001. On return, onActivityResult handles
			// it the same way as leaderboard results.
			findViewById(R.id.logros).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					try{
						if(apiClient.isConnected())
						{
							startActivityForResult(Games.Achievements.getAchievementsIntent(apiClient), 1001);
						}else
							disconnectApi();
					}catch(SecurityException e){disconnectApi();}	
				}
			});
			
			// The all-leaderboards screen uses request code 1002; the leaderboard cells use 0.
			findViewById(R.id.records).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					
					try{
						if(apiClient.isConnected())
						{
							startActivityForResult(
									Games.Leaderboards.getAllLeaderboardsIntent(apiClient), 1002);
						}else
							disconnectApi();
					}catch(SecurityException e){disconnectApi();}
									
				}
			});
			
		}
	
		@Override
		protected final void disconnectApi() {
			super.disconnectApi();
			findViewById(R.id.logros).setVisibility(View.GONE);
			findViewById(R.id.records).setVisibility(View.GONE);
			if(plusOneButton != null){
				plusOneButton.setVisibility(View.GONE);
			}
			
			findViewById(R.id.sign_in_button).setVisibility(View.VISIBLE);
			
		}

		/**
		 * This reconnects the same client at once. The cause code passed in is ignored.
		 */
		@Override
		public final void onConnectionSuspended(int arg0) {
			apiClient.connect();
		}
		
		/**
		 * This is the reverse of disconnectApi for the achievements, leaderboards and sign-in
		 * buttons. The plus-one button is not shown again here.
		 */
		@Override
		public final void onConnected(Bundle connectionHint) {
			super.onConnected(connectionHint);
			if(toastEnabled){
				
				toast = Toast.makeText(getApplicationContext(), getString(R.string.pulsa), Toast.LENGTH_SHORT);
				toast.show();
				
			}
			
			findViewById(R.id.sign_in_button).setVisibility(View.GONE);
			findViewById(R.id.logros).setVisibility(View.VISIBLE);
			findViewById(R.id.records).setVisibility(View.VISIBLE);			
		}
		
		
		/**
		 * The branch depends on whether the user has tapped sign-in since the flags were last
		 * reset.
		 */
		@Override
		public final void onConnectionFailed(ConnectionResult connectionResult) {			
				
				// For a connection attempt the user did not start, the failure only shows a toast
				// (while in the foreground) and swaps in the sign-in button. No resolution screen
				// is opened.
				if(!signInAttempted){
					
					if(toastEnabled){
						
						toast = Toast.makeText(this, getString(R.string.conectate), Toast.LENGTH_SHORT);
						toast.show();
					}
					findViewById(R.id.sign_in_button).setVisibility(View.VISIBLE);	
					findViewById(R.id.plus_one_button).setVisibility(View.GONE);
				}
				else{
					
					// At most one resolution is started per sign-in cycle. For example, a second
					// failure after a resolution has been shown does nothing until a 9001 result
					// resets signInErrorShown.
					if (!signInErrorShown && signInAttempted){
						signInErrorShown = BaseGameUtils.resolveSignInFailure(this, apiClient, connectionResult,
								getString(R.string.signin_other_error));
						
							
					}
				}
					
		}

		@Override
		public void onActivityResult(int requestCode, int actResp, Intent intent) {
			super.onActivityResult(requestCode, actResp, intent);
			// Request codes 1001, 1002 and 0 come from the Games screens opened in this class.
			// Case 9001 handles the result of a sign-in resolution.
			switch (requestCode) {
			case 9001:
				// Both flags are reset whatever the outcome, so the next failure takes the toast
				// branch until the user taps sign-in again.
				signInAttempted = false;
				signInErrorShown = false;
				
				// On RESULT_OK, apiClient.connect() is called again.
				if (actResp == RESULT_OK){
					apiClient.connect();
				}
				else if (this == null){
					Log.e("BaseGameUtils", "*** No Activity. Can't show failure dialog!");
				}
				else{
					Dialog dialog;
					// Result codes 10002, 10003 and 10004 each get a fixed message dialog. Any
					// other code asks GooglePlayServicesUtil for a dialog, and falls back
					// to signin_other_error when that gives null.
					switch (actResp) {
					case 10002:
						dialog = BaseGameUtils.createMessageDialog(this, "No ha sido posible iniciar la sesi\u00f3n");
						break;
					case 10003:
						dialog = BaseGameUtils.createMessageDialog(this, "Error: Fallo de licencia");
						break;
					case 10004:
						dialog = BaseGameUtils.createMessageDialog(this, "Error: Fallo de configuraci\u00f3n");
						break;
					default:
						// The error dialog is built from the current Play Services availability
						// status and reuses request code 9001, so its result comes back to this
						// same case.
						dialog = GooglePlayServicesUtil.getErrorDialog(GooglePlayServicesUtil.isGooglePlayServicesAvailable(this), this, requestCode);
						if (dialog == null){
							Log.e("BaseGamesUtils", "No standard error dialog available. Making fallback dialog.");
							dialog = BaseGameUtils.createMessageDialog(this, getString(R.string.signin_other_error));
						}
						break;
					}
					dialog.show();
				}
				break;
			case 1001:
			case 1002:
			// All three Games screen codes share one rule: result 10001 drops the connected UI
			// back to the sign-in state. Any other result is ignored.
			case 0:
				//10001: hay que volver a conectar con los servicios de juegos
				if (actResp == 10001)
				{
					disconnectApi();
				}
				break;
			}
		}

		@Override
		public void onResume()
		{
			// Both tables are rebuilt on every resume, including on return from a leaderboard or
			// achievement screen. The toast reference is cleared because onPause has already
			// cancelled any earlier toast.
			super.onResume();
			toastEnabled = true;
			toast = null;
			updateCpuRecords();
			resetPendingRequests();
		}

		@Override
		public void onPause()
		{
			// Disabling toasts before cancelling the current one means that connection callbacks
			// arriving while paused create no new toast.
			super.onPause();
			toastEnabled = false;
			if(toast != null){
				toast.cancel();
			}
		}

		/**
		 * Each of the named CPU listener classes below follows the same pattern as the inline
		 * handlers: it opens one CPU leaderboard with request code 0, or calls disconnectApi when
		 * the client is not connected or throws SecurityException.
		 */
		final class BestHandCpuClickListener implements View.OnClickListener{
			@Override
			public void onClick(View v) {
				try{	
					if(apiClient.isConnected())
					{
						startActivityForResult(
								Games.Leaderboards.getLeaderboardIntent(apiClient,
										getString(R.string.leaderboard_mejor_mano_cpu)), 0);
					}else
						disconnectApi();
				}catch(SecurityException e){disconnectApi();}								
			}
		}
		
		final class WorstGameCpuClickListener implements View.OnClickListener{
			@Override
			public void onClick(View v) {
				try{	
					if(apiClient.isConnected())
					{
						startActivityForResult(
								Games.Leaderboards.getLeaderboardIntent(apiClient,
										getString(R.string.leaderboard_peor_partida_cpu)), 0);
					}else
						disconnectApi();
				}catch(SecurityException e){disconnectApi();}								
			}
		}
		
		final class BestGameCpuClickListener implements View.OnClickListener{
			@Override
			public void onClick(View v) {
				try{	
					if(apiClient.isConnected())
					{
						startActivityForResult(
								Games.Leaderboards.getLeaderboardIntent(apiClient,
										getString(R.string.leaderboard_mejor_partida_cpu)), 0);
					}else
						disconnectApi();
				}catch(SecurityException e){disconnectApi();}									
			}
		}
		
		final class LostHandsCpuClickListener implements View.OnClickListener{
			@Override
			public void onClick(View v) {
				try{	
					if(apiClient.isConnected())
					{
						startActivityForResult(
								Games.Leaderboards.getLeaderboardIntent(apiClient,
										getString(R.string.leaderboard_manos_perdidas_cpu)), 0);
					}else
						disconnectApi();
				}catch(SecurityException e){disconnectApi();}									
			}
		}
		
		final class WonHandsCpuClickListener implements View.OnClickListener{
			@Override
			public void onClick(View v) {
				try{	
					if(apiClient.isConnected())
					{
						startActivityForResult(
								Games.Leaderboards.getLeaderboardIntent(apiClient,
										getString(R.string.leaderboard_manos_ganadas_cpu)), 0);
					}else
						disconnectApi();
				}catch(SecurityException e){disconnectApi();}									
			}
		}
		
		final class PlayedHandsCpuClickListener implements View.OnClickListener{
			@Override
			public void onClick(View v) {
				try{	
					if(apiClient.isConnected())
					{
						startActivityForResult(
								Games.Leaderboards.getLeaderboardIntent(apiClient,
										getString(R.string.leaderboard_manos_jugadas_cpu)), 0);
					}else
						disconnectApi();
				}catch(SecurityException e){disconnectApi();}									
			}
		}
		
		final class LostGamesCpuClickListener implements View.OnClickListener{
			@Override
			public void onClick(View v) {
				
				try{	
					if(apiClient.isConnected())
					{
						startActivityForResult(
								Games.Leaderboards.getLeaderboardIntent(apiClient,
										getString(R.string.leaderboard_partidas_perdidas_cpu)), 0);
					}else
						disconnectApi();
				}catch(SecurityException e){disconnectApi();}									
				
				
			}
		}
		
		final class WonGamesCpuClickListener implements View.OnClickListener{
			@Override
			public void onClick(View v) {
				try{	
					if(apiClient.isConnected())
					{
						startActivityForResult(
								Games.Leaderboards.getLeaderboardIntent(apiClient,
										getString(R.string.leaderboard_partidas_ganadas_cpu)), 0);
					}else
						disconnectApi();
				}catch(SecurityException e){disconnectApi();}
				
			}
		}
		
		/**
		 * This listener serves the played-games cell of the CPU table. Request code 0 routes its
		 * result to the shared 10001 check in onActivityResult.
		 */
		final class PlayedGamesCpuClickListener implements View.OnClickListener{
			@Override
			public void onClick(View v) {
				try{
					if(apiClient.isConnected())
					{
						startActivityForResult(
								Games.Leaderboards.getLeaderboardIntent(apiClient,
										getString(R.string.leaderboard_partidas_jugadas_cpu)), 0);
					}else
						disconnectApi();
				}catch(SecurityException e){disconnectApi();}
				
			}
		}
	}
