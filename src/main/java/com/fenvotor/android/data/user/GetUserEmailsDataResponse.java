/*
 * Holds the email strings from a user-emails request; the getter replaces a null list with a new
 * empty one, so callers never receive null.
 */
package com.fenvotor.android.data.user;

import com.fenvotor.android.data.DataResponse;

import java.util.ArrayList;
import java.util.List;

public class GetUserEmailsDataResponse extends DataResponse {

    private List<String> userEmails = null;

    public List<String> getUserEmails() {
        if (userEmails == null) {
            userEmails = new ArrayList<String>();
        }
        return userEmails;
    }

    public void setUserEmails(List<String> userEmails) {
        this.userEmails = userEmails;
    }
}
