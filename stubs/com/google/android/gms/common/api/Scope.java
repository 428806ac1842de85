// Stand-in for a scope that a Google Play services client asks for.
package com.google.android.gms.common.api;

public final class Scope {
	public final String name;

	public Scope(String name) {
		this.name = name;
	}
}
