package com.fenvotor.android.data.cloudaievent;

import android.graphics.Bitmap;

import com.fenvotor.android.data.DataResponse;

/**
 * Result of a cloud AI image request: the decoded image (null until a 200 answer is decoded) and
 * the response code.
 */
public class CloudAiResponse extends DataResponse {

    private Bitmap image = null;

    public Bitmap getImage() {
        return image;
    }

    public void setImage(Bitmap image) {
        this.image = image;
    }
}
