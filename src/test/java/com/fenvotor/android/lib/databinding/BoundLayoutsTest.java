package com.fenvotor.android.lib.databinding;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import com.fenvotor.android.lib.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Inflates bound layouts and builds their bindings the way the app's DataBinderMapperImpl does
 * (new XBindingImpl(component, root) for the root carrying the "layout/x_0" tag); that mapper joins
 * the build once every binding class compiles.
 */
@RunWith(RobolectricTestRunner.class)
public class BoundLayoutsTest {
    private final Context context = new ContextThemeWrapper(RuntimeEnvironment.getApplication(), R.style.AppTheme);
    private final FrameLayout parent = new FrameLayout(context);

    private View inflate(int layout) {
        return LayoutInflater.from(context).inflate(layout, parent, false);
    }

    @Test
    public void listRowFieldsAreTheLayoutViewsAndPendingBindingsRun() {
        View root = inflate(R.layout.single_list_item);
        assertEquals("layout/single_list_item_0", root.getTag());

        SingleListItemBinding binding = new SingleListItemBindingImpl(null, root);
        assertSame(root, binding.getRoot());
        assertSame(root.findViewById(R.id.checkBox), binding.checkBox);
        assertSame(root.findViewById(R.id.cloudEventName), binding.cloudEventName);
        assertNull(root.getTag());
        assertSame(binding, root.getTag(androidx.databinding.library.R.id.dataBinding));

        assertTrue(binding.hasPendingBindings());
        binding.executePendingBindings();
        assertFalse(binding.hasPendingBindings());
    }

    @Test
    public void taggedChildIsBoundByItsBindingTag() {
        View root = inflate(R.layout.activity_common_sub_setting);
        ActivityCommonSubSettingBinding binding = new ActivityCommonSubSettingBindingImpl(null, root);

        assertSame(root.findViewById(R.id.bottomLayout), binding.bottomLayout);
        assertNull(binding.bottomLayout.getTag());
        assertSame(binding.bottomLayout, binding.logoImageSmall.getParent());
        assertSame(root.findViewById(R.id.settingListView), binding.settingListView);
    }

    @Test
    public void dialogLayoutKeepsItsOwnLabel() {
        View root = inflate(R.layout.test_connection_dialog);
        TestConnectionDialogBinding binding = new TestConnectionDialogBindingImpl(null, root);

        assertSame(root, binding.mainLayout);
        assertSame(binding.okayButtonLayout, binding.okayText.getParent());
        assertEquals(context.getString(R.string.okay_text), binding.okayText.getText().toString());
    }
}
