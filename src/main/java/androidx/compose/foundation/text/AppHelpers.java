package androidx.compose.foundation.text;

import android.content.Context;
import android.content.res.Resources;

import com.fenvotor.android.controller.activity.util.UtilsMethod;
import com.fenvotor.android.data.IdentityManager;
import com.fenvotor.android.model.Model;
import com.fenvotor.android.retrofit.Api;

/**
 * The app's own static helpers (R8 placed them in this package; they are not Compose classes):
 * the application's Resources, the auth header, the Api and string joining.
 */
public class AppHelpers {

    /**
     * The application's Resources, taken from the context the Model was set up with.
     */
    public static Resources getResources() {
        // The Model must have been given its context before the first call.
        return Model.getInstance().getContext().getResources();
    }

    /**
     * The Api built for UtilsMethod.BASE_URL.
     */
    public static Api getApi(UtilsMethod.Companion companion) {
        return companion.getApi();
    }

    /**
     * Appends the access token stored at sign-in to the builder (callers pass "Bearer ") and
     * returns the whole header value.
     */
    public static String appendAccessToken(Context context, StringBuilder builder) {
        // The token is read at each call, so the header holds whatever token is stored at that
        // moment.
        return builder.append(IdentityManager.getAccessToken(context)).toString();
    }

    /**
     * Plain Java concatenation, so a null argument is appended as the text "null".
     */
    public static String concat(String string, String addString) {
        return string + addString;
    }
}
