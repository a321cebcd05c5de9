/*
 * Builds and binds a sectioned RecyclerView list of camera settings rows. Callers describe rows as
 * FieldInfoForAdapter records, and createSectionsFromSupportedEditSettings turns each record into
 * a row object through convert. It asks that object for its section name and files it into a
 * titled CCDataSourceSection_CameraDetails, sorting the sections by a fixed title order when
 * isSpecific is true. When the list is shown, each section maps an entry to one of the registered
 * cell types by its class and field type, binds the cell, and wires its clicks to the
 * ModifyCameraControlModel the adapter was built with. The static view types are shared by every
 * adapter instance.
 */
package com.fenvotor.android.adapter.camera_details;

import android.content.Context;
import android.util.Log;
import android.view.View;

import androidx.compose.foundation.text.AppHelpers;
import androidx.recyclerview.widget.RecyclerView;

import com.fenvotor.android.CCAndroidLog;
import com.fenvotor.android.adapter.CCAdapterSection;
import com.fenvotor.android.adapter.CCAdapterSections;
import com.fenvotor.android.adapter.CCRecyclerViewAdapter;
import com.fenvotor.android.lib.R;
import com.fenvotor.android.model.Model;
import com.fenvotor.android.model.camera.ModifyCameraControlModel;
import com.fenvotor.android.model.camera.field.CameraField;
import com.fenvotor.android.model.camera.field.Section;
import com.fenvotor.android.obfuscation.viewholders.ViewHolder_CameraDetails;
import com.fenvotor.android.view.CCView;
import com.fenvotor.android.view.camera.CCFieldLabel;
import com.fenvotor.android.view.camera.CCFieldListViewWrapper;
import com.sectionedrecyclerviewadapter.CustomViewType;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Holds the control model that every bound cell reports to, and hands the full set of view types
 * to the superclass so it can create holders for them.
 */
public class CCAdapter_CameraDetails extends CCRecyclerViewAdapter
{
    /**
     * Each view type pairs a view holder class with a layout. The text field and its immutable
     * variant share one layout and differ only in holder class, which is what isInstanceOf tells
     * apart when binding.
     */
    private static CustomViewType CameraSectionCell = new CustomViewType(ViewHolder_CameraDetails.ViewHolder_CameraSectionCell.class, R.layout.camera_details_section_cell);
    private static CustomViewType CameraActionCell = new CustomViewType(ViewHolder_CameraDetails.ViewHolder_CameraActionCell.class, R.layout.camera_details_action_cell);
    private static CustomViewType CameraDetailsSelectorCell = new CustomViewType(ViewHolder_CameraDetails.ViewHolder_CameraDetailsSelectorCell.class, R.layout.camera_details_selector_cell);
    private static CustomViewType CameraDetailsSwitchCell = new CustomViewType(ViewHolder_CameraDetails.ViewHolder_CameraDetailsSwitchCell.class, R.layout.camera_details_switch_cell);
    private static CustomViewType CameraDetailsSliderCell = new CustomViewType(ViewHolder_CameraDetails.ViewHolder_CameraDetailsSliderCell.class, R.layout.camera_details_slider_cell);
    private static CustomViewType CameraDetailsTextFieldCell = new CustomViewType(ViewHolder_CameraDetails.ViewHolder_CameraDetailsTextFieldCell.class, R.layout.camera_details_text_field_cell);
    private static CustomViewType CameraDetailsTextFieldImmutableCell = new CustomViewType(ViewHolder_CameraDetails.ViewHolder_CameraDetailsImmutableTextFieldCell.class, R.layout.camera_details_text_field_cell);
    private static CustomViewType CameraDetailsPasswordFieldCell = new CustomViewType(ViewHolder_CameraDetails.ViewHolder_CameraDetailsPasswordFieldCell.class, R.layout.camera_details_password_field_cell);
    private static CustomViewType CameraWirelessSettingsCell = new CustomViewType(ViewHolder_CameraDetails.ViewHolder_CameraWirelessSettingsCell.class, R.layout.camera_details_wireless_settings_cell);
    private static CustomViewType CameraNetworkSettingsCell = new CustomViewType(ViewHolder_CameraDetails.ViewHolder_CameraNetworkSettingsCell.class, R.layout.camera_details_network_settings_cell);
    private static CustomViewType CameraDeleteAllCell = new CustomViewType(ViewHolder_CameraDetails.ViewHolder_CameraDeleteAllCell.class, R.layout.camera_details_delete_all_cell);
    private static CustomViewType CameraTestConnectionCell = new CustomViewType(ViewHolder_CameraDetails.ViewHolder_CameraTestConnectionCell.class, R.layout.camera_details_test_connection_cell);
    private static CustomViewType CameraReconfigureCameraCell = new CustomViewType(ViewHolder_CameraDetails.ViewHolder_CameraReconfigureCameraCell.class, R.layout.camera_details_reconfigure_camera_cell);
    private static CustomViewType CameraDeleteCameraCell = new CustomViewType(ViewHolder_CameraDetails.ViewHolder_CameraDeleteCameraCell.class, R.layout.camera_details_delete_camera_cell);
    private static CustomViewType CameraDetailsTextCell = new CustomViewType(ViewHolder_CameraDetails.ViewHolder_CameraTextCell.class,R.layout.camera_details_text_cell);
    private static CustomViewType CameraButtonCell = new CustomViewType(ViewHolder_CameraDetails.ViewHolder_CameraButtonCell.class, R.layout.camera_details_button_cell);

