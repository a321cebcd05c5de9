/*
 * Shows a screen during camera setup whose Next button resubmits the recorded actions and output
 * as an ADD request. Creating the fragment only attaches the given arguments, and the view is
 * built only when the inherited setupValid flag is true.
 */
package com.fenvotor.android.controller.activity.camera.wireless;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.fenvotor.android.CCAndroidLog;
import com.fenvotor.android.controller.activity.camera.AddCameraBaseFragment;
import com.fenvotor.android.lib.R;
import com.fenvotor.android.model.Enums;
import com.fenvotor.android.view.CCButton;

import java.util.ArrayList;
import java.util.HashMap;

public class QRCodeGeneratorFragment extends AddCameraBaseFragment
{
	public static QRCodeGeneratorFragment newInstance(Bundle args) {
        // Return this fragment object with appropriate arguments here
		QRCodeGeneratorFragment fragment = new QRCodeGeneratorFragment();
		fragment.setArguments(args);
		return fragment;
	}
        
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		CCAndroidLog.logDebugWithContext(getActivity(),"QRCodeGeneratorFragment", "onCreateView");
    	
    	if (!this.setupValid)
    	{
    		// Returning null leaves the fragment with no view.
    		return null;
    	}

        // Inflated without a parent, so the layout's root gets no layout params from a container.
        View rootView = inflater.inflate(R.layout.activity_qr_code_generator, null);
        CCButton button = (CCButton) rootView.findViewById(R.id.nextButton);
        if (button != null)
        {
            button.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                	// Copies of lastActions and lastOutput are passed, so changes on either side
                	// do not reach the other's collections.
                	onActionsRequested(Enums.CameraControlType.ADD, new ArrayList<>(lastActions), new HashMap<>(lastOutput));
                }
            });
        }

        return rootView;
	}
	
}
