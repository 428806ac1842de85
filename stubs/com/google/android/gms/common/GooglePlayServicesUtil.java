// Stand-in for the Google Play services availability check: always available here.
package com.google.android.gms.common;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;

public final class GooglePlayServicesUtil {
	/** 0: available. */
	public static int isGooglePlayServicesAvailable(Context context) {
		// Always 0, whatever the device; the library checks the installed services.
		return 0;
	}

	/** The standard error dialog for a status; none for 0. */
	public static Dialog getErrorDialog(int errorCode, Activity activity, int requestCode) {
		if (errorCode == 0)
			return null;
		// Any nonzero code gets a dialog, unlike the library's for unresolvable ones.
		return new AlertDialog.Builder(activity)
				.setMessage("Google Play services: error " + errorCode)
				.setPositiveButton(android.R.string.ok, null).create();
	}
}
