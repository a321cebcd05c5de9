/*
 * Lists the outcome codes reported through DataResponse and resolves each one to display text from
 * a string resource named exactly like the constant.
 */
package com.fenvotor.android.data;

import android.content.Context;
import android.content.res.Resources;

public enum ResponseCode {
    /**
     * The trailing numbers match ordinal(), which follows declaration order, so inserting or
     * reordering constants shifts every later ordinal.
     */
    NULL,                                   //0
    SUCCESS,                                //1
    NETWORK_FAILURE,                        //2
    AUTH_FAILURE,                           //3
    REFRESH_FAILURE,                        //4
    EDIT_FAILURE,                           //5
    DELETE_FAILURE,                         //6
    ABORTED,                                //7
    CAMERA_NOT_FOUND,                       //8
    NOT_CONNECTED_REBOOT,                   //9
    OVER_VIEWING_LIMIT,                     //10
    STREAM_CONNECTING,                      //11
    STREAM_RETRY,                           //12
    STREAM_ERROR,                           //13
    STREAM_TIMEOUT,                         //14
    PLAYBACK_STOPPED,                       //15
    LOGIN_INVALID,                          //16
    LOGIN_FAILURE,                          //17
    LOGIN_FAILURE_HOST_NOT_FOUND,           //18
    LOGOUT_FAILURE,                         //19
    UPGRADE_REQUIRED,                       //20
    CAPTURE_MODE_FIRMWARE_UPGRADE_REQUIRED, //21
    /**
     * CCDataTask uses FAILURE for any unmapped HTTP status and for unexpected exceptions.
     */
    FAILURE,                                //22
    INSECURE_CONNECTION,                    //23
    IMAGE_NOT_FOUND,                        //24
    BAD_GATEWAY,                            //25
    GATEWAY_TIMEOUT,                        //26
    CONFIG_AUTH_FAILURE,                    //27
    USER_REGISTRATION_FAILURE,              //28
    USER_REGISTRATION_USERNAME_IN_USE,      //29
    USER_REGISTRATION_EMAIL_IN_USE,         //30
    WEAK_PASSWORD,                          //31
    CAMERA_IN_USE,                          //32
    STREAMING_BEGAN,                        //33
    STREAMING_PROGRESS,                     //34
    LIMIT_REACHED,                          //35
    BAD_REQUEST,                            //36
    /**
     * CCDataTask returns this once its EOF retries run out.
     */
    MAX_RETRIES_REACHED,                    //37
    PREPARE_REQUEST_FAILED,                 //38
    USER_NOT_FOUND,                         //39
    /**
     * These four constants carry no number and hold ordinals 40 through 43.
     */
    NAS_IN_USE,
    REQUIRES_MFA,
    PAYMENT_REQUIRED,
    INSUFFICIENT_PERMISSION,
    CONFIGURATION_NOT_SUPPORTED,//44
    CAMERA_NOT_CONNECTED ,//45
    CONFIRM_PASSWORD_ERROR,                 //46
    LOGIN_ERROR,                            //47
    ;

    /**
     * Looks up a string resource named by name(), such as AUTH_FAILURE, in the context's package.
     * Returns the plain constant name when the context is null or no such resource exists.
     */
    public String getLabel(Context context){
        String label = name();

        if (context != null){
            Resources resources = context.getResources();
            int resourceId = resources.getIdentifier(name(), "string", context.getPackageName());
            if (resourceId != 0){
                label = resources.getString(resourceId);
            }
        }
        return label;
    }
}
