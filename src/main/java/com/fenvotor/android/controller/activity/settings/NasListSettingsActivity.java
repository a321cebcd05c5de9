/*
 * Lists saved NAS entries in the inherited selector adapter and collects a new entry through a
 * five-field edit dialog. Either the add_nas menu item, handled by NasItemSelectListener, or the
 * fragment's empty-state button opens showNasEditDialog with a blank list. The handler on the
 * dialog's cancelButton extracts the fields and passes them through submitNasValues to
 * processAddNasWithValues. Invalid input reopens the dialog with the same objects tinted, while
 * valid input becomes a JSON body sent by NasDeviceViewModel. The adapter is shared with
 * NasListSettingsFragment, whose list view displays it and whose model callbacks refill it through
 * updateAdapter.
 */
package com.fenvotor.android.controller.activity.settings;

import android.app.ActionBar;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.View;

import androidx.annotation.NonNull;

import com.fenvotor.android.controller.activity.StringSelectorActivity;
import com.fenvotor.android.controller.activity.adapter.StringSelectorArrayAdapter;
import com.fenvotor.android.controller.activity.util.UtilsMethod;
import com.fenvotor.android.data.ResponseCode;
import com.fenvotor.android.data.nas.NasDeviceViewModel;
import com.fenvotor.android.lib.R;
import com.fenvotor.android.model.Model;
import com.fenvotor.android.model.camera.CameraModel;
import com.fenvotor.android.model.user.UserModel;
import com.fenvotor.android.utilities.CCUtils;
import com.fenvotor.android.view.CCButton;
import com.fenvotor.android.view.CCEditTextArrayView;
import com.fenvotor.android.view.EditTextArrayObject;
import com.fenvotor.android.view.EditTextArrayObjectList;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class NasListSettingsActivity extends StringSelectorActivity {

    /**
     * Exposes the inherited adapter so NasListSettingsFragment can attach it to its ListView; both
     * then work on the same rows.
     */
    public StringSelectorArrayAdapter getAdapter() {
        return adapter;
    }

    /**
     * Static entry point used from the dialog's button handler; it only forwards to the private
     * validator on the given instance.
     */
    public static void submitNasValues(NasListSettingsActivity instance, StringSelectorActivity originalActivity, EditTextArrayObjectList nasObjectList) {
        instance.processAddNasWithValues(originalActivity,nasObjectList);
    }

    /**
     * Validates the five tagged fields and then either reopens the dialog or submits. Each field
     * is checked on its own, so every invalid field gets tinted in one pass rather than only the
     * first.
     */
    private void processAddNasWithValues(StringSelectorActivity originalActivity,EditTextArrayObjectList nasObjectList) {
        int backgroundColor = Color.argb(0xff, 0xff, 0xff, 0xff);
        // Alpha 0x4c (76 of 255, about 30%) over red 0xc8, so an invalid field shows a light red
        // tint rather than solid red.
        int errorColor = Color.argb(0x4c, 0xc8, 0x00, 0x00);
        boolean error = false;
        // Fields are read by tag, and the tags must match those set in showNasEditDialog.
        // getObjectWithTag returns null for an unknown tag, which showNasEditDialog checks for, so
        // a mismatched tag fails here.
        String name = nasObjectList.getObjectWithTag("name").getTextValue();
        String host = nasObjectList.getObjectWithTag("host").getTextValue();
        String share = nasObjectList.getObjectWithTag("share").getTextValue();
        String username = nasObjectList.getObjectWithTag("username").getTextValue();
        String password = nasObjectList.getObjectWithTag("password").getTextValue();

        // Resets every field to opaque white first, so a field fixed since the last attempt loses
        // its error tint and only the fields still invalid are tinted below.
        nasObjectList.setColor(backgroundColor);

        if(name == null || name.length() < 1) {
            nasObjectList.getObjectWithTag("name").setBackgroundColorId(errorColor);
            error = true;
        }

        if(host == null || host.length() < 4 || CCUtils.INSTANCE.matchStringWithRegex(host,"^[0-9]{1,3}\\.[0-9]{1,3}\\.[0-9]{1,3}\\.[0-9]{1,3}$") == null) {
            nasObjectList.getObjectWithTag("host").setBackgroundColorId(errorColor);
            error = true;
        }

        if(share == null || share.length() < 1) {
            nasObjectList.getObjectWithTag("share").setBackgroundColorId(errorColor);
            error = true;
        }

        // The user name needs at least 4 characters, so "bob" is rejected; the other text fields
        // only need to be non-empty.
        if(username == null || username.length() < 4) {
            nasObjectList.getObjectWithTag("username").setBackgroundColorId(errorColor);
            error = true;
        }

        if(password == null || password.length() < 1) {
            nasObjectList.getObjectWithTag("password").setBackgroundColorId(errorColor);
            error = true;
        }

        // Passing the same list back keeps the typed text and the tints, because showNasEditDialog
        // reuses any object it finds by tag.
        if(error) {
            // Show the dialog again with the invalid fields highlighted
            showNasEditDialog(originalActivity, nasObjectList);
        } else {
            addNasDeviceWithEditTextArrayObjectList(nasObjectList);
        }

    }

    /**
     * Builds the request body from the same five tags and sends it; the caller has already
     * validated the values.
     */
    private void addNasDeviceWithEditTextArrayObjectList(EditTextArrayObjectList nasObjectList){

        JSONObject updateJSON = new JSONObject();

        try {
            updateJSON.put("name" , nasObjectList.getObjectWithTag("name").getTextValue());
            updateJSON.put("host" , nasObjectList.getObjectWithTag("host").getTextValue());
            updateJSON.put("share" , nasObjectList.getObjectWithTag("share").getTextValue());
            updateJSON.put("username" , nasObjectList.getObjectWithTag("username").getTextValue());
            updateJSON.put("password" , nasObjectList.getObjectWithTag("password").getTextValue());

            // Copies the body by serialising and reparsing it, so removing the password changes
            // only the logged copy and not updateJSON, which is what gets sent.
            JSONObject loggedJSON = new JSONObject(updateJSON.toString());
            loggedJSON.remove("password");
            Log.e("addingNas=>",loggedJSON.toString());

            Model model = Model.getInstance();
            UserModel userModel = model.getUserModel();
            CameraModel cameraModel = model.getCameraModel();

            // A new view model is built for each request from the singleton's user and camera
            // models.
            NasDeviceViewModel nasDeviceViewModel = new NasDeviceViewModel(userModel,cameraModel);

            nasDeviceViewModel.addNasDevice(updateJSON, new UtilsMethod.ApiResponseCode() {
                @Override
                public void apiResponse(@NonNull ResponseCode responseCode) {
                    // Only failures are handled here, by handing the code to the shared Model;
                    // success needs no action in this callback.
                    if (responseCode != ResponseCode.SUCCESS){
                        Model.getInstance().processApiResponse(responseCode);
                    }
                }
            });
        } catch (JSONException e) {
            // On a JSON error the stack trace is printed and no request is sent, because the
            // addNasDevice call is inside the try.
            e.printStackTrace();
        }
    }

    /**
     * Declared as an inner (non-static) class so its callbacks can reach the activity's
     * getBaseContext, getResources and showNasEditDialog; onCreate installs it as the selector's
     * listener.
     */
    public class NasItemSelectListener implements StringSelectorListener {

        @Override
        public void prepareMenuitems(@NonNull Context context, @NonNull Resources resources, @NonNull Menu menu) {
            // Sets up the add item's icon with the activity's own context and resources rather
            // than the context and resources passed in.
            CCUtils.INSTANCE.prepareMenuItem(getBaseContext(), getResources(), menu, R.id.action_add_nas, R.string.ADD_MENU_ICON_FA, R.string.APP_MENU_ADD_CAMERA_IMAGE_NAME);
        }

        @Override
        public Integer getStringSelectorOptionsMenu(StringSelectorActivity sender) {
            return R.menu.add_nas_menu;
        }

        @Override
        public void onStringSelectorClick(String selectedItem, int position, String groupId,boolean more) {
        }

        @Override
        public void onStringSelectorLongClick(StringSelectorActivity sender, String longSelectedItem, int position, String groupId) {

        }

        /**
         * Only the add item is handled. A fresh empty list makes showNasEditDialog create all five
         * fields blank.
         */
        @Override
        public void onStringSelectorMenuButtonClick(StringSelectorActivity sender, int itemId) {
            if (itemId == R.id.action_add_nas){
                EditTextArrayObjectList nasObjectList = new EditTextArrayObjectList();
                showNasEditDialog(sender, nasObjectList);
            }
        }
    }

@Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // These adjust inherited selector state after super.onCreate has run. The listener set
        // here supplies the add_nas menu and its click handling.
        adapter.clearSelections();
        finishOnSelect = false;
        listener = new NasListSettingsActivity.NasItemSelectListener();


        NasListSettingsFragment fragment = (NasListSettingsFragment) getSupportFragmentManager()
            .findFragmentById(android.R.id.content);

    if(fragment == null) {
        fragment = NasListSettingsFragment.newInstance();
    }

    // Adds the fragment only on first creation; when savedInstanceState is non-null, the fragment
    // manager restores the earlier fragment itself.
    if (savedInstanceState == null && fragment != null) {
        getSupportFragmentManager()
            .beginTransaction()
            .add(android.R.id.content, fragment)
            .commit();
    }

    // Shows the up arrow with the app's own back icon when an action bar exists.
    ActionBar actionBar = getActionBar();
    if (actionBar != null) {
        actionBar.setDisplayHomeAsUpEnabled(true);
         actionBar.setHomeAsUpIndicator(R.drawable.ic_arrow_back_24);
    }
}

    /**
     * Replaces every row of the shared adapter. The fragment calls this from its model callbacks
     * and then updates its empty-state view.
     */
    public void updateAdapter(ArrayList<String> strings) {
        adapter.clear();
        adapter.addAll(strings);
        adapter.notifyDataSetChanged();
    }

    /**
     * Opens the edit dialog with fields in a fixed order: name, host, share, username, password.
     * Objects already in nasObjectList are reused, so text and error tints from a failed attempt
     * reappear; any missing tag gets a new blank object.
     */
    public final void showNasEditDialog(StringSelectorActivity originalactivity, EditTextArrayObjectList nasObjectList) {

        EditTextArrayObjectList objectList = new EditTextArrayObjectList();

        // Fully transparent (alpha 0) background for newly created fields.
        int transPatentColor = Color.argb(0x00, 0x00, 0x00, 0x00);
        EditTextArrayObject nameEtao = nasObjectList.getObjectWithTag("name");
        if (nameEtao == null) {
            nameEtao = new EditTextArrayObject("Nas Name", "", "name", transPatentColor);
        }
        objectList.add(nameEtao);

        EditTextArrayObject hostEtao = nasObjectList.getObjectWithTag("host");
        if (hostEtao == null) {
            hostEtao = new EditTextArrayObject("Nas IP Address", "", "host", transPatentColor);
        }
        objectList.add(hostEtao);

        EditTextArrayObject shareEtao = nasObjectList.getObjectWithTag("share");
        if (shareEtao == null) {
            shareEtao = new EditTextArrayObject("Share Name", "", "share", transPatentColor);
        }
        objectList.add(shareEtao);

        EditTextArrayObject userEtao = nasObjectList.getObjectWithTag("username");
        if (userEtao == null) {
            userEtao = new EditTextArrayObject("Nas User", "", "username", transPatentColor);
        }
        objectList.add(userEtao);

        EditTextArrayObject passwordEtao = nasObjectList.getObjectWithTag("password");
        if (passwordEtao == null) {
            passwordEtao = new EditTextArrayObject("Password", "", "password", transPatentColor);
        }
        objectList.add(passwordEtao);


        CCButton okButton = new CCButton(this);
        CCButton cancelButton = new CCButton(this);
        // show returns the view that the handlers below use to hide the dialog and read back its
        // fields.
        final CCEditTextArrayView editView = CCEditTextArrayView.Companion.show(this, objectList, okButton, cancelButton);
        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                editView.hide();


            }
        });

        // This handler is the one that submits: it hides the view, reads the edited objects back
        // and passes them to submitNasValues together with the activity that opened the dialog.
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DialogInterface.OnDismissListener onDismissListener = new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        Log.e("calling=>","calling ");
                    }
                };
                // The dismiss listener only logs, and the submission below does not wait for it.
                editView.hide(onDismissListener);

                // Reads the fields back from the view itself, not from the objectList built above.
                EditTextArrayObjectList nasObjectList = editView.extractEditTextArrayObjects();
                submitNasValues(NasListSettingsActivity.this, originalactivity, nasObjectList);
            }
        });

    }
}
