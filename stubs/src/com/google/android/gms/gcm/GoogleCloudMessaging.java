// Stand-in (own code) for Google Play services' com.google.android.gms.gcm.GoogleCloudMessaging:
// registration makes a local token from the package, the sender ids and a random UUID; no push server
// is reached.
package com.google.android.gms.gcm;

import android.content.Context;

import java.io.IOException;
import java.util.UUID;

public class GoogleCloudMessaging {

	private static GoogleCloudMessaging instancia;
	private final Context context;

	private GoogleCloudMessaging(Context context) {
		this.context = context;
	}

	public static synchronized GoogleCloudMessaging getInstance(Context context) {
		if (instancia == null) {
			instancia = new GoogleCloudMessaging(context.getApplicationContext() != null ? context.getApplicationContext() : context);
		}
		return instancia;
	}

	public String register(String... senderIds) throws IOException {
		if (senderIds == null || senderIds.length == 0) {
			throw new IOException("INVALID_PARAMETERS");
		}
		return context.getPackageName() + ":" + String.join(",", senderIds) + ":" + UUID.randomUUID();
	}

	/** No push server holds the token, so there is nothing to release. */
	public void unregister() throws IOException {
	}
}
