/*
 * Shows one camera's live video with an overlay of detection areas, a pager of settings pages for
 * one edge analytic, and a chooser of the analytics that `EdgeAnalyticManager` lists for that
 * camera. `onCreate` reads the camera hash from the arguments and resolves the models.
 * `onCreateView` builds the views and starts the live timeline state once. The first `onResume`
 * asks the manager to load saved values, and its callbacks then put the chooser's selection into
 * the pager adapter. The adapter's current analytic is state shared by the overlay, the dots
 * indicator, `fieldEnabled` and the page view holders. Selector results are written back through
 * `onComplete`, and `saveAnalytics` sends the chosen analytic to the manager.
 */
package com.fenvotor.android.controller.activity.camera.edge_analytic;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.viewpager.widget.ViewPager;

import com.fenvotor.android.CCAndroidLog;
import com.fenvotor.android.Managers.Camera.edge_analytic_manager.EdgeAnalyticManager;
import com.fenvotor.android.adapter.CCAdapterSection;
import com.fenvotor.android.adapter.CCAdapterSections;
import com.fenvotor.android.adapter.CCIndexPath;
import com.fenvotor.android.adapter.CCPageAdapter;
import com.fenvotor.android.adapter.CCPageAdapterViewHolder;
import com.fenvotor.android.adapter.edge_analytics.CCAdapter_EdgeAnalyticPage;
import com.fenvotor.android.controller.activity.CCFragment;
import com.fenvotor.android.controller.activity.CCSelectorActivity;
import com.fenvotor.android.controller.activity.timeline.States.TimelineState;
import com.fenvotor.android.controller.activity.timeline.TimelineStateManager;
import com.fenvotor.android.lib.R;
import com.fenvotor.android.media.CCMediaPlayer.FFmpegMediaPlayer;
import com.fenvotor.android.model.Model;
import com.fenvotor.android.model.camera.Camera;
import com.fenvotor.android.model.camera.CameraModel;
import com.fenvotor.android.model.camera.EditCameraControlModel;
import com.fenvotor.android.model.camera.field.CameraType;
import com.fenvotor.android.model.media.MediaModel;
import com.fenvotor.android.model.user.UserModel;
import com.fenvotor.android.utilities.CCJSON;
import com.fenvotor.android.utilities.CCUtils;
import com.fenvotor.android.view.CCDialogSpinner;
import com.fenvotor.android.view.CCView;
import com.fenvotor.android.view.CCViewPager;
import com.fenvotor.android.view.playback.MediaPlaybackFrameLayout;
import com.tbuonomo.viewpagerdotsindicator.WormDotsIndicator;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;

import org.jetbrains.annotations.NotNull;
import org.json.JSONObject;

/**
 * Serves three roles: it supplies its playback views to the timeline state manager, reacts to
 * chooser selections, and reacts to the manager's load and save progress callbacks.
 */
public class EdgeAnalyticFragment extends CCFragment implements TimelineStateManager.TimelineStateListener, EdgeAnalyticChooser.Listener, EdgeAnalyticManager.EdgeAnalyticManagerListener {

    private static final String TAG = "MDAreasFragment";

    /**
     * Set by `initModels` during `onCreate`; `cameraHash` is the key that `getCamera` uses for
     * every camera lookup.
     */
    public EditCameraControlModel editCameraControlModel = null;
    public CameraModel cameraModel = null;
    public String cameraHash = null;

    /**
     * View references are refreshed by each `onCreateView`; any of them may be null if the layout
     * lacks the matching id.
     */
    public EdgeAnalyticAreasOverlay areasOverlay;
    public EdgeAnalyticPagerAdapter pagerAdapter;
    public CCViewPager viewPager;
    public WormDotsIndicator dotsIndicator;
    public EdgeAnalyticChooser chooser;
    public MediaPlaybackFrameLayout mediaPlaybackFrameLayout;
    public CCDialogSpinner spinner;
    public ImageView snapshotView;
    /**
     * Because the instance is retained, this flag keeps view recreation from restarting the live
     * stream.
     */
    private boolean hasStarted = false;
    /**
     * Ensures saved analytic values are requested only on the first `onResume`.
     */
    private boolean loadedSaveData = false;