    /**
     * Input record for one row. Each constructor fills a different subset of fields, and convert
     * picks the row kind by testing section, then action, then kind, then noWrapper, so a record
     * with more than one of these set follows the first that applies.
     */
    public static class FieldInfoForAdapter
    {
        public CameraField cameraField = null;
        public String defaultValue = null;
        public CCFieldListViewWrapper wrapper = null;
        public String action = null;
        public ArrayList<String> actions = null;
        /**
         * When true, convert uses the two-argument field constructor, the only one that sets
         * fromCameraField, so only such rows open a list through the camera field itself.
         */
        public boolean noWrapper = false;
        public boolean requirementsMet = false;
        public boolean isButton = false;
        public String kind = null;
        public String label = null;
        public String sectionName = null;
        public Section section = null;

        /**
         * Row that shows a Section heading; convert turns it into a section object whatever else
         * is set.
         */
        public FieldInfoForAdapter(Section section){
            this.section = section;
        }

        /**
         * Field row edited through a wrapper; noWrapper stays false, so convert takes the wrapper
         * path.
         */
        public FieldInfoForAdapter(CameraField cameraField, String defaultValue, CCFieldListViewWrapper wrapper, boolean requirementsMet)
        {
            this.cameraField = cameraField;
            this.defaultValue = defaultValue;
            this.wrapper = wrapper;
            this.requirementsMet = requirementsMet;
        }
        public FieldInfoForAdapter(CameraField cameraField, String defaultValue, boolean noWrapper, boolean requirementsMet)
        {
            this.cameraField = cameraField;
            this.defaultValue = defaultValue;
            this.noWrapper = noWrapper;
            this.requirementsMet = requirementsMet;
        }
        /**
         * Action row: isButton true gives a button placed in the buttons section, false an action
         * row whose section depends on its label.
         */
        public FieldInfoForAdapter(String action, ArrayList<String> actions, boolean isButton)
        {
            this.action = action;
            this.actions = actions;
            this.isButton = isButton;
        }
        /**
         * Row not backed by a CameraField: kind chooses the cell ("label" or "immutable_text") and
         * sectionName is used directly as the section title.
         */
        public FieldInfoForAdapter(String kind, String sectionName, String label, String defaultValue){
            this.kind = kind;
            this.sectionName = sectionName;
            this.label = label;
            this.defaultValue = defaultValue;
        }
    }

    /**
     * Receives every click, list selection and control setup from bound cells; the nested section
     * class reads it through getControlModel.
     */
    private ModifyCameraControlModel controlModel;

    public CCAdapter_CameraDetails(RecyclerView recyclerView, ModifyCameraControlModel controlModel)
    {
        // Registers all sixteen view types with the superclass; getCustomViewTypeAtPosition
        // returns only types from this list, or null.
        super(recyclerView, CameraSectionCell, CameraActionCell, CameraDetailsSelectorCell, CameraDetailsSwitchCell, CameraDetailsSliderCell, CameraDetailsTextFieldCell, CameraDetailsPasswordFieldCell, CameraWirelessSettingsCell, CameraNetworkSettingsCell, CameraDeleteAllCell, CameraTestConnectionCell, CameraReconfigureCameraCell, CameraDeleteCameraCell,CameraDetailsTextCell,CameraButtonCell,CameraDetailsTextFieldImmutableCell);

        this.controlModel = controlModel;
    }

    /**
     * Walks every section and entry and collects the wrappers of field entries. Null wrappers and
     * ones already collected (by equals) are skipped, so a wrapper shared by several rows appears
     * once, in order of first appearance.
     */
    private List<CCFieldListViewWrapper> getAllWrappers(){

        List<CCFieldListViewWrapper> wrappers = new ArrayList<>();
        for(int a = 0; a < getSectionCount(); a++) {
            // A null section is skipped rather than read.
            CCRecyclerViewAdapter.CCAdapterSectionRecyclerContainer container = (CCRecyclerViewAdapter.CCAdapterSectionRecyclerContainer)sectionAtIndex(a);
            if(container != null) {
                for (int b = 0; b < container.objectCount(); b++)
                {
                    Object object = container.get(b);
                    if(object instanceof CCAdapter_CameraDetails_DataObject_Field){
                        CCAdapter_CameraDetails_DataObject_Field field = (CCAdapter_CameraDetails_DataObject_Field)object;
                        if(field.wrapper != null && !wrappers.contains(field.wrapper)){
                            wrappers.add(field.wrapper);
                        }
                    }
                }
            }
        }
        return wrappers;
    }

