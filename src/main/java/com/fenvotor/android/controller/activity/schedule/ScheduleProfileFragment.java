/*
 * Edits one schedule profile: its name, its list of time entries, and which cameras use it for
 * event recording and for notifications. onCreate looks up the profile by the hash passed in the
 * fragment arguments and copies its entries into the list the adapter shows. It seeds both camera
 * selections from each camera's schedule-hash setting, and a usage query through the schedule view
 * model replaces them with the camera hashes it reports. The camera rows open a string selector
 * activity, and the host activity must forward its result to onActivityResult(int, Intent) with
 * request code 1 for recording or 2 for notifications. Model listeners are added in onResume and
 * removed in onPause; askForSave and saveSchedule push the name and camera selections and then
 * finish the host activity.
 */
package com.fenvotor.android.controller.activity.schedule;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;

import com.fenvotor.android.CCAndroidLog;
import com.fenvotor.android.controller.activity.CCFragment;
import com.fenvotor.android.controller.activity.StringSelectorActivity;
import com.fenvotor.android.controller.activity.schedule.adapter.ScheduleEntryArrayAdapter;
import com.fenvotor.android.controller.activity.util.UtilsMethod;
import com.fenvotor.android.data.ResponseCode;
import com.fenvotor.android.data.schedule.ScheduleViewModel;
import com.fenvotor.android.lib.R;
import com.fenvotor.android.model.Model;
import com.fenvotor.android.model.camera.Camera;
import com.fenvotor.android.model.camera.CameraList;
import com.fenvotor.android.model.camera.CameraModel;
import com.fenvotor.android.model.schedule.ScheduleEntry;
import com.fenvotor.android.model.schedule.ScheduleEntryList;
import com.fenvotor.android.model.schedule.ScheduleModel;
import com.fenvotor.android.model.schedule.ScheduleProfile;
import com.fenvotor.android.view.CCOKDialog;

import java.util.ArrayList;

