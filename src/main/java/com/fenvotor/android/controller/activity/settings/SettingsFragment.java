package com.fenvotor.android.controller.activity.settings;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.fenvotor.android.CCAndroidLog;
import com.fenvotor.android.controller.activity.CCFragment;
import com.fenvotor.android.controller.activity.MainAppBaseActivity;
import com.fenvotor.android.controller.activity.StringSelectorActivity;
import com.fenvotor.android.controller.activity.adapter.StringArrayAdapter;
import com.fenvotor.android.controller.activity.camera.CameraSettingsActivity;
import com.fenvotor.android.controller.activity.settings.management.AccountManagementActivity;
import com.fenvotor.android.controller.activity.timeline.TimelineFragment;
import com.fenvotor.android.lib.R;
import com.fenvotor.android.model.Model;
import com.fenvotor.android.model.camera.Camera;
import com.fenvotor.android.model.media.MediaModel;
import com.fenvotor.android.model.user.User;

import java.util.ArrayList;

/**
 * The settings list hosted by SettingsActivity: the user's profile, notification e-mails, camera
 * groups, NAS list and account, then one row per camera that opens that camera's settings. Rows
 * follow the same rules as the screens they open elsewhere (groups need label support and an
 * admin or owner; NAS needs edge storage support; camera settings need an admin or owner), and
 * the list is rebuilt whenever the user or the cameras are refreshed.
 */
public class SettingsFragment extends CCFragment implements AdapterView.OnItemClickListener {

    private static final String TAG = "SettingsFragment";

    public enum SettingsRowType {
        PROFILE,
        NOTIFICATION_EMAILS,
        CAMERA_GROUPS,
        NAS_LIST,
        ACCOUNT_MANAGEMENT,
        CAMERA
    }

    /**
     * One row: its type and, for camera rows, the camera's hash.
     */
    public static class SettingsRow {
        public final SettingsRowType type;
        public final String cameraHash;

        public SettingsRow(SettingsRowType type, String cameraHash) {
            this.type = type;
            this.cameraHash = cameraHash;
        }
    }

    private final ArrayList<SettingsRow> rows = new ArrayList<>();
    private final ArrayList<String> titles = new ArrayList<>();
    private ListView settingsList = null;
    private StringArrayAdapter adapter = null;

    public SettingsFragment() {
    }

    public static SettingsFragment newInstance() {
        SettingsFragment fragment = new SettingsFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        CCAndroidLog.d(getActivity(), TAG, "onCreateView");

        View view = inflater.inflate(R.layout.fragment_settings, container, false);
        settingsList = (ListView) view.findViewById(R.id.settings_list);
        adapter = new StringArrayAdapter(requireContext(), titles, true);
        settingsList.setAdapter(adapter);
        settingsList.setOnItemClickListener(this);
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        reloadRows();
        if (Model.getInstance().isRefreshing()) {
            onRefreshStart();
        }
    }

    public void onRefreshStart() {
        showRefreshSpinner(getString(R.string.label_loading), null);
    }

    public void onRefreshFinish() {
        hideRefreshSpinner(null, null);
        reloadRows();
    }

    public void onRefreshStateUpdated() {
        reloadRows();
    }

    public ArrayList<SettingsRow> getRows() {
        return rows;
    }

