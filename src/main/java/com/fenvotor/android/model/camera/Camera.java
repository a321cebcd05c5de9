/*
 * Wraps one CameraSettings object and reads camera fields from it by key names taken from string
 * resources. Snapshot caching builds a URL key for a quality level through CameraSnapshotManager
 * and hands that key to CCImageDownloadManager, both for reading and for invalidating the cached
 * image. Fish-eye and analytics support come from the settings' capabilities JSON or from
 * per-analytic keys. Equality, hash code and ordering all depend only on the settings hash, so two
 * Camera objects with the same hash count as the same camera.
 */
package com.fenvotor.android.model.camera;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.util.Log;

import androidx.annotation.Nullable;
import androidx.compose.foundation.text.AppHelpers;

import com.fenvotor.android.Managers.Camera.CameraSnapshotManager;
import com.fenvotor.android.Managers.Camera.edge_analytic_manager.EdgeAnalyticManager;
import com.fenvotor.android.Managers.Image.CCImageDownloadManager;
import com.fenvotor.android.lib.R;
import com.fenvotor.android.model.edgestorage.EdgeStorageCapabilities;
import com.fenvotor.android.utilities.CCUtils;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;

import java.text.Collator;

import org.json.JSONException;
import org.json.JSONObject;

public class Camera implements Comparable<Camera> {
    private CameraSettings settings;

    /**
     * Each accessor turns a resource id into the JSON key name and casts the stored value to
     * String. It returns null when there are no settings or no value, and the cast throws
     * ClassCastException if a non-String value is stored under the key.
     */
    public String cameraHash() { return (String) getValueForKey(AppHelpers.getResources().getString(R.string.json_field_camera_hash)); }
    public String cameraLabelsString() { return (String) getValueForKey(AppHelpers.getResources().getString(R.string.json_field_camera_labels)); }
    public String cameraToken() { return (String) getValueForKey(AppHelpers.getResources().getString(R.string.json_field_camera_token)); }
    public String currentQuality() { return (String) getValueForKey(AppHelpers.getResources().getString(R.string.json_field_camera_quality)); }
    public String mac() { return (String) getValueForKey(AppHelpers.getResources().getString(R.string.json_field_camera_mac)); }
    public String model() { return (String) getValueForKey(AppHelpers.getResources().getString(R.string.json_field_camera_model)); }
    public String name() { return (String) getValueForKey(AppHelpers.getResources().getString(R.string.json_field_camera_name)); }
    public String password() { return (String) getValueForKey(AppHelpers.getResources().getString(R.string.json_field_camera_password)); }
    public String type() { return (String) getValueForKey(AppHelpers.getResources().getString(R.string.json_field_camera_type)); }
    public String username() { return (String) getValueForKey(AppHelpers.getResources().getString(R.string.json_field_camera_username)); }

    public Camera(CameraSettings camSettings) { settings = camSettings; }

    /**
     * Builds the cache key for the quality level, then asks the download manager to deliver the
     * cached image at the given size to the target.
     */
    private void cachedImageForQuality(CameraSnapshotManager.SnapShotQuality quality, int width, int height, Target target) {
        String key = cachedImageKeyForQuality(quality);

        CCImageDownloadManager.getInstance().cachedImage(key, width, height, target);
    }

    /**
     * Returns null instead of throwing when no settings are attached, which is why the string
     * accessors above can be called on a bare Camera.
     */
    private Object getValueForKey(String key) {
        CameraSettings settings = getCameraSettings();
        Object value = null;

        if (settings != null) {
            value = settings.getValueForKey(key);
        }

        return value;
    }

    /**
     * Passes 0 for both width and height to the sized overload.
     */
    public Bitmap cachedImageForQuality(CameraSnapshotManager.SnapShotQuality quality) { return cachedImageForQuality(quality, 0, 0); }

    /**
     * The callback result is read right after the call returns. It holds a bitmap only if the
     * download manager calls onBitmapLoaded before cachedImage returns; otherwise the method
     * returns null. A failed load also leaves it null.
     */
    public Bitmap cachedImageForQuality(CameraSnapshotManager.SnapShotQuality quality, int width, int height) {
        Bitmap image = null;
        // A holder object is needed because the anonymous Target can only capture effectively
        // final locals, so it writes into a field of this final object.
        final cachedImageForQualityResult result = new cachedImageForQualityResult();

        cachedImageForQuality(quality, width, height, new Target() {
            @Override
            public void onBitmapFailed(Drawable errorDrawable) { }
            @Override
            public void onPrepareLoad(Drawable placeHolderDrawable) { }
            @Override
            public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
                result.bitmap = bitmap;
            }
        });

