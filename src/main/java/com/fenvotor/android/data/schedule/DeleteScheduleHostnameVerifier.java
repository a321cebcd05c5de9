/*
 * Hostname verifier for schedule deletion over HTTPS when insecure connections are allowed; it
 * defers every check to the default verifier.
 */
package com.fenvotor.android.data.schedule;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSession;

class DeleteScheduleHostnameVerifier implements HostnameVerifier {
    @Override
    public boolean verify(String hostname, SSLSession session) {
        return HttpsURLConnection.getDefaultHostnameVerifier().verify(hostname, session);
    }
}