public class ScheduleProfileFragment extends CCFragment
    implements ScheduleEntryArrayAdapter.ScheduleEntryArrayAdapterListener,
        AdapterView.OnItemClickListener, ScheduleModel.ScheduleModelUpdateListener, ScheduleModel.ScheduleModelErrorListener,
        CameraModel.CameraModelUpdateListener {

    private static final String TAG = "ScheduleProfileFragment";

    /**
     * Set true at the start of onCreate and cleared when the model, schedule model, profile or
     * camera model is missing. onCreateView, onPause and onResume check it, so a fragment without
     * a profile inflates nothing and registers no model listeners.
     */
    private boolean isCreated = false;

    /**
     * These static accessors return the fragment's own field references, not copies, so a caller
     * changing the returned objects changes this fragment's state.
     */
    public static ScheduleProfile getProfile(ScheduleProfileFragment frag) {
        return frag.profile;
    }

    public static CameraList getCameras(ScheduleProfileFragment frag) {
        return frag.cameras;
    }

    /**
     * Raw ArrayList holding Camera objects. It stays null until onCreate reaches updateCamerasList
     * or the usage callback.
     */
    public static ArrayList getSelectedCamerasList(ScheduleProfileFragment frag) {
        return frag.selectedCamerasList;
    }

    public static ArrayList getSelectedNotificationCamerasList(ScheduleProfileFragment frag) {
        return frag.selectedNotificationCamerasList;
    }

    /**
     * All three callbacks are empty, so attaching this watcher in onCreateView does not change how
     * the name field behaves.
     */
    private class TextChangeListener implements TextWatcher {

        public void afterTextChanged(Editable s) {
        }

        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }
    }

    // Rejects disallowed characters and leading whitespace in the schedule name
    private InputFilter getTextFilter(){
        InputFilter filter = new InputFilter() {
            // Returning "" drops the whole incoming chunk, and returning null accepts it
            // unchanged. A chunk is dropped if any character in it is a disallowed one, or if it
            // holds whitespace while the field is still empty. For example, a leading " " is
            // dropped, "a b" typed after "x" is kept, and pasting "a/b" is rejected as a whole
            // because of '/'.
            public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
                for (int i = start; i < end; i++) {
                    if (Character.isWhitespace(source.charAt(i)) && dest.toString().isEmpty()) {
                        return "";
                    }
                    char[] disallowedCharsArray = DISALLOWED_NAME_CHARS.toCharArray();
                    for (char test : disallowedCharsArray) {
                        if (source.charAt(i) == test) {
                            return "";
                        }
                    }
                }
                return null;
            }
        };
        return  filter;
    }


    private CameraModel cameraModel = null;
    private ScheduleModel scheduleModel = null;
    private ScheduleProfile profile = null;
    private EditText profileName = null;
    private ListView scheduleListView;
    private ScheduleEntryArrayAdapter adapter;

    /**
     * The adapter is built on this exact list, so model callbacks clear and refill it in place
     * rather than assigning a new list.
     */
    private ScheduleEntryList entries = new ScheduleEntryList();
    /**
     * Starts as an empty list so the size checks and loops work even when the camera model is
     * missing. onCreate and onCameraModelUpdate replace it with the model's list.
     */
    private CameraList cameras = new CameraList();

    private Button addEntryButton, deleteEntryButton;
    private View camerasRow = null,cameraRowNotification = null;
    private TextView camerasSelectedLabel = null,cameraNotificationSelectedLabel = null;
    /**
     * Both selections hold Camera objects taken from cameras. The label methods compare their
     * sizes against cameras.size().
     */
    private ArrayList<Camera> selectedCamerasList = null,selectedNotificationCamerasList = null;


    private ArrayList<Camera> deselectItem = null;
    private static final int SCHEDULE_NAME_MAX_LENGTH = 20;
    private static final String DISALLOWED_NAME_CHARS = "<>\\\";`%$#^~/?";

    public ScheduleProfileFragment() {
        // Required empty public constructor
    }

    // Static constructor
    public static ScheduleProfileFragment newInstance(String argName, String argValue) {
        ScheduleProfileFragment fragment = new ScheduleProfileFragment();
        Bundle args = new Bundle();
        args.putString(argName, argValue);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * The entry is deleted and the delete button state refreshed only after OK is pressed;
     * cancelling leaves everything as it was.
     */
    private void showConfirmation(){
        showDecisionAlert(getString(R.string.label_alert_confirm_schedule_entry_delete_title),
            getString(R.string.label_alert_confirm_schedule_entry_delete_message),
            new CCOKDialog.CCTwoButtonDialogResult() {
                public void onComplete(boolean okPressed) {
                    if (okPressed) {
                        deleteSelectedEntry();
                        reportSelection();
                    }

                }
            });

    }

    /**
     * Hiding the spinner also redraws the list, because the model callbacks refill entries just
     * before they call this with false.
     */
    private void showSpinner(boolean show) {
        if (show) {
            showRefreshSpinner(getString(R.string.label_add_camera_processing), null);
        }
        else {
            hideRefreshSpinner(null, null);

            if (adapter != null)
                adapter.notifyDataSetChanged();
        }
    }

    // Lifecyle Handling
    @Override
    public void onCreate(Bundle savedInstanceState) {
        CCAndroidLog.d(getActivity(), TAG, "onCreate");

        // A retained instance keeps its selections and profile across configuration changes
        // instead of being rebuilt by onCreate.
        setRetainInstance(true);
        isCreated = true;

        Model model = Model.getInstance();

        if (model != null) {

            cameraModel = model.getCameraModel();
            scheduleModel = model.getScheduleModel();

            if (scheduleModel != null) {

                //Get key for this profile
                String argName = getResources().getString(R.string.key_schedule_hash);
                String selectedCameraKey = getArguments().getString(argName);

                //Get Schedule Profile
                profile = scheduleModel.getScheduleForHash(selectedCameraKey);

                //Fetch which cameras use this schedule for recording and notifications
                if (profile != null) {
                    ScheduleViewModel scheduleViewModel;

                    // The callback stores the reported camera hashes on the profile and rebuilds
                    // both selections from them. If it runs before cameras is loaded at the lines
                    // below, cameras is still empty, and updateCamerasList and
                    // updateCamerasListForNotification then overwrite the empty selections.
                    scheduleViewModel =new ScheduleViewModel(scheduleModel);
                    scheduleViewModel.getScheduleUsageV1(profile, new ScheduleViewModel.UpdateSelectedCameraList() {
                        @Override
                        public void update(@NonNull ArrayList<String> cameraHashEventRecording, @NonNull  ArrayList<String> cameraHashNotification) {
                            profile.setSelectedCameraIdsNotification(cameraHashNotification);
                            profile.setSelectedCameraIdsEventRecording(cameraHashEventRecording);
                            updateCamerasListWithPublicApi(profile.getSelectedCameraIdsEventRecording());
                            updateCamerasListForNotificationWithPublicApi(profile.getSelectedCameraIdsNotification());
                        }
                    });
                }

                // A hash that matches no profile leaves isCreated false, so onCreateView returns
                // null and the lifecycle methods skip the models.
                if (profile == null) {
                    Toast.makeText(getActivity(), "profilenull", Toast.LENGTH_SHORT).show();

                    CCAndroidLog.d(getActivity(), TAG, "Bad profile id: " + selectedCameraKey);
                    isCreated = false;
                }
                else {

                    if (cameraModel == null) {

                        CCAndroidLog.d(getActivity(), TAG, "Camera model does not exist");
                        isCreated = false;
                    }
                    else {
                        // If the camera model is missing, cameras stays the empty initial list,
                        // but entries and the adapter are still set up.
                        cameras = cameraModel.getCameraList();
                    }

                    entries.clear();
                    entries.addAll(profile.getEntryList());

                    // The adapter displays entries and reports selection changes back through this
                    // fragment as its listener.
                    adapter =
                        new ScheduleEntryArrayAdapter(getActivity(), android.R.layout.simple_list_item_1, entries, this);

                    updateCamerasList();
                    updateCamerasListForNotification();
                }
            }
            else {

                CCAndroidLog.d(getActivity(), TAG, "Null camera model");
                isCreated = false;
            }
        }
        else {

            CCAndroidLog.d(getActivity(), TAG, "Null model");
            isCreated = false;
        }

        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        CCAndroidLog.d(getActivity(), TAG, "onCreateView");

        // The view is built only when onCreate succeeded and the current user is of admin or owner
        // type; otherwise the method returns null and the fragment shows no content.
        if (isCreated&&(Model.getInstance().getUserModel().getUser().isUSerAdminOrOwnerType())) {


            View rootView = inflater.inflate(R.layout.activity_schedule_profile, container, false);

            TextChangeListener listener = new TextChangeListener();

            profileName = (EditText)rootView.findViewById(R.id.profile_name);
            profileName.clearComposingText();
            profileName.setText(profile.getScheduleName());
            profileName.addTextChangedListener(listener);
            // The character filter runs first, then the length filter caps the name at
            // SCHEDULE_NAME_MAX_LENGTH characters.
            profileName.setFilters(new InputFilter[] { getTextFilter(),new InputFilter.LengthFilter(SCHEDULE_NAME_MAX_LENGTH)});
            scheduleListView = (ListView) rootView.findViewById(R.id.schedule_list);
            scheduleListView.setOnItemClickListener(this);
            scheduleListView.setAdapter(adapter);

            addEntryButton = (Button) rootView.findViewById(R.id.profile_add_entry_button);
            addEntryButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    addNewScheduleEntryClicked();
                }});

            deleteEntryButton = (Button) rootView.findViewById(R.id.profile_delete_entry_button);
            deleteEntryButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    deleteSelectedScheduleEntryClicked();
                }});

            camerasRow = rootView.findViewById(R.id.schedule_cameras_layout);
            cameraRowNotification = rootView.findViewById(R.id.schedule_cameras_layout_notification);

            //Event recording cameras
            camerasRow.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // With no cameras the picker is not opened at all.
                    if (cameras.size() > 0) {
                        ArrayList<String> cameraNamesRecording = new ArrayList<>();
                        ArrayList<Integer> preSelectedItems = new ArrayList<>();

                        // The first row is the deselect option, so camera n is shown at position n
                        // + 1. For example, the third camera (n = 2) is item 3, and
                        // onActivityResult undoes the shift with value - 1.
                        cameraNamesRecording.add(getResources().getString(R.string.label_schedule_deselect_cameras));

                        //Check prev selected items
                        for (int n = 0; n < cameras.size(); n++) {
                            Camera camera = cameras.get(n);
                            cameraNamesRecording.add(camera.getCameraSettings().getName());

                            if (selectedCamerasList.contains(camera)) {
                                preSelectedItems.add(n + 1);
                            }
                        }

                        Intent i = new Intent(getActivity(), StringSelectorActivity.class);
                        StringSelectorActivity.prepareIntent(getActivity(), i, 2,
                                cameraNamesRecording, preSelectedItems, true,
                                getResources().getString(R.string.label_schedule_profile_cameras));

                        // The selector is started through the host activity, so its result reaches
                        // the activity first. Request code 1 is handled by the else branch of
                        // onActivityResult, which treats every code other than 2 as recording.
                        getActivity().startActivityForResult(i, 1);
                    }
                }
            });

            //Notification cameras
            cameraRowNotification.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    if (cameras.size() > 0) {
                        ArrayList<String> cameraNamesNotification = new ArrayList<>();
                        ArrayList<Integer> preSelectedItems = new ArrayList<>();

                        cameraNamesNotification.add(getResources().getString(R.string.label_schedule_deselect_cameras));

                        //Check prev selected items
                        for (int n = 0; n < cameras.size(); n++) {
                            Camera camera = cameras.get(n);
                            cameraNamesNotification.add(camera.getCameraSettings().getName());

                            if (selectedNotificationCamerasList.contains(camera)) {
                                preSelectedItems.add(n + 1);
                            }
                        }

                        Intent i = new Intent(getActivity(), StringSelectorActivity.class);
                        StringSelectorActivity.prepareIntent(getActivity(), i, 2,
                                cameraNamesNotification, preSelectedItems, true,
                                getResources().getString(R.string.label_schedule_profile_cameras_notification));

                        // Request code 2 routes the result to the notification selection in
                        // onActivityResult.
                        getActivity().startActivityForResult(i, 2);
                    }
                }
            });

            //Event
            camerasSelectedLabel = (TextView)rootView.findViewById(R.id.profile_cameras_selected_label);
            //Notification
            cameraNotificationSelectedLabel = (TextView) rootView.findViewById(R.id.profile_cameras_notification_selected_label);

            updateCamerasLabel();
            updateCameraNotificationLabel();

            String mTitle = " "+getResources().getString(R.string.profile_title);
            getActivity().setTitle(mTitle);

            return rootView;
        }

        // Reached when onCreate failed or the user is neither admin nor owner type.
        Toast.makeText(getActivity(),"profilenull1",Toast.LENGTH_SHORT).show();
        return null;
    }

    @Override public void onDestroy() {
        CCAndroidLog.d(getActivity(), TAG, "onDestory");

        try {
            // The adapter is null when onCreate stopped before creating it; the catch swallows
            // that and any other exception so super.onDestroy still runs.
            adapter.clearSelectedEntry();
        }
        catch (Exception e) {

        }

        super.onDestroy();
    }

    /**
     * Returns true when at least one of the two lists holds a camera. It returns false when either
     * list is null, even if the other one has cameras.
     */
    public Boolean isCameraSelectForNotificationOrEvent(){
        if (selectedCamerasList==null || selectedNotificationCamerasList==null){
            return false;
        }
        if (selectedCamerasList.isEmpty() && selectedNotificationCamerasList.isEmpty()){
            return false;
        }
        return true;
    }

    /**
     * The matching selection is cleared before the extras are read, so a result without extras or
     * without the index list leaves that selection empty. Index 0 (the deselect row) and indexes
     * past the camera count are ignored. For example, [0, 2] with three cameras selects only
     * cameras.get(1).
     */
    public void onActivityResult(int requestCode, Intent data) {
            Log.e("requestCode =>",requestCode+"");
        if(requestCode == 2){
            selectedNotificationCamerasList.clear();
            Bundle extras = data.getExtras();
            if (extras != null)
            {
                String key = getResources().getString(R.string.key_string_selector_selected_list_response);
                ArrayList<Integer> indexList = extras.getIntegerArrayList(key);

                if (indexList != null)
                {
                    for (int value : indexList)
                    {
                        if (value > 0 && value <= cameras.size()) {
                            selectedNotificationCamerasList.add(cameras.get(value - 1));
                        }
                    }
                }
            }
            updateCameraNotificationLabel();
        }else{
            selectedCamerasList.clear();
            Bundle extras = data.getExtras();
            if (extras != null)
            {
                String key = getResources().getString(R.string.key_string_selector_selected_list_response);
                ArrayList<Integer> indexList = extras.getIntegerArrayList(key);

                if (indexList != null)
                {
                    for (int value : indexList)
                    {
                        if (value > 0 && value <= cameras.size()) {
                            selectedCamerasList.add(cameras.get(value - 1));
                        }
                    }
                }
            }
            updateCamerasLabel();
        }
    }

    /**
     * Returns early while the label view does not exist yet, which is the case when onCreate calls
     * this before onCreateView. Checks run in order: exactly one camera shows its name, a count
     * equal to cameras.size() shows the all-cameras label, more than one shows a formatted count,
     * and otherwise the none label. For example, 3 of 5 shows the count 3, but 0 selected with 0
     * cameras matches the all-cameras check first.
     */
    private void updateCameraNotificationLabel(){
        if (cameraNotificationSelectedLabel == null)
        {
            return;
        }
        String selectedLabel = null;
        if (selectedNotificationCamerasList.size() == 1) {
            selectedLabel = selectedNotificationCamerasList.get(0).getCameraSettings().getName();
        }
        else if (selectedNotificationCamerasList.size() == cameras.size()) {
            selectedLabel = getResources().getString(R.string.filter_all_cameras);
        }
        else if (selectedNotificationCamerasList.size() > 1) {
            selectedLabel = String.format(getResources().getString(R.string.label_number_selected),
                    selectedNotificationCamerasList.size());
        }
        else {
            selectedLabel = getResources().getString(R.string.label_schedule_none_selected);
        }
        cameraNotificationSelectedLabel.setText(selectedLabel);
    }

    /**
     * Uses the same order of checks as updateCameraNotificationLabel, applied to the recording
     * selection and its label.
     */
    private void updateCamerasLabel()
    {
        if (camerasSelectedLabel == null)
        {
            return;
        }

        String selectedLabel = null;
        if (selectedCamerasList.size() == 1) {
            selectedLabel = selectedCamerasList.get(0).getCameraSettings().getName();
        }
        else if (selectedCamerasList.size() == cameras.size()) {
            selectedLabel = getResources().getString(R.string.filter_all_cameras);
        }
        else if (selectedCamerasList.size() > 1) {
            selectedLabel = String.format(getResources().getString(R.string.label_number_selected),
                    selectedCamerasList.size());
        }
        else {
            selectedLabel = getResources().getString(R.string.label_schedule_none_selected);
        }

        camerasSelectedLabel.setText(selectedLabel);
    }


    @Override public void onPause() {
        CCAndroidLog.d(getActivity(), TAG, "onPause");

        super.onPause();

        // When onCreate failed, the models may be null and no listeners were added in onResume, so
        // there is nothing to remove.
        if (!isCreated) {
            return;
        }

        scheduleModel.removeUpdateListener(this);
        scheduleModel.removeErrorListener(this);

        cameraModel.removeUpdateListener(this);

        showSpinner(false);
    }

    @Override public void onResume() {
        CCAndroidLog.d(getActivity(), TAG, "onResume");

        super.onResume();
        if (!isCreated) {
            return;
        }
        scheduleModel.addUpdateListener(this);
        scheduleModel.addErrorListener(this);

        cameraModel.addUpdateListener(this);

        // The spinner reappears if either model is still processing a change that started while
        // the fragment was paused.
        showSpinner(scheduleModel.isProcessingChange() ||
            cameraModel.isProcessingChange());

        // Restores the delete button's enabled state to match the adapter's current selection.
        reportSelection();
    }

    public void deleteSelectedScheduleEntryClicked() {
    showConfirmation();
    }

    /**
     * Does nothing when no entry is selected. Otherwise it asks the model to delete the entry,
     * removes it from the adapter, and deletes it from the local profile. The spinner stays up
     * until a model callback hides it.
     */
    public void deleteSelectedEntry(){

        ScheduleEntry entry = adapter.getSelectedEntry();
        if (entry != null)
        {
            showSpinner(true);
            scheduleModel.deleteEntry(entry, profile.getScheduleHash());

            adapter.removeSelectedEntry();

            profile.deleteEntry(entry);

            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Passes -1 as the schedule index, where onItemClick passes an existing entry's position in
     * the profile's list.
     */
    public void addNewScheduleEntryClicked() {

        Intent intent = new Intent(getActivity(), ScheduleEntryActivity.class);
        intent.putExtra(getResources().getString(R.string.key_schedule_hash), profile.getScheduleHash());
        intent.putExtra(getResources().getString(R.string.key_schedule_index), -1);

        startActivity(intent);
        getActivity().overridePendingTransition(R.anim.push_up_in, R.anim.fadeout);
    }

    /**
     * Selects each camera whose schedule-hash setting equals this profile's hash; a camera without
     * that setting is skipped.
     */
    public void updateCamerasList() {
        selectedCamerasList = new ArrayList<Camera>();

        for (Camera camera : cameras) {
            String key = getResources().getString(R.string.json_field_schedule_hash);
            String schedKey = camera.getCameraSettings().getValueForKey(key);

            if (schedKey != null && schedKey.equals(profile.getScheduleHash())) {
                selectedCamerasList.add(camera);
            }
        }
        updateCamerasLabel();
    }

    /**
     * update camera list for notification from the cameras' schedule hash
     */
    public void updateCamerasListForNotification() {
        Log.e("cameraList=>",cameras.size()+"");
        selectedNotificationCamerasList = new ArrayList<>();
        for (Camera camera : cameras) {
            String key = getResources().getString(R.string.json_field_schedule_hash);
            String schedKey = camera.getCameraSettings().getValueForKey(key);

            if (schedKey != null && schedKey.equals(profile.getScheduleHash())) {
                selectedNotificationCamerasList.add(camera);
            }
        }
        updateCameraNotificationLabel();
    }

    /**
     * check camera list based on notification list
     */
    public void updateCamerasListForNotificationWithPublicApi(ArrayList<String> notificationListHash){

        selectedNotificationCamerasList = new ArrayList<>();

        for (Camera camera : cameras) {
            Log.e("profileData=>","matched=>"+camera.cameraHash());
            String key = getResources().getString(R.string.json_field_schedule_hash);
            String schedKey = camera.getCameraSettings().getValueForKey(key);


            if (notificationListHash.toString().contains(camera.cameraHash())){
                Log.e("profileData=>","matched1");
                selectedNotificationCamerasList.add(camera);
            }


        }
        updateCameraNotificationLabel();


    }

    /**
     * check camera list based on recorder list
     */
    public void updateCamerasListWithPublicApi(ArrayList<String> recordingListHash) {

        selectedCamerasList = new ArrayList<>();

        for (Camera camera : cameras) {
            Log.e("profileData=>","matched=>"+camera.cameraHash());
            String key = getResources().getString(R.string.json_field_schedule_hash);
            String schedKey = camera.getCameraSettings().getValueForKey(key);


            if (recordingListHash.toString().contains(camera.cameraHash())){
                Log.e("profileData=>","matched1");
                selectedCamerasList.add(camera);
            }


        }
        updateCamerasLabel();
    }

    /**
     * The index sent is the entry's position in the profile's own list, found with indexOf, not
     * the list row position. It is -1 if the entry is no longer in that list.
     */
    @Override public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
        Intent intent = new Intent(getActivity(), ScheduleEntryActivity.class);

        intent.putExtra(getResources().getString(R.string.key_schedule_hash), profile.getScheduleHash());
        ScheduleEntry entry = adapter.getScheduleEntryAtPosition(position);
        intent.putExtra(getResources().getString(R.string.key_schedule_index), profile.getEntryList().indexOf(entry));

        startActivity(intent);
        getActivity().overridePendingTransition(R.anim.push_up_in, R.anim.fadeout);
    }


    /**
     * Enables the delete button only while the adapter has a selected entry. Before onCreateView
     * has run, the button is null and nothing changes.
     */
    public void reportSelection() {
        CCAndroidLog.d(getActivity(), TAG, "reportSelection");

        if (adapter != null) {

            if (adapter.getSelectedEntry() == null) {
                if (deleteEntryButton == null) {
                    return;
                }
                deleteEntryButton.setEnabled(false);
            }
            else {
                if (deleteEntryButton == null) {
                    return;
                }
                deleteEntryButton.setEnabled(true);
            }
        }
    }
    /**
     * If neither selection has a camera, the user is asked to confirm first, and the schedule is
     * saved only after OK is pressed.
     */
    public void askForSave() {
        if(isCameraSelectForNotificationOrEvent()){
            saveSchedule();
        }else{
            UtilsMethod.Companion.showingCommonAlert(getActivity(), "", getContext().getString(R.string.selected_camera_info), new UtilsMethod.AlertDialogCallBack() {
                public void onButtonClick(boolean okPressed) {
                    if (okPressed) {
                        saveSchedule();
                    }
                }
            });
        }
}
    /**
     * The name is sent only when it differs from the stored one. An empty changed name shows a
     * toast and returns before any camera update or finish, so the screen stays open for
     * correction.
     */
    public void saveSchedule() {
        //Save name if it's changed
        if (profileName != null && ! profileName.getText().toString().equals(profile.getScheduleName())) {

            if(profileName.getText().toString().isEmpty() || profileName.getText().toString() == null){
                Toast.makeText(getActivity(),getString(R.string.schedule_error),Toast.LENGTH_SHORT).show();
                return;
            }
            showSpinner(true);
            scheduleModel.edit(profile, profileName.getText().toString());
        }

        //update schedule list with new schedules

        ScheduleViewModel scheduleViewModel =new ScheduleViewModel(scheduleModel);

        // The view model receives both selections together with the schedule hash. The loop below
        // changes the local camera settings separately.
        scheduleViewModel.updateCameraList(profile.getScheduleHash(),selectedCamerasList,selectedNotificationCamerasList);

        //Save camera selections
        CameraList updatedCameras = new CameraList();

        String scheduleHash = profile.getScheduleHash();

        // A selected camera gets this schedule's hash written into its settings. An unselected
        // camera that currently holds this hash has it cleared to null. Cameras pointing at
        // another schedule are left untouched.
        for (Camera camera : cameras) {
            String key = getResources().getString(R.string.json_field_schedule_hash);
            String scheduleKey = camera.getCameraSettings().getValueForKey(key);

            if (selectedCamerasList.contains(camera)) {
                CCAndroidLog.d(getActivity(), TAG, "Camera set: " +
                        camera.getCameraSettings().getName());
                camera.getCameraSettings().updateWithAttribute(key, scheduleHash);
                updatedCameras.add(camera);
            }
            else if (scheduleKey != null && scheduleKey.equals(scheduleHash)) {
                CCAndroidLog.d(getActivity(), TAG, "Camera nulled: " +
                        camera.getCameraSettings().getName());
                camera.getCameraSettings().updateWithAttribute(key, null);
                updatedCameras.add(camera);
            }
        }
        // The host activity finishes right after the requests are issued, without waiting for the
        // model callbacks.
        getActivity().finish();
    }

    @Override public void onScheduleModelUpdate() {

        // Re-read by hash because the model may have replaced or removed the profile object; if it
        // was removed, entries stay empty and the last known profile is kept.
        ScheduleProfile updated = scheduleModel.getScheduleForHash(profile.getScheduleHash());

        entries.clear();

        if (updated != null) {
            profile = updated;
            entries.addAll(profile.getEntryList());
        }

        // The spinner stays up while either model is busy; hiding it also refreshes the list with
        // the refilled entries.
        showSpinner(scheduleModel.isProcessingChange() ||
            cameraModel.isProcessingChange());
    }

    /**
     * Refreshes entries the same way as onScheduleModelUpdate, then hides the spinner whatever the
     * code is, and shows a toast with the code's label unless it is SUCCESS.
     */
    @Override public void onScheduleModelError(ResponseCode errorCode) {

        ScheduleProfile updated = scheduleModel.getScheduleForHash(profile.getScheduleHash());
        entries.clear();

        if (updated != null) {
            profile = updated;
            entries.addAll(profile.getEntryList());
        }

        showSpinner(false);

        if (errorCode == ResponseCode.SUCCESS) {

        } else {
            Toast.makeText(getActivity(), errorCode.getLabel(getActivity()),
                Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Replaces cameras with the model's current list and rebuilds only the recording selection
     * from the schedule-hash settings. The notification selection keeps its Camera objects and is
     * not rebuilt here.
     */
    @Override public void onCameraModelUpdate() {

        cameras = cameraModel.getCameraList();

        updateCamerasList();

        showSpinner(scheduleModel.isProcessingChange() ||
                cameraModel.isProcessingChange());
    }
}
