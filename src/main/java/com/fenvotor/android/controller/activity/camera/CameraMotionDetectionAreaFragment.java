package com.fenvotor.android.controller.activity.camera;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;

import com.fenvotor.android.CCAndroidLog;
import com.fenvotor.android.controller.activity.CCFragment;
import com.fenvotor.android.data.ResponseCode;
import com.fenvotor.android.lib.R;
import com.fenvotor.android.model.Model;
import com.fenvotor.android.model.camera.Camera;
import com.fenvotor.android.model.camera.CameraModel;
import com.fenvotor.android.model.camera.EditCameraControlModel;
import com.fenvotor.android.model.camera.MotionDetectionArea;
import com.fenvotor.android.model.camera.field.CameraType;
import com.fenvotor.android.model.user.UserModel;
import com.fenvotor.android.view.camera.MotionDetectionAreaViewLayout;

import java.util.ArrayList;

/**
 * Edits the motion detection areas of one camera. editedAreas works as a cache: the view fields
 * show the selected area, and their values are written back into that area before the selection
 * changes, on pause and on save.
 */
public class CameraMotionDetectionAreaFragment extends CCFragment implements MotionDetectionAreaViewLayout.MotionDetectionAreaViewDelegate, CameraModel.CameraModelMotionDetectionAreaListener {

    private final static String TAG = "CameraMotionDetectionAreaFragment";

    // Models cached from the Model singleton
    public EditCameraControlModel editCameraControlModel = null;
    public CameraModel cameraModel = null;
    public UserModel userModel = null;

    // Our hash
    public String cameraHash = null;

    // MD areas that this controller is presently editing
    private ArrayList<MotionDetectionArea> editedAreas = null;

    // If this is a camera that supports MD areas, keep track of which area is currently selected
    private Integer selectedIndex = 0;

    // The xml layout for this settings screen (from editCameraControlModel)
    private CameraType xmlLayout = null;

    // Views of this fragment
    private MotionDetectionAreaViewLayout mdAreaView = null;
    private LinearLayout viewLayout = null;
    public boolean modelsReady = false;

    /**
     * Writes the visible fields into the selected area, stores the list on the cached camera, then
     * sends it to the model. The spinner stays up until onMotionDetectionAreasUpdated hides it.
     * This assumes the models were ready, because editedAreas and viewLayout are not checked for
     * null here.
     */
    public final void saveMDAreas() {

        if (cameraModel != null) {

            // Save updated MD area values
            editCameraControlModel.getValuesForSubviews(viewLayout, editedAreas.get(selectedIndex));
            // The same list object goes both to the cached camera settings and to the request, so
            // further edits to editedAreas also change the cached camera.
            cameraModel.getCameraForHash(cameraHash).getCameraSettings().setMDAreas(editedAreas);
            cameraModel.setMotionDetectionAreas(cameraHash, editedAreas);

            // Show overlay
            showRefreshSpinner(null, null);
        }
    }

    // ================================================================================
    // Controller work below this line.
    @Override
    public void onCreate(Bundle b) {

        CCAndroidLog.d(getActivity(), TAG, "onCreate");
        // initModels runs before super.onCreate, so the fields it sets are ready by the time any
        // view is created.
        modelsReady = initModels();
        super.onCreate(b);
    }

