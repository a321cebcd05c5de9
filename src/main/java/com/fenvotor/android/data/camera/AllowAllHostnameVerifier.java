/*
 * Checks each hostname by passing it unchanged to the platform's default HttpsURLConnection
 * hostname verifier, which is captured once per instance.
 */
package com.fenvotor.android.data.camera;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSession;

class AllowAllHostnameVerifier implements HostnameVerifier {
	  private final HostnameVerifier defaultVerifier = HttpsURLConnection.getDefaultHostnameVerifier();

	  @Override
	  public boolean verify(String hostname, SSLSession session) {
	    return defaultVerifier.verify(hostname, session);
	  }
}
