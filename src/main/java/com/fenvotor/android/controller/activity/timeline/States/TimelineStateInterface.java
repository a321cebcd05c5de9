/*
 * Declares the lifecycle commands and matching on* hooks that TimelineState implements.
 */
package com.fenvotor.android.controller.activity.timeline.States;

interface TimelineStateInterface {
    void start();
    void finish();
    void pause();
    void resume();
    void stop();
    void onPause();
    void onStop();
    void onFinish();
    void onStart();
    void onResume();
}
