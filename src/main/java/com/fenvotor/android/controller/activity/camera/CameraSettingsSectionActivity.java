/*
 * Shows one section page of the camera settings: the activity adds a CameraSettingsSectionFragment
 * made from its intent extras, wires the custom toolbar's back button and passes successful
 * activity results to that fragment. The fragment reads the section name, identifier and depth
 * from its arguments before the base initData runs, then looks up the camera type. createSections
 * takes the first section of that type whose type and identifier match and turns its fields into
 * adapter entries at the page's depth.
 */
package com.fenvotor.android.controller.activity.camera;

import android.app.ActionBar;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.fenvotor.android.CCAndroidLog;
import com.fenvotor.android.adapter.CCAdapterSections;
import com.fenvotor.android.adapter.camera_details.CCAdapter_CameraDetails;
import com.fenvotor.android.controller.activity.MainAppTemplateActivity;
import com.fenvotor.android.lib.R;
import com.fenvotor.android.model.Model;
import com.fenvotor.android.model.camera.EditCameraControlModel;
import com.fenvotor.android.model.camera.field.CameraCapability;
import com.fenvotor.android.model.camera.field.CameraField;
import com.fenvotor.android.model.camera.field.CameraType;
import com.fenvotor.android.model.camera.field.Section;
import com.fenvotor.android.model.user.User;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Nested page of the camera settings: the fields of one section of the camera type (opened from a section
 * row of CameraSettingsFragment or of another section page, one depth deeper). Its values stay in the edit
 * control model's step for its depth; the top settings screen saves them when the user leaves it.
 */
public class CameraSettingsSectionActivity extends MainAppTemplateActivity {

    /**
     * The fields of the section named by the arguments.
     */
    public static class CameraSettingsSectionFragment extends CameraSettingsBaseFragment {

        private static final String TAG = "CameraSettingsSectionFragment";

        public static CameraSettingsSectionFragment newInstance(Bundle extras) {
            CameraSettingsSectionFragment fragment = new CameraSettingsSectionFragment();
            // The arguments are a new Bundle holding the extras' entries, so later puts on the
            // caller's bundle do not change them.
            fragment.setArguments(new Bundle(extras));
            return fragment;
        }

        @Override
        public String getLogTag() {
            return TAG;
        }

        @Override
        public boolean initData(Bundle savedInstanceState) {
            Bundle args = getArguments();
            if (args != null) {
                sectionName = args.getString(getResources().getString(R.string.key_edit_settings_section));
                sectionIdentifier = args.getString(getResources().getString(R.string.key_edit_settings_section_identifier));
                // Without a depth argument the page uses depth 1; this depth goes to every entry
                // that createSections builds.
                settingsDepth = args.getInt(getResources().getString(R.string.key_edit_settings_section_depth), 1);
            }
            // The camera type is looked up only when the base initialisation succeeds; a false
            // result from the base is returned unchanged.
            if (super.initData(savedInstanceState)) {
                cameraType = editCameraControlModel.getCameraTypeList(camera.getCameraSettings().getType());
                // An unknown type is only logged and initData still returns true; createSections
                // then adds no entries for the null type.
                if (cameraType == null) {
                    CCAndroidLog.d(getActivity(), TAG, "Unknown camera type");
                }
                return true;
            }
            return false;
        }

        /**
         * The entries of the section whose type (and identifier, when one was given) match; a section the
         * user's capabilities or the camera's requirements rule out gives an empty page.
         */
        @Override
        public CCAdapterSections createSections(CameraType cameraType, String selectedSectionName, HashMap<String, Object> currValues, EditCameraControlModel editCameraModel, CCAdapter_CameraDetails recyclerAdapter) {
            // The list stays empty when the type or section name is null, and the adapter is still
            // asked for sections from it.
            ArrayList<CCAdapter_CameraDetails.FieldInfoForAdapter> entries = new ArrayList<>();
            User user = Model.getInstance().getUserModel().getUser();

            if (cameraType != null && selectedSectionName != null) {
                for (Section section : cameraType.getSections()) {
                    if (!selectedSectionName.equals(section.getType())) {
                        continue;
                    }
                    // The identifier only filters when both the requested and the section's
                    // identifier are set; e.g. a request for "a" still matches a section with no
                    // identifier.
                    if (sectionIdentifier != null && section.getIdentifier() != null && !sectionIdentifier.equals(section.getIdentifier())) {
                        continue;
                    }
                    // Every capability must be met by the user; the first unmet one ends the
                    // check.
                    boolean allowed = true;
                    List<CameraCapability> capabilities = section.getCapabilities();
                    if (capabilities != null) {
                        for (CameraCapability capability : capabilities) {
                            if (!user.isCapabilityMet(capability)) {
                                allowed = false;
                                break;
                            }
                        }
                    }
                    // Because of the short-circuit, requirements are checked only for a section
                    // whose capabilities all pass.
                    if (allowed && editCameraModel.meetsRequirements(section.getRequirements())) {
                        for (CameraField field : section.getFields()) {
                            editCameraModel.createRecyclerViewAdapterEntryFromXML(field, currValues, settingsDepth, entries);
                        }
                    }
                    // The loop stops at the first section whose type and identifier match, whether
                    // or not its fields were added, so a later section with the same type is never
                    // used.
                    break;
                }
            }

            return recyclerAdapter != null ? recyclerAdapter.createSectionsFromSupportedEditSettings(entries, true) : null;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Bundle extras = getIntent().getExtras();
        // After recreation the fragment manager already holds the fragment, so it is found here
        // rather than made again.
        CameraSettingsSectionFragment fragment = (CameraSettingsSectionFragment) getSupportFragmentManager().findFragmentById(android.R.id.content);
        // With no extras and no existing fragment, nothing is added and the page stays empty.
        if (fragment == null && extras != null) {
            fragment = CameraSettingsSectionFragment.newInstance(extras);
        }
        // after a restore the fragment manager has already added the fragment again
        if (savedInstanceState == null && fragment != null) {
            getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commit();
        }

        ActionBar bar = getActionBar();
        if (bar != null) {
            bar.setDisplayHomeAsUpEnabled(true);
            // Only the custom toolbar layout is shown; its own back button takes the place of the
            // up arrow.
            bar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
            bar.setCustomView(R.layout.toolbar);
            bar.getCustomView().findViewById(R.id.back_button).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    onBackPressed();
                }
            });
            // The page has no save button of its own.
            bar.getCustomView().findViewById(R.id.right_button).setVisibility(View.GONE);
        }
    }

    /**
     * A list chosen in the selector comes back here and goes to the page's field.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only OK results with data reach the fragment, and its one-argument onActivityResult gets
        // the data without the request code.
        if (resultCode == Activity.RESULT_OK && data != null) {
            // The fragment is cast to the base type, since the handler is declared there.
            CameraSettingsBaseFragment fragment = (CameraSettingsBaseFragment) getSupportFragmentManager().findFragmentById(android.R.id.content);
            if (fragment != null) {
                fragment.onActivityResult(data);
            }
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // The page slides out to the right after going back.
        overridePendingTransition(R.anim.fadein, R.anim.push_right_out);
    }
}
