/*
 * Holds timeline display state: flags for loaded and paused, an optional thumbnail, and status
 * text.
 */
package com.fenvotor.android.controller.activity.timeline;

import android.graphics.Bitmap;

import com.fenvotor.android.lib.R;
import com.fenvotor.android.model.Model;

class TimelineWidgets {
    public boolean loaded;
    public boolean paused;
    public Bitmap thumbnail;
    public String statusText;


    public TimelineWidgets() {
        this.loaded = false;
        this.paused = false;
        this.thumbnail = null;
        // Reads the starting label through the Model singleton's context when the object is built.
        this.statusText = Model.getInstance().getContext().getString(R.string.label_starting);
    }
}
