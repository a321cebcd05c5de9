package com.fenvotor.android.data.events;

import android.graphics.Bitmap;

import com.fenvotor.android.data.DataResponse;

/**
 * Result of an event image download; the image stays null unless it was received.
 */
public class EventImageDownloadResponse extends DataResponse {

    /**
     * May be null even with SUCCESS when the received bytes are not a decodable image.
     */
    private Bitmap image = null;

    public Bitmap getImage() {
        return image;
    }

    public void setImage(Bitmap image) {
        this.image = image;
    }
}
