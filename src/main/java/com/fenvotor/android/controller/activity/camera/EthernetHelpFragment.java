package com.fenvotor.android.controller.activity.camera;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputType;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.fenvotor.android.CCAndroidLog;
import com.fenvotor.android.controller.activity.schedule.SchedulesActivity;
import com.fenvotor.android.controller.activity.settings.SettingsActivity;
import com.fenvotor.android.data.ResponseCode;
import com.fenvotor.android.data.camera.management.camera_command_manager.CameraCommandManager;
import com.fenvotor.android.data.camera.udp.onvif.ONVIFUDPScanner;
import com.fenvotor.android.lib.R;
import com.fenvotor.android.model.Enums;
import com.fenvotor.android.model.camera.ModifyCameraControlModel;
import com.fenvotor.android.utilities.CCColor;
import com.fenvotor.android.utilities.CCUtils;
import com.fenvotor.android.view.CCButton;

import java.util.HashMap;

/**
 * This fragment is responsible for displaying help information
 * to a user during the camera installation process.
 * <p/>
 * Use the {@link EthernetHelpFragment#newInstance} factory method to
 * create an instance of this fragment.
 */
public class EthernetHelpFragment extends AddCameraBaseFragment implements ONVIFUDPScanner.ONVIFUDPScannerListener {

    private final static String TAG = "EthernetHelpFragment";

    // Identifies which activity launched this fragment. Used in clearStackToParent() when cleaning up
    // the fragment at completion time to determine to which activity to return the user.
    private int parentActivityId = 0;
    private CCButton nextActionButton;

    // boolean whether to try connect again
    private boolean testConnect = false;

    // ONVIF UDP scanner used to locate the camera on the local network
    public ONVIFUDPScanner scanner = null;

    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     */
    public static EthernetHelpFragment newInstance(Bundle bundle) {
        EthernetHelpFragment fragment = new EthernetHelpFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    public EthernetHelpFragment() {
        // Required empty public constructor
    }

    /**
     * Convenience overload that shows or hides the spinner with no label.
     */
    private void showProgress(boolean b) { showProgress(b,null); }
    /**
     * The label is passed to both the show and the hide call, so callers may pass null either way.
     */
    private void showProgress(boolean b,String label) {
        if (b)
            showRefreshSpinner(label,null);
        else
            hideRefreshSpinner(label,null);
    }
    @Override
    public void clearStackToParent() {

        Intent viewIntent = null;
        // Values other than 2 and 3, including the default 0, return the user to the Cameras
        // activity.
        switch (parentActivityId) {
            case 2:
                // Return the user to the Schedules activity.
                viewIntent = new Intent(getActivity(), SchedulesActivity.class);
                break;
            case 3:
                // Return the user to the Settings activity.
                viewIntent = new Intent(getActivity(), SettingsActivity.class);
                break;
            default:
                // Return the user to the Cameras activity.
                viewIntent = new Intent(getActivity(), CamerasActivity.class);
                break;
        }
        // CLEAR_TOP with SINGLE_TOP pops everything above an existing instance of the target
        // activity and reuses it, so the add-camera screens are removed from the back stack.
        viewIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        startActivity(viewIntent);
    }

    /**
     * Starts an ONVIF scan; the result arrives through discoveryComplete(). testConnect is reset
     * so a later "connected" failure goes straight to the error message instead of scanning again.
     */
    public void discoverDevices() {
        showProgress(true, getResources().getString(R.string.label_searching_for_camera_message));
        scanner.discoverDevices();
        testConnect = false;
    }

    @Override
    public void onActionsFailed(Enums.CameraControlType type, ResponseCode result, String actionId, HashMap<String,Object> dict) {
        // Only failures of the add-camera flow are handled here; failures of other control types
        // are ignored.
        if (type != Enums.CameraControlType.ADD)
            return;
        switch (actionId) {
            case "connected":
                // While the model is still retrying, the spinner shows progress such as "... 2/5",
                // built from the retry count and the MAX_CONNECTION_RETRIES resource.
                if (controlModel != null && controlModel.reconnect) {
                    String s = getResources().getString(R.string.label_retry_connect)
                            + "... " + controlModel.retryConnectCount + "/" + getResources().getInteger(R.integer.MAX_CONNECTION_RETRIES);
                    showProgress(true,s);
                }
                else {
                    // A scan is attempted only once, after a user-initiated connect, and only for
                    // camera types that support scanning; otherwise the failure is reported.
                    if (testConnect && controlModel.shouldScanForCamerasOnIPRetrievalForCameraType(cameraType))
                        discoverDevices();
                    else {
                        String message = getResources().getString(R.string.label_could_not_find_camera);
                        showConnectFailure(message);
                    }
                }
                break;
            // A failed reboot prompts the user to re-enter camera credentials and retry the reboot
            // with them.
            case "reboot":
                showEnterCredentialsAlert();
                break;
            // Any other action reports the failure using the label of the response code.
            default:
                String message = result.getLabel(getActivity());
                showConnectFailure(message);
                break;
        }
    }

    @Override
    public void discoveryComplete() {
        // Looks up the camera's IP from the scan results using the manager's camera token; a hit
        // stores the IP on the manager and triggers a reboot of the camera.
        CameraCommandManager cameraCommandManager = CameraCommandManager.getInstance(getContext(), controlModel);
        String cameraIP = scanner.getCameraIPforCameraToken(cameraCommandManager.cameraToken);
        if (cameraIP != null) {
            cameraCommandManager.cameraIP = cameraIP;
            showProgress(true, getResources().getString(R.string.label_rebooting_camera_message));
            cameraCommandManager.manualRebootCamera("AMCREST");
        }
        else {
            showProgress(false);
            showConnectFailure(getResources().getString(R.string.label_could_not_find_camera));
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The scanner is created only when setup is valid; onPause and onResume skip listener
        // registration while it is null.
        if (setupValid) {
            // create the ONVIF UDP helper
            scanner = ONVIFUDPScanner.getInstance(getContext());
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        CCAndroidLog.d(getActivity(),TAG,"onCreateView");
        // Inflate the layout for this fragment

        if (!setupValid)
            return null;

        View view = inflater.inflate(R.layout.activity_ethernet_help, container, false);
        nextActionButton = (CCButton) view.findViewById(R.id.connect_ethernet_button);
        if (nextActionButton != null) {
            nextActionButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Check if the phone is connected to the local network. If not then display an
                    // alert telling the user that they need to be connected to add a camera.
                    if (!CCUtils.INSTANCE.isConnectedToLocalNetwork(getActivity()) ) {
                        showConnectFailure(getResources().getString(R.string.label_wifi_required_for_udp_scan_message));
                    } else {
                        if (controlModel == null) {
                            // This branch runs only when controlModel is null, so this call is
                            // made on a null reference.
                            if (controlModel.shouldScanForCamerasOnIPRetrievalForCameraType(cameraType)) {
                                discoverDevices();
                            }
                        } else {
                            // Marks this connect attempt as user-initiated so that a "connected"
                            // failure may fall back to an ONVIF scan.
                            testConnect = true;
                            controlModel.executeManualAction("connected",0);
                        }
                    }
                }
            });
        }
        // The spinner is hidden whenever the view is rebuilt; onResume shows it again if actions
        // are still running.
        showProgress(false);
        isViewActive = true;
        getActivity().setTitle(getResources().getString(R.string.title_ethernet_connection));
        return view;
    }

