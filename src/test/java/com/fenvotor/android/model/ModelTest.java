package com.fenvotor.android.model;

import static org.junit.Assert.assertEquals;

import com.fenvotor.android.data.ResponseCode;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/**
 * A 401 (AUTH_FAILURE) or 426 (UPGRADE_REQUIRED) answer signs the user out through the authentication
 * failure listeners; any other failure only shows a toast.
 */
@RunWith(RobolectricTestRunner.class)
public class ModelTest {
    /**
     * An array cell, so the lambda can count.
     */
    private final int[] calls = {0};
    // The model holds its listeners weakly, so the test keeps this one.
    private final Model.AuthenticationFailureListener listener = () -> calls[0]++;

    @Test
    public void unauthorizedAndUpgradeRequiredReachTheAuthenticationFailureListeners() {
        // init with the application context gives the model its resources for the toast.
        Model model = Model.init(RuntimeEnvironment.getApplication());
        model.addAuthenticationFailureListener(listener);

        model.processApiResponse(ResponseCode.AUTH_FAILURE);
        model.processApiResponse(ResponseCode.UPGRADE_REQUIRED);
        assertEquals(2, calls[0]);
        // Neither sign-out code shows a toast.
        assertEquals(0, ShadowToast.shownToastCount());

        model.processApiResponse(ResponseCode.FAILURE);
        // FAILURE does not reach the authentication failure listeners.
        assertEquals(2, calls[0]);
        // Other failures show only this generic text.
        assertEquals("Something Went Wrong", ShadowToast.getTextOfLatestToast());
    }
}