    /**
     * Linear search over a list rebuilt by getAllWrappers on each call; returns the first wrapper
     * whose name equals the argument, or null when none matches.
     */
    public CCFieldListViewWrapper getWrapperWithName(String name){

        List<CCFieldListViewWrapper> wrappers = getAllWrappers();
        for(CCFieldListViewWrapper wrapper:wrappers){
            if(wrapper.getName().equals(name))return wrapper;
        }
        return null;
    }

    public static CustomViewType getCameraSectionCell() {
        return CameraSectionCell;
    }

    public static CustomViewType getCameraActionCell() {
        return CameraActionCell;
    }

    public static CustomViewType getCameraDetailsTextCell() {
        return CameraDetailsTextCell;
    }

    public static CustomViewType getCameraButtonCell() {
        return CameraButtonCell;
    }

    public static CustomViewType getCameraDetailsSelectorCell()
    {
        return CameraDetailsSelectorCell;
    }

    public static CustomViewType getCameraDeleteCameraCell(){
        return CameraDeleteCameraCell;
    }

    public static CustomViewType getCameraDetailsSwitchCell()
    {
        return CameraDetailsSwitchCell;
    }

    public static CustomViewType getCameraDetailsSliderCell()
    {
        return CameraDetailsSliderCell;
    }

    public static CustomViewType getCameraDetailsTextFieldCell()
    {
        return CameraDetailsTextFieldCell;
    }

    public static CustomViewType getCameraDetailsTextFieldImmutableCell()
    {
        return CameraDetailsTextFieldImmutableCell;
    }

    public static CustomViewType getCameraDetailsPasswordFieldCell() {
        return CameraDetailsPasswordFieldCell;
    }

    /**
     * Static accessor the click listeners of the nested section class use to reach the model of
     * the adapter that section belongs to.
     */
    public static ModifyCameraControlModel getControlModel(CCAdapter_CameraDetails adapter){
        return adapter.controlModel;
    }

    /**
     * Finds the section an entry should go into, creating and appending one when needed. In
     * non-specific mode the first existing data-source section is returned whatever its title, so
     * all entries share one untitled section. In specific mode the section whose title equals the
     * name is returned; for example names A, B, A give two sections, with A holding the first and
     * third entries.
     */
    private CCDataSourceSection_CameraDetails getSectionWithId(String section, CCAdapterSections csections, boolean isSpecific){
        CCAdapterSections sections = csections;

        CCDataSourceSection_CameraDetails dataSourceSection = null;

        CCAdapterSection acSection;
        for(Iterator localIterator1 = sections.iterator(); localIterator1.hasNext();)
        {
            acSection = (CCAdapterSection)localIterator1.next();

            if(!(acSection instanceof CCAdapterSectionRecyclerContainer))
                continue;

            CCAdapterSectionRecyclerContainer container = (CCAdapterSectionRecyclerContainer)acSection;
            boolean isCCDataSourceSection = container.getSection() instanceof CCDataSourceSection_CameraDetails;
            if(!isCCDataSourceSection)continue;


            if((container.getSection() instanceof CCDataSourceSection_CameraDetails)){
                dataSourceSection = (CCDataSourceSection_CameraDetails)container.getSection();
                Log.e("sectionTitle1=>", isSpecific + "=>>" + dataSourceSection.title + "=>" + section + "");
                if(!isSpecific)
                    break;
                else {
                    if(dataSourceSection.title.equals(section)){
                        break;
                    }
                    // no match yet: a new section is created if none follows
                    dataSourceSection = null;
                }
            }
        }
        // Reached when no section exists yet, or in specific mode when none matched; the new
        // section takes the name as its title only in specific mode, otherwise its title is null.
        if(dataSourceSection == null)
        {
            String title = null;
            if(isSpecific)title = section;
            dataSourceSection = new CCDataSourceSection_CameraDetails(this, title);
            CCAdapterSectionRecyclerContainer recyclerContainer = new CCAdapterSectionRecyclerContainer(dataSourceSection);
            sections.add(recyclerContainer);
        }
        return dataSourceSection;
    }

    /**
     * Rebuilds the list in the order of sectionTypes, taking for each title the first section
     * whose title equals it exactly. A section whose title is not in that list is not copied into
     * the result. The cast below holds for sections made by getSectionWithId, which creates only
     * this section class.
     */
    private CCAdapterSections sortSections(CCAdapterSections sections){
        CCAdapterSections sorted = new CCAdapterSections();
        for(String type:sectionTypes()){
            for(Iterator localIterator1 = sections.iterator(); localIterator1.hasNext();)
            {
                CCAdapterSection acSection = (CCAdapterSection)localIterator1.next();
                if(!(acSection instanceof CCAdapterSectionRecyclerContainer))
                    continue;

                CCAdapterSectionRecyclerContainer container = (CCAdapterSectionRecyclerContainer)acSection;
                CCDataSourceSection_CameraDetails section = (CCDataSourceSection_CameraDetails)container.getSection();
                if(section.title.equals(type)){
                    sorted.add(acSection);
                    break;
                }
            }
        }
        return sorted;
    }

