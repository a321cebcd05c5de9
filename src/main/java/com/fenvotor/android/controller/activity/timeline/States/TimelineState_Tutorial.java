/*
 * Tutorial state that waits on tutorial callbacks. Nothing happens when the tutorial starts. When
 * it ends, the state goes to CAMERA_START with isLive set to true, the same params the start state
 * uses when it skips the tutorial.
 */
package com.fenvotor.android.controller.activity.timeline.States;

import com.fenvotor.android.controller.activity.timeline.TimelineStateManager;
import com.fenvotor.android.controller.activity.timeline.TimelineTutorial;
import com.fenvotor.android.utilities.CCWeakReference;

import java.util.HashMap;

public class TimelineState_Tutorial extends TimelineState implements TimelineTutorial.TimelineTutorialInterface {
    public TimelineState_Tutorial(TimeLineStateEnum timeLineStateEnum, TimelineStateManager manager, CCWeakReference<TimelineStateManager.TimelineStateListener> listener,HashMap params) {
        super(timeLineStateEnum, manager, listener, params);
    }

    @Override
    public String stateName(){
        return "TIMELINESTATE_TUTORIAL";
    }

    @Override
    public void onTutorialStart(TimelineTutorial tutorial) {

    }

    @Override
    public void onTutorialEnd(TimelineTutorial tutorial) {
        TimeLineStateEnum toState = TimeLineStateEnum.TIMELINESTATE_CAMERA_START;
        HashMap params = new HashMap();
        params.put("isLive", true);
        transitionTo(toState, params);
    }
}
