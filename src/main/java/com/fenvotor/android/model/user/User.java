/*
 * Holds a user account's profile, plan, retention and permission data, and answers capability
 * checks against it. Setters fill fields from outside. The list fields start null and must be
 * supplied before the add and remove methods use them, while the list getters hand out copies or
 * empty lists. isCapabilityMet routes a named requirement through fixed names, media retention,
 * the capabilities map, the supported-camera map and app-version checks, in that order. Permission
 * checks use a UserPermissionResponse held in memory or lazily read back from Paper storage.
 */
package com.fenvotor.android.model.user;

import android.util.Log;

import com.fenvotor.android.controller.activity.model.UserPermissionResponse;
import com.fenvotor.android.controller.activity.settings.NotificationEmailItem;
import com.fenvotor.android.model.Enums;
import com.fenvotor.android.model.camera.CameraLabel;
import com.fenvotor.android.model.camera.field.CameraCapability;
import com.fenvotor.android.utilities.CCUtils;

import io.paperdb.Paper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.TimeZone;

import org.json.JSONException;
import org.json.JSONObject;

public class User {
    /**
     * 30 days × 86,400,000 ms per day = 2,592,000,000 ms; all three constants are retention
     * periods in milliseconds, comparable with mediaRetention.
     */
    public static final long MEDIA_RETENTION_30DAYS = 2592000000L;
    /**
     * 4 × 3,600,000 ms = 14,400,000 ms; isFreeUser and the media_retention capability branch
     * compare against this value.
     */
    public static final long MEDIA_RETENTION_4HRS = 14400000L;
    /**
     * 7 × 86,400,000 ms = 604,800,000 ms.
     */
    public static final long MEDIA_RETENTION_7DAYS = 604800000L;
    /**
     * Retention period in milliseconds, 0 until setMediaRetention runs.
     */
    private long mediaRetention;
    private Enums.Status systemStatus = Enums.Status.ENABLED;
    private String timezone = "Europe/London";
    private String supportEmail = "";
    private boolean mediaRecycle = false;
    /**
     * Cached permission response; isSubUserAdminType and isSubUserLimitedType read this field
     * directly, so they see null until it is set or getUserPermissionResponse has loaded it.
     */
    private UserPermissionResponse userPermissionResponse = null;
    private Enums.StorageBuffer storageBuffer = null;
    private boolean emailOptIn = false;
    private boolean shardedUser = false;
    private int cameraLimit = 0;
    /**
     * Starts null; addNotificationEmail and removeNotificationEmail need setNotifcationEmails to
     * have stored a list first.
     */
    private List<String> emails = null;
    /**
     * Starts null; the add and remove methods for public notification emails need one of its
     * setters to have stored a list first.
     */
    private List<NotificationEmailItem> notificationEmail = null;
    /**
     * Starts null; addCameraLabel, getCameraLabelByName, removeCameraLabel and updateCameraLabel
     * iterate or modify it directly, so setCameraLabels must run first.
     */
    private List<CameraLabel> cameraLabels = null;
    private Enums.SubuserType subuserType = Enums.SubuserType.UNKNOWN;
    /**
     * JSON of camera type to boolean, read only by isCameraSupported and kept apart from
     * supportedCameras.
     */
    public JSONObject cameraSupportedObject = null;
    private String name = null;
    private String username = null;
    private String email = null;
    private String plan_key = null;
    /**
     * Product class to supported flag, used by isSupported and as a fallback inside
     * isCapabilityMet.
     */
    private HashMap<String, Boolean> supportedCameras = new HashMap();
    /**
     * Capability name to value; isCapabilityMet casts each looked-up entry to String.
     */
    public HashMap<String, Object> capabilities = new HashMap();
    private HashMap<String, Object> liveStreamDescriptors = new HashMap<>();
    private HashMap<String, Object> crLiveStreamDescriptors = new HashMap<>();
    private boolean schedulingEnable= false;
    private boolean cameraDeleteEnable= false;

    public User() {
    }

    public User(Enums.Status st) {
        systemStatus = st;
    }

    public void addCameraLabel(CameraLabel cameraLabel) {
        this.cameraLabels.add(cameraLabel);
    }

    public void addNotificationEmail(String email) {
        emails.add(email);
    }