    @Override
    public void onPause() {
        CCAndroidLog.d(getActivity(),TAG,"onPause");
        super.onPause();
        isViewActive = false;
        // Listeners are removed only when both objects exist, which matches the condition used for
        // registering them in onResume.
        if (controlModel != null && scanner != null) {
            savedValues.clear();
            controlModel.removeActionListener(this);
            scanner.removeListener(this);
        }
        showProgress(false);
    }

    @Override
    public void onResume() {
        CCAndroidLog.d(getActivity(),TAG,"onResume");
        super.onResume();
        // Registers for action and scan callbacks while visible; the spinner reflects any actions
        // still in progress.
        if (controlModel != null && scanner != null) {
            controlModel.addActionListener(this);
            showProgress(controlModel.isProcessingActions());
            scanner.addListener(this);
        }
    }

    /**
     * Displays a dialog to the user requesting that they re-enter their Camera username and password. If
     * the user selects the OK button then the values are used to reboot the camera.
     */
    public void showEnterCredentialsAlert() {
        // Get a context
        final Context context = getContext();

        // Create a parent view for the edit texts
        LinearLayout layout = new LinearLayout(context);
        // Vertical layout so that the username and password fields stack in the dialog.
        layout.setOrientation(LinearLayout.VERTICAL);

        // Create an alert dialog
        AlertDialog.Builder alert = new AlertDialog.Builder(getActivity());

        // Create a title for the alert dialog
        alert.setTitle(getResources().getString(R.string.prompt_enter_camera_credentials));

        // Create an EditText for the username and add it to the parent view
        final EditText usernameField = new EditText(getActivity());
        usernameField.setTextColor(CCColor.getColor(getContext(), R.color.app_menu_text_tint_color));
        usernameField.setHint(getResources().getString(R.string.Field_Label_camera_user_Camera_Username));
        usernameField.setInputType(InputType.TYPE_CLASS_TEXT);
        layout.addView(usernameField);

        // Create an EditText for the password and add it to the parent view
        final EditText passwordField = new EditText(getActivity());
        passwordField.setHint(getResources().getString(R.string.login_password));
        // The password variation masks the typed characters; it takes effect only when combined
        // with TYPE_CLASS_TEXT.
        passwordField.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        passwordField.setTextColor(CCColor.getColor(getContext(), R.color.app_menu_text_tint_color));
        layout.addView(passwordField);

        // Add the layout to the dialog
        alert.setView(layout);

        // Setup OK button
        alert.setPositiveButton("OK", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
                CameraCommandManager cameraCommandManager = CameraCommandManager.getInstance(getContext(), controlModel);
                // toString() never returns null, so an empty username still triggers the reboot.
                if (usernameField.getText().toString() != null) {
                    String username = usernameField.getText().toString();
                    String password = passwordField.getText().toString();
                    showProgressMessage(EthernetHelpFragment.this, getResources().getString(R.string.label_rebooting_camera_message));
                    cameraCommandManager.manualRebootCamera(username, password);
                }
            }
        });

        // Setup cancel button
        alert.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
                dialog.cancel();
            }
        });

        alert.show();
    }

    /**
     * Static helpers that let other classes in the package set state on a given fragment instance.
     */
    public static void setTestConnect(EthernetHelpFragment t) {
        t.testConnect = true;
    }

    public static void showProgressMessage(EthernetHelpFragment t, String label) {
        t.showProgress(true, label);
    }
}
