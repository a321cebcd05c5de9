/*
 * Builds a one-section RecyclerView list of editable fields for one page of an edge analytic. Page
 * 0 lists the analytic's top-level fields, and any higher page lists the fields of zone (page
 * minus one) of the analytic's first AREA field. The constructor stores weak references and the
 * page index, then calls populate(), which collects the supported fields into a new section and
 * hands it to reloadSections. The static nested section picks one of four cell layouts from each
 * field's type and binds a cell by passing it the field, the AREA field and the zero-based zone
 * index. Static accessors let that nested class read the adapter's private state through its weak
 * adapter reference.
 */
package com.fenvotor.android.adapter.edge_analytics;

import android.graphics.Color;

import androidx.recyclerview.widget.RecyclerView;

import com.fenvotor.android.CCAndroidLog;
import com.fenvotor.android.Managers.Camera.edge_analytic_manager.EdgeAnalyticManager;
import com.fenvotor.android.Managers.Camera.edge_analytic_manager.EdgeAnalyticManager.EdgeAnalyticField;
import com.fenvotor.android.Managers.Camera.edge_analytic_manager.EdgeAnalyticManager.EdgeAnalyticFieldType;
import com.fenvotor.android.Managers.Camera.edge_analytic_manager.EdgeAnalyticManager.EdgeAnalyticField_Area;
import com.fenvotor.android.adapter.CCAdapterSection;
import com.fenvotor.android.adapter.CCAdapterSections;
import com.fenvotor.android.adapter.CCRecyclerViewAdapter;
import com.fenvotor.android.controller.activity.CCSelectorActivity;
import com.fenvotor.android.controller.activity.camera.edge_analytic.EdgeAnalyticFragment;
import com.fenvotor.android.lib.R;
import com.fenvotor.android.obfuscation.viewholders.ViewHolder_EdgeAnalyticPage;
import com.sectionedrecyclerviewadapter.CustomViewType;

import java.lang.ref.WeakReference;
import java.util.List;

public class CCAdapter_EdgeAnalyticPage extends CCRecyclerViewAdapter {

    /**
     * The four cell types are registered with the superclass in the constructor; they are static
     * so the static nested section can return the same instances the adapter registered.
     */
    private static CustomViewType ToggleCell = new CustomViewType(ViewHolder_EdgeAnalyticPage.EdgeAnalyticPageView_Cell_Toggle.class, R.layout.edge_analytic_cell_toggle);
    private static CustomViewType SliderCell = new CustomViewType(ViewHolder_EdgeAnalyticPage.EdgeAnalyticPageView_Cell_Slider.class, R.layout.edge_analytic_cell_slider);
    private static CustomViewType ButtonCell = new CustomViewType(ViewHolder_EdgeAnalyticPage.EdgeAnalyticPageView_Cell_Button.class, R.layout.edge_analytic_cell_button);
    private static CustomViewType SelectorCell = new CustomViewType(ViewHolder_EdgeAnalyticPage.EdgeAnalyticPageView_Cell_Selector.class, R.layout.edge_analytic_cell_selector);

    /**
     * The parent reference is kept as passed in. The analytic is wrapped in a new weak reference,
     * so once it is collected, pageFields() returns null and binding passes no AREA field.
     */
    private WeakReference<EdgeAnalyticFragment> parent;
    private WeakReference<EdgeAnalyticManager.EdgeAnalytic> analytic;
    /**
     * Zero or less selects the top-level page; a positive value is a one-based zone page, so
     * pageIndex 2 reads zone index 1.
     */
    private int pageIndex = 0;
    public CCAdapter_EdgeAnalyticPage(RecyclerView recyclerView, WeakReference<EdgeAnalyticFragment> parent, EdgeAnalyticManager.EdgeAnalytic analytic, int pageIndex) {
        super(recyclerView, ButtonCell, SliderCell, ToggleCell, SelectorCell);
        this.parent = parent;
        this.analytic = new WeakReference<>(analytic);
        this.pageIndex = pageIndex;
        // populate() runs last because it reads analytic and pageIndex.
        populate();
    }
    public static CustomViewType toggleCellType()
    {
        return ToggleCell;
    }
    public static CustomViewType sliderCellType()
    {
        return SliderCell;
    }
    public static CustomViewType buttonCellType()
    {
        return ButtonCell;
    }
    public static CustomViewType selectorCellType()
    {
        return SelectorCell;
    }
    /**
     * These take the adapter as a parameter so the static nested section can read private fields
     * of the adapter it holds only weakly.
     */
    public static int getPageIndex(CCAdapter_EdgeAnalyticPage _this) {
        return _this.pageIndex;
    }
    public static WeakReference getAnalytic(CCAdapter_EdgeAnalyticPage _this) {
        return _this.analytic;
    }
    public static WeakReference getParent(CCAdapter_EdgeAnalyticPage _this) {
        return _this.parent;
    }
    public static class CCDataSourceSection_EdgeAnalyticPage extends CCDataSourceSection_Title {

