/*
 * Lets the user edit a camera's motion-detection areas as pageable regions drawn over the live
 * video. initModels builds one MDAreasRegion per stored area from the camera type's "md_area"
 * sections, and pads the list with default regions up to the zone count. Each region is shown as a
 * pager page and drawn on the shared overlay. Region-specific keys stay per region, while every
 * other key is copied to all regions. Saving sends the active regions' coordinates, sensitivity
 * and threshold to CameraModel. The result comes back through onMotionDetectionAreasUpdated, which
 * stores the areas on the camera and pushes shared values into the edit control model.
 */
package com.fenvotor.android.controller.activity.camera.MDAreas;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.fenvotor.android.CCAndroidLog;
import com.fenvotor.android.adapter.CCAdapterSection;
import com.fenvotor.android.adapter.CCAdapterSections;
import com.fenvotor.android.adapter.CCIndexPath;
import com.fenvotor.android.adapter.CCPageAdapter;
import com.fenvotor.android.adapter.CCPageAdapterViewHolder;
import com.fenvotor.android.adapter.md_areas_page.CCAdapter_MDAreasPage;
import com.fenvotor.android.controller.activity.CCFragment;
import com.fenvotor.android.controller.activity.timeline.States.TimelineState;
import com.fenvotor.android.controller.activity.timeline.TimelineStateManager;
import com.fenvotor.android.data.ResponseCode;
import com.fenvotor.android.lib.R;
import com.fenvotor.android.media.CCMediaPlayer.FFmpegMediaPlayer;
import com.fenvotor.android.model.Model;
import com.fenvotor.android.model.camera.Camera;
import com.fenvotor.android.model.camera.CameraModel;
import com.fenvotor.android.model.camera.EditCameraControlModel;
import com.fenvotor.android.model.camera.MotionDetectionArea;
import com.fenvotor.android.model.camera.field.CameraField;
import com.fenvotor.android.model.camera.field.CameraType;
import com.fenvotor.android.model.camera.field.Section;
import com.fenvotor.android.model.media.MediaModel;
import com.fenvotor.android.model.user.UserModel;
import com.fenvotor.android.utilities.CCUtils;
import com.fenvotor.android.utilities.CCWeakReferenceArrayList;
import com.fenvotor.android.view.CCButton;
import com.fenvotor.android.view.CCDialogSpinner;
import com.fenvotor.android.view.CCTextView;
import com.fenvotor.android.view.CCView;
import com.fenvotor.android.view.CCViewPager;
import com.fenvotor.android.view.playback.MediaPlaybackFrameLayout;
import com.tbuonomo.viewpagerdotsindicator.WormDotsIndicator;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.jetbrains.annotations.NotNull;

public class MDAreasFragment extends CCFragment implements CameraModel.CameraModelMotionDetectionAreaListener, TimelineStateManager.TimelineStateListener {
    /**
     * Set once the timeline has been sent to the camera start state, so a recreated view does not
     * start playback again.
     */
    private boolean hasStarted = false;

    /**
     * One editable area: its position in the list, its key/value data, and the supported sections
     * whose fields seed the data when the region is reset.
     */
    public static class MDAreasRegion {
        /**
         * Default far corner for new regions, so a default region spans from 0 to this value on
         * both axes.
         */
        public static int MAX_REGION_POSITION = 9999;
        public int index;
        public MotionDetectionArea data;
        public int color;

        /**
         * Holds the "md_area" sections given to the constructor; setActive reads their fields to
         * fill the reset data.
         */
        private CCWeakReferenceArrayList supportedSettings = new CCWeakReferenceArrayList();

