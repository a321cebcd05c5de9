/*
 * Hosts the QR variant of the wireless settings screen for a camera named by a hash in the
 * launching intent. onCreate replaces the action bar title with a custom toolbar whose back button
 * acts like the system back press. createFragment reuses an already attached
 * EditCameraWirelessSettingsQRFragment before building a new one. Window focus changes are
 * forwarded to that fragment, which uses them to decide whether validation errors may appear as
 * dialogs.
 */
package com.fenvotor.android.controller.activity.camera.wireless;

import android.app.ActionBar;
import android.os.Bundle;
import android.view.Menu;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;

import com.fenvotor.android.lib.R;

public class EditCameraWirelessSettingsQRActivity extends CameraWirelessSettingsActivity
{
    
    @Override
    public final void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        
        ActionBar actionBar = this.getActionBar();
        if (actionBar != null)
        {
            actionBar.setDisplayHomeAsUpEnabled(true);
            // With DISPLAY_SHOW_CUSTOM as the only display option the default title is hidden, so
            // the title is written into the custom view instead.
            actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
            
            actionBar.setCustomView(R.layout.toolbar);
            
            TextView titleTxt = (TextView) actionBar.getCustomView().findViewById(R.id.mytext);

            if (titleTxt != null)
            {
                String title = getResources().getString(R.string.wireless_settings);
                titleTxt.setText(title);
            }
            
            View backButton = actionBar.getCustomView().findViewById(R.id.back_button);
            backButton.setOnClickListener(new View.OnClickListener(){
                @Override
                public void onClick(View v)
                {
                    onBackPressed();
                }
            });
            
            backButton = actionBar.getCustomView().findViewById(R.id.right_button);
            // The variable is reused for the toolbar's right button, which this screen hides.
            backButton.setVisibility(View.GONE);
        }
    }
    
    @Override
    public final CameraWirelessSettingsFragment createFragment()
    {
        String key = this.getResources().getString(R.string.key_camera_hash);
        Bundle bundle = this.getIntent().getExtras();
        CameraWirelessSettingsFragment fragment = null;
        
        if (bundle != null)
        {
            String cameraHash = bundle.getString(key);
            // Without a non-empty hash no fragment is created and null is returned; the same
            // happens when the intent has no extras.
            if (cameraHash == null || cameraHash.isEmpty())
            {
                return null;
            }
            
            FragmentManager fragmentManager = this.getSupportFragmentManager();
            // Looking up the content container first keeps a fragment restored after recreation
            // instead of adding a second one.
            fragment = (EditCameraWirelessSettingsQRFragment) fragmentManager.findFragmentById(android.R.id.content);
            
            if (fragment == null)
            {
                fragment = EditCameraWirelessSettingsQRFragment.newInstance(key, cameraHash);
            }
        }
        return fragment;
    }
    
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
    	
        // Returning false means no options menu is shown.
        return false;
    }
    
    @Override public void onWindowFocusChanged(boolean hasFocus) {
    	// The fragment receives the new focus state before the superclass call runs.
    	EditCameraWirelessSettingsQRFragment fragment = (EditCameraWirelessSettingsQRFragment) getSupportFragmentManager().findFragmentById(android.R.id.content);
    	if(fragment != null)
    		fragment.onWindowFocusChanged(hasFocus);
        super.onWindowFocusChanged(hasFocus);
    }

}
