/*
 * A table of tappable rows, one per selectable option of a camera field, whose selection state
 * lives in a CCFieldListViewWrapper; the rows mirror that state with a visible check icon and a
 * highlight text color. setAttributes loads the field into the wrapper and then setupOptions
 * inflates the rows, while refreshOptions removes all rows and rebuilds them. A row click goes
 * through dispatchOptionClick to optionClicked, which decides between keeping, clearing, adding or
 * replacing, and setSelection then updates the wrapper and the rows and notifies listeners. Most
 * selection calls do nothing unless the number of option rows equals the wrapper's selectable
 * option count.
 */
package com.fenvotor.android.view.camera;

import android.content.Context;
import android.content.res.ColorStateList;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.fenvotor.android.data.CCFieldNameLocalizer;
import com.fenvotor.android.lib.R;
import com.fenvotor.android.model.camera.CameraControlOutputMapper;
import com.fenvotor.android.model.camera.field.CameraField;
import com.fenvotor.android.model.camera.field.CameraFieldOption;
import com.fenvotor.android.model.reseller.ResellerInfoModel;
import com.fenvotor.android.model.user.User;
import com.joanzapata.iconify.widget.IconTextView;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;

public class CCFieldListView extends TableLayout {

    /**
     * Held in a set, so a listener is notified at most once per event; the order of notification
     * follows HashSet iteration and is not fixed.
     */
    private HashSet<OnListViewItemSelectedListener> listeners;
    /**
     * Color states put back on a row's text when it is deselected; built once by initializeColors.
     */
    private ColorStateList rowColorStates;
    /**
     * Title rows that are not options; kept apart so refreshOptions can remove them while
     * tableRows stays one-to-one with option indices.
     */
    private List<TableRow> separatorRows;
    /**
     * The row at index i shows selectable option i, and i is also stored as that row's tag.
     */
    private List<TableRow> tableRows;
    private CCFieldListViewWrapper wrapper;

    public CCFieldListView(Context context) {
        super(context);
        this.tableRows = new ArrayList();
        this.separatorRows = new ArrayList();
        this.rowColorStates = null;
        this.listeners = new HashSet<>();
        this.wrapper = new CCFieldListViewWrapper(context);
        initializeColors(context);
    }

    /**
     * Static entry used by each row's click listener; the boolean result of optionClicked is
     * dropped.
     */
    public static void dispatchOptionClick(CCFieldListView listView, Integer num) {
        listView.optionClicked(num);
    }

    /**
     * Does nothing when the rows are not all built or num is out of range; otherwise it clears the
     * row's look, updates the wrapper, and notifies listeners with a null option.
     */
    private void deselectIndex(Integer num) {
        if (this.tableRows.size() != this.wrapper.getNumberOfSelectableOptions()) {
            return;
        }
        if (num.intValue() >= 0 && num.intValue() < this.wrapper.getNumberOfSelectableOptions()) {
            TableRow tableRow = this.tableRows.get(num);
            // 8 is View.GONE, so the hidden check icon takes up no space.
            tableRow.findViewById(R.id.ccfieldlistview_check).setVisibility(8);
            ((TextView) tableRow.findViewById(R.id.ccfieldlistview_text)).setTextColor(this.rowColorStates);
            this.wrapper.deselectIndex(num);
            notifyOnListViewItemSelected(null);
        }
    }

    private void initializeColors(Context context) {
        // ColorStateList uses the first state set that matches, in array order, and each state set
        // is paired with the color at the same position: highlighted, selected, normal, disabled.
        this.rowColorStates = new ColorStateList(new int[][]{new int[]{16842919}, new int[]{16842908}, new int[]{16842910}, new int[]{-16842910}}, new int[]{ContextCompat.getColor(context, R.color.main_app_table_view_button_text_color_highlighted), ContextCompat.getColor(context, R.color.main_app_table_view_button_text_color_selected), ContextCompat.getColor(context, R.color.main_app_table_view_button_text_color_normal), ContextCompat.getColor(context, R.color.main_app_table_view_button_text_color_disabled)});
    }

    private void notifyOnListViewItemSelected(CameraFieldOption cameraFieldOption) {
        Iterator<OnListViewItemSelectedListener> it = this.listeners.iterator();
        while (it.hasNext()) {
            it.next().onItemSelected(this, cameraFieldOption);
        }
    }

    /**
     * Returns true when the click is handled. In a multi-select list, a tap on a selected row
     * deselects it only when it is the only selection; otherwise the row stays selected and
     * listeners are not notified.
     */
    private boolean optionClicked(Integer num) {
        boolean clearPrevious;
        if (isMultiSelectList() && this.wrapper.isIndexSelected(num)) {
            if (this.wrapper.getSelectedItems().size() == 1) {
                deselectIndex(num);
            }
            return true;
        }
        boolean multiSelect = isMultiSelectList();
        // Single-select always replaces; multi-select replaces only around index 0 or an empty selection
        if (!multiSelect) {
            clearPrevious = true;
        } else if (num.intValue() != 0 && this.wrapper.getSelectionsCount() != 0 && !this.wrapper.isIndexSelected(0)) {
            clearPrevious = false;
        } else {
            clearPrevious = true;
        }
        return setSelection(num, clearPrevious);
    }