    public void addNotificationEmailWithPublic(NotificationEmailItem notificationEmailItem) {
        if (notificationEmailItem != null) {
            notificationEmail.add(notificationEmailItem);
        }
    }

    public String crLiveStreamDescriptorForCameraType(String cloudCameraType) {
        return (String) crLiveStreamDescriptors.get(cloudCameraType);
    }

    public CameraLabel getCameraLabelById(String id) {
        // Going through getCameraLabels means a null list yields null instead of an exception;
        // stored labels need non-null ids for the equals call.
        for (CameraLabel label : getCameraLabels()) {
            if (label.getLabelId().equals(id)) {
                return label;
            }
        }
        return null;
    }

    public CameraLabel getCameraLabelByName(String name) {
        // Unlike getCameraLabelById this iterates the field directly, so the list must already be
        // set.
        for (CameraLabel label : cameraLabels) {
            if (label.getLabelName().equals(name)) {
                return label;
            }
        }
        return null;
    }

    public List<CameraLabel> getCameraLabels() {
        // The empty list is new on each call and never stored, so adding to it does not change
        // this user.
        return cameraLabels == null ? new ArrayList<>() : cameraLabels;
    }

    public int getCameraLimit() {
        return cameraLimit;
    }

    public String getEmail() {
        return email;
    }

    public boolean getEmailOptIn() {
        return emailOptIn;
    }

    public boolean getMediaRecycle() {
        return mediaRecycle;
    }

    public long getMediaRetention() {
        return mediaRetention;
    }

    public String getName() {
        return name;
    }

    public List<String> getNotificationEmails() {
        // Returns a copy, so callers editing the result leave the stored emails untouched; a null
        // list gives an empty one.
        List<String> list = new ArrayList<>();
        if (emails != null) {
            list.addAll(emails);
        }
        return list;
    }

    public List<NotificationEmailItem> getNotificationEmailsWithPublic() {
        List<NotificationEmailItem> list = new ArrayList<>();
        if (notificationEmail != null) {
            list.addAll(notificationEmail);
        }
        return list;
    }

    public String getPlan_key() {
        return plan_key;
    }

    /**
     * Builds a profile form map: null fields become "", both password entries are always blank,
     * and confirm_email repeats email.
     */
    public HashMap<String, Object> getProfileMap() {
        HashMap<String, Object> map = new HashMap();
        String empty = "";
        map.put("name", name == null ? empty : name);
        map.put("username", username == null ? empty : username);
        map.put("password", empty);
        map.put("confirm_password", empty);
        map.put("email", email == null ? empty : email);
        String confirmEmail = email;
        map.put("confirm_email", confirmEmail == null ? empty : confirmEmail);
        // Reads the field rather than getTimezone, so a null timezone gives "" here instead of the
        // device zone; empty is reassigned only after the earlier keys used it, so only the
        // timezone entry changes.
        String timezoneValue = timezone;
        if (timezoneValue != null) {
            empty = timezoneValue;
        }
        map.put("timezone", empty);
        return map;
    }

    public Enums.StorageBuffer getStorageBuffer() {
        return storageBuffer;
    }

    public Enums.SubuserType getSubuserType() {
        return subuserType;
    }

    public String getSupportEmail() {
        return supportEmail;
    }

    public Enums.Status getSystemStatus() {
        return systemStatus;
    }

    public String getTimezone() {
        // Replaces null with the device's default zone ID and stores it, so later calls return the
        // same ID.
        if (timezone == null) {
            timezone = TimeZone.getDefault().getID();
        }
        return timezone;
    }

    public UserPermissionResponse getUserPermissionResponse() {
        // A loaded response is cached; if Paper holds nothing the field stays null and the next
        // call reads storage again.
        UserPermissionResponse cachedResponse = userPermissionResponse;
        if (cachedResponse != null) {
            return cachedResponse;
        }
        // Fall back to the response persisted in Paper storage
        UserPermissionResponse storedResponse = Paper.book().read("userPermissionResponse");
        userPermissionResponse = storedResponse;
        return storedResponse;
    }

    public String getUsername() {
        return username;
    }

