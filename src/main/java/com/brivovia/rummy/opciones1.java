/*
 * Shows the three game options from the "Gin" preferences and writes all three back whenever any
 * of them changes. Activity1 reads the keys vel, baraja4C and animacion when a game starts.
 */
package com.brivovia.rummy;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.RadioGroup;

import com.gin.rummy.multiplayer.R;

/*
 * Opciones: la velocidad de la CPU, la baraja de cuatro colores y las animaciones, guardadas en
 * las preferencias "Gin".
 */
public class opciones1 extends Activity {

	/**
	 * A button's position here is the stored "vel" value, 0 to 2, which Activity1 uses as an index
	 * into PAUSES.
	 */
	static final int[] VELOCIDADES = { R.id.vel_lenta, R.id.vel_normal, R.id.vel_rapida };

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.opciones);

		SharedPreferences prefs = getSharedPreferences("Gin", MODE_PRIVATE);
		((RadioGroup) findViewById(R.id.velocidad)).check(VELOCIDADES[prefs.getInt("vel", 1)]);
		((CheckBox) findViewById(R.id.baraja4C)).setChecked(prefs.getBoolean("baraja4C", false));
		((CheckBox) findViewById(R.id.animacion)).setChecked(prefs.getBoolean("animacion", true));

		// Listeners are attached only after the stored values are shown, so setting up the screen
		// writes nothing back.
		GuardarListener guardar = new GuardarListener();
		((RadioGroup) findViewById(R.id.velocidad)).setOnCheckedChangeListener(guardar);
		((CheckBox) findViewById(R.id.baraja4C)).setOnCheckedChangeListener(guardar);
		((CheckBox) findViewById(R.id.animacion)).setOnCheckedChangeListener(guardar);
	}

	// Cualquier cambio de las tres opciones las guarda.
	final class GuardarListener implements RadioGroup.OnCheckedChangeListener, CompoundButton.OnCheckedChangeListener {
		@Override
		public void onCheckedChanged(RadioGroup group, int id) {
			guardar();
		}

		@Override
		public void onCheckedChanged(CompoundButton box, boolean checked) {
			guardar();
		}
	}

	// Las tres opciones se guardan juntas, asi el menu deja de preguntar por ellas.
	private void guardar() {
		// Stays 1, the normal speed, when no listed button is checked.
		int vel = 1;
		for (int i = 0; i < VELOCIDADES.length; i++)
			if (((RadioGroup) findViewById(R.id.velocidad)).getCheckedRadioButtonId() == VELOCIDADES[i])
				vel = i;
		SharedPreferences.Editor editor = getSharedPreferences("Gin", MODE_PRIVATE).edit();
		editor.putInt("vel", vel);
		editor.putBoolean("baraja4C", ((CheckBox) findViewById(R.id.baraja4C)).isChecked());
		editor.putBoolean("animacion", ((CheckBox) findViewById(R.id.animacion)).isChecked());
		// commit writes synchronously, so a game started right after sees the new values.
		editor.commit();
	}
}
