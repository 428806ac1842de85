/*
 * Robolectric tests for the options screen, opciones1, and the help screen, Ayuda, both opened
 * from MainActivity. The options test checks that the controls reflect the "Gin" preferences and
 * that each click writes them straight back. The help test checks the back and demo exits, and
 * what the menu does with each result.
 */
package com.brivovia.rummy;

import static com.brivovia.rummy.MainActivityTest.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.SharedPreferences;
import android.widget.CheckBox;
import android.widget.RadioButton;
import android.widget.TextView;

import com.gin.rummy.multiplayer.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class OptionsHelpTest {

	final Application app = RuntimeEnvironment.getApplication();
	final SharedPreferences gin = app.getSharedPreferences("Gin", 0);

	@Test
	public void theOptionsShowAndStoreEachChange() {
		gin.edit().putInt("vel", 2).commit();
		MainActivity menu = MainActivityTest.launch();
		// Clears the prompts this launch showed, so the final empty check sees only the later
		// launch.
		ShadowDialog.getShownDialogs().clear();
		menu.findViewById(R.id.RelativeLayout2).performClick();
		Intent intent = shadowOf(menu).getNextStartedActivity();
		assertEquals(opciones1.class.getName(), intent.getComponent().getClassName());
		opciones1 options = Robolectric.buildActivity(opciones1.class, intent).setup().get();
		// vel 2 checks the fast button. The two unset keys show the 4-colour deck unchecked and
		// animation checked.
		assertTrue(((RadioButton) options.findViewById(R.id.vel_rapida)).isChecked());
		assertFalse(((CheckBox) options.findViewById(R.id.baraja4C)).isChecked());
		assertTrue(((CheckBox) options.findViewById(R.id.animacion)).isChecked());

		options.findViewById(R.id.vel_lenta).performClick();
		assertEquals(0, gin.getInt("vel", -1));
		// A single click writes all three keys, and with them stored the later launch shows no
		// one-time prompt.
		assertTrue("all three stored together", gin.contains("baraja4C") && gin.getBoolean("animacion", false));
		options.findViewById(R.id.baraja4C).performClick();
		assertTrue(gin.getBoolean("baraja4C", false));
		options.findViewById(R.id.animacion).performClick();
		assertFalse(gin.getBoolean("animacion", true));

		MainActivityTest.launch();
		assertTrue("no one-time prompt asks any more", ShadowDialog.getShownDialogs().isEmpty());
	}

	@Test
	public void helpShowsTheRulesAndItsDemoStartsTheDemoGame() {
		MainActivity menu = MainActivityTest.launch();
		menu.findViewById(R.id.RelativeLayout6).performClick();
		ShadowActivity.IntentForResult help = shadowOf(menu).getNextStartedActivityForResult();
		assertEquals(101, help.requestCode);
		// Clearing here leaves only what each help result starts.
		shadowOf(menu).clearNextStartedActivities();
		Ayuda ayuda = Robolectric.buildActivity(Ayuda.class, help.intent).setup().get();
		assertTrue(((TextView) ayuda.findViewById(R.id.reglas)).getText().toString().contains("100 puntos"));

		ayuda.onBackPressed();
		assertEquals(Activity.RESULT_CANCELED, shadowOf(ayuda).getResultCode());
		// Robolectric does not deliver the child's result to the menu, so the test passes it on
		// itself.
		shadowOf(menu).receiveResult(help.intent, Activity.RESULT_CANCELED, null);
		assertNull("back starts nothing", shadowOf(menu).getNextStartedActivity());

		ayuda = Robolectric.buildActivity(Ayuda.class, help.intent).setup().get();
		ayuda.findViewById(R.id.demo).performClick();
		assertTrue(ayuda.isFinishing());
		// The demo button finishes help with a result. Passing that result on makes the menu start
		// Activity1 with Demo set.
		shadowOf(menu).receiveResult(help.intent, shadowOf(ayuda).getResultCode(), shadowOf(ayuda).getResultIntent());
		idle();
		Intent demo = shadowOf(menu).getNextStartedActivity();
		assertEquals(Activity1.class.getName(), demo.getComponent().getClassName());
		assertTrue(demo.getBooleanExtra("Demo", false));
	}
}
