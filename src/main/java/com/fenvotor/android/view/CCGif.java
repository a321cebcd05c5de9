/*
 * A CCView that inflates the cc_gif layout and loads a drawable resource into its inner image view
 * with Glide, fitted to center with a cross-fade. The resource may be set before or after
 * initialize, since both setGif(int) and initialize call the private loader.
 */
package com.fenvotor.android.view;

import android.content.Context;
import android.content.res.Configuration;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.bumptech.glide.request.RequestOptions;
import com.fenvotor.android.FenvotorApplication;
import com.fenvotor.android.lib.R;

public class CCGif extends CCView {
    public ImageView imageView;
    public int gifResource;

    public CCGif(Context context) {
        this(context, null);
    }

    public CCGif(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CCGif(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * Does nothing until initialize has found the image view. The stored gifResource is loaded
     * then.
     */
    private void setGif() {
        // imageView is only set once initialize has run
        if(this.imageView != null) {
            RequestOptions requestOptions = new RequestOptions().fitCenter();
            Glide
                    .with(FenvotorApplication.get())
                    .load(Integer.valueOf(gifResource))
                    .transition(DrawableTransitionOptions.withCrossFade())
                    .apply(requestOptions)
                    .into(this.imageView);
        }
    }

    @Override
    public void initialize(Configuration configuration) {
        super.initialize(configuration);
        this.imageView = (ImageView) this.findViewById(R.id.gif_internal);
        setGif();
    }

    @Override
    public final int layoutRes() {
        return R.layout.cc_gif;
    }

    public void setGif(int gifResource) {
        this.gifResource = gifResource;
        setGif();
    }
}
