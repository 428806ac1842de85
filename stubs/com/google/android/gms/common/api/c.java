// Stand-in for the Google Play services client: connects a stand-in account kept in the app's
// own SharedPreferences (see com.google.android.gms.games.GamesStandIn).
package com.google.android.gms.common.api;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.games.GamesStandIn;

import java.util.ArrayList;
import java.util.List;

public final class c {

	/** Connection callbacks. */
	public interface b {
		void a(Bundle connectionHint);

		void a(int cause);
	}

	/** Connection failure callback. */
	public interface c_2 {
		void a(ConnectionResult result);
	}

	/** Builder of a client. */
	public static final class a {
		private final c client;

		public a(Context context) {
			client = new c(context);
		}

		public a a(b callbacks) {
			client.connectionCallbacks.add(callbacks);
			return this;
		}

		public a a(c_2 listener) {
			client.failureListeners.add(listener);
			return this;
		}

		public a a(Api api) {
			return this;
		}

		public c b() {
			return client;
		}
	}

	public final Context context;
	private final List<b> connectionCallbacks = new ArrayList<>();
	private final List<c_2> failureListeners = new ArrayList<>();
	private boolean connected;

	private c(Context context) {
		this.context = context;
	}

	/** Connects: signed in, each connection callback hears of it; signed out, each failure listener. */
	public void e() {
		new Handler(Looper.getMainLooper()).post(() -> {
			if (GamesStandIn.signedIn(context)) {
				connected = true;
				for (b callbacks : new ArrayList<>(connectionCallbacks))
					callbacks.a((Bundle) null);
			} else {
				connected = false;
				for (c_2 listener : new ArrayList<>(failureListeners))
					listener.a(new ConnectionResult(ConnectionResult.SIGN_IN_REQUIRED));
			}
		});
	}

	/** Disconnects. */
	public void g() {
		connected = false;
	}

	/** Whether the client is connected. */
	public boolean i() {
		return connected;
	}

	/** Throws SecurityException unless connected with the account still signed in. */
	public void checkSignedIn() {
		if (!connected || !GamesStandIn.signedIn(context))
			throw new SecurityException("Not signed in");
	}
}
