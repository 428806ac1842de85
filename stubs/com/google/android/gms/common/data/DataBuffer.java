// Stand-in for a buffer of Google Play services data.
package com.google.android.gms.common.data;

import java.util.List;

public final class DataBuffer<T> {
	private final List<T> items;
	private boolean released;

	public DataBuffer(List<T> items) {
		this.items = items;
	}

	/** The number of items. */
	public int b() {
		return released ? 0 : items.size();
	}

	/** Item n. */
	public T b(int n) {
		return items.get(n);
	}

	/** Releases the buffer. */
	public void c() {
		released = true;
	}
}
