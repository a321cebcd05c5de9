/*
 * Checks a server's hostname against its TLS session by passing both to the platform's default
 * HTTPS hostname verifier and returning its verdict.
 */
package com.fenvotor.android.data.user.xml;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSession;

class AcceptAllHostnameVerifier implements HostnameVerifier {

	@Override
	public boolean verify(String hostname, SSLSession session) {
		return HttpsURLConnection.getDefaultHostnameVerifier().verify(hostname, session);
	}

}
