/*
 * Shows a QR code image with a help line colored by the border color, inflated from its own layout
 * resource. The bitmap lives in a static field shared by all instances, so setImage must be called
 * before a view initializes; otherwise the image view gets whatever bitmap was set last, or null.
 */
package com.fenvotor.android.view.camera;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.LayoutRes;
import androidx.annotation.Nullable;

import com.fenvotor.android.lib.R;
import com.fenvotor.android.view.CCTextView;
import com.fenvotor.android.view.CCView;

public class QRCodeGeneratorViewRelativeLayout extends CCView {

   private ImageView imageView;
   private CCTextView textView;
   private RelativeLayout helpLine;
   /**
    * Held at class level, so one bitmap serves every instance until it is replaced.
    */
   private static Bitmap staticBitmap = null;

   public QRCodeGeneratorViewRelativeLayout(Context ctx) {
      this(ctx, null);
   }

   public QRCodeGeneratorViewRelativeLayout(Context ctx, AttributeSet attrs) {
      this(ctx, attrs, 0);
   }

   public QRCodeGeneratorViewRelativeLayout(Context ctx, AttributeSet attrs, int defStyleAttr) {
      super(ctx, attrs, defStyleAttr);
   }

   @LayoutRes
   @Override
   public final int layoutRes() {
      return R.layout.qr_code_generator_view;
   }

   public static void setImage(Bitmap bitmap) {
      staticBitmap = bitmap;
   }

   @Override
   public void initialize(@Nullable Configuration previousConfiguration) {
      super.initialize(previousConfiguration);

      // The views come from the layout given by layoutRes, so they can only be looked up after
      // super.initialize has run.
      imageView = (ImageView) findViewById(R.id.qrCodeImage);
      textView = (CCTextView)findViewById(R.id.description);
      helpLine = (RelativeLayout)findViewById(R.id.helpLine); 
      
      helpLine.setBackgroundColor(BorderColor());
      imageView.setImageBitmap(staticBitmap);

   }   
}
