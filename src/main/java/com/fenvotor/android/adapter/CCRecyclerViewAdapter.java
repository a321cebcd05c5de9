/*
 * Connects a sectioned RecyclerView adapter to the app's own section model (CCAdapterSections) and
 * tracks which items the user has selected. Each CCAdapterSectionRecyclerContainer in the model
 * wraps a CCRecyclerViewAdapterSection, and reloadSections registers those wrapped sections with
 * the library adapter, so the model and the screen share the same entry lists. Header, footer and
 * item views are tagged with their holder and a type code, and every click goes through onClick.
 * From there a click becomes an index path, then an object, then a select or deselect according to
 * SelectionMode. Selected objects are kept in one static list that every adapter instance shares,
 * and subclasses react through the didSelectItem, didDeselectItem and didSelectFooter hooks.
 */
package com.fenvotor.android.adapter;

import android.content.Context;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SimpleItemAnimator;

import com.fenvotor.android.CCAndroidLog;
import com.fenvotor.android.controller.activity.CCSelectorActivity;
import com.fenvotor.android.data.CCFieldNameLocalizer;
import com.fenvotor.android.lib.R;
import com.fenvotor.android.model.Model;
import com.fenvotor.android.model.reseller.ResellerInfoModel;
import com.fenvotor.android.utilities.CCAssert;
import com.fenvotor.android.utilities.CCColor;
import com.fenvotor.android.utilities.CCObjectUtil;
import com.fenvotor.android.utilities.CCWeakReferenceArrayList;
import com.fenvotor.android.view.CCTextView;
import com.sectionedrecyclerviewadapter.CustomViewType;
import com.sectionedrecyclerviewadapter.Section;
import com.sectionedrecyclerviewadapter.SectionParameters;
import com.sectionedrecyclerviewadapter.SectionedRecyclerViewAdapter;
import com.sectionedrecyclerviewadapter.StatelessSection;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Class to provide implementation for RecyclerView api in collection views
 */
public abstract class CCRecyclerViewAdapter extends SectionedRecyclerViewAdapter implements View.OnClickListener, CCAdapterInterface {
    /**
     * Decides what a click does to the shared selection list: SINGLE replaces the selection, MULTI
     * toggles it, and NONE only reports the click.
     */
    public enum SelectionMode {
        NONE,
        SINGLE,
        MULTI
    }
    /**
     * Trivial implementation of display info for footers.
     * This class will be used by default
     */
    public static class FooterViewHolder extends RecyclerView.ViewHolder {
        public FooterViewHolder(View itemView) {
            super(itemView);
        }
    }

    /**
     * Trivial implementation of display info for headers.
     * This class will be used by default
     */
    public static class HeaderViewHolder extends RecyclerView.ViewHolder {
        /**
         * Colour is chosen once in the constructor: reseller builds use the reseller theme colour,
         * other builds use the selected menu tint.
         */
        public final CCTextView textView;
        public HeaderViewHolder(View itemView) {
            super(itemView);
            textView = (CCTextView)itemView.findViewById(R.id.section_header_text);
            textView.setTextColor(!textView.getResources().getBoolean(R.bool.RESELLER_APP)?
                    CCColor.getColor(textView.getContext(), R.color.app_menu_text_tint_color_selected): ResellerInfoModel.getAppThemeCompatible(textView.getContext()));
        }
    }

    /**
     * Section with a localized title header
     */
    public abstract static class CCDataSourceSection_Title extends CCRecyclerViewAdapterSection {
        /**
         * Raw key that is localized for display; it also becomes the section's tag when the
         * adapter registers sections.
         */
        public String title;

        public CCDataSourceSection_Title(CCRecyclerViewAdapter adapter, String title) {
            super(adapter, R.layout.section_header, R.layout.section_footer);
            this.title = title;
        }

        public boolean shouldShowFooter() {
            return false;
        }

