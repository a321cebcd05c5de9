/*
 * Shows one upgrade center item, looked up by a hash from the fragment's arguments; it loads that
 * item's camera capabilities and settings and keeps a thumbnail snapshot of it coming in. onResume
 * starts a capabilities task and registers with CameraSnapshotManager. onCapabilitySuccess adds a
 * null placeholder to the settings map for each supported feature. processSettings then starts
 * tasks for the null entries, and each result goes through setSetting back into processSettings
 * until no nulls remain and the adapter receives capabilities and settings. Only one task is held
 * at a time, and onPause cancels it and undoes the snapshot registration.
 */
package com.fenvotor.android.controller.activity.upgrade_center;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.fenvotor.android.CCAndroidLog;
import com.fenvotor.android.Managers.Camera.CameraSnapshotManager;
import com.fenvotor.android.Managers.Camera.upgrade_center_manager.UpgradeCenterManager;
import com.fenvotor.android.Managers.Camera.upgrade_center_manager.item.UpgradeCenterItem;
import com.fenvotor.android.Managers.Camera.upgrade_center_manager.item.UpgradeCenterItem.UpgradeCenterItemSettingsTask_Type;
import com.fenvotor.android.Managers.Camera.upgrade_center_manager.item.UpgradeCenterItemSettingsTask;
import com.fenvotor.android.Managers.Image.CCImageDownloadManager;
import com.fenvotor.android.adapter.upgrade_center.CCAdapter_UpgradeCenterItem;
import com.fenvotor.android.controller.activity.CCFragment;
import com.fenvotor.android.data.ResponseCode;
import com.fenvotor.android.lib.R;
import com.fenvotor.android.model.camera.info.CameraInfoCapabilities;

import java.util.HashMap;
import java.util.Map;

/* ====================================================================================================================
 * ==
 * -- UpgradeCenterItemFragment
 *
 */
