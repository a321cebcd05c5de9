/*
 * Entry state of the timeline. If the help tutorial flag is set, it clears the flag and goes to
 * the tutorial. Otherwise it goes to CAMERA_START with isLive set to true.
 */
package com.fenvotor.android.controller.activity.timeline.States;

import android.content.Context;

import com.fenvotor.android.controller.activity.timeline.TimelineStateManager;
import com.fenvotor.android.model.Model;
import com.fenvotor.android.utilities.CCUtils;
import com.fenvotor.android.utilities.CCWeakReference;

import java.util.HashMap;

public class TimelineState_Start extends TimelineState {

    @Override
    public void onStart()
    {
        super.onStart();

        Model model = Model.getInstance();
        Context context = model.getContext();
        CCUtils utils = CCUtils.INSTANCE;
        if(utils.getHelpTutorial(context)) {
            // The flag is cleared before the transition, so going through this state again after
            // the tutorial goes to the camera.
            utils.updateHelpTutorial(context, false);
            transitionTo(TimeLineStateEnum.TIMELINESTATE_TUTORIAL, null);
            return;
        }
        HashMap params = new HashMap();
        // CAMERA_START reads this key to turn live mode on before deciding how to start.
        params.put("isLive", true);
        transitionTo(TimeLineStateEnum.TIMELINESTATE_CAMERA_START, params);

    }

    public TimelineState_Start(TimeLineStateEnum timeLineStateEnum, TimelineStateManager manager, CCWeakReference<TimelineStateManager.TimelineStateListener> listener,  HashMap params) {
        super(timeLineStateEnum, manager, listener, params);
    }

    @Override
    public String stateName(){
        return "TIMELINESTATE_START";
    }

}