        /**
         * Should display a header view for the section.
         *
         * @return Whether or not header should be shown
         */
        public boolean shouldShowHeader() {
            // The header shows only when the title is non-null and its localized label differs
            // from the raw title. For example, if the localizer returns the same string it was
            // given, the header is collapsed.
            String categoryName = CCFieldNameLocalizer.getSectionLabel(Model.getInstance().getContext(), title, null);
            return (title != null && (!categoryName.equals(title)));
        }

        /**
         * Get header view for the section.
         *
         * @param view Information for a header view
         * @return
         */
        public RecyclerView.ViewHolder getHeaderViewHolder(View view) { return new HeaderViewHolder(view); }

        /**
         * Get footer view for the section.
         *
         * @param view Information for a footer view
         * @return
         */
        public RecyclerView.ViewHolder getFooterViewHolder(View view) {
            return new FooterViewHolder(view);
        }

        /**
         * Used by reloadSections as the tag for addSection, so sections are registered under their
         * titles.
         */
        public String getTag() {
            return title;
        }

        /**
         * Called when a header view should be bound to its displayed properties.
         *
         */
        public void onBindHeaderViewHolder(RecyclerView.ViewHolder holder) {
            super.onBindHeaderViewHolder(holder);
            if(holder instanceof HeaderViewHolder) {
                HeaderViewHolder viewHolder = (HeaderViewHolder) holder;
                // Localizes with the holder's own context rather than the model's context used in
                // shouldShowHeader.
                String sectionTitle = CCFieldNameLocalizer.getSectionLabel(holder.itemView.getContext(), title, null);
                viewHolder.textView.setText(sectionTitle);
            }else {
                CCAndroidLog.DEBUG_LOG("Something Went Wrong with binding CCRecycler View Adapter");
            }
        }
    }

    /**
     * Base section that keeps its rows in a public entries list and holds the adapter only weakly,
     * so a section never keeps the adapter or its RecyclerView alive.
     */
    public static abstract class CCRecyclerViewAdapterSection extends StatelessSection {
        public List<Object> entries;
        protected WeakReference<CCRecyclerViewAdapter> weakReferenceAdapter;

        public CCRecyclerViewAdapterSection(CCRecyclerViewAdapter adapter, int titleResourceID, int footerResourceID) {
            // The item layout resource is 0; only header and footer layouts come from the
            // constructor arguments.
            super(new SectionParameters.Builder(0)
                    .headerResourceId(titleResourceID)
                    .footerResourceId(footerResourceID)
                    .build());

            entries = new ArrayList<>();
            weakReferenceAdapter = new WeakReference<>(adapter);
        }

        /**
         * Called by the container's copy constructor, which then refills the new section with the
         * original entries.
         */
        @NonNull
        public abstract CCRecyclerViewAdapterSection makeCopy();

        public boolean shouldShowFooter() {
            return true;
        }

        public boolean shouldShowHeader() {
            return true;
        }

        /**
         * Get view holder for an item.
         *
         * @param view    item view
         * @return
         */
        public RecyclerView.ViewHolder getItemViewHolder(View view) {
            return null;
        }

        /**
         * Routes item clicks to the adapter's onClick, which needs the holder tags that
         * CCRecyclerViewHolder sets in its constructor.
         */
        public void onBindItemViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
            if (weakReferenceAdapter.get() != null) {
                viewHolder.itemView.setOnClickListener(weakReferenceAdapter.get());
            }
        }

        public int getItemViewType(int position) {
            // Maps the subclass's CustomViewType for this row to the library's integer key. The
            // base returns null from getCustomViewTypeAtPosition, so subclasses supply the real
            // type.
            return weakReferenceAdapter.get().getCustomViewTypeKey(getCustomViewTypeAtPosition(position));
        }

        /**
         * Get number of items to display in the section.
         *
         * @return
         */
        public int getContentItemsTotal() {
            return entries.size();
        }

        public CustomViewType getCustomViewTypeAtPosition(int position) {
            return null;
        }

