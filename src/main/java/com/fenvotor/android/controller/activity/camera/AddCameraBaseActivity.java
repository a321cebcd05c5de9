package com.fenvotor.android.controller.activity.camera;

import android.app.ActionBar;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;

import com.fenvotor.android.controller.activity.MainAppTemplateActivity;
import com.fenvotor.android.lib.R;
import com.fenvotor.android.utilities.CCUtils;

/**
 * One step of the add-camera flow. The intent's extras (add_camera_step_number,
 * add_camera_camera_type, add_camera_auto_config and, after the first step, add_camera_last_actions
 * and add_camera_last_output) become the arguments of the AddCameraBaseFragment shown in the
 * content view, which builds the step from the add-camera XML. The close item leaves the flow for
 * the screen it was started from; back returns to the previous step.
 */
public class AddCameraBaseActivity extends MainAppTemplateActivity {

    /**
     * The fragment for this screen's step, made from the intent's extras. The screens of the
     * flow that show something other than a step of the XML return their own fragment.
     */
    public AddCameraBaseFragment createFragment(Bundle arguments) {
        // The arguments are a copy of the intent's extras, so subclasses may add keys without
        // changing the intent.
        return AddCameraBaseFragment.newInstance(arguments);
    }

    public final AddCameraBaseFragment currentFragment() {
        // The content fragment must be an AddCameraBaseFragment, or this cast throws; null before
        // one is added.
        return (AddCameraBaseFragment) getSupportFragmentManager().findFragmentById(android.R.id.content);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // After recreation the fragment manager has re-added the fragment (it is retained), so a
        // second one is not added.
        if (savedInstanceState == null && currentFragment() == null) {
            // Copied so createFragment's additions stay out of the intent; an intent without
            // extras gives an empty bundle.
            Bundle arguments = getIntent().getExtras() != null ? new Bundle(getIntent().getExtras()) : new Bundle();
            getSupportFragmentManager().beginTransaction()
                    .add(android.R.id.content, createFragment(arguments))
                    .commit();
        }

        ActionBar actionBar = getActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.add_camera_wireless_actionbar, menu);
        CCUtils.INSTANCE.prepareMenuItem(this, getResources(), menu, R.id.action_close, R.string.CLOSE_VIEW_FA_ICON, R.string.MENU_CLOSE_IMAGE_NAME);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == android.R.id.home) {
            // Up goes to the previous step, with the same transition as back.
            onBackPressed();
            return true;
        } else if (id == R.id.action_close) {
            // Back to the screen the flow started from; every step screen above it is cleared.
            AddCameraBaseFragment fragment = currentFragment();
            if (fragment != null) {
                fragment.clearStackToParent();
            } else {
                // With no fragment only this step's screen is closed.
                finish();
            }
            return true;
        }
        return false;
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Set after super.onBackPressed, which finishes the activity, so the transition applies to
        // that finish.
        overridePendingTransition(R.anim.fadein, R.anim.push_down_out);
    }
}