    /**
     * Created only in `newInstance`, and set to null in `onPause` once the host is finishing.
     */
    private TimelineStateManager timelineStateManager;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Created once per retained instance, so the selected analytic and page survive view
        // recreation.
        if (pagerAdapter == null) {
            pagerAdapter = new EdgeAnalyticPagerAdapter(this);
        }

        View view = inflater.inflate(R.layout.activity_edge_analytic, container, false);
        CardView cardView = view.findViewById(R.id.cardView);
        if (cardView != null) {
            cardView.setCardBackgroundColor(CCView.BGColor());
            cardView.setRadius(CCView.CornerRadius() * 1.5f);
        }
        View borderView = view.findViewById(R.id.borderView);
        if (borderView != null) {
            CCView.skin(borderView, false, true, true);
        }

        mediaPlaybackFrameLayout = view.findViewById(R.id.media_playback_view);
        spinner = view.findViewById(R.id.media_playback_progress_indicator_layout);
        snapshotView = view.findViewById(R.id.media_playback_snapshot_view);

        areasOverlay = view.findViewById(R.id.areasOverlay);
        viewPager = view.findViewById(R.id.viewPager);
        if (viewPager != null) {
            // The dots indicator is looked up and bound only when the layout has a pager.
            dotsIndicator = view.findViewById(R.id.dotsIndicator);
            CCViewPager pager = viewPager;
            pagerAdapter.onCreateView(pager);
            WormDotsIndicator worm = dotsIndicator;
            worm.setViewPager(pager);
        }

        // Enters the camera start state in live mode one time; `timelineStateManager` must exist
        // here, so the fragment has to be built through `newInstance`.
        if (hasStarted == false) {
            HashMap<String, Object> hash = new HashMap<>();
            hash.put("isLive", true);
            timelineStateManager.gotoState(TimelineState.TimeLineStateEnum.TIMELINESTATE_CAMERA_START, hash);
            hasStarted = true;
        }

        // On first creation no analytic is set yet, so the overlay and dots are configured later
        // in the adapter's `setAnalytic`; on recreation they are restored from the retained
        // adapter.
        EdgeAnalyticManager.EdgeAnalytic analytic = pagerAdapter.analytic;
        if (analytic != null) {
            EdgeAnalyticManager.EdgeAnalyticField_Area areaField = (EdgeAnalyticManager.EdgeAnalyticField_Area) analytic.firstFieldWithType(EdgeAnalyticManager.EdgeAnalyticFieldType.AREA);
            if (areasOverlay != null) {
                areasOverlay.setup(this, areaField, getCamera().edgeAnalyticZoneCount());

                // Page 0 is the general page and pages 1..n map to regions 0..n-1, so pages 0 and
                // 1 both select region 0; for example, page 3 selects region 2.
                int pageIndex = pagerAdapter.getCurrentPage();
                if (pageIndex > 0) {
                    pageIndex--;
                }

                areasOverlay.setCurrentRegionIndex(pageIndex);
            }

            if (dotsIndicator != null) {
                dotsIndicator.setStrokeDotsIndicatorColor(CCView.BorderColor());
                dotsIndicator.setDotIndicatorColor(CCView.BorderColor());
                dotsIndicator.setVisibility(pagerAdapter.getCount() > 1 ? View.VISIBLE : View.GONE);
            }
        }

        // Reattaches the existing player to the newly inflated playback layout.
        if (timelineStateManager.player != null) {
            timelineStateManager.player.refreshUI(mediaPlaybackFrameLayout);
        }

