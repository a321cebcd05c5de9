/*
 * Holds the map given to the constructor and returns that same reference; the constructor replaces
 * the default empty map, even with null.
 */
package com.fenvotor.android.data.user;

import com.fenvotor.android.data.DataResponse;

import java.util.HashMap;

public class UserProfileDataResponse extends DataResponse {

    private HashMap<String,Object> requestMap = new HashMap<String,Object>();

    public UserProfileDataResponse(HashMap<String,Object> requestMap) {
        this.requestMap = requestMap;
    }

    public HashMap<String,Object> getRequestMap() {
        return this.requestMap;
    }
}
