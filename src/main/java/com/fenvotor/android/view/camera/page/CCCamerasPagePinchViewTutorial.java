/*
 * Builds the pinch-and-spread tutorial dialog: it inflates its own layout, colors and scales the
 * title, divider line, description and close button, and plays a gif of the gesture. The
 * constructor calls initialize(null) itself, so all styling is done as soon as the dialog is
 * built. The static show method wraps a new instance in a dialog fragment through the activity's
 * fragment manager, and the close button hides the dialog.
 */
package com.fenvotor.android.view.camera.page;

import android.content.Context;
import android.content.res.Configuration;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.fenvotor.android.controller.activity.CCFragmentActivity;
import com.fenvotor.android.lib.R;
import com.fenvotor.android.view.CCButton;
import com.fenvotor.android.view.CCDialog;
import com.fenvotor.android.view.CCDialogFragment;
import com.fenvotor.android.view.CCGif;
import com.fenvotor.android.view.CCTextView;

public class CCCamerasPagePinchViewTutorial extends CCDialog {

    public CCCamerasPagePinchViewTutorial(Context context) {
        this(context, null);
    }

    public CCCamerasPagePinchViewTutorial(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CCCamerasPagePinchViewTutorial(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initialize(null);
    }

    /**
     * Builds the dialog from the activity and passes it to CCDialogFragment.showAlert on the
     * activity's support fragment manager.
     */
    public static void show(@NonNull CCFragmentActivity activity) {
        CCCamerasPagePinchViewTutorial dialog = new CCCamerasPagePinchViewTutorial(activity);
        CCDialogFragment.Companion.showAlert(activity.getSupportFragmentManager(), dialog, false, true, false, false);
    }

    @Override
    public final int layoutRes() {
        return R.layout.cc_cameras_page_pinch_view_tutorial;
    }

    @Override
    public void initialize(@Nullable Configuration previousConfiguration) {
        super.initialize(previousConfiguration);
        // Every resize multiplies the current size by UIMULTIPLIER, so running it again on the
        // same views would scale twice. This guard limits it to calls made without a previous
        // configuration.
        if (previousConfiguration == null) {
            CCTextView titleView = (CCTextView)findViewById(R.id.title);
            titleView.setTextColor(BorderColor());
            titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, titleView.getTextSize() * UIMULTIPLIER());

            View line = findViewById(R.id.line);
            line.setBackgroundColor(BorderColor());
            // The line's params are cast to ConstraintLayout params, so the line must sit inside a
            // ConstraintLayout in the layout file.
            ConstraintLayout.LayoutParams params = (ConstraintLayout.LayoutParams) line.getLayoutParams();
            params.height = (int) (params.height * UIMULTIPLIER());
            line.setLayoutParams(params);

            CCGif gif = findViewById(R.id.gif);
            gif.setGif(R.drawable.pinch_and_spread);

            CCTextView descriptionView = findViewById(R.id.description);
            descriptionView.setTextColor(BodyTextColor());
            descriptionView.setTextSize(TypedValue.COMPLEX_UNIT_PX, descriptionView.getTextSize() * UIMULTIPLIER());

            CCButton closeButton = (CCButton) findViewById(R.id.closeButton);
            skin(closeButton, BorderColor(), 10.0f, 10, BorderColor());
            // The height is scaled from the layout's pixel value, so it must be a fixed size
            // there. A wrap or match constant is negative and would be scaled into a wrong value.
            ViewGroup.LayoutParams layoutParams = closeButton.getLayoutParams();
            layoutParams.height = (int) (layoutParams.height * UIMULTIPLIER());
            closeButton.setLayoutParams(layoutParams);
            closeButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, closeButton.getTextSize() * UIMULTIPLIER());
            closeButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Hides the dialog. The close button is its only dismiss action set here.
                    hide();
                }
            });
        }
    }
}