        image = result.bitmap;
        return image;
    }

    /**
     * The key is the snapshot URL built from this camera's hash and the settings' string for the
     * quality, with null as the third argument. The read and invalidate methods both go through
     * this method, so they always agree on the key.
     */
    public String cachedImageKeyForQuality(CameraSnapshotManager.SnapShotQuality quality) {
        return CameraSnapshotManager.getInstance().urlStringForSnapshotId(this.cameraHash(), this.snapshotQualityString(quality), null);
    }

    /**
     * The key is the analytic's toString with "_analytic" appended, for example "motion" becomes
     * "motion_analytic". Unlike isCameraSupported, the key is not lowercased. The method throws
     * NullPointerException when no settings are attached.
     */
    public boolean cameraSupportsAnalytic(EdgeAnalyticManager.EdgeAnalytic analytic) {
        String key = analytic.toString();
        key = String.format("%s_analytic", key);
        Log.e("s_analytic=>", analytic.toString()+"=>"+key+"=>"+getCameraSettings().getValueForKey(key));
        return CCUtils.INSTANCE.apiStringToBoolean(getCameraSettings().getValueForKey(key));
    }

    @Override
    public int compareTo(Camera object) {
        // Collator.getInstance uses the default locale, so the order of the hashes follows locale
        // collation rules rather than plain character codes.
        Collator usCollator = Collator.getInstance();
        return usCollator.compare(this.getCameraSettings().getHash(), object.getCameraSettings().getHash());
    }

    public enum FishEyeCameraPosition {
        WALL,CEILING, GROUND,
    }

    /**
     * Defaults are not supported, no RPL and no position, but getFishEyeObject always sets a
     * position on any object it returns.
     */
    public static class FishEyeObject {
        public boolean supported = false;
        public String RPL = null;
        public FishEyeCameraPosition cameraPosition;
    }

    /**
     * Returns null unless settings, capabilities, the fish-eye entry and its parsed JSON are all
     * present. The fish-eye entry is turned into a string and parsed again with generateJson
     * before its fields are read.
     */
    public FishEyeObject getFishEyeObject() {
        FishEyeObject fishEyeObject_ = null;
        CameraSettings settings = getCameraSettings();

        if (settings != null) {
            JSONObject capabilities = settings.getCapabilities();
            if (capabilities != null) {
                Object fisheyeObject = settings.getValueForKey(capabilities, AppHelpers.getResources().getString(R.string.json_field_camera_capabilities_fish_eye));
                if (fisheyeObject != null) {
                    Log.e("fisheyeObject1=>",fisheyeObject.toString());
                    fisheyeObject = CCUtils.INSTANCE.generateJson(fisheyeObject.toString());
                    if (fisheyeObject != null) {
                        String support_info = settings.getValueForKey((JSONObject) fisheyeObject, AppHelpers.getResources().getString(R.string.json_field_camera_capabilities_fish_eye_supported));
                        // Boolean.parseBoolean gives true only for "true" in any letter case, so a
                        // missing or null support value means not supported.
                        boolean supported = Boolean.parseBoolean(support_info);
                        String RPL = settings.getValueForKey((JSONObject) fisheyeObject, AppHelpers.getResources().getString(R.string.json_field_camera_capabilities_fish_eye_rpl));

                        fishEyeObject_ = new FishEyeObject();
                        fishEyeObject_.supported = supported;
                        fishEyeObject_.RPL = RPL;

                        // The position starts as GROUND and stays GROUND when the position value
                        // is missing or matches none of the three resource strings.
                        FishEyeCameraPosition position = FishEyeCameraPosition.GROUND;
                        fishEyeObject_.cameraPosition = position;
                        // This uses the one-argument lookup, so the position comes from the
                        // settings themselves, not from the fish-eye JSON read above.
                        String cameraPosition = settings.getValueForKey(   AppHelpers.getResources().getString(R.string.json_field_camera_capabilities_fish_eye_camera_position));
                        if (cameraPosition != null) {
                            if (cameraPosition.equalsIgnoreCase( AppHelpers.getResources().getString(R.string.json_field_camera_capabilities_fish_eye_camera_position_wall))) {
                                position = FishEyeCameraPosition.WALL;
                                fishEyeObject_.cameraPosition = position;
                            } else if (cameraPosition.equalsIgnoreCase( AppHelpers.getResources().getString(R.string.json_field_camera_capabilities_fish_eye_camera_position_ceiling))) {
                                position = FishEyeCameraPosition.CEILING;
                                fishEyeObject_.cameraPosition = position;
                            } else if (cameraPosition.equalsIgnoreCase( AppHelpers.getResources().getString(R.string.json_field_camera_capabilities_fish_eye_camera_position_ground))) {
                                fishEyeObject_.cameraPosition = position;
                            }
                        }
                    }
                }
            }
        }

        return fishEyeObject_;
    }

    /**
     * String.valueOf turns a missing (null) attribute into "null", which yields the default of 1.
     * For example, an attribute of 4 becomes "4" and then 4. Any other non-numeric text makes
     * Integer.parseInt throw NumberFormatException.
     */
    public int edgeAnalyticZoneCount() {
        String zoneCount_ = String.valueOf(getCameraSettings().getAttributes().get("analytics_motion_zone_count"));

        if ("null".equals(zoneCount_)) { return 1; }

        return Integer.parseInt(zoneCount_);
    }

    @Override
    public boolean equals(@Nullable Object obj) {
        // Two cameras are equal when their settings hashes are equal, which matches hashCode
        // below.
        boolean result = false;
        if (obj instanceof Camera) {
            Camera cam = (Camera) obj;
            result = this.getCameraSettings().getHash().equals(cam.getCameraSettings().getHash());
        }
        return result;
    }

    @Override
    public int hashCode() {
        // Returns 0 when settings or the hash is missing. Otherwise it returns the hash string's
        // hashCode, so equal cameras produce equal hash codes.
        CameraSettings cameraSettings = getCameraSettings();
        String hash = (cameraSettings != null) ? cameraSettings.getHash() : null;
        return (hash != null) ? hash.hashCode() : 0;
    }

    public CameraSettings getCameraSettings() { return settings; }

    /**
     * Reads the literal "analyticsSupported" capability. A missing key raises JSONException, which
     * is caught, so the method returns false. Missing settings or capabilities throw
     * NullPointerException here, unlike supportsAnalytics.
     */
    public boolean getCameraSupported() {
        boolean cameraSupported = false;

        try {
            cameraSupported = getCameraSettings().getCapabilities().getBoolean("analyticsSupported");
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return cameraSupported;
    }

    /**
     * Reads the settings field directly and returns null when no settings are attached.
     */
    public EdgeStorageCapabilities getEdgeStorageCapabilities() {
        return (settings != null) ? settings.edgeStorageCapabilities : null;
    }

    /**
     * The key is lowercased after the suffix is added, so "Motion" is looked up as
     * "motion_analytic". A null key returns false without touching the settings.
     */
    public boolean isCameraSupported(String key) {
        boolean result = false;
        if (key != null) {
            String analyticKey = String.format("%s_analytic", key);
            Log.e("s_analytic1=>", key+"=>"+ analyticKey +"=>"+getCameraSettings().getValueForKey(analyticKey.toLowerCase()));
            result = CCUtils.INSTANCE.apiStringToBoolean(getCameraSettings().getValueForKey(analyticKey.toLowerCase()));
        }
        return result;
    }

    /**
     * Invalidates the same key that cachedImageForQuality reads, so the next lookup for this
     * quality misses the cache.
     */
    public void removeCachedImageForQuality(CameraSnapshotManager.SnapShotQuality quality) {
        String key = cachedImageKeyForQuality(quality);

        CCImageDownloadManager.getInstance().invalidate(key);
    }

    public void setCameraSettings(CameraSettings settings) { this.settings = settings; }

    public String snapshotQualityString(CameraSnapshotManager.SnapShotQuality quality) { return getCameraSettings().snapshotQualityValue(quality); }

    /**
     * Returns false when settings or capabilities are null, or when the key from the resource
     * string is missing.
     */
    public boolean supportsAnalytics() {
        boolean supported = false;
        CameraSettings cameraSettings = getCameraSettings();

        if (cameraSettings != null) {
            JSONObject jsonValue = cameraSettings.getCapabilities();

            if (jsonValue != null) {
                try {
                    supported = jsonValue.getBoolean(CCUtils.INSTANCE.getString(R.string.CAMERA_CAPABILITIES_ANALYTICS_NEW));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }

        return supported;
    }

    @Override
    public String toString() {
        // Uses the settings field directly, so it throws NullPointerException when no settings are
        // attached.
        return "Camera Name: " + settings.getName();
    }

    /**
     * A holder that lets the anonymous Target in cachedImageForQuality pass a bitmap back. Its
     * constructor is private, so only Camera creates it.
     */
    public class cachedImageForQualityResult {
        public Bitmap bitmap;

        private cachedImageForQualityResult() { }
    }
}