        /**
         * Replaces data with a fresh area instead of editing it, so any earlier coordinates or
         * edited values are lost. It writes the seven built-in defaults, then each supported
         * field's own value, or its default when that value is null. REGION_ACTIVE is written last
         * so the argument wins over any field with that name.
         */
        public void setActive(boolean active) {
            data = new MotionDetectionArea();
            data.put("x0", defaultValueForName("x0", null));
            data.put("y0", defaultValueForName("y0", null));
            data.put("x1", defaultValueForName("x1", null));
            data.put("y1", defaultValueForName("y1", null));
            data.put("sensitivity", defaultValueForName("sensitivity", null));
            data.put("threshold", defaultValueForName("threshold", null));
            data.put("REGION_ACTIVE", defaultValueForName("REGION_ACTIVE", null));

            supportedSettings.enumerateObjectsUsingBlock(new CCWeakReferenceArrayList.enumerateBlock() {
                @Override
                public boolean enumerate(Object obj, int index) {
                    Section section = (Section)obj;
                    List<CameraField> fields = section.getFields();

                    for(CameraField field : fields) {
                        String name = field.getName();
                        String type = field.getType();
                        String value = field.getValue();

                        if(value == null)
                            value = defaultValueForName(name, type);

                        data.put(name, value);
                    }

                    return false;
                }
            });

            // Stored as the strings "true"/"false" because isActive and collectAreas compare
            // against the string "true".
            data.put("REGION_ACTIVE", active ? "true" : "false");
        }

        /**
         * A null data means there is no stored area, so defaults are built and only index 0 starts
         * active. With no stored areas and four zones, region 0 is active and regions 1 to 3 are
         * inactive.
         */
        public MDAreasRegion(@Nullable MotionDetectionArea data, ArrayList<Section> supportedSettings, int index) {
            this.data = data;
            this.supportedSettings.addAll(supportedSettings);
            this.index = index;

            // Indexes 0 to 7 each get a fixed color. Any other index leaves color at its default
            // of 0.
            switch(index) {
                case 0: color = Color.parseColor("#f38d24"); break;
                case 1: color = Color.parseColor("#f4de36"); break;
                case 2: color = Color.parseColor("#24c9f7"); break;
                case 3: color = Color.parseColor("#4afd2f"); break;
                case 4: color = Color.parseColor("#6a5bcb"); break;
                case 5: color = Color.parseColor("#10e7ff"); break;
                case 6: color = Color.parseColor("#ff8aff"); break;
                case 7: color = Color.parseColor("#da3d13"); break;
            }

            if(data == null)
                setActive(index == 0);
        }

        /**
         * Returns the region's color with the given alpha applied. The page uses 0.5 for the
         * square's fill.
         */
        public int colorWithAlpha(float alpha) {
            return CCUtils.INSTANCE.adjustAlpha(color, alpha);
        }

        /**
         * A region with no REGION_ACTIVE key counts as active. When the key is present, its value
         * must be non-null, or equals throws.
         */
        public boolean isActive()
        {
            if(data.containsKey("REGION_ACTIVE"))
                return data.get("REGION_ACTIVE").equals("true");
            else
                return true;
        }

        /**
         * Returns null for any name not listed here, and setActive then stores null under that
         * name.
         */
        public String defaultValueForName(String name, String type) {
            // Default corner positions: x0/y0 start at 0, x1/y1 at MAX_REGION_POSITION
            if(name.equals("x0") || name.equals("y0"))
                return "0";

            if(name.equals("x1") || name.equals("y1")) {
                return Integer.toString(MAX_REGION_POSITION);
            }
            else if(name.equals("sensitivity") || name.equals("camera_sensitivity")) {
                // A discrete slider takes a level name rather than a number. For "sensitivity"
                // with type "slider_discrete" the result is "AVERAGE", and with any other type it
                // is "60".
                if(type != null && type.equals("slider_discrete"))
                    return "AVERAGE";

                return "60";
            }
            else if(name.equals("threshold"))
                return "5";
            else if(name.equals("REGION_ACTIVE"))
                return "false";

            return null;
        }
    }

    /**
     * Builds one pager page for a region and keeps only a weak reference to the fragment.
     */
    public class MDAreasPagerAdapterViewHolder extends CCPageAdapterViewHolder {

        private WeakReference<MDAreasFragment> parent = null;

        public MDAreasPagerAdapterViewHolder(WeakReference<MDAreasFragment> parent) { this.parent = parent; }

        @Override
        public void viewDidAppear(@Nullable ViewPager viewPager, @NotNull CCIndexPath indexPath, @Nullable Object object) {
            // Keeps the overlay's highlighted region in step with the visible page, since page row
            // i is regions.get(i).
            overlay.setCurrentRegionIndex(indexPath.getRow());
        }

        @Nullable
        @Override
        public View viewForRowAtIndexPath(@NotNull LayoutInflater inflater, @NotNull ViewGroup container) {
            return inflater.inflate(R.layout.md_areas_page, container, false);
        }