        public CCDataSourceSection_EdgeAnalyticPage(CCRecyclerViewAdapter recyclerViewAdapter, String sectionName) {
            super(recyclerViewAdapter, sectionName);
        }

        @Override
        public CCRecyclerViewAdapterSection makeCopy() {
            return new CCDataSourceSection_EdgeAnalyticPage((CCRecyclerViewAdapter)weakReferenceAdapter.get(), title);
        }

        @Override
        public CustomViewType getCustomViewTypeAtPosition(int itemPostion) {

            // Entries are cast without a check; populate() only adds EdgeAnalyticField objects.
            EdgeAnalyticManager.EdgeAnalyticField field = (EdgeAnalyticManager.EdgeAnalyticField)this.entries.get(itemPostion);
            CustomViewType cellType = null;
            // This mapping covers the same six types that populate() accepts; CHECKBOX maps to a
            // toggle, the two list types to a selector, RANGE and ORDERED_LIST to a slider, and
            // BUTTON to a button.
            switch(field.fieldType())
            {
                case CHECKBOX:
                    cellType = toggleCellType();
                    break;
                case LIST:
                case LIST_MULTI_SELECT:
                    cellType = selectorCellType();
                    break;
                case RANGE:
                case ORDERED_LIST:
                    cellType = sliderCellType();
                    break;
                case BUTTON:
                    cellType = buttonCellType();
                    break;
                // Any other type leaves cellType null.
                default:
                    break;
            }
            return cellType;
        }
        @Override
        public void onBindItemViewHolder(RecyclerView.ViewHolder holder, int position)
        {
            super.onBindItemViewHolder(holder, position);

            EdgeAnalyticManager.EdgeAnalyticField field = (EdgeAnalyticManager.EdgeAnalyticField)this.entries.get(position);

            // If the adapter has been collected, _this is null and the accessor calls below throw;
            // the catch block logs this instead of binding the cell.
            CCAdapter_EdgeAnalyticPage _this = (CCAdapter_EdgeAnalyticPage)weakReferenceAdapter.get();
            try {
                ViewHolder_EdgeAnalyticPage.EdgeAnalyticPageView_Cell cell = ((ViewHolder_EdgeAnalyticPage.EdgeAnalyticPageView_Cell)holder);
                EdgeAnalyticManager.EdgeAnalyticField field_forArea = null;
                int zoneIndex = 0;
                // On zone pages the cell receives the first AREA field and a zero-based zone, for
                // example page 3 gives zone 2. On page 0, or when the analytic is gone, it
                // receives null and zone 0.
                if( CCAdapter_EdgeAnalyticPage.getPageIndex(_this) > 0) {

                    EdgeAnalyticManager.EdgeAnalytic analytic  = (EdgeAnalyticManager.EdgeAnalytic) CCAdapter_EdgeAnalyticPage.getAnalytic(_this).get();
                    if(analytic != null) {
                        field_forArea = analytic.firstFieldWithType(EdgeAnalyticFieldType.AREA);
                        zoneIndex = CCAdapter_EdgeAnalyticPage.getPageIndex(_this) - 1;
                    }
                }
                cell.setup(field, field_forArea, zoneIndex, CCAdapter_EdgeAnalyticPage.getParent(_this));
                // This is set on every bind, so a recycled holder never keeps an earlier
                // background.
                cell.itemView.setBackgroundColor(Color.TRANSPARENT);
            }
            catch(Exception ex) {
                CCAndroidLog.e(this.getClass().getSimpleName(), "onBindItemViewHolder", ex);
            }
        }
    }
    /**
     * Returns the analytic's full field list for page 0 or less. Otherwise it casts the first AREA
     * field to EdgeAnalyticField_Area and returns that zone's fields. Returns null when the
     * analytic is collected or has no AREA field.
     */
    private List<EdgeAnalyticField> pageFields() {
        EdgeAnalyticManager.EdgeAnalytic analytic  = (EdgeAnalyticManager.EdgeAnalytic) this.analytic.get();
        if(analytic != null) {

            if(this.pageIndex <= 0) {
                return analytic.fields();
            }

            EdgeAnalyticField_Area areaField = (EdgeAnalyticField_Area) analytic.firstFieldWithType(EdgeAnalyticFieldType.AREA);
            if(areaField != null)
            {
                return areaField.fieldsForZoneIndex(this.pageIndex-1);
            }
        }
        return null;
    }
    /**
     * Finds the container whose section is titled "EdgeAnalyticPage", or creates one and appends
     * it. populate() passes a new empty collection, so a section is created on that path.
     */
    private CCDataSourceSection_EdgeAnalyticPage getSectionWithId(CCAdapterSections sections, CCAdapter_EdgeAnalyticPage _this) {
        CCDataSourceSection_EdgeAnalyticPage existingSection = null;
        for (CCAdapterSection section : sections) {
            if (section instanceof CCAdapterSectionRecyclerContainer) {
                CCAdapterSectionRecyclerContainer sectionContainer = (CCAdapterSectionRecyclerContainer)section;
                if(sectionContainer.getSection() instanceof CCDataSourceSection_EdgeAnalyticPage) {
                    CCDataSourceSection_EdgeAnalyticPage castSection = (CCDataSourceSection_EdgeAnalyticPage) sectionContainer.getSection();
                    if (castSection.title.equals("EdgeAnalyticPage")) {
                        existingSection = castSection;
                        break;
                    }
                }
            }
        }

        if (existingSection == null) {
            existingSection = new CCDataSourceSection_EdgeAnalyticPage(_this, "EdgeAnalyticPage");
            sections.add(new CCAdapterSectionRecyclerContainer(existingSection));
        }
        return existingSection;
    }

