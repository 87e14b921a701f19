/*
 * Checks an HTTPS host name by logging the call and returning whatever the platform's default
 * HostnameVerifier decides; it uses SupportManager's log tag.
 */
package com.arcsoft.privarex.support;

import android.util.Log;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSession;

final class TrustAllHostnameVerifier implements HostnameVerifier {
	private static final String TAG = "SupportManager";
	public boolean verify(String hostname, SSLSession session) {
		Log.i(TAG, "GetRecordedVideoTask verify host");
		return HttpsURLConnection.getDefaultHostnameVerifier().verify(hostname, session);
	}
}
