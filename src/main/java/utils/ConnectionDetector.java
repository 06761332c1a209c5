/*
 * Hands out one lazily created instance that reports whether the active network is connected.
 * Network state is read anew on each call, and having no active network counts as offline.
 */
package utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class ConnectionDetector {

	private static ConnectionDetector connectionDetector = null;

	public static ConnectionDetector instance() {
	    if (connectionDetector == null) {
	    	connectionDetector = new ConnectionDetector();
	    }
	    return connectionDetector;
	}

	public boolean isConnectingToInternet( Context context ) {
		NetworkInfo info = ((ConnectivityManager) context.getSystemService( Context.CONNECTIVITY_SERVICE )).getActiveNetworkInfo();
		return info != null && info.isConnected();
	}
}
