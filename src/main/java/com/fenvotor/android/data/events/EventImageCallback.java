package com.fenvotor.android.data.events;

import android.graphics.Bitmap;

/**
 * Told when an event image for the timeline carousel has arrived (image set, status true), or
 * whether there are carousel events at all when no image comes with the call.
 */
public interface EventImageCallback {
    /**
     * image may be null; then status alone says whether carousel events exist.
     */
    void returnImage(Bitmap image, boolean status);
}
