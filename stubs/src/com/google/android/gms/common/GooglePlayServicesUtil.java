// Stand-in (own code) for Google Play services' com.google.android.gms.common.GooglePlayServicesUtil:
// the services the app calls (gcm, maps) are the stand-ins in this stubs/ folder, present in every
// build, so availability is SUCCESS whenever a context is given.
package com.google.android.gms.common;

import android.content.Context;

public class GooglePlayServicesUtil {

	public static int isGooglePlayServicesAvailable(Context context) {
		// 1 is the library's code for "services missing".
		return context != null ? ConnectionResult.SUCCESS : 1;
	}
}