    public boolean hasUserAccess(Enums.SubuserType userType) {
        // Cases fall through until OWNER's break, so a requested role also accepts every role
        // listed below it: VIEWER accepts VIEWER, OPERATOR, ADMIN or OWNER; ADMIN accepts ADMIN or
        // OWNER; OWNER only OWNER; any other requested type returns false.
        switch (userType) {
            case VIEWER:
                if (subuserType == Enums.SubuserType.VIEWER) {
                    return true;
                }
            case OPERATOR:
                if (subuserType == Enums.SubuserType.OPERATOR) {
                    return true;
                }
            case ADMIN:
                if (subuserType == Enums.SubuserType.ADMIN) {
                    return true;
                }
            case OWNER:
                if (subuserType == Enums.SubuserType.OWNER) {
                    return true;
                }
                break;
            default:
                break;
        }
        return false;
    }

    public boolean isCameraDeleteEnable() {
        return cameraDeleteEnable;
    }

    public boolean isCameraDeleteEnableForCameraSetting() {
        // True only when an admin-type response is already in the field and the delete flag is
        // set.
        return isSubUserAdminType() && cameraDeleteEnable;
    }

    public boolean isCameraSupported(String cameraType) {
        boolean supportedValue = false;
        JSONObject supportedObject = cameraSupportedObject;
        // A missing key or JSON null yields false; a value getBoolean cannot read as a boolean is
        // rethrown as an unchecked RuntimeException.
        if (supportedObject != null && supportedObject.has(cameraType) && !cameraSupportedObject.isNull(cameraType)) {
            try {
                supportedValue = cameraSupportedObject.getBoolean(cameraType);
            } catch (JSONException e) {
                throw new RuntimeException(e);
            }
        }
        return supportedValue;
    }

    public boolean isCapabilityMet(CameraCapability cameraCapability) {
        String capabilityName = cameraCapability.getName();
        String capabilityValue = cameraCapability.getValue();
        cameraCapability.getRegex();
        Log.e("appVersionValue=>", capabilityValue + "=>" + capabilityName);

        // With no required value, a non-empty regex decides the result, subject to the retention
        // comparison on the next line.
        if (cameraCapability.getValue() == null || cameraCapability.getValue().length() <= 0) {
            if (cameraCapability.getRegex() == null || cameraCapability.getRegex().length() <= 0 || getMediaRetention() == 14400000000L) {
                return false;
            }
            return true;
        } else if ("platform".equals(capabilityName)) {
            // These fixed names are judged from the requirement alone, not from user state:
            // platform must be "mobile" and the three flags must be "1".
            return "mobile".equals(capabilityValue);
        } else if ("bulk_add_supported".equals(capabilityName)) {
            return "1".equals(capabilityValue);
        } else if ("multilist_supported".equals(capabilityName)) {
            return "1".equals(capabilityValue);
        } else if ("scheduling".equals(capabilityName)) {
            return "1".equals(capabilityValue);
        } else if ("subuser_type".equals(capabilityName)) {
            // The role is checked through hasUserAccess, so a lower required role is also met by
            // any higher role.
            return hasUserAccess(Enums.SubuserType.getSubuserType(capabilityValue));
        } else {
            if ("media_retention".equals(capabilityName)) {
                boolean supportedValue=false;
                // CCUtils maps the required value to a number compared with mediaRetention; any
                // mismatch, the four-hour case included, returns false.
                if (getMediaRetention() == CCUtils.INSTANCE.getMediaRetention(capabilityValue))
                    supportedValue= true;
                else if (getMediaRetention() == MEDIA_RETENTION_4HRS)
                    supportedValue= false;
                return supportedValue;
            }
            // Requires values stored in capabilities to be Strings for this cast.
            String capValue = (String) capabilities.get(capabilityName);
            if (capValue != null) {
                Log.e("appVersionValue11=>", capabilities.get(capabilityName) + "=>" + capabilityName+ "=>" + capabilities.toString());
                return capValue.equals(capabilityValue);
            } else if ("axis_o3c_supported".equals(capabilityName))
                return isCapabilityMet("axis_supported", capabilityValue);
            else {
                // Met when the stored flag equals whether the required value is "1"; for example,
                // a stored false and a required "0" gives true.
                Boolean cameraSupported = supportedCameras.get(capabilityName);
                if (cameraSupported != null)
                    return cameraSupported.booleanValue() == capabilityValue.equals("1");
                else if ("app_version".equals(capabilityName))
                    return CCUtils.INSTANCE.versionCapabilityMet(capabilityValue);
                else if ("app_version_less_than".equals(capabilityName))
                    return CCUtils.INSTANCE.versionCapabilityMetToAddFields(capabilityValue);
                else if ("app_version_inverse".equals(capabilityName))
                    return !CCUtils.INSTANCE.versionCapabilityMet(capabilityValue);
                else return capabilityValue.equals("0");
            }
        }

    }

