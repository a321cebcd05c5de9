/*
 * Boxes one nullable, reassignable HttpURLConnection so a single reference can be shared.
 */
package com.fenvotor.android.utilities

import java.net.HttpURLConnection

class HttpURLConnectionHolder {
    var conn: HttpURLConnection? = null
}
