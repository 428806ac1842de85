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

public final class GoogleApiClient {

	public interface ConnectionCallbacks {
		void onConnected(Bundle connectionHint);

		void onConnectionSuspended(int cause);
	}

	public interface OnConnectionFailedListener {
		void onConnectionFailed(ConnectionResult result);
	}

	public static final class Builder {
		private final GoogleApiClient client;

		public Builder(Context context) {
			client = new GoogleApiClient(context);
		}

		public Builder addConnectionCallbacks(ConnectionCallbacks callbacks) {
			client.connectionCallbacks.add(callbacks);
			return this;
		}

		public Builder addOnConnectionFailedListener(OnConnectionFailedListener listener) {
			client.failureListeners.add(listener);
			return this;
		}

		public Builder addApi(Api api) {
			// Both addApi and addScope ignore their argument, unlike the library's builder, which
			// records what the client asks for.
			return this;
		}

		public Builder addScope(Scope scope) {
			return this;
		}

		public GoogleApiClient build() {
			return client;
		}
	}

	public final Context context;
	private final List<ConnectionCallbacks> connectionCallbacks = new ArrayList<>();
	private final List<OnConnectionFailedListener> failureListeners = new ArrayList<>();
	private boolean connected;

	private GoogleApiClient(Context context) {
		this.context = context;
	}

	/** Signed in, each connection callback hears of it; signed out, each failure listener. */
	public void connect() {
		new Handler(Looper.getMainLooper()).post(() -> {
			if (GamesStandIn.signedIn(context)) {
				connected = true;
				for (ConnectionCallbacks callbacks : new ArrayList<>(connectionCallbacks))
					callbacks.onConnected(null);
			} else {
				connected = false;
				for (OnConnectionFailedListener listener : new ArrayList<>(failureListeners))
					listener.onConnectionFailed(new ConnectionResult(ConnectionResult.SIGN_IN_REQUIRED));
			}
		});
	}

	public void disconnect() {
		connected = false;
	}

	public boolean isConnected() {
		return connected;
	}

	/** Throws SecurityException unless connected with the account still signed in. */
	public void checkSignedIn() {
		if (!connected || !GamesStandIn.signedIn(context))
			throw new SecurityException("Not signed in");
	}
}
