package com.fenvotor.android.controller.activity.camera;

import android.app.ActionBar;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.fenvotor.android.controller.activity.MainAppTemplateActivity;
import com.fenvotor.android.lib.R;
import com.joanzapata.iconify.widget.IconTextView;

/**
 * Hosts EdgeStorageFragment (recording on the camera's SD card or a NAS; section "edge_storage" of the
 * camera settings). Its action bar has back, save (right_button) and refresh (right_button_2); the fragment
 * turns them off while a request runs and on again through the methods below.
 */
public class EdgeStorageActivity extends MainAppTemplateActivity {

    /**
     * False while the fragment's save runs; back and the action bar buttons do nothing then.
     */
    public boolean actionsEnabled = true;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The same key names the fragment's argument and the intent extra holding the camera hash.
        String key = getResources().getString(R.string.key_camera_hash);
        EdgeStorageFragment fragment = (EdgeStorageFragment) getSupportFragmentManager().findFragmentById(android.R.id.content);
        Bundle extras = getIntent().getExtras();
        if (fragment == null && extras != null) {
            // A missing hash extra gives the fragment a null hash.
            fragment = EdgeStorageFragment.newInstance(key, extras.getString(key));
        }
        if (savedInstanceState == null && fragment != null) {
            getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commit();
        }

        ActionBar actionBar = getActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
            // setDisplayOptions replaces every display flag, so only the custom toolbar shows.
            actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
            actionBar.setCustomView(R.layout.toolbar);
            View customView = actionBar.getCustomView();
            TextView title = customView.findViewById(R.id.mytext);
            if (title != null) {
                title.setText(getResources().getString(R.string.title_edge_storage));
            }
            customView.findViewById(R.id.back_button).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    onBackPressed();
                }
            });
            IconTextView saveButton = customView.findViewById(R.id.right_button);
            if (saveButton != null) {
                saveButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        EdgeStorageFragment current = currentFragment();
                        // The flag is checked at click time as well, so a tap while a save runs
                        // does nothing even if the button still looks enabled.
                        if (actionsEnabled && current != null) {
                            current.saveEdgeStorageSettings();
                        }
                    }
                });
            }
            IconTextView refreshButton = customView.findViewById(R.id.right_button_2);
            if (refreshButton != null) {
                refreshButton.setVisibility(View.VISIBLE);
                refreshButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        EdgeStorageFragment current = currentFragment();
                        if (actionsEnabled && current != null) {
                            // The spinner shows until stopRefreshAnimation or
                            // restoreActionBarButtons puts the icon back.
                            startRefreshAnimation();
                            // asks the camera again for the status of the location shown
                            current.selectStorageLocation(current.storageLocation, false);
                        }
                    }
                });
            }
            // Gives both buttons their plain icons from the start.
            stopRefreshAnimation();
            // nothing to save or refresh until a storage location has answered
            updateActionBarButtons(false, false);
        }
    }

    @Override
    protected void onPostResume() {
        super.onPostResume();
        // once the fragment listens: ask each storage location of its startup queue for its status
        EdgeStorageFragment current = currentFragment();
        // A null or empty queue means no location is waiting for a status request.
        if (current != null && current.storageQueue != null && !current.storageQueue.isEmpty()) {
            current.processNextStorageLocation();
        }
    }

    private EdgeStorageFragment currentFragment() {
        return (EdgeStorageFragment) getSupportFragmentManager().findFragmentById(android.R.id.content);
    }

    private IconTextView actionBarButton(int id) {
        ActionBar actionBar = getActionBar();
        // Null before the custom toolbar is set or without an action bar; every caller accepts a
        // null button.
        if (actionBar == null || actionBar.getCustomView() == null) {
            return null;
        }
        return actionBar.getCustomView().findViewById(id);
    }

    private void setButtonEnabled(IconTextView button, boolean enabled) {
        if (button != null) {
            button.setEnabled(enabled);
            // Disabled buttons are shown at half opacity as well as not taking clicks.
            button.setAlpha(enabled ? 1.0f : 0.5f);
        }
    }

    public void startRefreshAnimation() {
        IconTextView refreshButton = actionBarButton(R.id.right_button_2);
        if (refreshButton != null) {
            refreshButton.setText(getString(R.string.fa_refresh_spin), TextView.BufferType.NORMAL);
        }
    }

    /**
     * Puts the icons back: the fragment shows its spinner on either button while it loads.
     */
    public void stopRefreshAnimation() {
        IconTextView saveButton = actionBarButton(R.id.right_button);
        if (saveButton != null) {
            saveButton.setText(getString(R.string.SAVE_MENU_ICON_FA_CODE), TextView.BufferType.NORMAL);
        }
        IconTextView refreshButton = actionBarButton(R.id.right_button_2);
        if (refreshButton != null) {
            refreshButton.setText(getString(R.string.fa_refresh), TextView.BufferType.NORMAL);
        }
    }

    /**
     * A null saveEnabled leaves the save button as it is.
     */
    public void updateActionBarButtons(Boolean saveEnabled, boolean refreshEnabled) {
        // Boxed so that null can mean "leave save as it is"; refresh is always set.
        if (saveEnabled != null) {
            setButtonEnabled(actionBarButton(R.id.right_button), saveEnabled);
        }
        setButtonEnabled(actionBarButton(R.id.right_button_2), refreshEnabled);
    }

    /**
     * Turns back, save and refresh on again after the fragment's save has answered.
     */
    public void restoreActionBarButtons() {
        // Only here does actionsEnabled turn true again; the fragment turns it off.
        actionsEnabled = true;
        setButtonEnabled(actionBarButton(R.id.back_button), true);
        setButtonEnabled(actionBarButton(R.id.right_button), true);
        setButtonEnabled(actionBarButton(R.id.right_button_2), true);
        stopRefreshAnimation();
    }

    @Override
    public void onBackPressed() {
        // While a save runs, back, both the toolbar's and the system's, is ignored.
        if (!actionsEnabled) {
            return;
        }
        super.onBackPressed();
        // Only reached when back is allowed; the transition applies to the finish just started.
        overridePendingTransition(R.anim.fadein, R.anim.push_right_out);
    }
}
