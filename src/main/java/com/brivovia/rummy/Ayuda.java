/*
 * Shows the help layout; its demo button closes the screen with RESULT_OK and a "demo" extra set
 * to true.
 */
package com.brivovia.rummy;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.gin.rummy.multiplayer.R;

/*
 * Ayuda: las reglas del juego y un boton que pide al menu una partida de demostracion.
 */
public class Ayuda extends Activity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ayuda);
		findViewById(R.id.demo).setOnClickListener(new DemoClickListener());
	}

	final class DemoClickListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			// The caller sees this only if it started the screen for a result.
			setResult(RESULT_OK, new Intent().putExtra("demo", true));
			finish();
		}
	}
}
