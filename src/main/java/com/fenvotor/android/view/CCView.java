/*
 * Supplies shared styling values and a base layout class for custom views. The static helpers read
 * colors from app resources, switch to the reseller theme color when one is active, and turn dp
 * values into pixels as value × screen density × UIMULTIPLIER. The skin methods apply those values
 * to any view as a new GradientDrawable background. Instances are ConstraintLayouts whose
 * background is rebuilt from four fields whenever one of their setters runs. After inflation they
 * inflate the layout returned by layoutRes() into themselves. onFinishInflate calls
 * initialize(null) and onConfigurationChanged calls it with the new configuration, and only the
 * null case inflates.
 */
package com.fenvotor.android.view;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.compose.foundation.text.AppHelpers;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.fenvotor.android.FenvotorApplication;
import com.fenvotor.android.lib.R;
import com.fenvotor.android.model.Model;
import com.fenvotor.android.model.reseller.ResellerInfoModel;
import com.fenvotor.android.utilities.CCColor;
import com.fenvotor.android.utilities.CCUtils;
import com.fenvotor.android.utilities.ColorUtilKt;

public class CCView extends ConstraintLayout {

    /**
     * These four fields feed updateBackgroundDrawable and start at 0. So the first setter call
     * draws with a transparent fill, square corners and no stroke for whichever values have not
     * been set yet.
     */
    private int backgroundColor;
    private int borderColor;
    private int borderWidth;
    private int cornerRadius;



    public CCView(Context context) {
        this(context, null);
    }

    public CCView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CCView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Uses the app theme color resource, or the reseller theme color when ResellerInfoModel
     * reports one. UpgradeCenterHeaderView derives its badge and label colors from this value.
     */
    public static int BorderColor(){
        int backgroundColor = CCColor.getColor(Model.getInstance().getContext(), R.color.app_theme_color);
        if (ResellerInfoModel.isAppTheme(Model.getInstance().getContext())) {
            backgroundColor = ResellerInfoModel.getAppTheme(Model.getInstance().getContext());;
        }
        return backgroundColor;
    }

    public static int BGColor(){
        int backgroundColor = CCColor.getColor(Model.getInstance().getContext(), R.color.cameras_grid_view_item_background_color);
        return backgroundColor;
    }

    public static int BodyTextColor(){
        int textColor = CCColor.getColor(Model.getInstance().getContext(), R.color.main_app_table_view_button_text_color_normal);
        return textColor;
    }

    public static int ButtonTextStyle(){

        return  R.style.standard_button_rounded;
    }

    /**
     * With a reseller theme, the result is the theme color mixed darker by 0.20; otherwise it is
     * the "on" text color resource.
     */
    public static int OptionSelectColor(){
        int optionSelectColor = CCColor.getColor(Model.getInstance().getContext(), R.color.main_app_table_view_button_text_color_on);
        if (ResellerInfoModel.isAppTheme(Model.getInstance().getContext())) {
            optionSelectColor = ColorUtilKt.mixDarker(ResellerInfoModel.getAppTheme(Model.getInstance().getContext()), 0.20f);
        }
        return optionSelectColor;
    }

    public static int OptionUnSelectColor(){
        int optionUnSelectColor = CCColor.getColor(Model.getInstance().getContext(), R.color.main_app_table_view_button_text_color_normal);
        if (ResellerInfoModel.isAppTheme(Model.getInstance().getContext())) {
            optionUnSelectColor = ColorUtilKt.mixLighter( ResellerInfoModel.getAppTheme(Model.getInstance().getContext()), 0.20f);
        }
        return optionUnSelectColor;
    }

    /**
     * With a reseller theme this returns the same lighter mix as OptionUnSelectColor, so disabled
     * and unselected then share one color.
     */
    public static int OptionDisabledColor(){
        int optionDisabledColor = CCColor.getColor(Model.getInstance().getContext(), R.color.main_app_table_view_button_text_color_disabled);
        if (ResellerInfoModel.isAppTheme(Model.getInstance().getContext())) {
            optionDisabledColor =  ColorUtilKt.mixLighter(ResellerInfoModel.getAppTheme(Model.getInstance().getContext()), 0.20f);
        }
        return optionDisabledColor;
    }

    /**
     * 3 dp scaled and truncated to whole pixels: for example density 2.0 on a large screen gives 3
     * × 2.0 × 1.25 = 7.5, which becomes 7 px.
     */
    public static int BorderWidth(){
        float borderWidth = 3.0f * getScreenDensity();
        return ((int) (borderWidth * UIMULTIPLIER()));
    }

