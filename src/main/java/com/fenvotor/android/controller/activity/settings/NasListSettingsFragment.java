/*
 * Displays the NAS list held in the host activity's adapter and shows an empty-state layout when
 * there are no rows. A tap shows a device's details, and a long press deletes it after
 * confirmation. onCreateView caches the camera and user models, registers for their edge-storage
 * and NAS-list callbacks, and asks the user model for a refresh. Those callbacks turn the results
 * into strings, push them into the activity through updateAdapter and call modelDidUpdate. Adding
 * a NAS is handed to NasListSettingsActivity.showNasEditDialog, so this fragment must be hosted by
 * that activity.
 */
package com.fenvotor.android.controller.activity.settings;

import android.app.AlertDialog;
import android.graphics.Typeface;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.fenvotor.android.CCAndroidLog;
import com.fenvotor.android.controller.activity.MainAppBaseFragment;
import com.fenvotor.android.controller.activity.util.UtilsMethod;
import com.fenvotor.android.data.ResponseCode;
import com.fenvotor.android.data.nas.NasDeviceViewModel;
import com.fenvotor.android.data.user.nas.NasDeviceListResponseItem;
import com.fenvotor.android.lib.R;
import com.fenvotor.android.model.Model;
import com.fenvotor.android.model.camera.CameraModel;
import com.fenvotor.android.model.camera.NasItem;
import com.fenvotor.android.model.camera.NasItemList;
import com.fenvotor.android.model.user.UserModel;
import com.fenvotor.android.view.CCOKDialog;
import com.fenvotor.android.view.EditTextArrayObjectList;

import java.util.ArrayList;
import java.util.HashMap;

public class NasListSettingsFragment extends MainAppBaseFragment implements CameraModel.EdgeStorageListener, UserModel.NasListUpdateListener{

    public final String tag = "Nas List";
    public RelativeLayout noNasLayout = null;
    public ListView nasListView = null;
    /**
     * Set in onCreateView. onResume, onPause and the delete paths dereference these fields, which
     * works because onCreateView runs before onResume.
     */
    public  CameraModel cameraModel =null;
    public UserModel userModel =null;
    public  static final int defaultIndex =0;
    /**
     * Holds the most recent device information dialog opened by a row tap.
     */
    public AlertDialog dialog = null;
    @Override
    public final void onResumeRefresh() {

    }

    @Override
    public final String getActionBarTitle() {
        return null;
    }

    @Override
    public void onEdgeStorageResponse(ResponseCode responseCode, HashMap<String, Object> additionalInfo, String command) {
        // Any completed edge-storage command triggers a NAS list reload, whatever the command was.
        refreshNasList();
    }

    @Override
    public void onEdgeStorageFailedResponse(ResponseCode responseCode, HashMap<String, Object> additionalInfo, String command) {
        String title = this.getResources().getString(R.string.Edge_Storage_operation_failed_title);
        String description = this.getResources().getString(R.string.Edge_Storage_operation_failed_message);
        // A server-provided alert replaces both default strings. Only alert_Title is checked for
        // presence, so alert_Description is taken as is and may be null; additionalInfo itself
        // must be non-null.
        if (additionalInfo.containsKey("alert_Title")) {
            title = (String) additionalInfo.get("alert_Title");
            description = (String) additionalInfo.get("alert_Description");
        }
        showAlert(title, description, null);
    }

    public NasListSettingsFragment() {
    }

    /**
     * Factory that sets an empty arguments bundle; nothing in this fragment reads its arguments.
     */
    public static NasListSettingsFragment newInstance() {
        NasListSettingsFragment newFragment = new NasListSettingsFragment();
        Bundle bundle = new Bundle();
        newFragment.setArguments(bundle);
        return newFragment;
    }

    @Override
    public void onNasDeviceListUpdate(ArrayList<NasDeviceListResponseItem> nasDeviceListResponseItems) {
        // Device-list results from the user model go through updateDeviceListUpdate.
        updateDeviceListUpdate(nasDeviceListResponseItems);

    }

    @Override
    public void onNasListUpdate(NasItemList nasItemList) {
        // The host must be a NasListSettingsActivity for this cast to succeed.
        NasListSettingsActivity nasListSettingsActivity = (NasListSettingsActivity)getActivity();
        ArrayList<String> strings = nasItemList.toStringList();
        nasListSettingsActivity.updateAdapter(strings);
        Log.e(tag,"list=>"+strings);
        // Re-evaluates the empty-state layout now that the adapter has changed.
        modelDidUpdate();
    }

    /**
     * These static wrappers let the anonymous listeners and dialog callbacks reach the private
     * deleteNasDevice overloads.
     */
    public static void removeNasDeviceAt(NasListSettingsFragment listFrag, int index) {
        listFrag.deleteNasDevice(index);
    }

    public static void removeNasDeviceItem(NasListSettingsFragment listFrag, NasDeviceListResponseItem deviceItem) {
        listFrag.deleteNasDevice(deviceItem);
    }

    private void refreshNasList() {
        // Registers this fragment before refreshing so the result reaches its NAS callbacks; if
        // there is no user model, nothing happens.
        UserModel umodel = Model.getInstance().getUserModel();
        if(umodel != null) {
            umodel.addNasListener(this);
            umodel.refreshNasList();
        }
    }