        @Override
        public void viewDidLoad(@Nullable ViewPager viewPager, @NotNull CCIndexPath indexPath, @Nullable Object object, boolean isCreated) {
            // The page object is the region placed in the adapter section by createSections.
            MDAreasRegion region = (MDAreasRegion) object;

            View view = findViewById(R.id.pageContainer);
            CCView.skin(view);

            view = findViewById(R.id.mdAreaSquare);
            CCView.skin(view, region.colorWithAlpha(0.5f), 0, 5, region.color);

            CCTextView headerLabel = (CCTextView) findViewById(R.id.name);
            // Labels are one-based: index 0 shows "Region 1".
            headerLabel.setText("Region " + (region.index + 1));
            headerLabel.setTextColor(CCView.BorderColor());

            findViewById(R.id.headerLine).setBackgroundColor(CCView.BorderColor());

            RecyclerView list = (RecyclerView) findViewById(R.id.list);
            // The adapter is built with the list, the region and the fragment, and the reference
            // is not kept here.
            CCAdapter_MDAreasPage adapter = new CCAdapter_MDAreasPage(list, region, this.parent.get());
        }
    }

    /**
     * Pager with a single section holding the fragment's regions, so page order equals region
     * order.
     */
    public class MDreasPagerAdapter extends CCPageAdapter {

        private WeakReference<MDAreasFragment> parent = null;

        /**
         * Reads regions during construction, so regions must already be built.
         */
        public MDreasPagerAdapter(MDAreasFragment parent) {
            this.parent = new WeakReference<>(parent);
            reloadSections(createSections());
        }

        private CCAdapterSections createSections() {
            CCAdapterSections sections = new CCAdapterSections();

            CCAdapterSection pages = new CCAdapterSection();
            pages.addEntries(regions);
            sections.add(pages);

            return sections;
        }

        @Nullable
        @Override
        public CCPageAdapterViewHolder viewHolderForRowAtIndexPath(@Nullable ViewPager viewPager, @NotNull CCIndexPath indexPath) {
            // Each page gets its own holder, and all holders share the same weak fragment
            // reference.
            return new MDAreasPagerAdapterViewHolder(this.parent);
        }
    }

    // Member variables
    private static final String TAG = "MDAreasFragment";

    /**
     * Assigned only in newInstance and cleared at the end of onPause, which is why every use
     * checks for null.
     */
    private TimelineStateManager timelineStateManager;

    /**
     * These models, the hash and the camera type are filled by initModels. sections holds the
     * "md_area" fields and regions holds one entry per zone.
     */
    public EditCameraControlModel editCameraControlModel = null;
    public CameraModel cameraModel = null;
    public String cameraHash = null;
    public CameraType cameraType = null;
    public MediaPlaybackFrameLayout playbackFrame;
    public CCDialogSpinner progressSpinner;
    public ImageView snapshotView;
    public ArrayList<Section> sections;
    public List<MDAreasRegion> regions;
    public MDAreasOverlay overlay;
    public MDreasPagerAdapter pagerAdapter;
    public CCViewPager viewPager;

    /**
     * This fragment shows live video only, so the recorded-media and live-button hooks return null
     * or do nothing.
     */
    @Override
    public View getLiveButton() { return null; }
    @Override
    public MediaModel getMediaModel() { return null; }
    @Override
    public CameraModel getCameraModel() { return cameraModel; }
    @Override
    public Camera getCamera() { return cameraModel != null ? cameraModel.getCameraForHash(cameraHash) : null; }
    @Override
    public FFmpegMediaPlayer.IJKMPMovieScalingMode getScalingMode() { return FFmpegMediaPlayer.IJKMPMovieScalingMode.IJKMPMovieScalingModeFill; }
    @Override
    public boolean fishEyeEnabled() { return false; }
    @Override
    public MediaPlaybackFrameLayout getMediaPlaybackFrameLayout() { return playbackFrame; }
    @Override
    public ImageView getSnapshotView() { return snapshotView; }
    @Override
    public View getSpinnerView() { return progressSpinner; }
    @Override
    public TextView getSpinnerTextView() { return progressSpinner != null ? progressSpinner.labelText : null; }
    @Override
    public void playRecordedMedia(boolean fromStart, boolean force) { }

