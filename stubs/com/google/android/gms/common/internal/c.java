// Stand-in for Google Play services' precondition checks.
package com.google.android.gms.common.internal;

public final class c {
	public static void a(boolean expression, Object message) {
		if (!expression)
			throw new IllegalStateException(String.valueOf(message));
	}
}
