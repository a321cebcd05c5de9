package com.fenvotor.android.controller.activity.camera;

import android.os.Bundle;

import com.fenvotor.android.lib.R;
import com.fenvotor.android.model.Model;
import com.fenvotor.android.model.camera.AddCameraControlModel;

/**
 * First screen of the add-camera flow (drawer's Add Camera, the cameras screen's add button):
 * step 1 of the add-camera XML, whose camera type picker lists every type the user may add.
 * Picking another type rebuilds the step for that type. The key_parent_activity_id extra names
 * the screen the flow returns to at its end.
 */
public class AddCameraStepOneActivity extends AddCameraBaseActivity implements AddCameraControlModel.ModifyCameraTypeChangedListener {

    @Override
    public AddCameraBaseFragment createFragment(Bundle arguments) {
        // Always step 1, replacing any step number in the extras.
        arguments.putInt(getResources().getString(R.string.add_camera_step_number), 1);
        return AddCameraBaseFragment.newInstance(arguments);
    }

    @Override
    public void onResume() {
        super.onResume();
        AddCameraControlModel controlModel = Model.getInstance().getAddCameraControlModel();
        if (controlModel != null) {
            // Registered while in front and removed in onPause, so each add has a matching remove;
            // no model means no listener.
            controlModel.addCameraTypeChangedListener(this);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        AddCameraControlModel controlModel = Model.getInstance().getAddCameraControlModel();
        if (controlModel != null) {
            controlModel.removeCameraTypeChangedListener(this);
        }
    }

    /**
     * The picker has recorded the new type in the model; the step is built again for it. The
     * rebuild is posted, because it replaces the picker whose selection is being reported.
     */
    @Override
    public void onCameraTypeChanged() {
        final AddCameraBaseFragment fragment = currentFragment();
        final AddCameraControlModel controlModel = Model.getInstance().getAddCameraControlModel();
        // Without a view the fragment has no step to rebuild yet, or no longer has one.
        if (fragment == null || controlModel == null || fragment.getView() == null) {
            return;
        }
        final String cameraType = (String) controlModel.retrieveValueForKey("camera_type");
        // The same type as shown needs no rebuild.
        if (cameraType == null || cameraType.equals(fragment.cameraType)) {
            return;
        }
        fragment.getView().post(new Runnable() {
            @Override
            public void run() {
                // The type is set inside the posted run, so the fragment's type and its views
                // change together.
                fragment.cameraType = cameraType;
                fragment.refreshStepViews();
            }
        });
    }
}