    /**
     * The theme color is used only when useAppTheme is true and ResellerInfoModel reports an app
     * theme; otherwise text and icon get the fixed "on" color.
     */
    private void selectTableRow(TableRow tableRow, boolean useAppTheme) {
        int iconColor;
        TextView textView = (TextView) tableRow.findViewById(R.id.ccfieldlistview_text);
        IconTextView iconTextView = (IconTextView) tableRow.findViewById(R.id.ccfieldlistview_check);
        // 0 is View.VISIBLE.
        iconTextView.setVisibility(0);
        if (!useAppTheme || !ResellerInfoModel.hasAppTheme(getContext())) {
            textView.setTextColor(ContextCompat.getColor(getContext(), R.color.main_app_table_view_button_text_color_on));
            iconColor = ContextCompat.getColor(getContext(), R.color.main_app_table_view_button_text_color_on);
        } else {
            textView.setTextColor(ResellerInfoModel.getAppThemeCompatible(getContext()));
            iconColor = ResellerInfoModel.getAppThemeCompatible(getContext());
        }
        iconTextView.setTextColor(iconColor);
    }

    /**
     * Returns false and changes nothing when the rows are not all built or num is out of range.
     * With clearPrevious, the old rows are reset from getSelectedPositions before
     * wrapper.setSelection is called. The new row is then highlighted and listeners receive the
     * option at num.
     */
    private boolean setSelection(Integer num, boolean clearPrevious) {
        if (this.tableRows.size() == this.wrapper.getNumberOfSelectableOptions() && num.intValue() >= 0 && num.intValue() < this.wrapper.getNumberOfSelectableOptions()) {
            if (clearPrevious) {
                Iterator<Integer> it = this.wrapper.getSelectedPositions().iterator();
                while (it.hasNext()) {
                    TableRow tableRow = this.tableRows.get(it.next());
                    tableRow.findViewById(R.id.ccfieldlistview_check).setVisibility(8);
                    ((TextView) tableRow.findViewById(R.id.ccfieldlistview_text)).setTextColor(this.rowColorStates);
                }
            }
            this.wrapper.setSelection(num, clearPrevious);
            // The RESELLER_APP boolean resource decides whether the theme color may be used.
            selectTableRow(this.tableRows.get(num), getContext().getResources().getBoolean(R.bool.RESELLER_APP));
            notifyOnListViewItemSelected(this.wrapper.getSelectableItem(num));
            return true;
        }
        return false;
    }

    public String getDefaultValue() {
        return this.wrapper.getDefaultValue();
    }

    public CameraField getField() {
        return this.wrapper.getField();
    }

    public String getIdentifier() {
        return this.wrapper.getIdentifier();
    }

    public String getName() {
        return this.wrapper.getName();
    }

    public List<CameraFieldOption> getSelectableOptions() {
        return this.wrapper.getSelectableOptions();
    }

    /**
     * Returns null until a row exists for every selectable option, for example before setupOptions
     * has run.
     */
    public CameraFieldOption getSelectedItem() {
        if (this.tableRows.size() != this.wrapper.getNumberOfSelectableOptions()) {
            return null;
        }
        return this.wrapper.getSelectedItem();
    }

    public Integer getSelectedItemPosition() {
        return this.wrapper.getSelectedItemPosition();
    }

    public List<CameraFieldOption> getSelectedItems() {
        return this.wrapper.getSelectedItems();
    }

    public CCFieldListViewWrapper getWrapper() {
        return this.wrapper;
    }

    public boolean isMdScheduleList() {
        return this.wrapper.isMdScheduleList();
    }

    public boolean isMultiSelectList() {
        return this.wrapper.isMultiSelectList();
    }

    public boolean isRequired() {
        return this.wrapper.isRequired();
    }

    public boolean isValid() {
        return this.wrapper.isValid();
    }

    public String isValidMessage() {
        return this.wrapper.isValidMessage();
    }

    public void recalculateSelectableOptions(CameraControlOutputMapper cameraControlOutputMapper, User user) {
        this.wrapper.recalculateSelectableOptions(cameraControlOutputMapper, user);
    }

    /**
     * Detaches every option row and title row from its parent and empties both lists before
     * rebuilding, so setupOptions starts from an empty table and the row indices match the options
     * again.
     */
    public void refreshOptions(LayoutInflater layoutInflater, ViewGroup viewGroup) {
        for (View row : this.tableRows) {
            ((ViewGroup) row.getParent()).removeView(row);
        }
        for (View row : this.separatorRows) {
            ((ViewGroup) row.getParent()).removeView(row);
        }
        this.tableRows.clear();
        this.separatorRows.clear();
        setupOptions(layoutInflater, viewGroup);
    }

    public void removeOnListViewItemSelectedListener(OnListViewItemSelectedListener listener) {
        if (this.listeners.contains(listener)) {
            this.listeners.remove(listener);
        }
    }