    /**
     * Wraps the pair in a CameraCapability so both overloads share one decision path.
     */
    public boolean isCapabilityMet(String name, String value) {
        return isCapabilityMet(new CameraCapability(name, value));
    }

    public boolean isCapabilityNull(String name) {
        // platform is never reported null because isCapabilityMet answers it without consulting
        // the map.
        return "platform".equals(name) ? false : capabilities.get(name) == null;
    }

    public boolean isFreeUser() {
        long retention = mediaRetention;
        // Both branches test the same value, so the result is true exactly when retention equals
        // 14,400,000 ms, the MEDIA_RETENTION_4HRS value.
        return retention == 14400000 ? true : retention == 14400000;
    }

    public boolean isSchedulingEnable() {
        return schedulingEnable;
    }

    public boolean isShardedUser() {
        return shardedUser;
    }

    public boolean isSubUserAdminType() {
        // Uses the field rather than getUserPermissionResponse, so there is no fallback to Paper;
        // getType must be non-null, and "admin" matches in any case.
        UserPermissionResponse response = this.userPermissionResponse;
        if (response == null) {
            Log.e("userPermission111=>", "return");
            return false;
        } else if (response.getType().equalsIgnoreCase("admin")) {
            return true;
        } else {
            return false;
        }
    }

    public boolean isSubUserLimitedType() {
        // Same field-only lookup as isSubUserAdminType, matching "limited" case-insensitively.
        UserPermissionResponse response = this.userPermissionResponse;
        if (response == null) {
            Log.e("userPermission111=>", "return");
            return false;
        } else if (response.getType().equalsIgnoreCase("limited")) {
            return true;
        } else {
            return false;
        }
    }

    public boolean isSupported(String productClass) {
        Boolean supported = supportedCameras.get(productClass);
        return supported != null && supported.booleanValue();
    }

    public boolean isUSerAdminOrOwnerType() {
        // Uses the getter, so it may load from Paper; "admin" or "owner" match in any letter case.
        UserPermissionResponse response = getUserPermissionResponse();
        if (response == null || (!"admin".equalsIgnoreCase(response.getType()) && !"owner".equalsIgnoreCase(response.getType()))) {
            return false;
        }
        return true;
    }

    public boolean isUserOwnerType() {
        // The getter assigns the field before the right-hand side reads it, so the field access
        // sees the loaded response.
        if (getUserPermissionResponse() == null || !userPermissionResponse.getType().equalsIgnoreCase("owner")) {
            return false;
        }
        return true;
    }


    public String liveStreamDescriptorForCameraType(String cloudCameraType) {
        return (String) liveStreamDescriptors.get(cloudCameraType);
    }

    public void removeCameraLabel(CameraLabel cameraLabel) {
        if (cameraLabel != null && cameraLabel.getLabelId() != null) {
            // Returning straight after remove stops the for-each loop from continuing over the
            // changed list; only the first label with that id is removed.
            for (CameraLabel label : cameraLabels) {
                if (label.getLabelId().equals(cameraLabel.getLabelId())) {
                    cameraLabels.remove(label);
                    return;
                }
            }
        }
    }

    public boolean removeNotificationEmail(String email) {
        // Removes only the first equal entry by index; duplicates stay in the list.
        int index = emails.indexOf(email);
        if (index == -1) {
            return false;
        }
        emails.remove(index);
        return true;
    }

    public void removeNotificationEmailWithPublic(ArrayList<Integer> addedItems) {
        // Items are gathered by their original indexes before removing, so positions do not shift
        // midway; for example, indexes [0, 2] on [a, b, c] remove a and c, leaving [b]. Each index
        // must be in range, and removeAll also drops other entries equal to those items.
        ArrayList<NotificationEmailItem> removedItems = new ArrayList<>();
        Iterator it = addedItems.iterator();
        while (it.hasNext()) {
            removedItems.add(notificationEmail.get(((Integer) it.next()).intValue()));
        }
        notificationEmail.removeAll(removedItems);
    }

