/*
 * Shows the motion-detection areas page: the activity builds MDAreasFragment from the camera hash
 * stored under key_camera_hash in the intent extras, adds it unless a restore already did, and
 * installs the custom toolbar. The toolbar's back button runs onBackPressed, and its right button,
 * set to the save icon, calls saveMDAreas on whichever fragment is attached when it is clicked.
 */
package com.fenvotor.android.controller.activity.camera.MDAreas;

import android.app.ActionBar;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.fenvotor.android.controller.activity.MainAppTemplateActivity;
import com.fenvotor.android.lib.R;
import com.joanzapata.iconify.widget.IconTextView;

/**
 * Hosts MDAreasFragment (the camera's motion-detection areas, section "md_area" of the camera settings);
 * the action bar's save button saves the areas.
 */
public class MDAreasActivity extends MainAppTemplateActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        String key = getResources().getString(R.string.key_camera_hash);
        MDAreasFragment fragment = (MDAreasFragment) getSupportFragmentManager().findFragmentById(android.R.id.content);
        Bundle extras = getIntent().getExtras();
        if (fragment == null && extras != null) {
            // A fragment is made only when none is attached and extras exist; if the hash is
            // absent, getString gives null and that null is passed on.
            fragment = MDAreasFragment.newInstance(this, key, extras.getString(key));
        }
        // after a restore the fragment manager has already added the (retained) fragment again
        if (savedInstanceState == null && fragment != null) {
            getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commit();
        }

        ActionBar actionBar = getActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
            // Only the custom toolbar layout is shown, with its own back button in place of the up
            // arrow.
            actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
            actionBar.setCustomView(R.layout.toolbar);
            View customView = actionBar.getCustomView();
            TextView title = customView.findViewById(R.id.mytext);
            if (title != null) {
                title.setText(getResources().getString(R.string.Step_Title_md_areas));
            }
            customView.findViewById(R.id.back_button).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    onBackPressed();
                }
            });
            IconTextView saveButton = customView.findViewById(R.id.right_button);
            if (saveButton != null) {
                saveButton.setText(getResources().getString(R.string.SAVE_MENU_ICON_FA_CODE));
                // the fragment is looked up at click time, so the current instance saves
                saveButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        MDAreasFragment current = (MDAreasFragment) getSupportFragmentManager().findFragmentById(android.R.id.content);
                        // Nothing is saved if no fragment is attached.
                        if (current != null) {
                            current.saveMDAreas();
                        }
                    }
                });
            }
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // The page slides out to the right after going back.
        overridePendingTransition(R.anim.fadein, R.anim.push_right_out);
    }
}
