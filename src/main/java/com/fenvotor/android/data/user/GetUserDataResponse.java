/*
 * Collects the parsed fields of a user-data request into a User that exists from construction
 * onward. Each setter only forwards its value to that same User, so a parser can fill the response
 * field by field and the caller then reads the finished object through getUser.
 */
package com.fenvotor.android.data.user;

import com.fenvotor.android.data.DataResponse;
import com.fenvotor.android.model.Enums;
import com.fenvotor.android.model.user.User;

import java.util.HashMap;

public class GetUserDataResponse extends DataResponse {

    /**
     * Created eagerly, so getUser never returns null even when no setter ran, for example when the
     * request failed before parsing.
     */
    private User user = new User();
    /**
     * Returns the held instance itself, so changes made through it, such as the plan key the
     * parser sets directly, are seen by every holder.
     */
    public User getUser() {
        return user;
    }

    public void setCRLiveStreamDescriptors(HashMap<String, Object> crLiveStreamDescriptors) {
        user.setCRLiveStreamDescriptors(crLiveStreamDescriptors);
    }

    public void setCameraLimit(int cameraLimit) {
        user.setCameraLimit(cameraLimit);
    }

    public void setCapabilities(HashMap<String, Object> capabilities) {
        user.setCapabilities(capabilities);
    }

    public void setEmail(String email) {
        user.setEmail(email);
    }

    public void setEmailOptIn(boolean emailOptIn) {
        user.setEmailOptIn(emailOptIn);
    }

    public void setLiveStreamDescriptors(HashMap<String, Object> liveStreamDescriptors) {
        user.setLiveStreamDescriptors(liveStreamDescriptors);
    }

    public void setMediaRecycle(boolean mediaRecycle) {
        user.setMediaRecycle(mediaRecycle);
    }

    public void setMediaRetention(long mediaRetention) {
        user.setMediaRetention(mediaRetention);
    }

    public void setName(String name) {
        user.setName(name);
    }

    public void setShardedUser(boolean shardedUser) {
        user.setShardedUser(shardedUser);
    }

    public void setStorageBuffer(Enums.StorageBuffer storageBuffer) {
        user.setStorageBuffer(storageBuffer);
    }

    public void setSubuserType(Enums.SubuserType subuserType) {
        user.setSubuserType(subuserType);
    }

    public void setSupportEmail(String supportEmail) {
        user.setSupportEmail(supportEmail);
    }

    public void setSupportedCameras(HashMap<String, Boolean> supportedCameras) {
        user.setSupportedCameras(supportedCameras);
    }

    public void setSystemStatus(Enums.Status systemStatus) {
        user.setSystemStatus(systemStatus);
    }

    public void setTimezone(String timezone) {
        user.setTimezone(timezone);
    }

    public void setUsername(String username) {
        user.setUsername(username);
    }
}
