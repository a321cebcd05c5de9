/*
 * An image view that, in a reseller build, shows the reseller logo scaled to fit within the
 * MAX_LOGO_WIDTH by MAX_LOGO_HEIGHT dimensions, and uses the reseller theme color as its
 * background. Both are reapplied on every layout pass.
 */
package com.fenvotor.android.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.fenvotor.android.lib.R;
import com.fenvotor.android.model.reseller.ResellerInfoModel;

public class CCLogoImageView extends ImageView {

    public CCLogoImageView(Context context) {
        super(context);
    }

    public CCLogoImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CCLogoImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * Fits the logo inside the max box while keeping its aspect ratio. With a max box of 300x100,
     * a 400x200 logo scales by 2 to 200x100. A 1000x200 logo first becomes 500x100, which is too
     * wide, so it is scaled by width instead, 1000/300, to 300x60.
     */
    private Bitmap getAppLogo() {
        Bitmap logoBitmap = ResellerInfoModel.getLogoBitmap(getContext());
        if (logoBitmap != null) {
            float height = logoBitmap.getHeight();
            float width = logoBitmap.getWidth();

            float maxwidth = this.getContext().getResources().getDimension(R.dimen.MAX_LOGO_WIDTH);
            float maxheight = this.getContext().getResources().getDimension(R.dimen.MAX_LOGO_HEIGHT);

            float scale_width = 0;
            float scale_height = 0;
            // Height is checked first. The width branch runs only when the height already fits.
            if (height > maxheight) {
                float scale = height / maxheight;
                scale_width = width / scale;
                scale_height = height / scale;

                if (scale_width > maxwidth) {
                    scale = width / maxwidth;
                    scale_width = width / scale;
                    scale_height = height / scale;
                }
            } else if (width > maxwidth) {
                float scale = width / maxwidth;
                scale_width = width / scale;
                scale_height = height / scale;

                if (scale_height > maxheight) {
                    scale = height / maxheight;
                    scale_width = width / scale;
                    scale_height = height / scale;
                }
            }
            // Both values stay zero when the logo fits in both dimensions, so it is returned
            // unscaled. The int casts truncate fractional pixels.
            if (scale_width > 0 && scale_height > 0) {
                logoBitmap = Bitmap.createScaledBitmap(logoBitmap, (int)scale_width, (int)scale_height, false);
            }
        }
        return logoBitmap;
    }

    @Override
    public final void onLayout(boolean b, int i, int i1, int i2, int i3) {
        super.onLayout(b, i, i1, i2, i3);
        if (getContext().getResources().getBoolean(R.bool.RESELLER_APP)) {
            // Without a logo bitmap the image set elsewhere is kept.
            if (ResellerInfoModel.getLogoBitmap(getContext()) != null) {
                this.setImageBitmap(getAppLogo());
            }
            if (ResellerInfoModel.hasAppTheme(getContext())) {
                this.setBackgroundColor(ResellerInfoModel.getAppTheme(getContext()));
            }
        }
    }
}