    public @Override void stop() { }
    public @Override boolean showDialog(String s, String s1, boolean b) { return false; }
    public @Override void onStart(TimelineState timelineState, HashMap map) { }
    public @Override void onStop(TimelineState timelineState, HashMap map) { }
    public @Override void onPause(TimelineState timelineState, HashMap map) { }
    public @Override void onResume(TimelineState timelineState, HashMap map) { }
    public @Override void onFinish(TimelineState timelineState, HashMap map) { }

    /**
     * Resets the region, then copies its non-region values to the others and refreshes the pager
     * and overlay.
     */
    public void setActive(final MDAreasRegion region, boolean active)
    {
        region.setActive(active);
        syncGlobalValuesFromRegion(region);
    }

    /**
     * Copies every key except the six region keys and REGION_ACTIVE from src into every other
     * region. For example, a "camera_sensitivity" of "60" on src is written to all regions, while
     * its "x0" stays its own. A null src only refreshes.
     */
    public void syncGlobalValuesFromRegion(MDAreasRegion src)
    {
        if(src != null)
        {
            for(String key : src.data.keySet())
            {
                if(src.data.containsKey(key) && !isRegionSettingKey(key) && !key.equals("REGION_ACTIVE"))
                {
                    for(MDAreasRegion data : regions)
                        if(data != src)
                            data.data.put(key, src.data.get(key));
                }
            }
        }

        refreshUI();
    }

    /**
     * Needs pagerAdapter and overlay, which exist only after onCreateView has run.
     */
    public void refreshUI()
    {
        pagerAdapter.notifyDataSetChanged();
        overlay.invalidate();
    }

    /**
     * Sends only active regions, reduced to their six region keys. The reply arrives in
     * onMotionDetectionAreasUpdated, which is registered only between onResume and onPause.
     */
    public void saveMDAreas()
    {
        if (cameraModel != null)
        {
            ArrayList<MotionDetectionArea> newAreas = collectAreas(true);
            cameraModel.setMotionDetectionAreas(cameraHash, newAreas);
            showRefreshSpinner(getString(R.string.label_loading), null);
        }
    }

    /**
     * Ignores replies for other cameras. On success the stripped areas are stored on the camera,
     * and then shared values from the full areas are passed to the edit control model.
     */
    @Override
    public void onMotionDetectionAreasUpdated(ResponseCode responseCode, @NonNull Camera camera) {
        if (cameraHash != null && cameraHash.equals(camera.getCameraSettings().getHash())) {
            if (responseCode == ResponseCode.SUCCESS) {
                hideRefreshSpinner(getString(R.string.spinner_text_success), null);

                ArrayList<MotionDetectionArea> allAreas = collectAreas(true);

                camera.getCameraSettings().setMDAreas(allAreas);

                allAreas = collectAreas(false);

                for(MotionDetectionArea area : allAreas) {
                    for (Map.Entry<String, Object> entry : area.entrySet()) {
                        boolean dispatch = true;
                        String leftvalue = entry.getKey();
                        // The cast assumes every area value is a String.
                        String rightvalue = (String) entry.getValue();

                        // Only keys the control model already holds a non-null value for are set.
                        // For example, "camera_sensitivity" is pushed if the model knows it, while
                        // "x0" is skipped when the model has no "x0".
                        if ((String) Model.getInstance().getEditCameraControlModel().getValueForKey(leftvalue) == null) {
                            dispatch = false;
                        }

                        if (dispatch) {
                            Model.getInstance().getEditCameraControlModel().setCameraValue(leftvalue, rightvalue);
                        }
                    }
                }
            } else {
                hideRefreshSpinner(getString(R.string.spinner_text_failure), null);

                String errorMessage = "";

                // A plain FAILURE gets the area-specific message. Any other code shows its own
                // label.
                if (responseCode == ResponseCode.FAILURE)
                    errorMessage = getResources().getString(R.string.label_alert_edit_camera_mdarea_failed);
                else {
                    errorMessage = responseCode.getLabel(getContext());
                }

                showAlert(getString(R.string.label_alert_edit_camera_failed), errorMessage, null);
            }
        }
    }

    /**
     * The six keys that belong to one region and are never shared. "REGION_ACTIVE" and
     * "camera_sensitivity" return false.
     */
    public static boolean isRegionSettingKey(String key)
    {
        boolean is = false;
        is = is || key.equals("x0") || key.equals("y0");
        is = is || key.equals("x1") || key.equals("y1");
        is = is || key.equals("sensitivity");
        is = is || key.equals("threshold");

        return is;
    }