    public static float CornerRadius(){

        return  CornerRadius(1.0f);
    }

    /**
     * 10 dp scaled by density, screen size class and the caller's multiplier: for example density
     * 3.0 on an xlarge screen with multiplier 1.0 gives 45 px.
     */
    public static float CornerRadius(float multiplier){
        float cornerRadius;
        cornerRadius = 10.0f *  getScreenDensity();
        return cornerRadius * UIMULTIPLIER() * multiplier;
    }

    // convenience method to return screen density
    public static float getScreenDensity(){
        // Falls back to 1.0 when the application instance is unavailable, so callers then get
        // unscaled dp values.
        float density = 1.0f;

        FenvotorApplication application = FenvotorApplication.get();
        if(application != null){
            density = application.getScreenDensity();
        }
        return density;
    }

    /**
     * Scale factor per screen size class: xlarge 1.5, large 1.25, normal or unknown 1.0, small
     * 0.75. Unlike getScreenDensity, this does not check FenvotorApplication.get() for null.
     */
    public static float UIMULTIPLIER() {
        float multiplier = 1.0f;

        switch (FenvotorApplication.get().screenSizeType()) {
            case SCREENLAYOUT_SIZE_XLARGE: {
                multiplier = 1.5f;
            }
            break;

            case SCREENLAYOUT_SIZE_LARGE: {
                multiplier = 1.25f;
            }
            break;

            case SCREENLAYOUT_SIZE_NORMAL: {
                multiplier = 1.0f;
            }
            break;

            case SCREENLAYOUT_SIZE_SMALL: {
                multiplier = 0.75f;
            }
            break;

            default: {
                multiplier = 1.0f;
            }
            break;
        }
        return multiplier;
    }


    public static void skin(@Nullable View view ){
        skin(view, true, true, true);
    }

    /**
     * Each false flag swaps in a neutral value: a transparent fill, square corners, or no stroke.
     * The border flag controls both the stroke width and its color.
     */
    public static void skin(@Nullable View view, boolean background, boolean cornerRadius, boolean borderWidth){
        if(view != null) {
            skin(view,
                    background ? CCView.BGColor() : Color.TRANSPARENT,
                    cornerRadius ? CCView.CornerRadius() : 0.0f,
                    borderWidth ? CCView.BorderWidth() : 0,
                    borderWidth ? CCView.BorderColor() : Color.TRANSPARENT);
        }
    }
    public static void skinButton(Button button ){
        // Fills and strokes the button with the same border color. The radius 10 and width 10 are
        // raw pixels, not scaled by density.
        skin((View) button, CCView.BorderColor(), 10 , 10, CCView.BorderColor());
    }


    /**
     * Builds a fresh GradientDrawable on every call, so views skinned from the same values never
     * share one drawable.
     */
    public static void skin(View view, int backgroundColor, float cornerRadius, int borderWidth, int borderColor){

        if(view instanceof CCButton){
            ((CCButton) view).shouldUseResellerTheme = false;
        }

        GradientDrawable drawable = new GradientDrawable();

        drawable.setColor(backgroundColor);
        drawable.setCornerRadius(cornerRadius);
        drawable.setStroke(borderWidth, borderColor);

        view.setBackground(drawable);
    }

    /**
     * width and height are dp; for example 100 at density 2.0 on a large screen becomes 250 px.
     * The view must already have ConstraintLayout.LayoutParams, otherwise the cast throws.
     */
    public static void resizeView(@Nullable View view, int width, int height){
        if(view != null) {
            int convertedWidth =  (int) (width * getScreenDensity() * UIMULTIPLIER());
            int convertedHeight = (int) (height * getScreenDensity() * UIMULTIPLIER());

            ConstraintLayout.LayoutParams layoutParams = (LayoutParams) view.getLayoutParams();
            layoutParams.width = convertedWidth;
            layoutParams.height = convertedHeight;

            view.setLayoutParams(layoutParams);
        }
    }

    public static void resizeWidth(@Nullable View view, int width){
        if(view != null) {
            int convertedWidth =  (int) (width * getScreenDensity() * UIMULTIPLIER());

            ConstraintLayout.LayoutParams layoutParams = (LayoutParams) view.getLayoutParams();
            layoutParams.width = convertedWidth;

            view.setLayoutParams(layoutParams);
        }
    }