        // Restores the per-camera spinner, snapshot image and snapshot visibility that the manager
        // keeps under `cameraHash`.
        timelineStateManager.setSpinnerVisibility(timelineStateManager.getSpinnerVisibility(cameraHash), spinner, cameraHash);
        timelineStateManager.setSnapshotBitmap(timelineStateManager.getSnapshotBitmap(cameraHash), snapshotView, cameraHash);
        timelineStateManager.setSnapshotVisibility(timelineStateManager.getSnapshotVisibility(cameraHash), snapshotView, cameraHash);

        ArrayList<EdgeAnalyticChooser.ItemObject> items = new ArrayList<>();
        for (EdgeAnalyticManager.EdgeAnalytic a : EdgeAnalyticManager.getInstance().analyticsForCamera(getCamera())) {
            items.add(new EdgeAnalyticChooser.ItemObject(a));
        }

        chooser = view.findViewById(R.id.edgeAnalyticChooser);
        if (chooser != null) {
            // Preselects the adapter's current analytic, or nothing when no adapter exists.
            chooser.setup(this, items, pagerAdapter != null ? pagerAdapter.analytic : null);
        }

        // With no analytics for this camera the chooser is hidden; otherwise it is shown. A
        // progress of 0 is passed in both cases.
        if (items.size() <= 0) {
            onEdgeAnalyticChooserHide(0f);
        }
        else {
            onEdgeAnalyticChooserShow(0f);
        }