        /**
         * Hidden footers are collapsed to height 0 instead of being removed, so item positions
         * stay the same.
         */
        public void onBindFooterViewHolder(RecyclerView.ViewHolder holder) {
            super.onBindFooterViewHolder(holder);
            if (!this.shouldShowFooter()) {
                ViewGroup.LayoutParams params = holder.itemView.getLayoutParams();
                params.height = 0;
                holder.itemView.setLayoutParams(params);

            } else {
                CCRecyclerViewAdapter adapater = weakReferenceAdapter.get();
                if (adapater != null) {
                    //footer method
                    holder.itemView.setTag(R.integer.TAG_VIEW_HOLDER, holder);
                    // Type code 1 makes onClick call didSelectFooter instead of treating the view
                    // as an item.
                    holder.itemView.setTag(R.integer.TAG_VIEW_HOLDER_TYPE, 1);
                    holder.itemView.setOnClickListener(adapater);
                }
            }
        }

        /**
         * Collapses the header to height 0 when shouldShowHeader is false; the view stays in the
         * list.
         */
        public void onBindHeaderViewHolder(RecyclerView.ViewHolder itemHolder) {
            super.onBindHeaderViewHolder(itemHolder);
            if (!this.shouldShowHeader()) {
                ViewGroup.LayoutParams params = itemHolder.itemView.getLayoutParams();
                params.height = 0;
                itemHolder.itemView.setLayoutParams(params);
            }
        }

        /**
         * Return the string object from the string folder according to passed id
         * @param id of string
         * @return String from the string folder
         */
        public String getStringResource(int id) {
            // Returns an empty string once the adapter or its RecyclerView has been collected.
            Context context = getContext();
            if(context!=null)
                return context.getResources().getString(id);
            return "";
        }

        public Context getContext(){
            if(weakReferenceAdapter.get() != null) {
                return weakReferenceAdapter.get().getContext();
            }
            return null;
        }

        public String getTag() {
            return null;
        }

        /**
         * Get the list of selected objects
         *
         * @return
         */
        @Nullable
        public List<Object> selectedObjects() {
            CCRecyclerViewAdapter adapter = weakReferenceAdapter.get();
            // Returns the static list shared by all adapters, not only this section's selections.
            return selections.getAll();
        }

        public Object get(int index) {
            return entries.get(index);
        }

        public void addEntry(Object obj) {
            entries.add(obj);
        }

        /**
         * The object is marked selected only while the adapter is still reachable; otherwise it is
         * just appended.
         */
        public void addEntry(Object obj, boolean selected) {
            addEntry(obj);
            CCRecyclerViewAdapter adapter = weakReferenceAdapter.get();
            if (selected && adapter != null) {
                adapter.selections.add(obj);
            }
        }

        public void removeEntry(Object obj) {
            entries.remove(obj);
        }