    /**
     * Listeners registered in onCreateView are removed here. Returning to the screen registers
     * them again in onResume.
     */
    @Override
    public void onPause() {
        super.onPause();
        cameraModel.removeEdgeStorageListener(this);
        userModel.removeNasListener(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        cameraModel.addEdgeStorageListener(this);
        userModel.addNasListener(this);
    }

    private void deleteNas(NasItem nasItem) {
        if(nasItem != null) {
            // Sends a remove_nas edge-storage command carrying the item's JSON and name; a null
            // item sends nothing.
            cameraModel.executeEdgeStorageCommand(null, "nas", "remove_nas", null, nasItem.toJSON().toString(), false, nasItem.name, 0);
        }
    }

    private void deleteNasDevice(int index){
        // The row index is used directly as an index into getNasDeviceItemList(), so the adapter
        // rows must be in that list's order.
        NasDeviceListResponseItem deviceItem = userModel.getNasDeviceItemList().get(index);
        String title = getString(R.string.Edge_Storage_delete_nas_title);
        // The device name fills the placeholder in the delete description.
        String gmDeleteInfo = getResources().getString(R.string.Edge_Storage_delete_nas_description, deviceItem.getName());

        showDecisionAlert(title, gmDeleteInfo, new CCOKDialog.CCTwoButtonDialogResult() {
            @Override
            public void onComplete(boolean oneButton) {
                // A true oneButton is taken as the confirming choice; any other answer leaves the
                // device in place.
                if (oneButton) {
                    if (deviceItem != null) {
                        removeNasDeviceItem(NasListSettingsFragment.this, deviceItem);
                    }
                }
            }
        });
    }

    private void deleteNasDevice(NasDeviceListResponseItem deviceItem){
        if (deviceItem != null){
            // A fresh view model is built for each delete. Failures go to the shared Model's
            // processApiResponse, and nothing is done here on success.
            NasDeviceViewModel nasViewModel = new NasDeviceViewModel(userModel,cameraModel);
            nasViewModel.deleteNasDevice(deviceItem, new UtilsMethod.ApiResponseCode() {
                @Override
                public void apiResponse(@NonNull ResponseCode responseCode) {
                    if (responseCode != ResponseCode.SUCCESS){
                        Model.getInstance().processApiResponse(responseCode);
                    }
                }
            });

        }
    }

    @Nullable
    @Override
    public View onCreateView(final LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        CCAndroidLog.logDebugWithContext(this.getActivity(), tag, "onCreateView");

        // Inflates without attaching (false), since the fragment manager adds the returned view to
        // container.
        View view = inflater.inflate(R.layout.activity_nas_list_settings, container,false);
        NasListSettingsActivity activity  = (NasListSettingsActivity)getActivity();

        nasListView = (ListView) view.findViewById(R.id.nas_list);
        nasListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                Model model = Model.getInstance();
                UserModel userModel = model.getUserModel();
                // The tap position indexes the user model's device list directly, which relies on
                // the same ordering as deleteNasDevice.
                NasDeviceListResponseItem nasDeviceListResponseItem = userModel.getNasDeviceItemList().get(i);

                String information = getString(R.string.Edge_Storage_device_information_message);
                // The format string takes four values in this order: name, host, share, username.
                // The password is not shown.
                String infoMessage = String.format(information, nasDeviceListResponseItem.getName(), nasDeviceListResponseItem.getHost(), nasDeviceListResponseItem.getShare(), nasDeviceListResponseItem.getUsername());

                dialog = new AlertDialog.Builder(getActivity())
                        .setTitle(getContext().getString(R.string.Edge_Storage_device_information_title))
                        .setMessage(infoMessage)
                        .setPositiveButton("Ok", null)
                        .show();

                // The message view exists only after show(), so the monospace typeface is applied
                // afterwards; taps outside the dialog then do not close it.
                TextView textView = (TextView)dialog.findViewById(android.R.id.message);
                textView.setTypeface(Typeface.MONOSPACE);
                dialog.setCanceledOnTouchOutside(false);
            }
        });
        nasListView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> adapterView, View view, int i, long l) {
                removeNasDeviceAt(NasListSettingsFragment.this, i);
                // Returning true consumes the long press, so the item click listener does not also
                // fire.
                return true;
            }
        });
        // Shares the activity's adapter, so updateAdapter calls on the activity also refresh this
        // list.
        nasListView.setAdapter(activity.getAdapter());

        noNasLayout = (RelativeLayout) view.findViewById(R.id.no_nas_list_added_layout);

        Button addNasButton = (Button) view.findViewById(R.id.no_nas_list_button);
        // The button may be absent from the layout; when present, it opens the activity's edit
        // dialog with blank fields.
        if(addNasButton != null) {
            addNasButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    NasListSettingsActivity activity  = (NasListSettingsActivity)getActivity();
                    EditTextArrayObjectList nasObjectList = new EditTextArrayObjectList();
                    activity.showNasEditDialog(activity, nasObjectList);
                }
            });
        }
        // Uses nasListView and noNasLayout, so it must come after their lookups above.
        modelDidUpdate();

        Model model = Model.getInstance();
        cameraModel = model.getCameraModel();
        userModel = model.getUserModel();
        // Registering before refreshNasList makes sure the refresh result reaches this fragment's
        // callbacks.
        cameraModel.addEdgeStorageListener(this);
        userModel.addNasListener(this);


        userModel.refreshNasList();

        return view;
    }

    private void modelDidUpdate() {
        // Shows the empty-state layout when the adapter has no rows (count 0) and hides it for a
        // count of 1 or more.
        if(nasListView.getAdapter().getCount() < 1) {
            noNasLayout.setVisibility(View.VISIBLE);
        } else {
            noNasLayout.setVisibility(View.GONE);
        }
    }

    private void updateDeviceListUpdate(ArrayList<NasDeviceListResponseItem> nasDeviceListResponseItems) {
        NasListSettingsActivity nasListSettingsActivity = (NasListSettingsActivity)getActivity();
        ArrayList<String> strings = userModel.returnStringList(nasDeviceListResponseItems);
        nasListSettingsActivity.updateAdapter(strings);
        Log.e(tag,"listnew=>"+strings);
        modelDidUpdate();
    }
}