    private void populate() {
        // Each population starts from an empty section collection rather than adding to the
        // current one.
        CCAdapterSections sections = new CCAdapterSections();
        CCRecyclerViewAdapterSection section = this.getSectionWithId(sections, this);

        List<EdgeAnalyticField> fields = this.pageFields();
        for(EdgeAnalyticField field : fields)
        {
            // Only the six interactive types become rows, and every other type, AREA included, is
            // skipped. The accepted types must match getCustomViewTypeAtPosition, or a row would
            // get a null cell type.
            switch(field.fieldType()) {
                case CHECKBOX:
                case RANGE:
                case LIST:
                case LIST_MULTI_SELECT:
                case ORDERED_LIST:
                case BUTTON:
                    section.addEntry(field);
                    break;
                default:
                    // Because this is the last statement in the loop, continue acts the same as
                    // break here.
                    continue;
            }
        }
        reloadSections(sections);
    }

    /**
     * A selector row that carries the option shown, the field it belongs to, an enclosing parent
     * field and an index. Its title is the option field's title, or null when there is no option
     * field.
     */
    public static class EdgeAnalyticSelectorItem extends CCSelectorActivity.Item {
        public EdgeAnalyticField parentField;
        public EdgeAnalyticField field;
        public EdgeAnalyticField optionField;
        public int index;
        public EdgeAnalyticSelectorItem(boolean showCheck, EdgeAnalyticField optionField, EdgeAnalyticField field, EdgeAnalyticField parentField, int index)
        {
            super(showCheck);
            this.optionField = optionField;
            this.field = field;
            this.parentField = parentField;
            this.index = index;
        }
        @Override
        public String title()
        {
            return this.optionField != null ? this.optionField.title() : null;
        }
    }
}