        /**
         * Every item is appended first. Then items whose CCSelectorActivity.Item flag is set are
         * added to the shared selections. If an element is not an Item, the cast throws, the
         * exception is printed, and later items are not checked, while the entries already added
         * stay.
         */
        public <T> void addEntries(List<T> items) {
            if (items != null) {
                entries.addAll(items);
                try {
                    for (int i = 0; i < items.size(); i++) {
                        if (((CCSelectorActivity.Item) items.get(i)).selected)
                            selections.add(items.get(i));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        /**
         * removeAll matches by equals, whereas contains below compares by identity.
         */
        public <T> void removeEntries(List<T> items) {
            entries.removeAll(items);
        }

        public boolean contains(Object obj) {
            for (int i = 0; i < entries.size(); i++) {
                if (entries.get(i) == obj) {
                    return true;
                }
            }
            return false;
        }
    }

    /**
     * Any item holder built from this class tags its view with type code 2, so onClick routes it
     * to item selection.
     */
    public static class CCRecyclerViewHolder extends RecyclerView.ViewHolder {
        public CCRecyclerViewHolder(View view) {
            super(view);
            view.setTag(R.integer.TAG_VIEW_HOLDER, this);
            view.setTag(R.integer.TAG_VIEW_HOLDER_TYPE, 2);
        }

        public String getString(int string_id) {
            return itemView.getContext().getString(string_id);
        }
    }

    /**
     * Static, so every adapter instance reads and changes the same selection list; reloadData
     * clears it for all of them.
     */
    public static CCWeakReferenceArrayList selections = new CCWeakReferenceArrayList();

    public SelectionMode selectionMode;

    /**
     * Section model behind the index paths; library sections are rebuilt from it only in
     * reloadSections.
     */
    private CCAdapterSections sections = null;
    private WeakReference<RecyclerView> recyclerView;

    /**
     * The mode is set before onCreateView attaches this adapter, so it is in place before any
     * binding.
     */
    public CCRecyclerViewAdapter(RecyclerView rv, SelectionMode mode, CustomViewType ... customViewTypes){
        super(customViewTypes);
        selectionMode = mode;
        onCreateView(rv);
    }

    public CCRecyclerViewAdapter(RecyclerView rv, CustomViewType ... customViewTypes){
        this(rv, SelectionMode.NONE, customViewTypes);
    }

    public void clear() {
        // Replaces the model with an empty one, which removes every library section.
        reloadSections(new CCAdapterSections());
        notifyDataSetChanged();
    }

    private List<CCRecyclerViewAdapterSection> createInternalSections(@Nullable CCAdapterSections sections){
        List<CCRecyclerViewAdapterSection> result = new ArrayList<>();

        if(sections != null){
            // Only containers are turned into display sections; any other CCAdapterSection
            // subclass in the model is skipped.
            for(CCAdapterSection section : sections){
                if(section instanceof CCAdapterSectionRecyclerContainer){
                    result.add(CCAdapterSectionRecyclerContainer.sectionOf((CCAdapterSectionRecyclerContainer) section));
                }
            }
        }

        return result;
    }

    /**
     * Found when any section's entries contain the object by equals, through positionForItem.
     */
    public boolean containsObject(@Nullable Object obj){
        return (positionForItem(obj) != null);
    }

    /**
     * Removes the object from the selection when the selection mode is single or multi.
     *
     * @param rv the affected recycler view
     * @param obj a pointer to the affected data object
     * @param idxPath index path of the data source section/row
     * @param notify should notify or not
     */
    private void deselectItem(RecyclerView rv, Object obj, CCIndexPath idxPath, boolean notify) {
        // Only SINGLE and MULTI keep a selection list. In NONE nothing is removed, but the hook
        // still fires when notify is true.
        switch (selectionMode) {
            case SINGLE:
            case MULTI:
                selections.remove(obj);
                break;

            case NONE:
            default:
                break;
        }

        if (notify) {
            didDeselectItem(obj, idxPath);
        }
    }

    /**
     * Should call when cell is clicked
     *
     * @param indexPath Index of the item
     */
    private void doClickItemAtIndexPath(CCIndexPath indexPath, boolean notify) {
        // Flow: adapter position, then index path, then object, then select or deselect. Nothing
        // happens if the RecyclerView is gone or the position maps to no object.
        RecyclerView rv = recyclerView();

        if (rv != null && indexPath != null) {
            Object obj = objectAtIndexPath(indexPath);

            if (obj != null) {
                // perform layout-specific selection operations
                switch (selectionMode) { // existence of selected object needs to match the clicked state - toggle
                    case SINGLE:
                        Log.e("cameraGroup=>", "single=>");
                        // In SINGLE mode, clicking the object that is already selected does
                        // nothing, so the one selection can only be replaced, not cleared.
                        if(!selections.contains(obj)) {

                            // The first entry of the shared list is taken as the previous
                            // selection and deselected before the new object is added.
                            Object deselectedObj = selections.get(0);
                            if(deselectedObj != null) {
                                deselectItem(rv, deselectedObj, indexPath, notify);
                            }
                            selectItem(rv, obj, indexPath, notify);
                        }

                        break;
                    case MULTI:
                        Log.e("cameraGroup=>", "multi=>");
                        // MULTI toggles, with a cap of 50. With 50 objects selected, clicking a
                        // selected one removes it, and clicking an unselected one only shows the
                        // toast. The count includes selections made through other adapters,
                        // because the list is static.
                        if (selections.contains(obj)) {
                            deselectItem(rv, obj, indexPath, notify);
                        } else if (selections.size() < 50) {
                            selectItem(rv, obj, indexPath, notify);
                        } else {
                            Toast.makeText(getContext(), "You have already added 50 Camera please deselect first then add new Camera in this group", Toast.LENGTH_SHORT).show();
                        }
                        break;

                    case NONE:
                    default:
                        Log.e("cameraGroup=>", "defualt=>");
                        // In NONE mode selectItem stores nothing; it only passes the click to
                        // didSelectItem.
                        selectItem(rv, obj, indexPath, notify);
                        break;
                }
            }
        }
    }

    /**
     * Returns the index path of the specified cell
     * @param position position of the item
     * @return
     */
    private CCIndexPath indexPathForPosition(int position) {
        // Turns a flat adapter position into a row within its section plus the section's index. It
        // returns null when no section covers the position.
        Section section = getSectionForPosition(position);
        if(section == null){
            return null;
        }

        return CCIndexPath.indexPathForRow(getPositionInSection(position), getSectionPosition(section));
    }

    private Object objectAtIndexPath(CCAdapterSections sections, CCIndexPath indexPath){
        Object result = null;

        // Out-of-range section or row indices give null rather than an exception.
        if(sections != null && indexPath != null && indexPath.getSection() < sections.size()){
            CCAdapterSection section = sections.get(indexPath.getSection());
            if(section != null && indexPath.getRow() < section.objectCount()){
                result = section.objectAtIndex(indexPath.getRow());
            }
        }

        return result;
    }

    private void onClickAtAdapterPosition(int position) {
        doClickItemAtIndexPath(indexPathForPosition(position), true);
    }

    /**
     * Adds the object to the selection when the selection mode is single or multi.
     *
     * @param rv the affected recycler view
     * @param obj a pointer to the affected data object
     * @param idxPath index path to the affected data source section/row
     * @param notify should notify or not
     */
    private void selectItem(RecyclerView rv, Object obj, CCIndexPath idxPath, boolean notify) {
        // Mirror of the private deselectItem: it stores only in SINGLE or MULTI and notifies in
        // every mode.
        switch (selectionMode) {
            case SINGLE:
            case MULTI:
                selections.add(obj);
                break;

            case NONE:
            default:
                break;
        }

        if (notify) {
            didSelectItem(obj, idxPath);
        }
    }

    @Override
    public void deselectItem(@Nullable Object obj, boolean notify){
        // Acts only if the object is found in the current sections; an unknown object is ignored
        // without calling the hook.
        CCIndexPath idxPath = positionForItem(obj);
        if(idxPath != null){
            deselectItem(recyclerView(), obj, idxPath, notify);
        }
    }

    /**
     * To be overridden on deselecting particular Cell
     * @param obj Selected Object
     */
    @Override
    public void didDeselectItem(@Nullable Object obj, @Nullable CCIndexPath index) {}

    /**
     * Hook for subclasses, called when a footer whose tags were set by onBindFooterViewHolder is
     * clicked.
     */
    @Override
    public void didSelectFooter(){}

    /**
     * To be overridden on selecting particular Cell
     * @param obj Selected Object
     */
    @Override
    public void didSelectItem(@Nullable Object obj, @Nullable CCIndexPath index) {

    }

    @Override
    @Nullable
    public List<Object> entriesForSection(int sectionIndex){
        // Returns a new list, so callers can change it without touching the section. An
        // out-of-range index gives an empty list.
        List<Object> entries = new ArrayList<>();
        if(sections != null && sectionIndex < sections.size()) {
            // Assumes every model section is a container; any other kind makes this cast throw.
            CCAdapterSectionRecyclerContainer sectionContainer = (CCAdapterSectionRecyclerContainer) sections.get(sectionIndex);
            if(sectionContainer != null) {
                CCRecyclerViewAdapterSection sectionAdapter = CCAdapterSectionRecyclerContainer.sectionOf(sectionContainer);
                entries.addAll(sectionAdapter.entries);
            }
        }

        return entries;
    }

    public Context getContext(){
        // Null once the weakly held RecyclerView has been collected.
        if(recyclerView.get() != null) {
            return recyclerView.get().getContext();
        }
        return null;
    }

    public int getRowCountForSection(int section){
        int result = 0;

        // Bounded by getSectionCount, which counts model sections rather than library sections.
        if(sections != null && section < getSectionCount()){
            CCAdapterSection sectionObj = sections.get(section);
            List<Object> entries = sectionObj.entries();
            if(entries != null){
                result = entries.size();
            }
        }

        return result;
    }

    @Override
    public int getSectionCount() {
        return sections != null ? sections.size() : 0;
    }

    @Nullable
    public CCAdapterSections getSections() {
        return sections;
    }

    /**
     * Return the string object from the string folder according to passed id
     * @param id of string
     * @return String from the string folder
     */
    public String getStringResource(int id) {
        Context context = getContext();
        if(context!=null)
            return context.getString(id);
        return "";
    }

    @Nullable
    @Override
    public Object objectAtIndexPath(@Nullable CCIndexPath indexPath) {
        return objectAtIndexPath(this.sections, indexPath);
    }

    @Override
    public void onClick(View view) {
        RecyclerView.ViewHolder holder = (RecyclerView.ViewHolder) view.getTag(R.integer.TAG_VIEW_HOLDER);
        if (holder != null) {
            // The type tag is unboxed to an int; type codes other than 1 and 2 are ignored.
            int viewType = (int) view.getTag(R.integer.TAG_VIEW_HOLDER_TYPE);
            switch (viewType) {
                case 1: // Footer
                    didSelectFooter();
                    break;
                case 2: // Item
                    // Looks up the holder's current adapter position, so the click resolves to the
                    // row shown at that moment.
                    onClickAtAdapterPosition(holder.getAdapterPosition());
                    break;
            }
        }
    }

    /**
     * Called once when adapter is created
     * @param rv
     */
    public void onCreateView(RecyclerView rv){
        if(rv != null) {
            // Change animations are turned off, so item refreshes do not animate a change.
            SimpleItemAnimator animator = CCObjectUtil.uncheckedCast(rv.getItemAnimator());
            if(animator != null) {
                animator.setSupportsChangeAnimations(false);
            }

            // The layout manager and adapter are set only when this RecyclerView differs from the
            // one already held, so calling this again with the same view does nothing more.
            if((recyclerView == null) || (recyclerView.get() != rv)){
                recyclerView = new WeakReference<>(rv);

                RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(rv.getContext());
                rv.setLayoutManager(mLayoutManager);
                rv.setAdapter(this);
            }
        }
    }

    /**
     * Overrides the base handling of detach with no action.
     */
    @Override
    public void onViewDetachedFromWindow(@NonNull RecyclerView.ViewHolder holder) {
    }

    @Nullable
    public CCIndexPath positionForItem(@Nullable Object obj){
        int sectionCount = getSectionCount();
        for(int sectionIdx = 0; sectionIdx < sectionCount; sectionIdx++){
            CCAdapterSectionRecyclerContainer section = (CCAdapterSectionRecyclerContainer) sectionAtIndex(sectionIdx);
            if(section != null){
                List<Object> entries = section.entries();
                if(entries != null){
                    int row = entries.indexOf(obj);
                    if(row >= 0){
                        return CCIndexPath.indexPathForRow(row, sectionIdx);
                    }
                }
            }
        }

        return null;
    }

    public RecyclerView recyclerView() {
        return recyclerView.get();
    }

    public void reloadData() {
        //clear selection caches
        selections.clear();
        notifyDataSetChanged();
    }

    public void reloadSections(@Nullable CCAdapterSections nSections){
        // Old library sections are removed before the new model is stored, so sections from an
        // earlier model are never left registered.
        removeAllSections();

        CCAdapterSections sectionReference = new CCAdapterSections();
        this.sections = nSections;
        List<CCRecyclerViewAdapterSection> internalSections = createInternalSections(nSections);
        for(CCRecyclerViewAdapterSection section : internalSections){
            // Each section is registered under getTag(), which is the title for title sections and
            // null for the base class.
            addSection(section.getTag(), section);
        }

        notifyDataSetChanged();
    }

    @Nullable
    public CCAdapterSection sectionAtIndex(int idx){
        return sectionAtIndex(idx, false);
    }

    @Nullable
    public CCAdapterSection sectionAtIndex(int idx, boolean copyEntries){
        CCAdapterSectionRecyclerContainer result = (sections != null && idx < getSectionCount()) ? (CCAdapterSectionRecyclerContainer) sections.get(idx) : null;
        return result != null && copyEntries ? new CCAdapterSectionRecyclerContainer(result) : result;
    }

    public void selectItem(@Nullable Object obj, boolean notify){
        CCIndexPath idxPath = positionForItem(obj);
        if(idxPath != null){
            selectItem(recyclerView(), obj, idxPath, notify);
        }

    }

    @Override
    public void setSections(CCAdapterSections sections) {
        this.sections = sections;
    }

    /**
     * @param indexPath   pointer to the index path
     */
    public void updateItemAtIndexPath(CCIndexPath indexPath) {
        if (indexPath != null) {
            // Only the row is passed, with a null section tag; the index path's section number is
            // not used here.
            notifyItemChangedInSection((String) null, indexPath.getRow());
        }
    }

    @Nullable
    public Map<String, Object> updateSections(@Nullable CCAdapterSections nSections){
        CCAssert.NEEDS_IMPLEMENTATION();
        return null;
    }

    /***********************************************************************************************
     * CCAdapterSectionRecyclerContainer
     **********************************************************************************************/
    public static class CCAdapterSectionRecyclerContainer extends CCAdapterSection{
        private final CCRecyclerViewAdapterSection section;

        public CCAdapterSectionRecyclerContainer(CCRecyclerViewAdapterSection section){
            this.section = section;
        }

        /**
         * Copy constructor: the section comes from makeCopy, and the source entries are added to
         * the copy's own list.
         */
        public CCAdapterSectionRecyclerContainer(CCAdapterSectionRecyclerContainer from){
            section = from.section.makeCopy();
            section.addEntries(from.entries());
        }

        public static CCRecyclerViewAdapterSection sectionOf(CCAdapterSectionRecyclerContainer container){
            return container.section;
        }

        @Override
        public <T> void addEntries(@Nullable List<? extends T> entries) {
            if(entries != null){
                section.addEntries(entries);
            }
        }

        @Override
        public void addEntry(Object obj) {
            section.addEntry(obj);
        }

        @Override
        public void clearEntries() {
            // Clears the wrapped section's list directly, so the section displays no rows after
            // the next refresh.
            section.entries.clear();
        }

        @Override
        public boolean containsObject(@Nullable Object obj){
            boolean result = false;

            List<Object> entries = entries();
            if(entries != null){
                for (Object object : entries) {
                    if(object == obj){
                        result = true;
                        break;
                    }
                }
            }

            return result;
        }

        @Nullable
        @Override
        public List<Object> entries() {
            return section.entries;
        }

        @Override
        @Nullable
        public Object get(int index) {
            // Same lookup as objectAtIndex; an index outside the list throws instead of returning
            // null.
            return section.entries.get(index);
        }

        public CCRecyclerViewAdapterSection getSection() {
            return section;
        }

        @Override
        @Nullable
        public Object objectAtIndex(int index) {
            return section.entries.get(index);
        }

        @Override
        public int objectCount() {
            return section.entries.size();
        }

        @Override
        public <T> void removeEntries(@Nullable List<? extends T> entries) {
            if(entries != null){
                section.removeEntries(entries);
            }
        }

        @Override
        public void removeEntry(@NotNull Object entry) {
            section.removeEntry(entry);
        }
    }

}
