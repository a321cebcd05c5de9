/*
 * Shows a one-line summary of the current selection of a field list, reading the state from a
 * CCFieldListViewWrapper. Each constructor creates a wrapper, which setWrapper can replace.
 * setAttributes only forwards the field, output mapper and user to the wrapper. The text changes
 * only when updateLabel is called, so callers must call it after the selection changes.
 */
package com.fenvotor.android.view.camera;

import android.content.Context;
import android.util.AttributeSet;

import com.fenvotor.android.data.CCFieldNameLocalizer;
import com.fenvotor.android.lib.R;
import com.fenvotor.android.model.camera.CameraControlOutputMapper;
import com.fenvotor.android.model.camera.field.CameraField;
import com.fenvotor.android.model.camera.field.CameraFieldOption;
import com.fenvotor.android.model.user.User;
import com.fenvotor.android.view.CCTextView;

import java.util.List;

public class CCFieldListSelectionLabel extends CCTextView {

    private CCFieldListViewWrapper wrapper;

    public CCFieldListSelectionLabel(Context context) {
        super(context);
        this.wrapper = new CCFieldListViewWrapper(context);
    }

    public CCFieldListViewWrapper getWrapper() {
        return this.wrapper;
    }

    public void setAttributes(CameraField cameraField, CameraControlOutputMapper cameraControlOutputMapper, User user) {
        this.wrapper.setAttributes(cameraField, cameraControlOutputMapper, user);
    }

    /**
     * From here on updateLabel reads the given wrapper, so passing the wrapper of a
     * CCFieldListView makes this label summarize that list's selection.
     */
    public void setWrapper(CCFieldListViewWrapper wrapper) {
        this.wrapper = wrapper;
    }

    /**
     * Four cases, tested in order. No selection gives the localizer's label for an empty value.
     * One selection, or any selection in a single-select list, gives the first item's label. In a
     * multi-select list, a count of one less than the selectable options gives the label for
     * "ALL": with 6 options, 5 selected shows ALL. Otherwise the count is formatted into
     * cc_field_selection_count, so 3 of 6 shows that string with 3.
     */
    public void updateLabel() {
        List<CameraFieldOption> selectedItems = this.wrapper.getSelectedItems();
        if (selectedItems.size() < 1) {
            setText(CCFieldNameLocalizer.getOptionLabel(getContext(), this.wrapper.getName(), "", null));
        } else if (selectedItems.size() == 1 || !this.wrapper.isMultiSelectList()) {
            setText(CCFieldNameLocalizer.getOptionLabel(getContext(), this.wrapper.getName(), selectedItems.get(0).getValue(), selectedItems.get(0).getIdentifier()));
        } else if (this.wrapper.isMultiSelectList() && selectedItems.size() == this.wrapper.getNumberOfSelectableOptions() - 1) {
            setText(CCFieldNameLocalizer.getOptionLabel(getContext(), this.wrapper.getName(), "ALL", null));
        } else {
            setText(String.format(getContext().getResources().getString(R.string.cc_field_selection_count), Integer.valueOf(selectedItems.size())));
        }
    }

    public CCFieldListSelectionLabel(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.wrapper = new CCFieldListViewWrapper(context);
    }

    public CCFieldListSelectionLabel(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.wrapper = new CCFieldListViewWrapper(context);
    }
}
