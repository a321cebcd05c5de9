package androidx.compose.foundation.text;

import android.content.Context;

import com.fenvotor.android.data.IdentityManager;

/**
 * The app's own helper (R8 placed it in this package; it is not a Compose class) that builds the
 * Authorization header from the token stored at sign-in.
 */
public class AuthHeaderText {

    /**
     * Appends the stored access token to the builder (callers pass "Bearer ") and returns the
     * whole header value.
     */
    public static String appendAuthToken(Context context, StringBuilder builder) {
        return builder.append(IdentityManager.getAccessToken(context)).toString();
    }
}