    /**
     * Fixed display order of section titles. It is read from string resources on every call, so
     * the titles compare equal to the resource strings that the row objects' getSection methods
     * return.
     */
    private List<String> sectionTypes(){

        List<String> lst = new ArrayList<>();
        lst.add(AppHelpers.getResources().getString(R.string.SECTION_INFORMATION));
        lst.add(Model.getInstance().getContext().getResources().getString(R.string.SECTION_DETAILS));
        lst.add(Model.getInstance().getContext().getResources().getString(R.string.SECTION_SETTINGS));
        lst.add(Model.getInstance().getContext().getResources().getString(R.string.SECTION_EVENT_TRIGGERS));
        lst.add(Model.getInstance().getContext().getResources().getString(R.string.SECTION_EDGE_STORAGE));
        lst.add(Model.getInstance().getContext().getResources().getString(R.string.SECTION_NOTIFICATIONS));
        lst.add(Model.getInstance().getContext().getResources().getString(R.string.SECTION_NETWORK));
        lst.add(Model.getInstance().getContext().getResources().getString(R.string.SECTION_WIRELESS));
        lst.add(Model.getInstance().getContext().getResources().getString(R.string.SECTION_OPERATIONS));
        lst.add(Model.getInstance().getContext().getResources().getString(R.string.SECTION_ADDONS));
        lst.add(Model.getInstance().getContext().getResources().getString(R.string.SECTION_BUTTONS));
        return lst;
    }

    /**
     * Builds the whole list: converts each record, files it by section name keeping input order
     * within each section, and sorts only in specific mode, since non-specific mode yields a
     * single section.
     */
    public CCAdapterSections createSectionsFromSupportedEditSettings(List<FieldInfoForAdapter> fields, boolean isSpecific){

        CCAdapterSections sections = new CCAdapterSections();

        for(FieldInfoForAdapter data:fields){

            CCAdapter_CameraDetails_DataObject object = CCAdapter_CameraDetails_DataObject.convert(data);
            String sectionData = object.getSection(getContext());

            Log.e("sectionData1=>", sectionData + "" + isSpecific);
            // Null comes only from a field row with neither camera field nor kind, or from a kind
            // row without sectionName; the literal then serves as the section name.
            if(sectionData == null){
                sectionData = "section_settings";
            }

            CCDataSourceSection_CameraDetails dataSourceSection = getSectionWithId(sectionData, sections, isSpecific);

            dataSourceSection.addEntry(object);
        }
        if(isSpecific){
            sections = sortSections(sections);
        }
        return sections;
    }

    /**
     * Base of the row objects stored as section entries. Each subclass overrides getSection to
     * choose which titled section it lands in, and this default places a row in the settings
     * section.
     */
    public static class CCAdapter_CameraDetails_DataObject
    {
        public String getSection(Context ctx){
            return ctx.getResources().getString(R.string.SECTION_SETTINGS);
        }
    /**
     * Maps a record to one row object, testing section, action, kind and noWrapper in that order,
     * and otherwise builds a wrapper-backed field. For example, a record from the action
     * constructor with isButton true becomes a Button object, which getCustomViewTypeAtPosition
     * maps to the button cell.
     */
    public static CCAdapter_CameraDetails_DataObject convert(CCAdapter_CameraDetails.FieldInfoForAdapter info)
        {
            CCAdapter_CameraDetails_DataObject object = null;

            String sectionName = info.sectionName;
            String kind = info.kind;

            CameraField cameraField = info.cameraField;
            if(cameraField!= null){
                Log.d("fieldsection=>","=>" + sectionName + "  " + info.cameraField.getName() + "  " + kind);
            }

            Section section = info.section;
            if(section != null)
            {
                object = new CCAdapter_CameraDetails_DataObject_Section(section);
            }
            else
            {
                String act = info.action;
                if(act != null)
                {
                    boolean isButton = info.isButton;

                    ArrayList<String> actions = info.actions;
                    if(isButton)
                        object = new CCAdapter_CameraDetails_DataObject_Button(act, actions);
                    else
                        object = new CCAdapter_CameraDetails_DataObject_Action(act,actions);
                } else {

                    if(kind != null){
                        object = new CCAdapter_CameraDetails_DataObject_Field(kind, sectionName, info.label, info.defaultValue);
                    }else
                    {
                        if(info.noWrapper)
                        {
                            object = new CCAdapter_CameraDetails_DataObject_Field(info.cameraField, info.defaultValue);
                        }
                        else
                        {
                            object = new CCAdapter_CameraDetails_DataObject_Field(info.cameraField, info.defaultValue, info.wrapper);
                        }
                    }
                }
            }
            return object;
        }
    }