    /**
     * Inactive regions are always dropped, whatever the flag. The flag only decides whether
     * non-region keys are stripped.
     */
    public final ArrayList<MotionDetectionArea> collectAreas(boolean activeAreasOnly)
    {
        ArrayList<MotionDetectionArea> mdAreas = new ArrayList<>();

        for (MDAreasRegion r : regions) {
            mdAreas.add(r.data);
        }

        ArrayList<MotionDetectionArea> newAreas = new ArrayList<MotionDetectionArea>();

        for(MotionDetectionArea area : mdAreas) {
            // Same rule as MDAreasRegion.isActive: a missing key counts as active.
            if(!area.containsKey("REGION_ACTIVE") || area.get("REGION_ACTIVE").equals("true"))
                newAreas.add(new MotionDetectionArea(area));
        }

        // Stripping also removes REGION_ACTIVE.
        // {x0,y0,x1,y1,sensitivity,threshold,REGION_ACTIVE,camera_sensitivity} becomes just the
        // first six keys.
        if (activeAreasOnly) {
            for(MotionDetectionArea area : newAreas) {
                ArrayList<String> keysToRemove = new ArrayList<>();

                for(Map.Entry<String, Object> entry : area.entrySet()) {
                    String leftvalue = entry.getKey();
                    if(!isRegionSettingKey(leftvalue))
                        keysToRemove.add(leftvalue);
                }

                // Keys are gathered first and removed afterwards, because removing during the
                // entry loop would break the iteration.
                area.keySet().removeAll(keysToRemove);
            }
        }

        return newAreas;
    }

    /**
     * Stores the value without syncing to other regions or refreshing the view.
     */
    public void onMDAreaValueChanged(MDAreasRegion region, String key, String newValue)
    {
        region.data.put(key, newValue);
    }

    public ArrayList<Section> getSupportedSettings() {
        return this.sections;
    }

    /**
     * Creates default regions at the next indexes until the list reaches the zone count. With two
     * stored areas and four zones, regions 2 and 3 are added inactive. If there are more areas
     * than zones, diff is negative and nothing is added.
     */
    private void addEmptyRegionsIfNesseccary(@NonNull Camera camera, List<MDAreasRegion> regions) {
        int maxZones = camera.getCameraSettings().getMDAreaZoneCount();

        // A zone count of 0 falls back to the camera type's "md_area_zones" field. A non-numeric
        // value throws, and initModels catches it.
        if (maxZones == 0)
            maxZones = Integer.parseInt(this.cameraType.getValueForFieldName("md_area_zones"));

        int diff = maxZones - regions.size();

        for (int i = 0; i < diff; ++i) {
            MDAreasRegion region = new MDAreasRegion(null, this.sections, regions.size());
            regions.add(region);
        }
    }

    /**
     * The stored area objects are written into directly.
     */
    private List<MDAreasRegion> createRegions(@NonNull Camera camera, @NonNull ArrayList<MotionDetectionArea> areas) {
        List<MDAreasRegion> regions = new ArrayList<>();

        for (MotionDetectionArea area : areas) {
            // Fill in fields missing from the area with the camera's current control values
            for(Section section : this.sections) {
                for (CameraField field : section.getFields()) {
                    String fieldName = field.getName();
                    if (!area.containsKey(fieldName)) {
                        String leftvalue = fieldName;
                        String rightvalue = (String) Model.getInstance().getEditCameraControlModel().getValueForKey(leftvalue);

                        // Null control values are skipped, so such fields stay absent from the
                        // area.
                        if (rightvalue != null) {
                            area.put(fieldName, rightvalue);
                        }
                    }
                }
            }

            // One region is created per area, after every section has filled in its fields.
            MDAreasRegion region = new MDAreasRegion(area, this.sections, regions.size());
            // The region's index is its position in the list, which also picks its color.
            regions.add(region);
        }

        addEmptyRegionsIfNesseccary(camera, regions);

        return regions;
    }

    /**
     * Counts regions that are active by the same rule as isActive.
     */
    public int numberOfActiveRegions()
    {
        int n = 0;

        for(MDAreasRegion region : this.regions) {
            if(region.isActive())
                ++n;
        }

        return n;
    }

