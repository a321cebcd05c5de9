/*
 * Checks an HTTPS host name by passing the host and session to the platform's default hostname
 * verifier.
 */
package com.fenvotor.android.data.schedule;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSession;

class AcceptAllHostnameVerifier implements HostnameVerifier {
	public boolean verify(String hostName, SSLSession sslSession) {
		return HttpsURLConnection.getDefaultHostnameVerifier().verify(hostName, sslSession);
	}
}
