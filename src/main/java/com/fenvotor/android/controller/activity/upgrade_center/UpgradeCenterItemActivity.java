/*
 * Shows the settings screen for one camera found by the LAN scan. onCreate reads the camera's hash
 * and its ownership flag from the intent extras. It adds UpgradeCenterItemFragment to the content
 * view only on a fresh start, when no fragment is there yet and a hash was given. loadActionBar
 * swaps in the upgrade-center toolbar with just a back chevron and a fixed title. Going back, from
 * the chevron or the system, plays a fade-in/push-right-out animation.
 */
package com.fenvotor.android.controller.activity.upgrade_center;

import android.app.ActionBar;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.fenvotor.android.controller.activity.MainAppTemplateActivity;
import com.fenvotor.android.lib.R;
import com.joanzapata.iconify.widget.IconTextView;

/**
 * Settings of one camera found on the local network (Upgrade Center, LAN scan): the camera is
 * named by its upgrade id in the key_camera_hash extra; key_user_has_camera tells whether it is
 * one of the user's cameras. UpgradeCenterItemFragment shows and changes its settings.
 */
public class UpgradeCenterItemActivity extends MainAppTemplateActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The key string itself is passed to the fragment, so it reads the hash under the same
        // key.
        String cameraHashKey = getResources().getString(R.string.key_camera_hash);
        Bundle extras = getIntent().getExtras();
        String cameraHash = extras != null ? extras.getString(cameraHashKey) : null;
        // Missing extras or a missing key count as not the user's camera.
        boolean userHasCamera = extras != null && extras.getBoolean(getResources().getString(R.string.key_user_has_camera), false);

        UpgradeCenterItemFragment fragment = (UpgradeCenterItemFragment) getSupportFragmentManager().findFragmentById(android.R.id.content);
        // After recreation the (retained) fragment has been re-added already.
        if (savedInstanceState == null && fragment == null && cameraHash != null) {
            // With no hash, no fragment is added and the screen stays empty.
            fragment = UpgradeCenterItemFragment.newInstance(cameraHashKey, cameraHash, userHasCamera);
            getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commit();
        }
    }

    @Override
    public void loadActionBar(ActionBar actionBar) {
        if (actionBar == null) {
            return;
        }
        actionBar.setDisplayHomeAsUpEnabled(true);
        // Passing only DISPLAY_SHOW_CUSTOM replaces every display option, so the custom view is
        // what shows.
        actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
        actionBar.setCustomView(R.layout.upgrade_center_toolbar);
        View view = actionBar.getCustomView();

        IconTextView backButton = (IconTextView) view.findViewById(R.id.back_button);
        backButton.setText(getString(R.string.fa_chevron_left), TextView.BufferType.NORMAL);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        // The shared toolbar's badge, action buttons and label selector have no use on this
        // screen.
        view.findViewById(R.id.badgeIcon).setVisibility(View.GONE);
        view.findViewById(R.id.right_button).setVisibility(View.GONE);
        view.findViewById(R.id.right_button_2).setVisibility(View.GONE);
        view.findViewById(R.id.groupSelectorIcon).setVisibility(View.GONE);
        ((TextView) view.findViewById(R.id.title)).setText(getString(R.string.camera_info_settings_title));
        // The custom view's title text is what shows, so the activity title is cleared.
        setTitle("");
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Set after super so it overrides the transition of the back navigation just started.
        overridePendingTransition(R.anim.fadein, R.anim.push_right_out);
    }
}
