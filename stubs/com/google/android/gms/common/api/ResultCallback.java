// Stand-in for the callback that receives a pending result.
package com.google.android.gms.common.api;

public interface ResultCallback {
	void onResult(Result result);
}