    /**
     * Returns false and leaves regions null when any argument, model, camera type or lookup is
     * missing. onCreateView relies on that null to build no view.
     */
    private boolean initModels() {
        // Keeps this instance, and so regions and pagerAdapter, across activity recreation.
        setRetainInstance(true);

        try {
            Bundle args = getArguments();

            if (args != null) {
                // Reads the hash under the string resource key, so the key given to newInstance
                // must equal that resource.
                this.cameraHash = args.getString(getResources().getString(R.string.key_camera_hash));

                if (this.cameraHash == null || this.cameraHash.length() < 1) {
                    CCAndroidLog.d(getActivity(), TAG, "Empty cameraHash key");
                    return false;
                }

                Model model = Model.getInstance();

                if (model == null) {
                    CCAndroidLog.d(getActivity(), TAG, "Null model");
                    return false;
                }

                this.cameraModel = model.getCameraModel();
                UserModel userModel = model.getUserModel();

                if (this.cameraModel == null || userModel == null) {
                    CCAndroidLog.d(getActivity(), TAG, "Null submodel(s)");
                    return false;
                }

                this.editCameraControlModel = model.getEditCameraControlModel();

                if (this.editCameraControlModel == null) {
                    CCAndroidLog.d(getActivity(), TAG, "Null control model");
                    return false;
                }

                if (!this.editCameraControlModel.doesCameraTypeListExist()) {
                    CCAndroidLog.d(getActivity(), TAG, "No camera types");
                    return false;
                }

                // A missing camera throws when its settings are read. The catch below logs it and
                // returns false.
                Camera camera = this.cameraModel.getCameraForHash(this.cameraHash);
                ArrayList<MotionDetectionArea> areas = camera.getCameraSettings().getMDAreas();

                // Look up the camera type from the camera's settings
                this.cameraType = this.editCameraControlModel.getCameraTypeList(camera.getCameraSettings().getType());

                if (this.cameraType != null) {
                    this.sections = this.cameraType.getSectionsForType("md_area");
                    this.regions = createRegions(camera, areas);
                } else {
                    CCAndroidLog.e(getActivity(), TAG, "Unknown camera type");
                    return false;
                }
            } else
                return false;
        }
        catch (Exception e) {
            CCAndroidLog.e(getActivity(), TAG, e.getMessage());
            return false;
        }

        return true;
    }

