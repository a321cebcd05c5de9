/*
 * Runs one timeline state through a small substate machine. Each command method (start, pause,
 * resume, stop, finish) acts only from certain substates; when allowed, it sets the new substate,
 * logs it and calls the matching on* hook. Each hook forwards this state and its params to the
 * listener if the weak reference still holds one. The substate starts at NONE, and FINISH can go
 * back to START, but no method leaves STOP. transitionTo and onStop reach the shared manager.
 */
package com.fenvotor.android.controller.activity.timeline.States;

import com.fenvotor.android.CCAndroidLog;
import com.fenvotor.android.controller.activity.timeline.TimelineStateManager;
import com.fenvotor.android.utilities.CCWeakReference;

import java.util.HashMap;

public class TimelineState implements TimelineStateInterface {
    public final TimeLineStateEnum type;
    /**
     * Mutable, and starts at SUBSTATE_NONE; the command methods are the only code here that change
     * it.
     */
    public TimelineStateSubState subState;
    public final TimelineStateManager manager;
    /**
     * A weak reference, so every hook checks get() and skips the callback once the listener has
     * been cleared.
     */
    public final CCWeakReference<TimelineStateManager.TimelineStateListener> listenerRef;
    /**
     * Passed unchanged as the second argument of every listener callback; it may be null when the
     * constructor got null.
     */
    public final HashMap params;

    /**
     * Hands the move to the manager and leaves this object's substate as it is.
     */
    public final void transitionTo(TimeLineStateEnum newState, HashMap params) {
        manager.gotoState(newState, params);
    }

    public void pause() {
        // Pause is accepted only while started or resumed.
        if (subState == TimelineStateSubState.SUBSTATE_START
                || subState == TimelineStateSubState.SUBSTATE_RESUME) {
            subState = TimelineStateSubState.SUBSTATE_PAUSE;
            CCAndroidLog.e("TimelineState", "TIMELINE PAUSE:" + stateName());
            onPause();
        }
    }

    public void resume() {
        // After resume the substate stays RESUME, from which pause, stop or finish may follow.
        if (subState == TimelineStateSubState.SUBSTATE_PAUSE) {
            subState = TimelineStateSubState.SUBSTATE_RESUME;
            CCAndroidLog.e("TimelineState", "TIMELINE RESUME:"+ stateName());
            onResume();
        }
    }

    public void stop() {
        // Stop and finish both accept START, PAUSE or RESUME only; whichever runs first blocks the other.
        if (subState == TimelineStateSubState.SUBSTATE_START
                || subState == TimelineStateSubState.SUBSTATE_PAUSE
                || subState == TimelineStateSubState.SUBSTATE_RESUME) {
            subState = TimelineStateSubState.SUBSTATE_STOP;
            CCAndroidLog.e("TimelineState","TIMELINE STOP:"+ stateName());
            onStop();
        }
    }

    public void start() {
        // START is reachable only from NONE or FINISH, so a finished state can start again but a
        // stopped one cannot.
        if (subState == TimelineStateSubState.SUBSTATE_NONE
                || subState == TimelineStateSubState.SUBSTATE_FINISH) {
            subState = TimelineStateSubState.SUBSTATE_START;
            CCAndroidLog.e("TimelineState", "TIMELINE START:"+ stateName());
            onStart();
        }
    }

    public void finish() {
        // Example: START, then pause gives PAUSE, then finish gives FINISH, and after that start()
        // is accepted again.
        if (subState == TimelineStateSubState.SUBSTATE_START
                || subState == TimelineStateSubState.SUBSTATE_PAUSE
                || subState == TimelineStateSubState.SUBSTATE_RESUME) {
            subState = TimelineStateSubState.SUBSTATE_FINISH;
            CCAndroidLog.e("TimelineState", "TIMELINE FINISH:"+stateName());
            onFinish();
        }
    }

    public void onPause() {
        if (listenerRef.get() != null) {
            listenerRef.get().onPause(this, params);
        }
    }

    public void onStop() {
        // The manager stops the video before the listener hears of the stop.
        manager.stopVideo();
        if (listenerRef.get() != null) {
            listenerRef.get().onStop(this, params);
        }
    }

    public void onStart() {
        if (listenerRef.get() != null) {
            listenerRef.get().onStart(this, params);
        }
    }

    public void onResume() {
        if (listenerRef.get() != null) {
            listenerRef.get().onResume(this, params);
        }
    }

    public void onFinish() {
        if (listenerRef.get() != null) {
            listenerRef.get().onFinish(this, params);
        }
    }

    /**
     * The label used in every log line written by the command methods.
     */
    public String stateName() {
        return "TimelineState_???";
    }

    public TimeLineStateEnum getType() {
        return type;
    }

    public TimelineState(TimeLineStateEnum tile,TimelineStateManager manager,CCWeakReference<TimelineStateManager.TimelineStateListener> listenerRef, HashMap map ){
        // Starting at NONE lets the first start() call through.
        this.subState = TimelineStateSubState.SUBSTATE_NONE;
        this.type = tile;
        this.manager = manager;
        this.listenerRef = listenerRef;
        this.params = map;
    }


    public enum TimeLineStateEnum {
        TIMELINESTATE_NONE,
        TIMELINESTATE_START,
        TIMELINESTATE_CAMERA_START,
        TIMELINESTATE_CAMERA_LOADING_DIALOG,
        TIMELINESTATE_CAMERA_LOADING_SNAPSHOTS,
        TIMELINESTATE_CAMERA_LOADING_SUCCESS,
        TIMELINESTATE_CAMERA_LOADING_FAILURE,
        TIMELINESTATE_CAMERA_LOADING_PAUSE,
        TIMELINESTATE_VIDEO_START,
        TIMELINESTATE_VIDEO_LOADING_DIALOG,
        TIMELINESTATE_VIDEO_LOADING_SNAPSHOTS,
        TIMELINESTATE_VIDEO_PLAYING,
        TIMELINESTATE_VIDEO_STOP,
        TIMELINESTATE_TUTORIAL,
    }

    public enum TimelineStateSubState{
        SUBSTATE_NONE,
        SUBSTATE_START,
        SUBSTATE_PAUSE,
        SUBSTATE_RESUME,
        SUBSTATE_STOP,
        SUBSTATE_FINISH,
    }

    /**
     * A non-static inner class, so each instance needs an enclosing TimelineState; params begins
     * as null.
     */
    public class StateChangeObject{
        public TimeLineStateEnum state;
        public HashMap params;
        public StateChangeObject(TimeLineStateEnum state){
            this.state = state;
            this.params = null;
        }

    }

}