    /**
     * Resolves the camera hash from the arguments and caches the models. It returns true only when
     * every model, the camera type list and the layout for this camera's type are found. Any
     * failure is logged and leaves modelsReady false, so onCreateView returns no view.
     */
    private boolean initModels() {

        // The instance is retained across configuration changes, so editedAreas and selectedIndex
        // survive a rotation without being reloaded.
        setRetainInstance(true);

        // This is overwritten by the return value in onCreate, so the early true has no lasting
        // effect.
        modelsReady = true;

        // Grab arguments passed into fragment
        Bundle arg = getArguments();
        if (arg != null) {
            // The hash is read under the key_camera_hash resource string. newInstance therefore
            // has to be given that same string as paramName, or cameraHash stays null.
            cameraHash = arg.getString(getResources().getString(R.string.key_camera_hash));
        }

        // Models we can cache as member variables
        if (cameraHash != null && cameraHash.length() >= 1) {
            Model model = Model.getInstance();

            if (model == null) {
                CCAndroidLog.d(getActivity(), TAG, "Null model");
            } else {
                cameraModel = model.getCameraModel();
                userModel = model.getUserModel();

                if (cameraModel != null && userModel != null) {
                    editCameraControlModel = model.getEditCameraControlModel();
                    if (editCameraControlModel == null) {
                        CCAndroidLog.d(getActivity(), TAG, "Null control model");
                    } else if (!editCameraControlModel.doesCameraTypeListExist()) {
                        CCAndroidLog.d(getActivity(), TAG, "No camera types");
                    } else {
                        Camera camera = cameraModel.getCameraForHash(cameraHash);
                        // The camera is assumed to exist for this hash; no null check is made.
                        editedAreas = camera.getCameraSettings().getMDAreas();
                        xmlLayout = this.editCameraControlModel.getCameraTypeList(camera.getCameraSettings().getType());
                        if (xmlLayout != null) {
                            return true;
                        } else {
                            CCAndroidLog.d(getActivity(), TAG, "Unknown camera type");
                        }
                    }
                } else {
                    CCAndroidLog.d(getActivity(), TAG, "Null submodel(s)");
                }
            }

        } else {
            CCAndroidLog.d(getActivity(), TAG, "Empty cameraHash key");
        }

        return false;
    }

    /**
     * Creates a new instance of CameraMotionDetectionAreaFragment.
     * Call this instead of a constructor when you want to create an instance of this
     * class. Make sure to put your subview layout in a frame that is in your parent activity
     * xml layout file.
     *
     * @param paramName  Name of model param that is this class's command to function.
     * @param cameraHash Hash for underlying camera.
     */
    public static CameraMotionDetectionAreaFragment newInstance(String paramName, String cameraHash) {

        // The hash is passed through the argument bundle rather than a constructor, so it survives
        // when the fragment is recreated.
        CameraMotionDetectionAreaFragment fragment = new CameraMotionDetectionAreaFragment();
        Bundle args = new Bundle();
        args.putString(paramName, cameraHash);
        fragment.setArguments(args);

        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        CCAndroidLog.d(getActivity(), TAG, "onCreateView");

        // Without ready models, or for users who are neither admin nor owner, no view is returned
        // and the screen stays empty.
        if (this.modelsReady) {

            if (this.userModel.getUser().isUSerAdminOrOwnerType()) {

                // Generate the view based on current settings XML
                View inflatedView = inflater.inflate(R.layout.activity_camera_mdarea, container, false);
                this.viewLayout = (LinearLayout) inflatedView.findViewById(R.id.camera_settings_table);

                // Get the mdarea view
                this.mdAreaView = (MotionDetectionAreaViewLayout) inflatedView.findViewById(R.id.camera_mdarea_view);
                // The selection is applied after the first layout pass, once the area view has a
                // size. The listener removes itself so it fires only once.
                this.mdAreaView.getViewTreeObserver().addOnGlobalLayoutListener(
                        new ViewTreeObserver.OnGlobalLayoutListener() {
                            @Override
                            public void onGlobalLayout() {
                                mdAreaView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                                mdAreaView.setSelectedIndex(selectedIndex);
                            }
                        }
                );
                // The listener above already dereferences mdAreaView, so this null check guards
                // only this one call.
                if (this.mdAreaView != null) {
                    this.mdAreaView.setCameraHash(cameraHash);
                }

                Activity activity = getActivity();
                if (activity != null) {
                    activity.setTitle(this.getResources().getString(R.string.Section_Label_md_area));
                }

                return inflatedView;
            }
        }

        return null;
    }

