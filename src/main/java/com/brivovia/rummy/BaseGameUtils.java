/*
 * Handles a failed games-services connection. It first starts the result's own resolution with
 * request code 9001. Failing that, it shows Google Play services' error dialog, or a plain message
 * dialog when no error dialog is given.
 */
package com.brivovia.rummy;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.IntentSender;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.android.gms.common.api.GoogleApiClient;

/**
 * Sign-in helpers for the games services screens.
 */
public final class BaseGameUtils {

	/**
	 * Starts the failure's resolution for request 9001 and returns true. Without a resolution it
	 * shows the standard error dialog, or a message dialog with the given text, and returns false.
	 */
	public static boolean resolveSignInFailure(Activity activity, GoogleApiClient client,
			ConnectionResult result, String fallbackErrorMessage) {
		if (result.hasResolution()) {
			try {
				// The outcome comes back to the activity's onActivityResult under request code
				// 9001.
				result.startResolutionForResult(activity, 9001);
				return true;
			} catch (IntentSender.SendIntentException e) {
				// The resolution could not be started: try to connect again.
				client.connect();
				return false;
			}
		}
		Dialog dialog = GooglePlayServicesUtil.getErrorDialog(result.getErrorCode(), activity, 9001);
		// getErrorDialog gives null for error codes it has no dialog for.
		if (dialog == null)
			dialog = createMessageDialog(activity, fallbackErrorMessage);
		dialog.show();
		return false;
	}

	public static Dialog createMessageDialog(Activity activity, String text) {
		// The neutral button has no listener, so it only closes the dialog.
		return new AlertDialog.Builder(activity).setMessage(text)
				.setNeutralButton(android.R.string.ok, null).create();
	}
}