    /**
     * The timeline manager is created here only, with this fragment as its owner.
     */
    public static MDAreasFragment newInstance(
            Context context,
            String cameraHashKey,
            String cameraHashValue)
    {
        MDAreasFragment fragment = new MDAreasFragment();

        fragment.timelineStateManager = new TimelineStateManager(fragment);

        // store parameters into arguments Bundle
        Bundle args = new Bundle();
        args.putString(cameraHashKey, cameraHashValue);
        fragment.setArguments(args);

        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        CCAndroidLog.d(getActivity(), TAG, "onCreate");

        // The result is not checked here. A failure shows up later as a null regions list.
        initModels();

        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        CCAndroidLog.d(getActivity(), TAG, "onCreateView");

        // Without regions, no view is built.
        if (this.regions == null)
            return null;

        View view = inflater.inflate(R.layout.activity_md_areas, container, false);

        CardView cv = view.findViewById(R.id.cardView);

        if(cv != null) {
            cv.setCardBackgroundColor(CCView.BGColor());
            cv.setRadius(CCView.CornerRadius() * 1.5f);
        }

        View borderView = view.findViewById(R.id.borderView);

        if(borderView != null) {
            CCView.skin(borderView, false, true, true);
        }

        this.playbackFrame = (MediaPlaybackFrameLayout)view.findViewById(R.id.media_playback_view);
        this.progressSpinner = (CCDialogSpinner)view.findViewById(R.id.media_playback_progress_indicator_layout);
        this.snapshotView = (ImageView)view.findViewById(R.id.media_playback_snapshot_view);

        this.overlay = (MDAreasOverlay) view.findViewById(R.id.areasOverlay);
        if(this.overlay != null)
            overlay.setup(this, this.regions);

        CCButton deleteButton = (CCButton) view.findViewById(R.id.deleteAllButton);

        if(deleteButton != null) {
            deleteButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Clearing resets every region to defaults, with only the first left active.
                    // Each setActive call also syncs values and refreshes.
                    for(MDAreasRegion region : regions)
                        setActive(region, region == regions.get(0));

                    // viewPager is assigned below, before any click can happen.
                    viewPager.setCurrentItem(0, true);
                }
            });

            CCView.skin(deleteButton, CCView.BorderColor(), 10, 10, CCView.BorderColor());
        }

        viewPager = (CCViewPager)view.findViewById(R.id.viewPager);

        if(viewPager != null) {
            WormDotsIndicator dotsIndicator = (WormDotsIndicator)view.findViewById(R.id.dotsIndicator);
            CCViewPager pager = viewPager;

            // Kept across view recreation, since the instance is retained.
            if(pagerAdapter == null)
                pagerAdapter = new MDreasPagerAdapter(this);

            pagerAdapter.onCreateView(pager);
            // Assumes the layout has a dots indicator whenever it has a pager.
            dotsIndicator.setViewPager(pager);
            dotsIndicator.setStrokeDotsIndicatorColor(CCView.BorderColor());
            dotsIndicator.setDotIndicatorColor(CCView.BorderColor());
        }

        if (!hasStarted && this.timelineStateManager != null) {
            HashMap<String, Object> movieParams = new HashMap<String, Object>();
            movieParams.put("isLive", true);

            // Starts live playback of the camera once per fragment instance.
            this.timelineStateManager.gotoState(TimelineState.TimeLineStateEnum.TIMELINESTATE_CAMERA_START, movieParams);

            hasStarted = true;
        }

        if(this.timelineStateManager != null)
        {
            // Update the UI of the media player
            if (this.timelineStateManager.player != null) {
                this.timelineStateManager.player.refreshUI(this.playbackFrame);
            }

            // Restores spinner, snapshot image and snapshot visibility for this camera onto the
            // freshly inflated views.
            this.timelineStateManager.setSpinnerVisibility(this.timelineStateManager.getSpinnerVisibility(this.cameraHash), this.progressSpinner, this.cameraHash);
            this.timelineStateManager.setSnapshotBitmap(this.timelineStateManager.getSnapshotBitmap(cameraHash), snapshotView, cameraHash);
            this.timelineStateManager.setSnapshotVisibility(this.timelineStateManager.getSnapshotVisibility(cameraHash), this.snapshotView, this.cameraHash);
        }

        // regions is set here, since no view is built when initModels failed.
        Log.e(TAG, " area=>"+regions.size());

        return view;
    }

    @Override
    public void onResume() {
        CCAndroidLog.d(getActivity(), TAG, "onResume");

        super.onResume();

        if (this.cameraModel != null) {
            // Paired with removal in onPause, so replies are handled only while the fragment is
            // resumed.
            this.cameraModel.addMotionDetectionAreaListener(this);
        }

        if(overlay != null && pagerAdapter != null)
            overlay.setCurrentRegionIndex(pagerAdapter.getCurrentPage());

        if (this.timelineStateManager != null) {
            this.timelineStateManager.resume();

            if(this.timelineStateManager.player != null) {
                this.timelineStateManager.player.onLifecycleResume();
            }
        }
    }

    @Override
    public void onPause() {
        CCAndroidLog.d(getActivity(), TAG, "onPause");

        super.onPause();

        if (this.cameraModel != null) {
            this.cameraModel.removeMotionDetectionAreaListener(this);
        }

        Activity activity = this.getActivity();

        if(activity != null) {
            // On a configuration change only the player pauses, and the timeline is kept for the
            // recreated view.
            if (activity.isChangingConfigurations()) {
                if (this.timelineStateManager != null && this.timelineStateManager.player != null) {
                    this.timelineStateManager.player.onLifecyclePause();
                }
                return;
            } else if (!getActivity().isFinishing()) {
                if (this.timelineStateManager != null) {
                    this.timelineStateManager.pause();
                }

                return;
            } else if (this.timelineStateManager == null) {
                return;
            } else if (this.timelineStateManager.sharedObject != null) {
                this.timelineStateManager.sharedObject.cleanup();
            }
        }
        else if(this.timelineStateManager != null)
        {
            if (this.timelineStateManager.sharedObject != null) {
                this.timelineStateManager.sharedObject.cleanup();
            }
        }
        else
            return;

        // After this the manager is gone, and every later timeline call is skipped by its null
        // check.
        this.timelineStateManager.stop();
        this.timelineStateManager = null;
    }
}
