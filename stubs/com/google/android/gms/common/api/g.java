// Stand-in for the callback that receives a pending result.
package com.google.android.gms.common.api;

public interface g {
	void a(f result);
}