        return view;
    }

    /**
     * Uses `do`/`while(false)` with `break` as an early exit. It returns true only when the hash,
     * the models, the camera and its camera type all resolve. `setRetainInstance(true)` keeps this
     * instance and its fields across configuration changes.
     */
    private boolean initModels() {
        setRetainInstance(true);

        boolean retVal = false;
        do {
            try {
                Bundle bundle = getArguments();
                if (bundle == null) {
                    break;
                }

                // Get cameraHash from the arguments
                cameraHash = bundle.getString(getResources().getString(R.string.key_camera_hash));

                // A missing or empty hash stops setup before any model is touched.
                if (cameraHash == null || cameraHash.length() < 1) {
                    CCAndroidLog.d(getActivity(), TAG, "Empty cameraHash key");
                    break;
                }

                // Do we get an instance of the model?
                Model model = Model.getInstance();
                if (model == null) {
                    CCAndroidLog.d(getActivity(), TAG, "Null model");
                    break;
                }

                // Now we can acquire sub-models
                cameraModel = model.getCameraModel();
                UserModel userModel = model.getUserModel();
                if (cameraModel == null || userModel == null) {
                    CCAndroidLog.d(getActivity(), TAG, "Null submodel(s)");
                    break;
                }

                // Get edit control model and check if any camera types
                editCameraControlModel = model.getEditCameraControlModel();
                if (editCameraControlModel == null) {
                    CCAndroidLog.d(getActivity(), TAG, "Null control model");
                    break;
                }
                if (!editCameraControlModel.doesCameraTypeListExist()) {
                    CCAndroidLog.d(getActivity(), TAG, "No camera types");
                    break;
                }

                // If no camera matches the hash, the following dereference throws, and the catch
                // below turns that into a logged failure.
                Camera camera = cameraModel.getCameraForHash(cameraHash);

                camera.getCameraSettings().getMDAreas();

                // Find the camera type of this camera
                CameraType cameraType = editCameraControlModel.getCameraTypeList(camera.getCameraSettings().getType());

                if (cameraType != null) {
                    cameraType.getSectionsForType("md_area");
                }
                else {
                    CCAndroidLog.e(getActivity(), TAG, "Unknown camera type");
                    break;
                }

                retVal = true;
            }
            catch (Exception e) {
                CCAndroidLog.e(getActivity(), TAG, e.getMessage());
                break;
            }
        } while (false);

        return retVal;
    }

    /**
     * `hashKey` must equal the string that `R.string.key_camera_hash` resolves to, because
     * `initModels` reads the hash under that key. The manager is built here with this fragment as
     * its listener.
     */
    public static EdgeAnalyticFragment newInstance(Context context, String hashKey, String hashValue) {
        EdgeAnalyticFragment fragment = new EdgeAnalyticFragment();
        fragment.timelineStateManager = new TimelineStateManager(fragment);
        Bundle bundle = new Bundle();
        bundle.putString(hashKey, hashValue);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        CCAndroidLog.d(getActivity(), TAG, "onCreate");

        // Models are resolved before `super.onCreate`, so fields such as `cameraModel` are already
        // set for the rest of creation.
        initModels();
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onPause() {
        CCAndroidLog.d(getActivity(), TAG, "onPause");

        super.onPause();

        // Handles three cases. On a configuration change only the player is paused and the manager
        // is kept for the retained instance. While the activity stays alive the whole manager is
        // paused. When it is finishing, or there is no activity, the shared object is cleaned up,
        // the manager is stopped and its reference is dropped.
        Activity activity = getActivity();
        if (activity != null) {
            if (activity.isChangingConfigurations()) {
                // Configuration change: only pause the player

                if (timelineStateManager != null) {
                    if (timelineStateManager.player != null) {
                        timelineStateManager.player.onLifecyclePause();
                    }
                }
            } else if (!getActivity().isFinishing()) {
                if (timelineStateManager != null) {
                    timelineStateManager.pause();
                }
            } else {
                // we are finished
                if (timelineStateManager == null) {
                    return;
                }
                if (timelineStateManager.sharedObject != null) {
                    timelineStateManager.sharedObject.cleanup();
                }
                timelineStateManager.stop();
                timelineStateManager = null;
            }
        } else {
            // we are finished
            if (timelineStateManager == null) {
                return;
            }
            if (timelineStateManager.sharedObject != null) {
                timelineStateManager.sharedObject.cleanup();
            }
            timelineStateManager.stop();
            timelineStateManager = null;
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        // Null after a finishing pause, in which case only the one-time load below runs.
        if (timelineStateManager != null) {
            timelineStateManager.resume();

            if (timelineStateManager.player != null) {
                timelineStateManager.player.onLifecycleResume();
            }
        }

        if (loadedSaveData == false) {
            // The load reports back through `onEdgeAnalyticsLoadSaveStart` and
            // `onEdgeAnalyticsLoadSaveFinish`.
            EdgeAnalyticManager.getInstance().loadSave(getCamera(), this);
            loadedSaveData = true;
        }
    }

    /**
     * The analytic's own enable field always counts as enabled. Any other field is enabled only
     * when the saved value of the current analytic's enable field is true. The result is false
     * when there is no adapter, no analytic or no enable field.
     */
    public boolean fieldEnabled(EdgeAnalyticManager.EdgeAnalyticField field) {
        boolean retValue = true;
        if (field.isEnabledField() == false) {
            retValue = false;
            do {
                if (pagerAdapter == null) {
                    break;
                }
                EdgeAnalyticManager.EdgeAnalytic analytic = pagerAdapter.analytic;
                if (analytic == null) {
                    break;
                }
                EdgeAnalyticManager.EdgeAnalyticField enabledField = analytic.enabledField();
                if (enabledField == null) {
                    break;
                }

                // A null parent field and index 0 look up the top-level saved value.
                Object savedValue = EdgeAnalyticManager.getInstance().getSavedValueForField(enabledField, null, 0);

                // A string value goes through `apiStringToBoolean`; any other value is cast to
                // `Boolean`, so a saved `Boolean.TRUE` yields true.
                if (savedValue instanceof String) {
                    retValue = CCUtils.INSTANCE.apiStringToBoolean((String) savedValue);
                }
                else {
                    retValue = (Boolean) savedValue;
                }
            }
            while (false);
        }

        return retValue;
    }

    /**
     * The player callbacks below describe a live-only view: no fisheye, no live button, no media
     * model, no recorded playback, and video scaled to fill.
     */
    @Override
    public boolean fishEyeEnabled() {
        return false;
    }

    @Override
    public Camera getCamera() {
        return cameraModel != null ? cameraModel.getCameraForHash(cameraHash) : null;
    }

    @Override
    public CameraModel getCameraModel() {
        return cameraModel;
    }

    @Override
    public View getLiveButton() {
        return null;
    }

    @Override
    public MediaPlaybackFrameLayout getMediaPlaybackFrameLayout() {
        return mediaPlaybackFrameLayout;
    }

    @Override
    public ImageView getSnapshotView() {
        return snapshotView;
    }

    @Override
    public TextView getSpinnerTextView() {
        return spinner != null ? spinner.labelText : null;
    }

    @Override
    public View getSpinnerView() {
        return spinner;
    }

    @Override
    public MediaModel getMediaModel() {
        return null;
    }

    @Override
    public void playRecordedMedia(boolean manual, boolean userPressedPlay) {

    }

    @Override
    public FFmpegMediaPlayer.IJKMPMovieScalingMode getScalingMode() {
        return FFmpegMediaPlayer.IJKMPMovieScalingMode.IJKMPMovieScalingModeFill;
    }

    @Override
    public void stop() {

    }

    @Override
    public boolean showDialog(String s, String s1, boolean b) {
        return false;
    }

    /**
     * Timeline state transitions need no handling in this fragment.
     */
    @Override
    public void onStart(TimelineState timelineState, HashMap hashMap) {

    }

    @Override
    public void onResume(TimelineState timelineState, HashMap hashMap) {

    }

    @Override
    public void onPause(TimelineState timelineState, HashMap hashMap) {

    }

    @Override
    public void onStop(TimelineState timelineState, HashMap hashMap) {

    }

    @Override
    public void onFinish(TimelineState timelineState, HashMap hashMap) {

    }

    /**
     * All items in the list share the field, parent field and index of the first item. For
     * example, two options with keys a and b, where only a is selected, save
     * `{"a":true,"b":false}`. Items without an option field are skipped, and an empty list saves
     * nothing.
     */
    @Override
    public void onComplete(ArrayList<CCSelectorActivity.Item> items, HashMap<String, Object> hashMap) {
        // Save an entire list
        if (items.size() > 0) {
            CCAdapter_EdgeAnalyticPage.EdgeAnalyticSelectorItem item = (CCAdapter_EdgeAnalyticPage.EdgeAnalyticSelectorItem) items.get(0);

            EdgeAnalyticManager.EdgeAnalyticField field = item.field;
            EdgeAnalyticManager.EdgeAnalyticField parentField = item.parentField;
            int parentFieldIndex = item.index;

            if (field != null) {
                JSONObject valueObject = new JSONObject();

                for (CCSelectorActivity.Item selectorItem : items) {
                    EdgeAnalyticManager.EdgeAnalyticField optionField = ((CCAdapter_EdgeAnalyticPage.EdgeAnalyticSelectorItem) selectorItem).optionField;
                    if (optionField != null) {
                        CCJSON.put(valueObject, optionField.key(), Boolean.valueOf(selectorItem.selected));
                    }
                }

                // Save into model
                EdgeAnalyticManager.getInstance().setSavedValueForField(field, valueObject, parentField, parentFieldIndex);
            }
        }
    }

    /**
     * Posting defers the refresh to the pager's UI message queue, after the current pass;
     * `viewPager` must be non-null.
     */
    public void refreshUI() {
        viewPager.post(new Runnable() {

            @Override
            public void run() {
                if (pagerAdapter != null) {
                    pagerAdapter.notifyDataSetChanged();
                }
                if (areasOverlay != null) {
                    areasOverlay.invalidate();
                }
            }
        });
    }

    public void saveAnalytics() {
        // Save the analytic selected in the chooser
        EdgeAnalyticManager.EdgeAnalytic analytic = chooser.selectedAnalytic();
        if (analytic != null) {
            EdgeAnalyticManager.getInstance().doSave(analytic, this);
        }
    }

    @Override
    public void onEdgeAnalyticChooserShow(float progress) {
        if (chooser != null) {
            chooser.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onEdgeAnalyticChooserHide(float progress) {
        if (chooser != null) {
            chooser.setVisibility(View.GONE);
        }
    }

    @Override
    public void onEdgeAnalyticChooserItemSelected(EdgeAnalyticChooser.ItemObject itemObject) {
        // Switching analytics always returns the pager to its first page.
        setAnalytic(itemObject.analytic, 0);
    }

    @Override
    public void onEdgeAnalyticsLoadSaveStart() {
        showRefreshSpinner(getString(R.string.label_loading), null);
    }

    @Override
    public void onEdgeAnalyticsLoadSaveFinish(boolean status) {
        // On success the chooser's selection becomes the pager's analytic. On failure an alert is
        // shown whose button leaves the screen through the activity's back handling.
        hideRefreshSpinner(getString(R.string.label_loading), null);

        if (status) {
            setAnalytic(chooser.selectedAnalytic(), 0);
        }
        else {
            showAlert(getString(R.string.edge_analytic_request_get_failure_title),
                    getString(R.string.edge_analytic_request_get_failure_description),
                    new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            getActivity().onBackPressed();
                        }
                    });
        }
    }

    @Override
    public void onEdgeAnalyticsDoSaveStart() {
        // Back and save stay disabled while saving, so the user cannot leave or start a second
        // save; the host must be an `EdgeAnalyticActivity` for this cast.
        EdgeAnalyticActivity activity = (EdgeAnalyticActivity) getActivity();
        if (activity != null) {
            activity.disableBackButton();
            activity.disableSaveButton();
        }

        showRefreshSpinner(getString(R.string.label_saving), null);
    }

    @Override
    public void onEdgeAnalyticsDoSaveFinish(boolean status) {
        EdgeAnalyticActivity activity = (EdgeAnalyticActivity) getActivity();
        if (activity != null) {
            activity.enableBackButton();
            activity.enableSaveButton();
        }

        hideRefreshSpinner(getString(R.string.label_saving), null);

        // The alert's title resource and message depend on the status, with the analytic's title
        // formatted into the message.
        EdgeAnalyticManager.EdgeAnalytic analytic = chooser.selectedAnalytic();
        if (analytic != null) {
            String message = null;
            int titleResource = 0;
            if (status) {
                message = String.format(getString(R.string.edge_analytic_request_put_success_description), analytic.title());
                titleResource = R.string.edge_analytic_request_put_success_title;
            }
            else {
                message = String.format(getString(R.string.edge_analytic_request_put_failure_description), analytic.title());
                titleResource = R.string.edge_analytic_request_put_failure_title;
            }

            showAlert(getString(titleResource), message, null);
        }
    }

    private void setAnalytic(EdgeAnalyticManager.EdgeAnalytic analytic, int page) {
        // A null analytic is ignored, so the pager keeps its previous content.
        if (analytic != null) {
            pagerAdapter.setAnalytic(analytic, page);
        }
    }

    /**
     * Holds the analytic currently shown and turns it into pages: one general page plus one page
     * per zone for motion and IVA analytics.
     */
    public class EdgeAnalyticPagerAdapter extends CCPageAdapter {

        private WeakReference<EdgeAnalyticFragment> parent;

        public EdgeAnalyticManager.EdgeAnalytic analytic = null;

        public EdgeAnalyticPagerAdapter(EdgeAnalyticFragment parent) {
            this.parent = new WeakReference<>(parent);
        }

        private CCAdapterSections createSections(EdgeAnalyticManager.EdgeAnalytic analytic) {
            CCAdapterSections sections = new CCAdapterSections();
            if (analytic != null) {
                // For example, a MOTION analytic on a camera with 4 zones gives 5 entries, 0
                // through 4, while any other type gives 1.
                int itemCount = 1;
                if (analytic.type() == EdgeAnalyticManager.EdgeAnalyticType.MOTION ||
                        analytic.type() == EdgeAnalyticManager.EdgeAnalyticType.IVA) {
                    itemCount += getCamera().edgeAnalyticZoneCount();
                }

                CCAdapterSection section = new CCAdapterSection();
                for (int i = 0; i < itemCount; i++) {
                    section.addEntry(i);
                }

                sections.add(section);
            }

            return sections;
        }

        @Nullable
        @Override
        public CCPageAdapterViewHolder viewHolderForRowAtIndexPath(@Nullable ViewPager viewPager, @NotNull CCIndexPath indexPath) {
            // Each holder captures the analytic, fragment reference and row as they are at
            // creation.
            EdgeAnalyticManager.EdgeAnalytic a = analytic;
            WeakReference<EdgeAnalyticFragment> p = parent;
            int row = indexPath.getRow();
            return new EdgeAnalyticPageAdapterViewHolder(a, p, row);
        }

        /**
         * Rebuilds the pages, jumps to `page` without animation, and reconfigures the overlay for
         * the analytic's area field and the camera's zone count. The dots are shown only when more
         * than one page exists. `analytic` must be non-null, because its fields are read directly.
         */
        public void setAnalytic(EdgeAnalyticManager.EdgeAnalytic analytic, int page) {
            this.analytic = analytic;
            reloadSections(createSections(analytic));

            EdgeAnalyticManager.EdgeAnalyticField_Area areaField = (EdgeAnalyticManager.EdgeAnalyticField_Area) analytic.firstFieldWithType(EdgeAnalyticManager.EdgeAnalyticFieldType.AREA);
            setPage(page, false);
            if (areasOverlay != null) {
                areasOverlay.setup(parent.get(), areaField, getCamera().edgeAnalyticZoneCount());
            }

            if (dotsIndicator != null) {
                dotsIndicator.setStrokeDotsIndicatorColor(CCView.BorderColor());
                dotsIndicator.setDotIndicatorColor(CCView.BorderColor());
                dotsIndicator.setVisibility(pagerAdapter.getCount() > 1 ? View.VISIBLE : View.GONE);

                reloadSections(createSections(analytic));
            }
        }
    }

    /**
     * Binds one pager row to an `EdgeAnalyticPageView` built from the analytic, fragment reference
     * and row captured at creation.
     */
    public class EdgeAnalyticPageAdapterViewHolder extends CCPageAdapterViewHolder {

        public final EdgeAnalyticManager.EdgeAnalytic analytic;
        public final WeakReference<EdgeAnalyticFragment> fragmentRef;
        public final int row;

        public EdgeAnalyticPageAdapterViewHolder(EdgeAnalyticManager.EdgeAnalytic analytic, WeakReference<EdgeAnalyticFragment> fragmentRef, int row) {
            super();

            this.analytic = analytic;
            this.fragmentRef = fragmentRef;
            this.row = row;
        }


        @Override
        public void viewDidLoad(@Nullable ViewPager viewPager, @NotNull CCIndexPath indexPath, @Nullable Object item, boolean animate) {
            // The item view is expected to be the `EdgeAnalyticPageView` created in
            // `viewForRowAtIndexPath`.
            EdgeAnalyticPageView epv = (EdgeAnalyticPageView) itemView();
            epv.setup();
        }

        @Override
        public void viewDidAppear(@Nullable ViewPager viewPager, @NotNull CCIndexPath indexPath, @Nullable Object item) {
            // Uses the same page-to-region mapping as `onCreateView`: rows 0 and 1 both select
            // region 0.
            int currentPageIndex = indexPath.getRow();
            if (currentPageIndex > 0) {
                currentPageIndex--;
            }

            areasOverlay.setCurrentRegionIndex(currentPageIndex);
        }

        @Nullable
        @Override
        public View viewForRowAtIndexPath(@NotNull LayoutInflater inflater, @NotNull ViewGroup parent) {
            // Uses the outer fragment's context, which is null while the fragment is detached.
            return new EdgeAnalyticPageView(analytic, fragmentRef, row, EdgeAnalyticFragment.this.getContext());
        }
    }
}
