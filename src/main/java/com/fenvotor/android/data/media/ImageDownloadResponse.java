package com.fenvotor.android.data.media;

import android.graphics.Bitmap;

import com.fenvotor.android.data.DataResponse;

/**
 * Result of one image download; the image stays null unless the download succeeded.
 */
public class ImageDownloadResponse extends DataResponse {

    private Bitmap image = null;

    public Bitmap getImage() {
        return image;
    }

    public void setImage(Bitmap image) {
        this.image = image;
    }
}
