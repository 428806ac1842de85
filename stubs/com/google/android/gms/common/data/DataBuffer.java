// Stand-in for a buffer of Google Play services data.
package com.google.android.gms.common.data;

import java.util.List;

public final class DataBuffer<T> {
	private final List<T> items;
	private boolean released;

	public DataBuffer(List<T> items) {
		this.items = items;
	}

	public int getCount() {
		return released ? 0 : items.size();
	}

	public T get(int position) {
		return items.get(position);
	}

	public void release() {
		released = true;
	}
}