    /**
     * Builds the rows from the model as it is now. With no user data loaded the list stays empty
     * until a refresh brings it.
     */
    private void reloadRows() {
        rows.clear();
        titles.clear();

        Model model = Model.getInstance();
        User user = model.getUserModel().getUser();
        if (user != null && model.getUserModel().isUserDataLoaded()) {
            addRow(SettingsRowType.PROFILE, null, getString(R.string.settings_edit_user_profile_title));
            addRow(SettingsRowType.NOTIFICATION_EMAILS, null, getString(R.string.label_user_settings_notification_emails));
            if (user.isUSerAdminOrOwnerType() && user.isCapabilityMet(getString(R.string.json_field_camera_labels_supported), "1")) {
                addRow(SettingsRowType.CAMERA_GROUPS, null, getString(R.string.action_manage_labels));
            }
            if (user.isCapabilityMet("edge_storage_supported", "1")) {
                addRow(SettingsRowType.NAS_LIST, null, getString(R.string.title_edge_storage));
            }
            addRow(SettingsRowType.ACCOUNT_MANAGEMENT, null, getString(R.string.settings_account_management));

            if (user.isUSerAdminOrOwnerType()) {
                for (Camera camera : model.getCameraModel().getCameraList()) {
                    addRow(SettingsRowType.CAMERA, camera.cameraHash(), camera.getCameraSettings().getName());
                }
            }
        }

        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    private void addRow(SettingsRowType type, String cameraHash, String title) {
        rows.add(new SettingsRow(type, cameraHash));
        titles.add(title);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (position < 0 || position >= rows.size() || getActivity() == null) {
            return;
        }
        SettingsRow row = rows.get(position);
        Intent intent = null;
        switch (row.type) {
            case PROFILE:
                intent = new Intent(getActivity(), EditUserProfileActivity.class);
                break;
            case NOTIFICATION_EMAILS:
                intent = new Intent(getActivity(), EditNotificationEmailsActivity.class);
                break;
            case CAMERA_GROUPS:
                intent = new Intent(getActivity(), CameraGroupListActivity.class);
                intent.putExtra(getString(R.string.key_parent_activity_id), MainAppBaseActivity.PARENT_ACTIVITY_SETTINGS);
                break;
            case NAS_LIST: {
                // Prepared as the drawer's Edge Storage row prepares it.
                intent = new Intent(getActivity(), NasListSettingsActivity.class);
                ArrayList<Integer> selectedNasIds = new ArrayList<Integer>();
                ArrayList<String> nasList = Model.getInstance().getUserModel().getNasItemList().toStringList();
                StringSelectorActivity.prepareIntent(getActivity(), intent, -1, nasList, selectedNasIds, false, "NAS LIST", null, false, null, null, null);
                break;
            }
            case ACCOUNT_MANAGEMENT:
                intent = new Intent(getActivity(), AccountManagementActivity.class);
                break;
            case CAMERA: {
                // The timeline's edit button rule: Helix and Cloud Connect cameras are edited on the new settings screen.
                Camera camera = Model.getInstance().getCameraModel().getCameraForHash(row.cameraHash);
                if (camera != null && TimelineFragment.editsOnNewSettings(camera)) {
                    openNewCameraSettings(row.cameraHash, null);
                    return;
                }
                intent = new Intent(getActivity(), CameraSettingsActivity.class);
                intent.putExtra(getString(R.string.key_camera_hash), row.cameraHash);
                break;
            }
        }
        startActivity(intent);
        getActivity().overridePendingTransition(R.anim.push_left_in, R.anim.fadeout);
    }

    /**
     * Opens the new settings once the camera's capabilities, image and recording are loaded, as the timeline loads them
     * before its edit button. The load reports with the recording, at times before the image: a second round opens it.
     * The screen looks the camera up in the model, and a list reload replaces it: a camera replaced meanwhile is loaded again.
     */
    private void openNewCameraSettings(String cameraHash, Camera loaded) {
        Camera camera = Model.getInstance().getCameraModel().getCameraForHash(cameraHash);
        if (!isAdded() || camera == null) {
            return;
        }
        if (camera == loaded) {
            startActivity(TimelineFragment.newSettingsIntent(getActivity(), camera));
            getActivity().overridePendingTransition(R.anim.push_left_in, R.anim.fadeout);
            return;
        }
        MediaModel media = Model.getInstance().getMediaModel();
        media.callAllRequiredApiForCamera(camera, () -> settingsList.post(() ->
                media.callAllRequiredApiForCamera(camera, () -> settingsList.post(() -> openNewCameraSettings(cameraHash, camera)))));
    }
}
