// Stand-in for the +1 button: a plain "+1" button that opens its url.
package com.google.android.gms.plus;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.AttributeSet;
import android.widget.Button;

public final class PlusOneButton extends Button {
	/** The url to +1. */
	public String a;
	/** The request code. */
	public int b_3;

	public PlusOneButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		setText("+1");
	}

	/** Makes a click open the url. */
	public void a(Context context) {
		setOnClickListener(v -> context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(a))));
	}
}
