/*
 * Checks that layouts inflated or set as content through DataBindingUtil come back as generated
 * binding objects whose fields are the very views that findViewById returns for the same ids. It
 * also checks that a binding can be found again from its root view, and that its pending bindings
 * are cleared only by executePendingBindings. An activity driven through Robolectric's full launch
 * supplies the inflater and the window. Running the same layout under the "land" qualifier shows
 * that the resource configuration decides which generated implementation class is built.
 */
package com.fenvotor.android.lib.databinding;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.view.LayoutInflater;
import android.widget.FrameLayout;

import androidx.databinding.DataBindingUtil;

import com.fenvotor.android.controller.activity.CCFragmentActivity;
import com.fenvotor.android.lib.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * The app's bound layouts built the way its screens build them, through DataBindingUtil (which reaches the
 * app's DataBinderMapperImpl through androidx.databinding.DataBinderMapperImpl): each binding field is the
 * layout's view, included layouts get their own binding, and the layout variant picks its binding class.
 */
@RunWith(RobolectricTestRunner.class)
public class BoundLayoutsTest {
    /**
     * JUnit makes a new test instance for each test method, so each test gets its own resumed
     * activity and content view.
     */
    private final CCFragmentActivity activity = Robolectric.buildActivity(CCFragmentActivity.class).setup().get();

    @Test
    public void inflatedBindingHoldsTheLayoutViewsAndRunsPendingBindings() {
        // The FrameLayout parent only supplies layout params, because attachToRoot is false and
        // the root is not added to it.
        SingleListItemBinding binding = DataBindingUtil.inflate(LayoutInflater.from(activity), R.layout.single_list_item,
                new FrameLayout(activity), false);
        assertSame(binding.getRoot().findViewById(R.id.checkBox), binding.checkBox);
        assertSame(binding.getRoot().findViewById(R.id.cloudEventName), binding.cloudEventName);
        // The root maps back to this exact binding object, not to a new one.
        assertSame(binding, DataBindingUtil.getBinding(binding.getRoot()));
        // A freshly inflated binding reports pending bindings until executePendingBindings runs
        // them.
        assertTrue(binding.hasPendingBindings());
        binding.executePendingBindings();
        assertFalse(binding.hasPendingBindings());

        TestConnectionDialogBinding dialog = DataBindingUtil.inflate(LayoutInflater.from(activity),
                R.layout.test_connection_dialog, null, false);
        // The layout's outermost view carries the mainLayout id, so the field and the root are the
        // same object.
        assertSame(dialog.getRoot(), dialog.mainLayout);
        assertEquals(activity.getString(R.string.okay_text), dialog.okayText.getText().toString());
    }

    @Test
    public void contentViewBindingTakesTheDefaultVariantAndItsIncludedLayout() {
        ActivityEventPlayerBinding binding = DataBindingUtil.setContentView(activity, R.layout.activity_event_player);
        assertTrue(binding instanceof ActivityEventPlayerBindingImpl);
        assertSame(activity.findViewById(R.id.eventList), binding.eventList);
        // The included layout gets its own nested binding, and that binding's root sits directly
        // inside playerLayout.
        assertSame(binding.mediaPlaybackView.getRoot().getParent(), binding.playerLayout);
    }

    @Test
    @Config(qualifiers = "land")
    public void landscapeTakesTheLandVariant() {
        // The same layout id resolves to the land resource here, so the binding created is the
        // land implementation, with views that exist in that variant.
        ActivityEventPlayerBinding binding = DataBindingUtil.setContentView(activity, R.layout.activity_event_player);
        assertTrue(binding instanceof ActivityEventPlayerBindingLandImpl);
        assertSame(activity.findViewById(R.id.cameraNameText), binding.cameraNameText);
    }

}