    public void setCRLiveStreamDescriptors(HashMap<String, Object> descriptors) {
        // Clearing first makes this a full replacement; entries are copied into this user's own
        // map.
        this.crLiveStreamDescriptors.clear();
        this.crLiveStreamDescriptors.putAll(descriptors);
    }

    public void setCameraDeleteEnable(boolean cameraDeleteEnable) {
        this.cameraDeleteEnable = cameraDeleteEnable;
    }

    public void setCameraLabels(List<CameraLabel> labels) {
        Log.e("UserGroupViewModel3=>", "" + labels.size());
        // Stores the caller's list itself, so later changes made through either reference are
        // shared; logging its size means a null argument throws.
        cameraLabels = labels;
    }

    public void setCameraLimit(int limit) {
        cameraLimit = limit;
    }

    public void setCapabilities(HashMap<String, Object> capabilityMap) {
        // Null becomes an empty map; a non-null map is stored as given rather than copied.
        capabilities = capabilityMap == null ? new HashMap() : capabilityMap;
    }

    public void setEmail(String newEmail) {
        email = newEmail;
    }

    public void setEmailOptIn(boolean optIn) {
        emailOptIn = optIn;
    }

    public void setLiveStreamDescriptors(HashMap<String, Object> descriptors) {
        // Clearing first makes this a full replacement, with entries copied into this user's own
        // map.
        liveStreamDescriptors.clear();
        liveStreamDescriptors.putAll(descriptors);
    }

    public void setMediaRecycle(boolean recycle) {
        mediaRecycle = recycle;
    }

    public void setMediaRetention(long retention) {
        mediaRetention = retention;
    }

    public void setName(String newName) {
        name = newName;
    }

    public void setNotifcationEmails(List<String> list) {
        emails = list;
    }

    public void setNotifcationEmailsWithPublicApi(List<NotificationEmailItem> notificationEmailItem) {
        // This setter and setNotificationEmailWithPublic both replace the same list reference.
        notificationEmail = notificationEmailItem;
    }

    public void setNotificationEmailWithPublic(List<NotificationEmailItem> list) {
        notificationEmail = list;
    }

    public void setPlan_key(String planKey) {
        plan_key = planKey;
    }

    public void setSchedulingEnable(boolean schedulingEnable) {
        this.schedulingEnable = schedulingEnable;
    }

    public void setShardedUser(boolean sharded) {
        shardedUser = sharded;
    }

    public void setStorageBuffer(Enums.StorageBuffer buffer) {
        storageBuffer = buffer;
    }

    public void setSubuserType(Enums.SubuserType type) {
        subuserType = type;
    }

    public void setSupportEmail(String newSupportEmail) {
        supportEmail = newSupportEmail;
    }

    public void setSupportedCameraObject(JSONObject supportedCamera) {
        cameraSupportedObject = supportedCamera;
    }

    public void setSupportedCameras(HashMap<String, Boolean> cameras) {
        // Null becomes an empty map, so isSupported and isCapabilityMet can always query it.
        supportedCameras = cameras == null ? new HashMap() : cameras;
    }

    public void setSystemStatus(Enums.Status st) {
        systemStatus = st;
    }

    public void setTimezone(String newTimezone) {
        timezone = newTimezone;
    }

    public void setUserPermissionResponse(UserPermissionResponse response) {
        userPermissionResponse = response;
    }

    public void setUsername(String newUsername) {
        username = newUsername;
    }

    public void updateCameraLabel(CameraLabel cameraLabel) {
        if (cameraLabel != null && cameraLabel.getLabelId() != null) {
            for (CameraLabel label : cameraLabels) {
                // Stored labels with a null id are skipped, and only the name is copied onto the
                // first match.
                if (label.getLabelId() != null && label.getLabelId().equals(cameraLabel.getLabelId())) {
                    label.setLabelName(cameraLabel.getLabelName());
                    return;
                }
            }
        }
    }

    /**
     * Only keys with non-null values overwrite; the keys match those produced by getProfileMap,
     * and the map itself must not be null.
     */
    public void updateUserValues(HashMap<String, Object> map) {
        if (map.get("name") != null) {
            name = (String) map.get("name");
        }
        if (map.get("username") != null) {
            username = (String) map.get("username");
        }
        if (map.get("email") != null) {
            email = (String) map.get("email");
        }
        if (map.get("timezone") != null) {
            timezone = (String) map.get("timezone");
        }
    }
}