    public static void resizeHeight(@Nullable View view, int height){
        if(view != null) {
            int convertedHeight = (int) (height * getScreenDensity() * UIMULTIPLIER());

            ConstraintLayout.LayoutParams layoutParams = (LayoutParams) view.getLayoutParams();
            layoutParams.height = convertedHeight;

            view.setLayoutParams(layoutParams);
        }
    }

    /**
     * textSize is converted from dp to pixels, scaled by UIMULTIPLIER and set in raw pixels, so
     * the user's font scale is not applied on top. The conversion runs even when view is null.
     */
    public static void resizeText(@Nullable TextView view, int textSize){

        float size = CCUtils.INSTANCE.convertDpToPixel(textSize,  Model.getInstance().getContext());

        if(view != null) {
            view.setTextSize(TypedValue.COMPLEX_UNIT_PX, UIMULTIPLIER() * size);
        }
    }

    /**
     * Draws an opaque rounded rectangle as a mask, then draws the source with SRC_IN so only
     * pixels inside the mask keep it. The corners stay transparent. Only the mask color's alpha
     * affects the result. The source bitmap is left unchanged.
     */
    public static Bitmap getRoundedCornerBitmap(Bitmap bitmap, int pixels) {
        Bitmap output = Bitmap.createBitmap(bitmap.getWidth(), bitmap
                .getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(output);

        final int color = 0xff424242;
        final Paint paint = new Paint();
        final Rect rect = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
        final RectF rectF = new RectF(rect);

        paint.setAntiAlias(true);
        canvas.drawARGB(0, 0, 0, 0);
        paint.setColor(color);
        canvas.drawRoundRect(rectF, pixels, pixels, paint);

        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        canvas.drawBitmap(bitmap, rect, rect, paint);

        return output;
    }

    /**
     * The bitmap size comes from the layout params, so they must hold positive pixel sizes.
     * MATCH_PARENT and WRAP_CONTENT are negative and would make createBitmap throw.
     */
    public static Bitmap toBitmap(View view ,int screenshotRadius){

        Bitmap b = Bitmap.createBitmap(view.getLayoutParams().width, view.getLayoutParams().height, Bitmap.Config.ARGB_8888);
        Canvas c = new Canvas(b);
        view.layout(view.getLeft(), view.getTop(), view.getRight(), view.getBottom());
        view.draw(c);
        if (screenshotRadius > 0){
            b = getRoundedCornerBitmap(b, screenshotRadius);
        }
        return b;
    }


    /**
     * Uses all four fields each time, so changing one property keeps the other three.
     */
    private void updateBackgroundDrawable() {
        GradientDrawable gradientDrawable = new GradientDrawable();
        gradientDrawable.setColor(backgroundColor);
        gradientDrawable.setCornerRadius(cornerRadius);
        gradientDrawable.setStroke(borderWidth, borderColor);
        setBackground(gradientDrawable);

    }

    /**
     * Overrides View's version so that a plain color keeps the current corner radius and border
     * instead of replacing the whole background.
     */
    @Override
    public void setBackgroundColor(int color) {
        backgroundColor = color;
        updateBackgroundDrawable();

    }
    /**
     * The Integer argument is unboxed when stored, so passing null throws.
     */
    public void setCornerRadius(Integer radius) {
        cornerRadius = radius;
        updateBackgroundDrawable();
    }

    public void setBorderColor(int color) {
        borderColor = color;
        updateBackgroundDrawable();
    }

    public void setBorderWidth(Integer width) {
        borderWidth = width;
        updateBackgroundDrawable();
    }

    public String getString(int resId) {
        return getResources().getString(resId);
    }

    /**
     * 0 means nothing is inflated; subclasses return a layout resource id.
     */
    public int layoutRes() {
        return 0;
    }

    /**
     * Inflation only happens on the null call from onFinishInflate. Configuration changes reach
     * subclasses without adding a second copy of the child views.
     */
    public void initialize(@Nullable Configuration newConfig){
        if(newConfig == null){
            int layoutRes = layoutRes();

            if(layoutRes > 0) {
                LayoutInflater inflater = (LayoutInflater) getContext().getSystemService( Context.LAYOUT_INFLATER_SERVICE );
                inflater.inflate(layoutRes, this);
            }
        }
    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
        initialize(null);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        initialize(newConfig);
    }


     /**
      * Reads the isTablet boolean resource through AppHelpers rather than a view context.
      */
     public static boolean isTablet(){

        return AppHelpers.getResources().getBoolean(R.bool.isTablet);
    }


}
