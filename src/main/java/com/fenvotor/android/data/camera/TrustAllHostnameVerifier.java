/*
 * Provides a HostnameVerifier that SetCameraDataTask installs on HTTPS connections when insecure
 * connections are allowed; each check goes to the platform default.
 */
package com.fenvotor.android.data.camera;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSession;

class TrustAllHostnameVerifier implements HostnameVerifier {
	
	public TrustAllHostnameVerifier() {
	}
	
	@Override
    public boolean verify(String hostname, SSLSession sslsession) {
        // Verify hostnames with the platform's default verifier.
        return HttpsURLConnection.getDefaultHostnameVerifier().verify(hostname, sslsession);
    }


}
