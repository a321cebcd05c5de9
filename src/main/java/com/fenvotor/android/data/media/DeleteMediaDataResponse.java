package com.fenvotor.android.data.media;

import com.fenvotor.android.data.DataResponse;
import com.fenvotor.android.model.media.MediaItem;

/**
 * Result of a media delete, carrying the item asked for so the model can drop it on success.
 */
public class DeleteMediaDataResponse extends DataResponse {

    /**
     * Fixed at construction, so the response always names the item this delete was asked for.
     */
    private final MediaItem mediaItem;

    public DeleteMediaDataResponse(MediaItem mediaItem) {
        this.mediaItem = mediaItem;
    }

    public MediaItem getMediaItem() {
        return mediaItem;
    }
}
