package com.fenvotor.android.data.media;

import android.graphics.Bitmap;

import com.fenvotor.android.data.DataResponse;

/**
 * Result of an image request for one media id: the image URL when the server names one, or the
 * image itself when it sends the bitmap.
 */
public class GetImageUrlDataResponse extends DataResponse {

    /**
     * Lets the model match the answer to its media item.
     */
    private final String mediaId;
    /**
     * Both start null; check each before use, since the server sends either a URL or the image.
     */
    private String url = null;
    private Bitmap bitmap = null;

    public GetImageUrlDataResponse(String mediaId) {
        this.mediaId = mediaId;
    }

    public String getMediaId() {
        return mediaId;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public Bitmap getBitmap() {
        return bitmap;
    }

    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
    }
}