    @Override
    public void onPause() {

        CCAndroidLog.d(getActivity(), TAG, "onPause");
        super.onPause();

        // Disconnect delegates
        if (mdAreaView != null) {
            // The delegate is cleared while paused so that the view does not call back into a
            // fragment that is not in the foreground.
            mdAreaView.setDelegate(null);
        }

        // Disconnect from listeners
        if (cameraModel != null) {
            cameraModel.removeMotionDetectionAreaListener(this);
        }

        // Store the current view values into the selected area
        if (editCameraControlModel != null &&
                editedAreas != null &&
                editedAreas.size() > selectedIndex &&
                selectedIndex >= 0) {
            // Saves the on-screen edits into the selected area, so they survive pausing. The
            // bounds check protects against an index outside the list.
            editCameraControlModel.getValuesForSubviews(viewLayout, editedAreas.get(selectedIndex));
        }
    }

    @Override
    public void onResume() {

        CCAndroidLog.d(getActivity(), TAG, "onResume");
        super.onResume();

        // Wire up listeners
        if (cameraModel != null) {
            // The listener is registered only while resumed. A save result that arrives while
            // paused is not delivered here, and the spinner stays up.
            cameraModel.addMotionDetectionAreaListener(this);
        }

        // Set view with current data
        if (mdAreaView != null) {
            mdAreaView.setDelegate(this);
            mdAreaView.setSelectedIndex(selectedIndex);
            // Reapplies the current index so the fields are rebuilt from the cached area after
            // resume. This also first writes the current fields back into that same area.
            didSelectMDArea(selectedIndex);
        }
    }

    // ================================================================================
    // MDAreaView delegate. We park editedAreas as a sort of cache--when a selection change
    // is made this fragment is notified and grabs this subview's view data and stores in the
    // cache. When calling into the view when a change is required it grabs the latest cached view.

    @Override
    public ArrayList<MotionDetectionArea> motionDetectionAreasForCameraHash(String cameraHash) {

        return editedAreas;
    }

    @Override
    public void didSelectMDArea(Integer selectedIndex) {

        if (editCameraControlModel != null) {
            // Order matters: the fields are stored into the old area (this.selectedIndex) before
            // the index changes. Only then are the views rebuilt for the new area. An out-of-range
            // index is ignored and leaves the selection unchanged.
            if (editedAreas.size() > selectedIndex && selectedIndex >= 0) {
                editCameraControlModel.getValuesForSubviews(viewLayout, editedAreas.get(this.selectedIndex));
                this.selectedIndex = selectedIndex;
                // The literal "md_area" selects which part of the camera type layout supplies the
                // fields.
                editCameraControlModel.setupViews(xmlLayout, "md_area", viewLayout, getActivity(), this.editedAreas.get(this.selectedIndex), false);
            }
        }
    }

    /**
     * Called when the motion detection area update has completed.
     *
     * @param result The success or error code passed to the UI.
     * @param camera The context camera object that the results are associated to.
     */
    @Override
    public void onMotionDetectionAreasUpdated(ResponseCode result, Camera camera) {

        hideRefreshSpinner(null, null);
        // Results for other cameras are ignored, though the spinner is still hidden for them.
        if (cameraHash != null && cameraHash.equals(camera.getCameraSettings().getHash())) {
            if (result == ResponseCode.SUCCESS) {
                FragmentActivity activity = getActivity();
                if (activity != null) {
                    // On success the screen closes the same way as pressing back.
                    activity.onBackPressed();
                }
            } else {
                String errorMessage;
                if (result == ResponseCode.FAILURE) {
                    errorMessage = this.getResources().getString(R.string.label_alert_edit_camera_mdarea_failed);
                } else {
                    errorMessage = result.getLabel(getContext());
                }
                showAlert(getString(R.string.label_alert_edit_camera_failed),
                        errorMessage, null);
            }
        }
    }
}