    public static class CCAdapter_CameraDetails_DataObject_Section extends CCAdapter_CameraDetails_DataObject
    {
        public Section section;

        public CCAdapter_CameraDetails_DataObject_Section(Section section)
        {
            this.section = section;
        }

        /**
         * Uses the section's own name, falling back to the settings title when that name is null
         * or empty.
         */
        public String getSection(Context ctx){
            String localSection = section.getSection();
            if(localSection == null || localSection.length() <= 0)
                localSection = super.getSection(ctx);
            return localSection;
        }
    }

    /**
     * Button row. Because it extends the action class, every instanceof test for buttons must come
     * before the one for actions, or buttons would be treated as plain actions.
     */
    public static class CCAdapter_CameraDetails_DataObject_Button extends CCAdapter_CameraDetails.CCAdapter_CameraDetails_DataObject_Action
    {
        public CCAdapter_CameraDetails_DataObject_Button(String action, ArrayList<String> actions)
        {
            super(action,actions);
        }

        /**
         * Places every button in the buttons section, replacing the label test of the action
         * class.
         */
        public String getSection(Context ctx){
            return ctx.getResources().getString(R.string.SECTION_BUTTONS);
        }
    }

    public static class CCAdapter_CameraDetails_DataObject_Action extends CCAdapter_CameraDetails_DataObject
    {
        public String action;
        public ArrayList<String> actions;

        public CCAdapter_CameraDetails_DataObject_Action(String action, ArrayList<String> actions)
        {
            this.action = action;
            this.actions = actions;
        }

        /**
         * The delete-camera action goes with the buttons and every other action goes under
         * operations; the label is compared with the resource string.
         */
        public String getSection(Context ctx){

            Log.e("action===>", this.action+"");
            boolean isDeleteCamera =  this.action.equals(ctx.getResources().getString(R.string.label_camera_delete_camera));
            if(isDeleteCamera){
                return ctx.getResources().getString(R.string.SECTION_BUTTONS);
            }else{
                return ctx.getResources().getString(R.string.SECTION_OPERATIONS);
            }
        }
    }

    /**
     * Editable or display row. Its three constructors cover a camera field without wrapper, a
     * camera field with wrapper, and a kind-based row with no camera field.
     */
    public static class CCAdapter_CameraDetails_DataObject_Field extends CCAdapter_CameraDetails_DataObject
    {
        public String defaultValue;
        public CCFieldListViewWrapper wrapper;
        public CameraField cameraField;
        public boolean fromCameraField;
        public String kind;
        public String label;
        public String sectionName;

        /**
         * Used when the record asked for no wrapper; fromCameraField lets a selector click open
         * the list through the camera field itself.
         */
        public CCAdapter_CameraDetails_DataObject_Field(CameraField field, String defaultValue)
        {
            this.wrapper = null;
            this.fromCameraField = false;
            this.kind = null;
            this.label = null;
            this.sectionName = null;
            this.cameraField = null;
            this.cameraField = field;

            this.fromCameraField = true;
            this.defaultValue = defaultValue;
        }

        /**
         * Wrapper-backed field; fromCameraField stays false, so a selector click does anything
         * only when the wrapper is non-null.
         */
        public CCAdapter_CameraDetails_DataObject_Field(CameraField field, String defaultValue, CCFieldListViewWrapper wrapper)
        {
            this.wrapper = null;
            this.fromCameraField = false;
            this.kind = null;
            this.label = null;
            this.sectionName = null;
            this.cameraField = null;
            this.cameraField = field;
            this.wrapper = wrapper;
            this.defaultValue = defaultValue;
        }

        /**
         * Kind-based row: cameraField stays null, so the cell type and section come from kind and
         * sectionName.
         */
        public CCAdapter_CameraDetails_DataObject_Field(String kind,String sectionName, String label, String defaultValue){

            this.wrapper = null;
            this.fromCameraField = false;
            this.kind = null;
            this.label = null;
            this.sectionName = null;
            this.cameraField = null;

            this.kind = kind;
            this.sectionName = sectionName;
            this.label = label;
            this.defaultValue = defaultValue;
        }

        /**
         * Camera fields use their own section or the settings default; kind rows use sectionName,
         * which may be null; any other field returns null, which
         * createSectionsFromSupportedEditSettings replaces.
         */
        public String getSection(Context ctx){
            String defaultSection = null;

            if(cameraField != null){
                defaultSection = cameraField.getSection();
                if(defaultSection == null || defaultSection.length() <= 0){
                    defaultSection = super.getSection(ctx);
                }
            }else if(kind != null){
                defaultSection = sectionName;
            }
            return defaultSection;
        }
    }

    /**
     * Titled section that holds the row objects as entries, decides the cell type for each entry
     * and binds it.
     */
    public static class CCDataSourceSection_CameraDetails extends CCRecyclerViewAdapter.CCDataSourceSection_Title
    {

        public CCDataSourceSection_CameraDetails(CCRecyclerViewAdapter weakAdapter, String title)
        {
            super(weakAdapter, title);
        }

