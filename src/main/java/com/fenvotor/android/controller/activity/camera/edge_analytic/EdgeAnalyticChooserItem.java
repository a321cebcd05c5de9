/*
 * Renders one card of the chooser: a rounded, bordered box with a title, colored from an
 * analytic's base color. initialize looks up the text and border child views and sets the fixed
 * border shape. setup then tints them and sets the title, so it must be called after initialize to
 * have any effect.
 */
package com.fenvotor.android.controller.activity.camera.edge_analytic;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Color;
import android.util.AttributeSet;
import android.widget.TextView;

import com.fenvotor.android.Managers.Camera.edge_analytic_manager.EdgeAnalyticManager;
import com.fenvotor.android.lib.R;
import com.fenvotor.android.utilities.ColorUtilKt;
import com.fenvotor.android.view.CCView;

public class EdgeAnalyticChooserItem extends CCView {
    public EdgeAnalyticChooserItem(Context context) {
        this(context, null);
    }

    public EdgeAnalyticChooserItem(Context context, AttributeSet attributeSet) {
        this(context, attributeSet, 0);
    }

    public EdgeAnalyticChooserItem(Context context, AttributeSet attributeSet, int defStyle) {
        super(context, attributeSet, defStyle);
    }

    private TextView text;
    private CCView borderView;

    @Override
    public void initialize(Configuration configuration) {
        super.initialize(configuration);

        text = findViewById(R.id.text);
        borderView = findViewById(R.id.borderView);

        setBackgroundColor(Color.TRANSPARENT);
        // The shape is fixed once here; only the colors and text change per analytic in setup.
        borderView.setCornerRadius(32);
        borderView.setBorderWidth(6);
    }

    @Override
    public final int layoutRes() {
        return R.layout.edge_analytic_chooser_item;
    }

    public void setup(EdgeAnalyticManager.EdgeAnalytic analytic) {
        if(borderView != null) {
            // The fill is a 0.25 lighter mix of the base color, while the border and text share a
            // 0.35 darker mix, so the outline and the title match each other.
            borderView.setBackgroundColor(ColorUtilKt.mixLighter(analytic.color(), 0.25f));
            borderView.setBorderColor(ColorUtilKt.mixDarker(analytic.color(), 0.35f));
        }
        if(text != null) {
            text.setTextColor(ColorUtilKt.mixDarker(analytic.color(), 0.35f));
            text.setText(analytic.title());
        }

    }
}
