/*
 * Hosts EdgeAnalyticFragment with a custom action bar whose back and save buttons act on whichever
 * fragment is in the content view. The fragment can grey out either button, and disabling back
 * also blocks the system back through the backEnabled flag.
 */
package com.fenvotor.android.controller.activity.camera.edge_analytic;

import android.app.ActionBar;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.fenvotor.android.controller.activity.MainAppTemplateActivity;
import com.fenvotor.android.lib.R;
import com.joanzapata.iconify.widget.IconTextView;

/**
 * Hosts EdgeAnalyticFragment (the analytics the camera runs itself, section "analytics" of the camera
 * settings); the action bar's save button saves the analytic shown. The fragment turns back and save off
 * while a save is on its way.
 */
public class EdgeAnalyticActivity extends MainAppTemplateActivity {

    /**
     * Controls both the back button's look and whether onBackPressed does anything.
     */
    private boolean backEnabled = true;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        String key = getResources().getString(R.string.key_camera_hash);
        // After recreation the fragment manager has already restored the fragment, so a new one is
        // built only when none exists and extras are present. The camera-hash resource string
        // serves as both the extras key and the argument key.
        EdgeAnalyticFragment fragment = (EdgeAnalyticFragment) getSupportFragmentManager().findFragmentById(android.R.id.content);
        Bundle extras = getIntent().getExtras();
        if (fragment == null && extras != null) {
            fragment = EdgeAnalyticFragment.newInstance(this, key, extras.getString(key));
        }
        // Adding again after a restore would put a second fragment in the content view.
        if (savedInstanceState == null && fragment != null) {
            getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commit();
        }

        ActionBar actionBar = getActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
            actionBar.setCustomView(R.layout.toolbar);
            View customView = actionBar.getCustomView();
            TextView title = customView.findViewById(R.id.mytext);
            if (title != null) {
                title.setText(getResources().getString(R.string.title_edge_analytics));
            }
            // Routes through onBackPressed so that the backEnabled flag also applies to the bar
            // button.
            customView.findViewById(R.id.back_button).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    onBackPressed();
                }
            });
            IconTextView saveButton = customView.findViewById(R.id.right_button);
            if (saveButton != null) {
                saveButton.setText(getResources().getString(R.string.SAVE_MENU_ICON_FA_CODE));
                saveButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // The fragment is looked up at click time, not captured in onCreate, so
                        // after recreation the restored fragment is the one that saves.
                        EdgeAnalyticFragment current = (EdgeAnalyticFragment) getSupportFragmentManager().findFragmentById(android.R.id.content);
                        if (current != null) {
                            current.saveAnalytics();
                        }
                    }
                });
            }
        }
    }

    /**
     * Does nothing when there is no action bar or custom view. A disabled button is drawn at half
     * alpha.
     */
    private void setButtonEnabled(int id, boolean enabled) {
        ActionBar actionBar = getActionBar();
        View button = (actionBar != null && actionBar.getCustomView() != null) ? actionBar.getCustomView().findViewById(id) : null;
        if (button != null) {
            button.setEnabled(enabled);
            button.setAlpha(enabled ? 1.0f : 0.5f);
        }
    }

    public void disableBackButton() {
        backEnabled = false;
        setButtonEnabled(R.id.back_button, false);
    }

    public void enableBackButton() {
        backEnabled = true;
        setButtonEnabled(R.id.back_button, true);
    }

    /**
     * Save has no flag of its own; only the button itself is disabled.
     */
    public void disableSaveButton() {
        setButtonEnabled(R.id.right_button, false);
    }

    public void enableSaveButton() {
        setButtonEnabled(R.id.right_button, true);
    }

    /**
     * The system back is held back as well while a save is on its way.
     */
    @Override
    public void onBackPressed() {
        // Returning before super keeps the activity open and skips the exit animation.
        if (!backEnabled) {
            return;
        }
        super.onBackPressed();
        overridePendingTransition(R.anim.fadein, R.anim.push_right_out);
    }
}
