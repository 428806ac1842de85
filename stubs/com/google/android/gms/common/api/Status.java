// Stand-in for the status of a Google Play services result: 0 is success.
package com.google.android.gms.common.api;

public final class Status {
	public final int i;

	public Status(int code) {
		i = code;
	}
}
