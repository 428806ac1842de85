// Stand-in for the +1 button: a plain "+1" button that opens its url.
package com.google.android.gms.plus;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.AttributeSet;
import android.widget.Button;

public final class PlusOneButton extends Button {

	public PlusOneButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		setText("+1");
	}

	/** Makes a click open the url; the button must be placed in an Activity. */
	public void initialize(String url, int activityRequestCode) {
		if (!(getContext() instanceof Activity))
			throw new IllegalStateException("To use this method, the PlusOneButton must be placed in an Activity.");
		// activityRequestCode is ignored; the library starts its +1 activity for result with it.
		setOnClickListener(v -> getContext().startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url))));
	}
}
