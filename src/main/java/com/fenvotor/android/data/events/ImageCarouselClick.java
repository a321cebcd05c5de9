package com.fenvotor.android.data.events;

import android.view.View;

import com.fenvotor.android.model.media.EventItem;

/**
 * Tap on an event of the timeline image carousel: its image (play the event) or its download
 * button.
 */
public interface ImageCarouselClick {
    /**
     * isDownload is true for the download button and false for the image; v is the tapped view.
     */
    void onItemClick(EventItem item, boolean isDownload, View v);
}