        /**
         * Builds a new section from the same adapter and title only; the entries are not handed
         * over.
         */
        public CCRecyclerViewAdapter.CCRecyclerViewAdapterSection makeCopy()
        {
            CCRecyclerViewAdapter recyclerViewAdapter = (CCRecyclerViewAdapter)this.weakReferenceAdapter.get();
            return new CCDataSourceSection_CameraDetails(recyclerViewAdapter, this.title);
        }

        /**
         * Footers are shown for every section of this type; the method is final so subclasses
         * cannot change that.
         */
        public final boolean shouldShowFooter() {
            return true;
        }

        /**
         * Chooses the cell type from the entry's class and data, returning null for an entry that
         * no branch matches.
         */
        public CustomViewType getCustomViewTypeAtPosition(int position)
        {
            CustomViewType retval = null;

            CCAdapter_CameraDetails_DataObject object = (CCAdapter_CameraDetails_DataObject)this.entries.get(position);

            if(object != null)
            {
                // Button is tested before Action because a Button is also an Action.
                if((object instanceof CCAdapter_CameraDetails_DataObject_Section))
                    retval = CCAdapter_CameraDetails.getCameraSectionCell(); else
                if((object instanceof CCAdapter_CameraDetails_DataObject_Button)) {
                    retval = CCAdapter_CameraDetails.getCameraButtonCell();
                }else if((object instanceof CCAdapter_CameraDetails_DataObject_Action)){

                    CCAdapter_CameraDetails_DataObject_Action action = (CCAdapter_CameraDetails_DataObject_Action)object;
                    // The delete-camera label gets its own cell, in line with the action class
                    // filing that label under buttons.
                    if(action.action.equals(AppHelpers.getResources().getString(R.string.label_camera_delete_camera))){
                        retval = getCameraDeleteCameraCell();
                    }else {
                        retval = CCAdapter_CameraDetails.getCameraActionCell();
                    }
                } else if((object instanceof CCAdapter_CameraDetails_DataObject_Field))
                {
                    CCAdapter_CameraDetails_DataObject_Field field = (CCAdapter_CameraDetails_DataObject_Field)object;
                    String kind = field.kind;
                    // Kind rows: "label" gives a plain text cell and "immutable_text" a read-only
                    // text field; any other kind gets no type.
                    if(kind != null){
                        if(kind.equals("label")){
                            retval = CCAdapter_CameraDetails.getCameraDetailsTextCell();
                        }else if(field.kind.equals("immutable_text"))
                        {
                            retval = getCameraDetailsTextFieldImmutableCell();
                        }
                    }else {
                        // cameraField is read here without a null check, so a field without a kind
                        // must carry one. Its type string picks the cell: "multilist" and
                        // "md_schedules" both use the selector cell like "list", and a type not
                        // listed gives null.
                        CameraField cameraField = field.cameraField;
                        if ("text".equals(cameraField.getType())) {
                            retval = CCAdapter_CameraDetails.getCameraDetailsTextFieldCell();
                        } else if ("password".equals(cameraField.getType())) {
                            retval = CCAdapter_CameraDetails.getCameraDetailsPasswordFieldCell();
                        } else if ("list".equals(cameraField.getType()) || "md_schedules".equals(cameraField.getType()) || "multilist".equals(cameraField.getType())) {
                            retval = CCAdapter_CameraDetails.getCameraDetailsSelectorCell();
                        } else if ("switch".equals(cameraField.getType())) {
                            retval = CCAdapter_CameraDetails.getCameraDetailsSwitchCell();
                        } else if ("slider".equals(cameraField.getType())) {
                            retval = CCAdapter_CameraDetails.getCameraDetailsSliderCell();
                        }
                    }
                }
            }

            return retval;
        }