    /**
     * The Boolean is unboxed for the wrapper, so null throws NullPointerException; the
     * six-argument overload passes true.
     */
    public void setAttributes(CameraField cameraField, List<CameraFieldOption> list, CameraControlOutputMapper cameraControlOutputMapper, User user, LayoutInflater layoutInflater, ViewGroup viewGroup, Boolean bool) {
        this.wrapper.setAttributes(cameraField, list, cameraControlOutputMapper, user, bool.booleanValue());
        setupOptions(layoutInflater, viewGroup);
    }

    public void setOnListViewItemSelectedListener(OnListViewItemSelectedListener listener) {
        if (!this.listeners.contains(listener)) {
            this.listeners.add(listener);
        }
    }

    public boolean setSelection(Integer num) {
        return setSelection(num, true);
    }

    /**
     * Applies the positions in order: the first clears earlier selections and later ones add. It
     * stops at the first failed selection or right after selecting index 0. Example: [2, 3, 0, 5]
     * selects 2 alone, adds 3, then 0 clears the rest and stops, so 5 is never applied. Returns
     * the result of the last attempt; an empty list returns false.
     */
    public boolean setSelections(List<Integer> list) {
        boolean selected = false;
        for (Integer num : list) {
            selected = setSelection(num, !selected || num.intValue() == 0);
            if (!selected || num.intValue() == 0) {
                break;
            }
        }
        return selected;
    }

    /**
     * Appends rows without removing existing ones, so it expects empty row lists; refreshOptions
     * makes sure of that.
     */
    public void setupOptions(LayoutInflater layoutInflater, ViewGroup viewGroup) {
        Integer position = 0;
        boolean resellerApp = getContext().getResources().getBoolean(R.bool.RESELLER_APP);
        boolean indented = false;
        for (CameraFieldOption cameraFieldOption : this.wrapper.getSelectableOptions()) {
            // In a schedule list, a title row with no click listener goes in before option 1, and
            // every later option uses the indented layout while option 0 stays unindented. The
            // title goes to separatorRows, so option indices still match row indices.
            if (isMdScheduleList() && position.intValue() == 1) {
                TableRow tableRow = (TableRow) layoutInflater.inflate(R.layout.view_ccfieldlistview_tablerow, viewGroup, false);
                TextView textView = (TextView) tableRow.findViewById(R.id.ccfieldlistview_text);
                textView.setText(getContext().getResources().getString(R.string.title_schedules));
                textView.setTextColor(ContextCompat.getColor(getContext(), R.color.main_app_table_view_cell_text_color));
                addView(tableRow);
                this.separatorRows.add(tableRow);
                indented = true;
            }
            TableRow tableRow2 = (TableRow) layoutInflater.inflate(indented ? R.layout.view_ccfieldlistview_indented_tablerow : R.layout.view_ccfieldlistview_tablerow, viewGroup, false);
            // The anonymous listener reads the option index back from the tag of the clicked view.
            tableRow2.setTag(position);
            tableRow2.setOnClickListener(new View.OnClickListener() {
                @Override // android.view.View.OnClickListener
                public void onClick(View view) {
                    CCFieldListView.dispatchOptionClick(CCFieldListView.this, (Integer) view.getTag());
                }
            });
            ((TextView) tableRow2.findViewById(R.id.ccfieldlistview_text)).setText(CCFieldNameLocalizer.getOptionLabel(getContext(), this.wrapper.getName(), cameraFieldOption.getValue(), cameraFieldOption.getIdentifier()));
            // Options the wrapper already holds as selected are highlighted as their rows are
            // built.
            if (this.wrapper.isIndexSelected(position)) {
                selectTableRow(tableRow2, resellerApp);
            }
            addView(tableRow2);
            this.tableRows.add(tableRow2);
            position = Integer.valueOf(position.intValue() + 1);
        }
    }

    /**
     * Changes only the wrapper state; row highlights are not redrawn and listeners are not
     * notified.
     */
    public void updateSelection(String str) {
        this.wrapper.updateSelection(str);
    }

    /**
     * Receives the option just selected, or null when a row was deselected.
     */
    public interface OnListViewItemSelectedListener {
        void onItemSelected(CCFieldListView listView, CameraFieldOption option);
    }

    public CCFieldListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.tableRows = new ArrayList();
        this.separatorRows = new ArrayList();
        this.rowColorStates = null;
        this.listeners = new HashSet<>();
        this.wrapper = new CCFieldListViewWrapper(context);
        initializeColors(context);
    }

    /**
     * Passes a null option list on to the wrapper, with the multi-select flag set to true by the
     * six-argument overload.
     */
    public void setAttributes(CameraField cameraField, CameraControlOutputMapper cameraControlOutputMapper, User user, LayoutInflater layoutInflater, ViewGroup viewGroup) {
        setAttributes(cameraField, null, cameraControlOutputMapper, user, layoutInflater, viewGroup);
    }

    public void setAttributes(CameraField cameraField, List<CameraFieldOption> list, CameraControlOutputMapper cameraControlOutputMapper, User user, LayoutInflater layoutInflater, ViewGroup viewGroup) {
        this.wrapper.setAttributes(cameraField, list, cameraControlOutputMapper, user, true);
        setupOptions(layoutInflater, viewGroup);
    }
}
