// Stand-in for the Google sign-in screen: signs the stand-in account in and answers RESULT_OK.
package com.google.android.gms.common;

import android.app.Activity;
import android.os.Bundle;

import com.google.android.gms.games.GamesStandIn;

public final class SignInActivity extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		GamesStandIn.signIn(this);
		setResult(RESULT_OK);
		finish();
	}
}