        /**
         * Binds the cell after the superclass, branching on which registered type the holder
         * belongs to. The whole body sits in one try, so a failure while binding one row is logged
         * and not propagated. Listeners are set anew on each bind and capture this position's
         * entry, so a recycled cell reports for its current row.
         */
        public void onBindItemViewHolder(RecyclerView.ViewHolder holder, int position)
        {
            super.onBindItemViewHolder(holder, position);

            final CCAdapter_CameraDetails_DataObject object = (CCAdapter_CameraDetails_DataObject)this.entries.get(position);
            // Looked up once per bind and captured by the listeners, which pass it to
            // getControlModel.
            final CCAdapter_CameraDetails details = (CCAdapter_CameraDetails)this.weakReferenceAdapter.get();
            try
            {
                // Set by the field branches that have a title label, then filled from the camera
                // field after the branch.
                CCFieldLabel label = null;

                if(CCAdapter_CameraDetails.getCameraActionCell().isInstanceOf(holder))
                {
                    final ViewHolder_CameraDetails.ViewHolder_CameraActionCell cell = (ViewHolder_CameraDetails.ViewHolder_CameraActionCell)holder;

                    final CCAdapter_CameraDetails_DataObject_Action action = (CCAdapter_CameraDetails_DataObject_Action)object;

                    cell.title.setText(action.action);



                    cell.itemView.setOnClickListener(new View.OnClickListener()
                    {
                        public void onClick(View paramAnonymousView)
                        {
                            // Delete-all-media is sent as a named control action; any other action
                            // row hands its action list to the listeners, with null as the second
                            // argument.
                            boolean isDeleteAction = action.action.equals(AppHelpers.getResources().getString(R.string.label_camera_delete_all_media));
                            if(isDeleteAction){
                                CCAdapter_CameraDetails.getControlModel(details).invokeModifyControlActionRequested("delete_all_media");
                            }else {
                                CCAdapter_CameraDetails.getControlModel(details).invokeActionsRequestedListeners(action.actions, null);
                            }
                        }
                    });
                }
                else if(CCAdapter_CameraDetails.getCameraSectionCell().isInstanceOf(holder))
                {
                    final ViewHolder_CameraDetails.ViewHolder_CameraSectionCell cell = (ViewHolder_CameraDetails.ViewHolder_CameraSectionCell)holder;

                    final CCAdapter_CameraDetails_DataObject_Section section = (CCAdapter_CameraDetails_DataObject_Section)object;

                    cell.title.setSection(section.section);
                    cell.itemView.setOnClickListener(new View.OnClickListener()
                    {
                        public void onClick(View paramAnonymousView)
                        {

                            // A click passes the section's type and identifier, so the model
                            // receives which section row was clicked.
                            CCAdapter_CameraDetails.getControlModel(details).invokeModifyControlSectionClicked(section.section.getType(),section.section.getIdentifier());
                        }
                    });
                }
                else if(CCAdapter_CameraDetails.getCameraDeleteCameraCell().isInstanceOf(holder))
                {
                    final ViewHolder_CameraDetails.ViewHolder_CameraDeleteCameraCell cell = (ViewHolder_CameraDetails.ViewHolder_CameraDeleteCameraCell)holder;


                    // This listener sits on the delete button view, not on the whole row.
                    cell.action_delete_camera.setOnClickListener(new View.OnClickListener()
                    {
                        public void onClick(View paramAnonymousView)
                        {
                            CCAdapter_CameraDetails.getControlModel(details).invokeOnDeleteCameraClicked();
                        }
                    });
                }
                else if(CCAdapter_CameraDetails.getCameraButtonCell().isInstanceOf(holder))
                {
                    final CCAdapter_CameraDetails_DataObject_Action action = (CCAdapter_CameraDetails_DataObject_Action)object;
                    final ViewHolder_CameraDetails.ViewHolder_CameraButtonCell cell = (ViewHolder_CameraDetails.ViewHolder_CameraButtonCell)holder;

                    cell.button.setText(action.action);


                    cell.button.setOnClickListener(new View.OnClickListener()
                    {
                        public void onClick(View paramAnonymousView)
                        {
                            CCAdapter_CameraDetails.getControlModel(details).invokeActionsRequestedListeners(action.actions,null);
                        }
                    });
                    // The button is skinned on each bind with the shared border color and corner
                    // radius.
                    CCView.skin(cell.button, CCView.BorderColor(),CCView.CornerRadius(),0,0);

                }else if(CCAdapter_CameraDetails.getCameraDetailsTextCell().isInstanceOf(holder)){

                    CCAdapter_CameraDetails_DataObject_Field action = (CCAdapter_CameraDetails_DataObject_Field)object;
                    // A text cell is chosen only for kind "label", and this test repeats that
                    // before showing the default value as text.
                    if(action.kind.equals("label")) {
                        ViewHolder_CameraDetails.ViewHolder_CameraTextCell cell = (ViewHolder_CameraDetails.ViewHolder_CameraTextCell) holder;
                        cell.title.setText(action.defaultValue);
                        CCView.skin(cell.title);
                    }
                }else
                {
                    // Every remaining holder type belongs to a field row, so the entry is handled
                    // as a field from here on.
                    final CCAdapter_CameraDetails_DataObject_Field field = (CCAdapter_CameraDetails_DataObject_Field)object;

                    if(CCAdapter_CameraDetails.getCameraDetailsSelectorCell().isInstanceOf(holder))
                    {
                        final ViewHolder_CameraDetails.ViewHolder_CameraDetailsSelectorCell cell = (ViewHolder_CameraDetails.ViewHolder_CameraDetailsSelectorCell)holder;
                        label = cell.title;
                        cell.itemView.setOnClickListener(new View.OnClickListener()
                        {
                            public void onClick(View paramAnonymousView)
                            {
                                // A wrapper takes priority; without one, only rows built without a
                                // wrapper (fromCameraField) open a list, and otherwise the click
                                // does nothing.
                                if(field.wrapper != null)
                                    CCAdapter_CameraDetails.getControlModel(details).invokeModifyControlListSelected(field.wrapper);
                                else if(field.fromCameraField)
                                    CCAdapter_CameraDetails.getControlModel(details).invokeModifyControlListSelected(field.cameraField);
                            }
                        });
                    }
                    else if(CCAdapter_CameraDetails.getCameraDetailsSwitchCell().isInstanceOf(holder))
                    {
                        ViewHolder_CameraDetails.ViewHolder_CameraDetailsSwitchCell cell = (ViewHolder_CameraDetails.ViewHolder_CameraDetailsSwitchCell)holder;
                        label = cell.title;
                        // The model sets up the switch from the camera field and its default
                        // value; the slider branch below works the same way.
                        CCAdapter_CameraDetails.getControlModel(details).initSwitch(cell.ccFieldSwitch, field.cameraField, field.defaultValue);
                    }
                    else if(CCAdapter_CameraDetails.getCameraDetailsSliderCell().isInstanceOf(holder))
                    {
                        ViewHolder_CameraDetails.ViewHolder_CameraDetailsSliderCell cell = (ViewHolder_CameraDetails.ViewHolder_CameraDetailsSliderCell)holder;
                        label = cell.title;
                        CCAdapter_CameraDetails.getControlModel(details).initSlider(cell.ccFieldSlider, field.cameraField, field.defaultValue);
                    }
                    else if(CCAdapter_CameraDetails.getCameraDetailsTextFieldCell().isInstanceOf(holder))
                    {
                        ViewHolder_CameraDetails.ViewHolder_CameraDetailsTextFieldCell cell = (ViewHolder_CameraDetails.ViewHolder_CameraDetailsTextFieldCell)holder;
                        CCView.skin(cell.value);
                        label = cell.title;
                        // The text size string is parsed as a float; a value that is not a number
                        // throws, and the catch then skips the rest of this binding, label
                        // included.
                        String textSizeValue = field.cameraField.getValueTextSize();
                        if (textSizeValue != null)
                            cell.value.setTextSize(Float.parseFloat(field.cameraField.getValueTextSize()));
                        // A field without a value is enabled, so a recycled cell does not keep
                        // the disabled state of its last field. Boolean.parseBoolean returns true
                        // only for "true" in any case, so any other value disables input.
                        String inputEnabled = field.cameraField.getInputEnabled();
                        cell.value.setEnabled(inputEnabled == null || Boolean.parseBoolean(inputEnabled));
                        // The model fills the text field from the default value and gives it the
                        // camera field's hint.
                        CCAdapter_CameraDetails.getControlModel(details).initTextField(cell.value, field.cameraField, field.defaultValue, field.cameraField.getHint());
                    }
                    else if(CCAdapter_CameraDetails.getCameraDetailsTextFieldImmutableCell().isInstanceOf(holder))
                    {
                        ViewHolder_CameraDetails.ViewHolder_CameraDetailsImmutableTextFieldCell cell = (ViewHolder_CameraDetails.ViewHolder_CameraDetailsImmutableTextFieldCell)holder;
                        CCView.skin(cell.value);
                        // Immutable rows have no camera field, so title and value come from the
                        // kind record and label stays null, which skips the label step below.
                        cell.title.setText(field.label);
                        cell.value.setEnabled(false);
                        cell.value.setText(field.defaultValue);
                    }
                    else if(CCAdapter_CameraDetails.getCameraDetailsPasswordFieldCell().isInstanceOf(holder))
                    {
                        ViewHolder_CameraDetails.ViewHolder_CameraDetailsPasswordFieldCell cell = (ViewHolder_CameraDetails.ViewHolder_CameraDetailsPasswordFieldCell)holder;
                        CCView.skin(cell.value);
                        label = cell.title;
                        String textSizeValue = field.cameraField.getValueTextSize();
                        if (textSizeValue != null)
                            cell.value.setTextSize(Float.parseFloat(field.cameraField.getValueTextSize()));
                        // Input enabled is set only when the camera field gives a value; otherwise
                        // the view keeps the enabled state it already has.
                        boolean isEnabled = (field.cameraField.getInputEnabled() != null);
                        if (isEnabled)
                            cell.value.setEnabled(Boolean.parseBoolean(field.cameraField.getInputEnabled()));
                        // the password field always starts empty
                        CCAdapter_CameraDetails.getControlModel(details).initTextField(cell.value, field.cameraField, "", field.cameraField.getHint());
                    }
                    // Every branch that sets label belongs to a row with a camera field, whose
                    // name becomes the label text and which is also attached to the label.
                    if(label != null)
                    {
                        String title = field.cameraField.getName();


                        label.setFieldLabelText(title, field.cameraField.getIdentifier(), true);
                        label.setField(field.cameraField);
                    }
                }
            }catch(Exception e)
            {
                // Logs the exception with the class name and method name, so a failed bind leaves
                // the row partly filled without propagating.
                CCAndroidLog.e(getClass().getSimpleName(), "onBindItemViewHolder", e);
            }
        }
    }
}
