package androidx.compose.foundation.text;

import com.fenvotor.android.controller.activity.util.UtilsMethod;
import com.fenvotor.android.retrofit.Api;

/**
 * The app's own helper (R8 placed it in this package; it is not a Compose class) that hands out
 * the Api.
 */
public class ApiInstanceProvider {

    /**
     * The Api built for UtilsMethod.BASE_URL.
     */
    public static Api getInstance(UtilsMethod.Companion companion) {
        return companion.getApi();
    }
}
