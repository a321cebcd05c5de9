package androidx.compose.foundation.text;

import android.content.Context;
import android.content.res.Resources;

import com.fenvotor.android.data.IdentityManager;
import com.fenvotor.android.model.Model;

/**
 * The app's own static helpers (R8 placed them in this package under this name; they are neither
 * Compose classes nor a click listener): the auth header, string joining and the application's
 * Resources.
 */
public class FilterActionClickListener {

    /**
     * Appends the access token stored at sign-in to the builder (callers pass "Bearer ") and
     * returns the whole header value.
     */
    public static String appendAccessToken(Context context, StringBuilder builder) {
        return builder.append(IdentityManager.getAccessToken(context)).toString();
    }

    public static String concat(String string, String addString) {
        return string + addString;
    }

    /**
     * The application's Resources, taken from the context the Model was set up with.
     */
    public static Resources getResources() {
        return Model.getInstance().getContext().getResources();
    }
}
