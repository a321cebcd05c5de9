/*
 * Carries the result of a logo download: the source URL and the decoded bitmap, which stays null
 * when nothing was decoded, alongside the response code that DataResponse supplies.
 */
package com.fenvotor.android.model.reseller;

import android.graphics.Bitmap;

import com.fenvotor.android.data.DataResponse;

public class GetLogoFromUrlDataResponse extends DataResponse {

    private String logoUrl;

    private Bitmap logoBitmap;

    public GetLogoFromUrlDataResponse(String logoUrl, Bitmap logoBitmap){
        this.logoUrl = logoUrl;
        this.logoBitmap = logoBitmap;
    }

    public Bitmap getLogoBitmap() {
        return logoBitmap;
    }


    public String getLogoUrl() {
        return logoUrl;
    }

    public void setLogoBitmap(Bitmap logoBitmap) {
        this.logoBitmap = logoBitmap;
    }


    public void setLogoUrl(String logoUrl) {
        this.logoUrl = logoUrl;
    }

}