public class UpgradeCenterItemFragment extends CCFragment
        implements
                UpgradeCenterItemSettingsTask.UpgradeCenterItemSettingsTaskListener,
                CameraSnapshotManager.CameraSnapshotListener
{

    // TAG for logging
    private static final String TAG = "UpgradeCenterItemFragment";
    /**
     * The single task in flight; startTask cancels it before replacing it, so this fragment never
     * holds two running tasks.
     */
    private UpgradeCenterItemSettingsTask task = null;
    /**
     * Set by initModels from the arguments hash; when the lookup fails it stays null and onResume
     * and onPause return early.
     */
    private UpgradeCenterItem upgradeCenterItem;
    /**
     * Parsed in onCapabilitySuccess and handed to the adapter only once every pending setting has
     * a value.
     */
    private CameraInfoCapabilities caps = null;
    /**
     * Keys are the settings the capabilities call for; a null value means still to be fetched.
     * Entries are never removed, only overwritten.
     */
    private HashMap<UpgradeCenterItemSettingsTask_Type, Object> settings = new HashMap<>();
    private RecyclerView recyclerView;
    private CCAdapter_UpgradeCenterItem adapter;
    /**
     * Set directly by newInstance rather than through the arguments bundle, and passed to the
     * adapter when it is first created.
     */
    private boolean userHasCamera;

    /**
     * Drops the item's snapshot timer, stops the pending thumbnail download and clears the
     * adapter's image; reached through recyclerView.post from onSnapshotRemovedBecauseOfError.
     */
    private void stopSnapshot(UpgradeCenterItem item) {
        CameraSnapshotManager.getInstance().remove(item.upgradeId());
        // The download to stop is identified by the thumbnail's cache key, parsed as a Uri.
        Uri uri = Uri.parse(item.cachedImageKeyForQuality(CameraSnapshotManager.SnapShotQuality.THUMBNAIL));
        CCImageDownloadManager.getInstance().stopTestImageWithURL(uri, true);
        // A null bitmap tells the adapter there is no snapshot to show.
        adapter.onSnapshotObtained(recyclerView, null);
    }

    /* ********************************************************************************
     * region ********************************** UTILS **********************************
     */

    private Point getMaxBitmapDimensions() {
        int width = 720;
        // 720 * 9/16 = 405.0, so downloads are bounded to 720 x 405; the cast drops any fraction.
        int height = (int)(width * (9f/ 16f));

        return new Point(width, height);
    }

    /* * endregion ********************************* END UTILS ******************************* */

    /* ********************************************************************************
     * region ******************************** INITIALIZE *******************************
     */

    /**
     * Initialize the upgrade item
     * @return whether the upgrade item was found
     */
    private boolean initModels()
    {
        // Starts true and is only cleared on an explicit failure, so a missing arguments bundle or
        // a caught exception still returns true, leaving upgradeCenterItem null.
        boolean isInitialized = true;

        // Retain this fragment across configuration changes
        setRetainInstance(true);

        // Try and initialize the class
        try {

            // Grab the camera hash from the arguments bundle
            Bundle bundle = getArguments();
            if (bundle != null)
            {
                // The key comes from resources, while newInstance stores the hash under whatever
                // key the caller passes; the two must match for the hash to be found here.
                String cameraHashKey = getResources().getString(R.string.key_camera_hash);
                String cameraHash = bundle.getString(cameraHashKey);

                // An empty or missing hash marks failure, but the lookup below still runs with
                // that value.
                if (cameraHash == null || cameraHash.length() < 1) {
                    isInitialized = false;
                    CCAndroidLog.d(getActivity(), TAG, "Empty cameraHash key");
                }

                // Try and find the upgrade item from the hash
                UpgradeCenterItem item = UpgradeCenterManager.getInstance().upgradeItemForId(cameraHash);
                // Do we have all the components to run
                if (item == null) {
                    isInitialized = false;
                    CCAndroidLog.d(getActivity(), TAG, "Cant find Upgrade Item!");
                }

                // Assigned even when null, which is what makes onResume and onPause skip their
                // work.
                this.upgradeCenterItem = item;
            }

        } catch (Exception e) {
            // Only logged; isInitialized keeps whatever value it had.
            CCAndroidLog.e(getActivity(), TAG, e.getMessage());
        }

        return isInitialized;
    }

    /* * endregion ***************************** END INITIALIZE ****************************** */

    /* ********************************************************************************
     * region ********************************* INSTANCE ********************************
     */

    public static UpgradeCenterItemFragment newInstance(String cameraHashKey, String cameraHash, boolean userHasCamera)
    {
        UpgradeCenterItemFragment fragment = new UpgradeCenterItemFragment();
        fragment.userHasCamera = userHasCamera;
        // Initialize the class by assigning the arguments bundle with camera hash
        Bundle bundle = new Bundle();
        bundle.putString(cameraHashKey, cameraHash);
        fragment.setArguments(bundle);
        return fragment;
    }

    /* * endregion ***************************** END INSTANCE ******************************** */

    /* ********************************************************************************
     * region ******************************* FAILURE / SUCCESS *******************************
     */

    private void onFailure()
    {
        // Hides the spinner with the failure text, which also makes the list visible, then shows
        // an alert whose button leaves through the activity's onBackPressed.
        hideRefreshSpinner(this.getString(R.string.spinner_text_failure));
        showAlertDialog(
                getResources().getString(R.string.camera_info_settings_get_capabilities_error_title),
                getResources().getString(R.string.camera_info_settings_get_capabilities_error_message),
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Assumes the host is an UpgradeCenterItemActivity; the null check covers
                        // a fragment already detached when the button is pressed.
                        UpgradeCenterItemActivity a = (UpgradeCenterItemActivity)getActivity();
                        if (a != null) {
                            a.onBackPressed();
                        }
                    }
                }
        );
    }

    private void processSettings()
    {
        // Every null entry calls startTask, and each call cancels the task before it, so with flip
        // and WDR both pending only the task started last keeps running, in HashMap iteration
        // order. Its result fills one entry and reruns this method, which restarts the other.
        boolean disabled = false;
        for (Map.Entry<UpgradeCenterItemSettingsTask_Type, Object> entry: settings.entrySet()) {
            UpgradeCenterItemSettingsTask_Type type = entry.getKey();
            Object val = entry.getValue();

            if (val == null) {
                disabled = true;
                startTask(type);
            }
        }

        // An empty map, such as capabilities supporting neither flip, mirror nor WDR, goes
        // straight to success.
        if (!disabled) {
            hideRefreshSpinner(this.getString(R.string.spinner_text_success));
            // At this point all of our API calls have succeeded, so give the user the user interface.
            adapter.updateWithCameraInfoCapabilities(caps, settings);
        }
    }

    /**
     * A null value extracted from a response counts as failure and nothing is stored, so
     * processSettings is not rerun.
     */
    private void setSetting(UpgradeCenterItemSettingsTask_Type type, Object val) {
        if (val != null) {
            settings.put(type, val);
            processSettings();
        } else {
            onFailure();
        }
    }


    private void startTask(UpgradeCenterItemSettingsTask_Type type)
    {
        // cancel(true) comes first so a result from the replaced task is not mixed with the new
        // one.
        if (task != null) {
            task.cancel(true);
            task = null;
        }

        // Get_None is how onPause cancels the running task without starting another.
        if (type != UpgradeCenterItemSettingsTask_Type.UpgradeCenterOperation_Task_Item_Get_None) {
            task = new UpgradeCenterItemSettingsTask(upgradeCenterItem, type, null, this);
        }
    }

    /* * endregion ************************** END FAILURE / SUCCESS ************************** */

    /* ********************************************************************************
     * region ********************************* LIFTCYCLE *******************************
     */

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        // Debug
        CCAndroidLog.d(getActivity(), TAG, "onCreate");

        // Initialize models
        if (!initModels() && getActivity() != null) {
            // initModels has already called setRetainInstance, so it takes effect before
            // super.onCreate runs below.
            getActivity().finish();
        }

        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        View rootView;

        // Always be sure to inflate the layout first so that the widgets will be where they are expected to be
        rootView = inflater.inflate(R.layout.activity_upgrade_center_item, container, false);


        // Wire the widgets
        this.recyclerView = (RecyclerView) rootView.findViewById(R.id.recyclerView);

        // When the view is rebuilt on the same fragment object, the existing adapter is rebound to
        // the new RecyclerView instead of being created again.
        if (adapter == null) {
            adapter = new CCAdapter_UpgradeCenterItem(recyclerView, upgradeCenterItem, userHasCamera);
        } else {
            adapter.onCreateView(recyclerView);
        }

        return rootView;
    }

    @Override
    public void onResume()
    {
        super.onResume();
        // A null item means initModels failed; nothing is started.
        if (upgradeCenterItem == null) {
            return;
        }
        // Wire up
        startTask(UpgradeCenterItemSettingsTask_Type.UpgradeCenterOperation_Task_Item_Get_Capabilities);

        // Registered before the snapshot is added so the first snapshot callback reaches this
        // fragment.
        CameraSnapshotManager.getInstance().addListener(this);

        String url = upgradeCenterItem.imageURL();
        // With an image URL the item's credentials go along; without one, URL and credentials are
        // passed as null.
        if (url != null) {
            String key = upgradeCenterItem.snapshotQualityString(CameraSnapshotManager.SnapShotQuality.THUMBNAIL);
            CameraSnapshotManager.getInstance().add(upgradeCenterItem.upgradeId(), key, url, upgradeCenterItem.username(), upgradeCenterItem.password());
        } else {
            CameraSnapshotManager.getInstance().add(upgradeCenterItem.upgradeId(), upgradeCenterItem.snapshotQualityString(CameraSnapshotManager.SnapShotQuality.THUMBNAIL), null, null, null);
        }

        // Hides the list until processSettings succeeds or onFailure runs.
        showRefreshSpinner();
    }

    @Override
    public void onPause()
    {
        super.onPause();
        if (upgradeCenterItem == null) {
            return;
        }
        // Cancels the running task and starts none.
        startTask(UpgradeCenterItemSettingsTask_Type.UpgradeCenterOperation_Task_Item_Get_None);

        CameraSnapshotManager.getInstance().removeListener(this);

        // Pairs with the add in onResume, so each resume registers the snapshot afresh.
        CameraSnapshotManager.getInstance().remove(upgradeCenterItem.upgradeId());
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    /* * endregion ****************************** END LIFTCYCLE ****************************** */

    /* ********************************************************************************
     * region ******************************* TASK DELEGATE *****************************
     */

    @Override
    public void onSuccess(@NonNull UpgradeCenterItemSettingsTask task,
                          @NonNull UpgradeCenterItem upgradeCenterItem,
                          @NonNull UpgradeCenterItemSettingsTask_Type type,
                          @NonNull Object data,
                          String response)
    {
        // The item parses the response for this type; a null result ends in onFailure through
        // setSetting.
        setSetting(type, upgradeCenterItem.extractCapabilitiesValueForType(type, response));
    }

    /* ********************************************************************************
     * region ******************************* TASK DELEGATE *****************************
     */


    @Override
    public void onFailure(@NonNull UpgradeCenterItemSettingsTask task, @NonNull UpgradeCenterItem upgradeCenterItem, @NonNull UpgradeCenterItemSettingsTask_Type type, @NonNull ResponseCode code) {
        // Every task failure reported here, whatever its type, leads to the same alert and exit
        // path.
        onFailure();
    }

    /* * endregion ************************** END TASK DELEGATE ************************** */

    /* ********************************************************************************
     * region ******************************* TASK DELEGATE *****************************
     */


    @Override
    public void onCapabilitySuccess(@NonNull UpgradeCenterItemSettingsTask task, @NonNull UpgradeCenterItem upgradeCenterItem, String response) {
        CameraInfoCapabilities ccap = upgradeCenterItem.extractCapabilitiesFromData(response);
        this.caps = ccap;

        // Flip settings are wanted when either mirror or flip is supported. Because put
        // overwrites, a value kept from an earlier resume is reset to null and fetched again.
        if (ccap.mirrorSupported || ccap.flipSupported) {
            settings.put(UpgradeCenterItemSettingsTask_Type.UpgradeCenterOperation_Task_Item_Get_Flip_Settings, null);
        }
        // WDR settings are added only when WDR is supported; otherwise no entry is made.
        if (caps.wdrSupported) {
            settings.put(UpgradeCenterItemSettingsTask_Type.UpgradeCenterOperation_Task_Item_Get_WDR_Settings, null);
        }
        // Runs even when nothing was added, so an empty map goes straight to success.
        processSettings();
    }

    /* * endregion ************************** END TASK DELEGATE ************************** */

    /* ********************************************************************************
     * region ******************************** WORKFLOW *********************************
     */

    public void showRefreshSpinner()
    {
        super.showRefreshSpinner(this.getResources().getString(R.string.label_loading), null);
        // The list stays hidden while loading; hideRefreshSpinner shows it again.
        this.recyclerView.setVisibility(View.GONE);
    }

    public void hideRefreshSpinner(String message)
    {
        super.hideRefreshSpinner(message,null);
        this.recyclerView.setVisibility(View.VISIBLE);
    }

    /* * endregion **************************** END WORKFLOW ******************************* */

    /* ********************************************************************************
     * region *************************** CAMERA SNAPSHOT MANAGER ***********************
     */

    @Override
    public void onSnapshotObtained(final CameraSnapshotManager.CameraSnapshotTimer cameraSnapshotTimer, final Bitmap bmp)
    {
        // Callbacks without a timer, id or image URL are ignored.
        if ((cameraSnapshotTimer == null) || (cameraSnapshotTimer.snapshotId == null) || (cameraSnapshotTimer.imageURL() == null)) {
            return;
        }

        // snapshotId was registered in onResume as the item's upgradeId, so this finds the shown
        // item.
        final UpgradeCenterItem item = UpgradeCenterManager.getInstance().upgradeItemForId(cameraSnapshotTimer.snapshotId);
        if (item == null) {
            return;
        }

        // When the item has its own image URL, the bitmap from the snapshot manager is used as
        // given; a null bitmap drops the cached thumbnail and reports an error to the timer with a
        // retry time of 30.
        if (item.imageURL() != null) {
            adapter.onSnapshotObtained(recyclerView, bmp);
            if (bmp == null) {
                item.removeCachedImageForQuality(CameraSnapshotManager.SnapShotQuality.THUMBNAIL);
                cameraSnapshotTimer.onError(null, 30L);
            } else {
                cameraSnapshotTimer.onSuccess(bmp);
            }
        } else {
            // Otherwise the image at the timer's URL is downloaded within the 720 x 405 bound.
            Point p = this.getMaxBitmapDimensions();
            CCImageDownloadManager.getInstance().startTestImageWithURL(
                    getContext(),
                    cameraSnapshotTimer.imageURL(),
                    p.x, p.y,
                    new CCImageDownloadManager.CCPicassoCallback()
                    {
                        @Override
                        public long errorTimeout() {
                            // The same retry time of 30 used for a null bitmap above.
                            return 30L;
                        }

                        @Override
                        public void onSuccess(Bitmap snapshot)
                        {
                            adapter.onSnapshotObtained(recyclerView, snapshot);
                            cameraSnapshotTimer.onSuccess(snapshot);
                        }

                        @Override
                        public void onError(Exception e, long retryTime)
                        {
                            adapter.onSnapshotObtained(recyclerView, null);

                            // The item is looked up again by id because it may be gone by the time
                            // the download fails.
                            UpgradeCenterItem item = UpgradeCenterManager.getInstance().upgradeItemForId(cameraSnapshotTimer.snapshotId);
                            if (item != null) {
                                item.removeCachedImageForQuality(CameraSnapshotManager.SnapShotQuality.THUMBNAIL);
                            }

                            cameraSnapshotTimer.onError(e, retryTime);
                        }
                    }
            );
        }
    }

    @Override
    public void onSnapshotRemovedBecauseOfError(final CameraSnapshotManager.CameraSnapshotTimer cameraSnapshotTimer)
    {

        final UpgradeCenterItem item = UpgradeCenterManager.getInstance().upgradeItemForId(cameraSnapshotTimer.snapshotId);
        if (item != null) {
            item.removeCachedImageForQuality(CameraSnapshotManager.SnapShotQuality.THUMBNAIL);

            // Posted so stopSnapshot, which updates the adapter, runs on the UI thread.
            recyclerView.post(new Runnable() {
                @Override
                public void run() {
                    stopSnapshot(item);
                }
            });
        };
    }

    /* * endregion ************************ END CAMERA SNAPSHOT MANAGER ********************** */
}
