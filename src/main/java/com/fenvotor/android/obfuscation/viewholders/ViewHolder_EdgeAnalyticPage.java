/*
 * Binds the rows of an edge analytic settings page, with one view holder per kind of row: toggle,
 * slider, button and selector. Each row is bound through setup. It stores the field, its parent
 * field, the page index and a weak reference to the owning fragment, then hands off to the
 * subclass's onSetup. Rows read current values from, and write edits to, the EdgeAnalyticManager
 * singleton, keyed by field, parent field and page index. They also ask the fragment whether a
 * field is enabled, and tell it to refresh the UI after changes that affect other rows.
 */
package com.fenvotor.android.obfuscation.viewholders;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.SeekBar;

import androidx.annotation.NonNull;

import com.fenvotor.android.Managers.Camera.edge_analytic_manager.EdgeAnalyticManager;
import com.fenvotor.android.adapter.CCRecyclerViewAdapter;
import com.fenvotor.android.adapter.edge_analytics.CCAdapter_EdgeAnalyticPage;
import com.fenvotor.android.controller.activity.CCSelectorActivity;
import com.fenvotor.android.controller.activity.camera.edge_analytic.EdgeAnalyticFragment;
import com.fenvotor.android.lib.R;
import com.fenvotor.android.model.Model;
import com.fenvotor.android.utilities.CCJSON;
import com.fenvotor.android.utilities.CCUtils;
import com.fenvotor.android.view.CCView;
import com.fenvotor.android.view.camera.CCFieldLabel;
import com.fenvotor.android.view.camera.CCFieldSlider;
import com.fenvotor.android.view.camera.CCFieldSwitch;
import com.joanzapata.iconify.widget.IconTextView;

import java.lang.ref.WeakReference;
import java.util.List;

import org.json.JSONObject;

public class ViewHolder_EdgeAnalyticPage {

    /**
     * Shared state and the enablement check for every edge analytic row. Subclasses implement
     * onSetup to bind their own widgets from the values stored here.
     */
    public static abstract class EdgeAnalyticPageView_Cell extends CCRecyclerViewAdapter.CCRecyclerViewHolder{

        protected EdgeAnalyticManager.EdgeAnalyticField field;
        /**
         * Enclosing field of this row, passed to every manager read and write together with field
         * and pageIndex. The button row casts it to an area field and checks it for null.
         */
        protected EdgeAnalyticManager.EdgeAnalyticField parentField;
        /**
         * Index of the page this row edits. For area fields the button row uses it as the zone
         * index.
         */
        protected int pageIndex;
        /**
         * Held weakly so that a bound row does not keep the fragment alive. isEnabled and
         * selectorClicked check get() for null before using it.
         */
        protected WeakReference<EdgeAnalyticFragment> parent;

        public EdgeAnalyticPageView_Cell(@NonNull View itemView) {
            super(itemView);
        }

        /**
         * Takes the context from the Model singleton rather than from the item view. The button
         * row uses it to load its string resources.
         */
        public Context getContext(){
            return Model.getInstance().getContext();
        }

        /**
         * Must run on every bind before the row is used. The four fields are stored first so that
         * onSetup, and the listeners created in it, see the current values. parent.get() is passed
         * on as it is, so onSetup can receive null once the fragment is gone.
         */
        public void setup(EdgeAnalyticManager.EdgeAnalyticField field, EdgeAnalyticManager.EdgeAnalyticField parentField, int pageIndex, WeakReference<EdgeAnalyticFragment> parent){

            this.parent = parent;
            this.field = field;
            this.parentField = parentField;
            this.pageIndex = pageIndex;
            onSetup(field , parentField , pageIndex , parent.get());

        }

        public abstract void onSetup(EdgeAnalyticManager.EdgeAnalyticField field, EdgeAnalyticManager.EdgeAnalyticField parentField, int pageIndex, EdgeAnalyticFragment parent);

        /**
         * Returns false when the fragment has been collected, so rows bound after that render as
         * disabled.
         */
        public boolean isEnabled(){
            EdgeAnalyticFragment parent = this.parent.get();
            if(parent != null){
                return parent.fieldEnabled(this.field);
            }
            return false;
        }

    }

    public static class EdgeAnalyticPageView_Cell_Toggle extends EdgeAnalyticPageView_Cell{

        CCFieldLabel title;

        CCFieldSwitch aToggle;

        public EdgeAnalyticPageView_Cell_Toggle(@NonNull View itemView) {
            super(itemView);
            title = (CCFieldLabel) itemView.findViewById(R.id.title);
            aToggle = (CCFieldSwitch) itemView.findViewById(R.id.toggle);
        }

        @Override
        public void onSetup(EdgeAnalyticManager.EdgeAnalyticField field, EdgeAnalyticManager.EdgeAnalyticField parentField, int pageIndex, EdgeAnalyticFragment parent) {
            // Disabled rows are dimmed to half alpha as well as being disabled, here and in the
            // other row kinds.
            boolean isEnabled = this.isEnabled();

            title.setText(field.title());
            title.setTextColor(CCView.BodyTextColor());
            title.setEnabled(isEnabled);
            title.setAlpha(isEnabled ? 1.0f : 0.5f);
            aToggle.setEnabled(isEnabled);

            // A new listener is set on every bind, replacing the one left by an earlier bind of
            // this recycled view.
            aToggle.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                    // isPressed separates user taps from the setChecked call below. Because of it,
                    // restoring the saved value during bind neither writes it back nor refreshes
                    // the page.
                    if(compoundButton.isPressed()){
                        EdgeAnalyticManager.getInstance().setSavedValueForField(field , isChecked , parentField , pageIndex);
                        // Only a field that reports isEnabledField triggers a refresh of the
                        // fragment, which rebinds the rows and re-evaluates isEnabled. Other
                        // toggles only save.
                        if(field.isEnabledField()) parent.refreshUI();
                    }
                }
            });

            // Only CHECKBOX fields restore a checked state. The saved value may be a Boolean or an
            // API string, and a string is converted to a boolean first.
            switch (field.fieldType()){
                case CHECKBOX:
                    Object obj = EdgeAnalyticManager.getInstance().getSavedValueForField(field , parentField , pageIndex);
                    if(obj instanceof String){
                        obj = CCUtils.INSTANCE.apiStringToBoolean((String) obj);
                    }
                    // The cast unboxes, so at this point the saved value must be a non-null
                    // Boolean.
                    aToggle.setChecked((boolean)obj);
                    break;
            }

        }
    }

    public static class EdgeAnalyticPageView_Cell_Slider extends EdgeAnalyticPageView_Cell{

        CCFieldLabel title;

        CCFieldLabel sliderValue;

        CCFieldSlider slider;

        public EdgeAnalyticPageView_Cell_Slider(@NonNull View itemView) {
            super(itemView);
            title = (CCFieldLabel) itemView.findViewById(R.id.title);
            sliderValue = (CCFieldLabel) itemView.findViewById(R.id.sliderValue);
            slider = (CCFieldSlider) itemView.findViewById(R.id.slider);
        }

        @Override
        public void onSetup(EdgeAnalyticManager.EdgeAnalyticField field, EdgeAnalyticManager.EdgeAnalyticField parentField, int pageIndex, EdgeAnalyticFragment parent) {

            boolean isEnabled = this.isEnabled();

            title.setText(field.title());
            title.setTextColor(CCView.BodyTextColor());
            title.setEnabled(isEnabled);
            title.setAlpha(isEnabled ? 1.0f : 0.5f);
            slider.setEnabled(isEnabled);

            slider.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                @Override
                public void onProgressChanged(SeekBar seekBar, int i, boolean b) {
                    if(seekBar instanceof CCFieldSlider){
                        CCFieldSlider cSlider = (CCFieldSlider) seekBar;
                        // isPressed filters out progress changes caused by setValue during bind,
                        // so only user drags update the label and save the value.
                        if(seekBar.isPressed()){
                            // The value is saved in the slider's string form, the same text form
                            // that String.valueOf produces when it is restored below.
                            String val = cSlider.stringValue();
                            sliderValue.setText(val);
                            EdgeAnalyticManager.getInstance().setSavedValueForField(field , val , parentField , pageIndex);
                        }
                    }
                }
                @Override
                public void onStartTrackingTouch(SeekBar seekBar) {
                }
                @Override
                public void onStopTrackingTouch(SeekBar seekBar) {
                }
            });

            Object sValue = null;
            switch (field.fieldType()){

                // For RANGE fields the bounds come from the field's min-value and max-value
                // attributes, cast to int. They are set before setValue restores the saved value
                // as text.
                case RANGE:
                    int min = (int) field.xmlValueForKey("min-value");
                    int max = (int) field.xmlValueForKey("max-value");
                    slider.setMinMaxValue(min , max);
                    sValue = EdgeAnalyticManager.getInstance().getSavedValueForField(field , parentField , pageIndex);
                    slider.setValue(String.valueOf(sValue));
                    break;

            }

            // The label shows the same text that was passed to setValue, so label and slider agree
            // after bind.
            sliderValue.setEnabled(isEnabled);
            sliderValue.setText(String.valueOf(sValue));
        }
    }

    public static class EdgeAnalyticPageView_Cell_Button extends EdgeAnalyticPageView_Cell{

        Button button;

        public EdgeAnalyticPageView_Cell_Button(@NonNull View itemView) {
            super(itemView);
            button = (Button) itemView.findViewById(R.id.button);
            // A default skin is applied once, at creation. onSetup re-skins the button on each
            // bind for the two keys it recognises.
            CCView.skin(button);
        }

        @Override
        public void onSetup(EdgeAnalyticManager.EdgeAnalyticField field, EdgeAnalyticManager.EdgeAnalyticField parentField, int pageIndex, EdgeAnalyticFragment parent) {

            boolean isEnabled = this.isEnabled();
            this.button.setEnabled(isEnabled);
            this.button.setAlpha(isEnabled ? 1.0f : 0.5f);

            this.button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    // reset_region clears the saved data for this page's zone in the parent area
                    // field. Nothing happens when there is no parent field.
                    if(field.key().equals("reset_region")){
                        EdgeAnalyticManager.EdgeAnalyticField_Area areaField = (EdgeAnalyticManager.EdgeAnalyticField_Area) parentField;
                        if(areaField != null){
                            areaField.resetSaveDataAtZoneIndex(pageIndex);
                        }
                    }else if(field.key().equals("add_remove_region")){

                        EdgeAnalyticManager.EdgeAnalyticField_Area areaField = (EdgeAnalyticManager.EdgeAnalyticField_Area) parentField;

                        if(areaField != null){
                            // Flips the zone's state. An enabled zone becomes disabled, shown as
                            // delete, and a disabled zone becomes enabled, shown as add.
                            areaField.enableZoneAtIndex(pageIndex , areaField.zoneIsEnabledAtIndex(pageIndex) ? false : true);
                        }
                    }

                    // Runs after either action, and after clicks on buttons with any other key.
                    // The rebind then picks up the new zone state and button label.
                    parent.refreshUI();

                }
            });

            // Styling depends on the key. Reset is always red. add_remove_region is red with a
            // delete label while the zone is enabled, and border-coloured with an add label
            // otherwise. Buttons with any other key get no styling or text here.
            if(field.key().equals("reset_region")){
                CCView.skin(this.button , Color.RED , CCView.UIMULTIPLIER() * 20.0f , 0 ,0 );
                this.button.setText(this.getContext().getString(R.string.EdgeAnalyticPage_Button_Title_Reset));
                this.button.setTextColor(Color.WHITE);

            }else if(field.key().equals("add_remove_region")){

                EdgeAnalyticManager.EdgeAnalyticField_Area areaField = (EdgeAnalyticManager.EdgeAnalyticField_Area) parentField;
                if(areaField != null){

                    boolean enabled = areaField.zoneIsEnabledAtIndex(pageIndex);
                    if(enabled){
                        CCView.skin(this.button , Color.RED , CCView.UIMULTIPLIER() * 20.0f , 0 ,0 );
                        this.button.setText(this.getContext().getString(R.string.EdgeAnalyticPage_Button_Title_Delete));
                    }else{
                        CCView.skin(this.button , CCView.BorderColor() , CCView.UIMULTIPLIER() * 20.0f , 0 ,0 );
                        this.button.setText(this.getContext().getString(R.string.EdgeAnalyticPage_Button_Title_Add));
                    }
                    this.button.setTextColor(Color.WHITE);
                }
            }
        }
    }

    public static class EdgeAnalyticPageView_Cell_Selector extends EdgeAnalyticPageView_Cell{

        CCFieldLabel title;

        IconTextView chevron;

        public EdgeAnalyticPageView_Cell_Selector(@NonNull View itemView) {
            super(itemView);
            title = (CCFieldLabel) itemView.findViewById(R.id.title);
            chevron = (IconTextView) itemView.findViewById(R.id.chevron);
        }

        @Override
        public void onSetup(EdgeAnalyticManager.EdgeAnalyticField field, EdgeAnalyticManager.EdgeAnalyticField parentField, int pageIndex, EdgeAnalyticFragment parent) {

            boolean isEnabled = this.isEnabled();

            this.title.setText(field.title());
            this.title.setTextColor(CCView.BodyTextColor());
            this.title.setEnabled(isEnabled);
            this.title.setAlpha(isEnabled ? 1.0f : 0.5f);
            this.chevron.setAlpha(isEnabled ? 1.0f : 0.5f);

            boolean enabled = isEnabled;
            // A disabled selector row has its click listener cleared, so a listener from an
            // earlier bind of this recycled view does not remain.
            if(enabled){
                this.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if(enabled){
                            selectorClicked();
                        }
                    }
                });
            }else{
                this.itemView.setOnClickListener(null);
            }
        }

        /**
         * Opens the fragment's selector with this field's title, its options and its selection
         * mode, passing null as the last argument. Does nothing if the fragment is gone.
         */
        public void selectorClicked(){
            EdgeAnalyticFragment parent = this.parent.get();
            if(parent != null){
                parent.showSelector(this.selectorTitle() , this.selectorItems() , this.selectorMultiSelect() , null);
            }
        }

        /**
         * LIST_MULTI_SELECT allows several options to be chosen. Every other field type opens as
         * single select.
         */
        public boolean selectorMultiSelect(){
            boolean multi = this.field.fieldType() == EdgeAnalyticManager.EdgeAnalyticFieldType.LIST_MULTI_SELECT;
            return multi;
        }

        /**
         * Builds one item per option of the list field, in option order. An option is marked
         * selected when the saved JSON object holds true under the option's key, and options
         * missing from the object are unselected. For options a, b and c with a saved value of
         * {"b": true}, only b is selected. The field must be a list field and its saved value a
         * JSONObject.
         */
        public CCSelectorActivity.Items selectorItems(){
            JSONObject selectedValues = (JSONObject) EdgeAnalyticManager.getInstance().getSavedValueForField(this.field , this.parentField , this.pageIndex);
            CCSelectorActivity.Items items = new CCSelectorActivity.Items();
            List<EdgeAnalyticManager.EdgeAnalyticField> fieldListSubFields = ((EdgeAnalyticManager.EdgeAnalyticField_List) this.field).options();
            for(EdgeAnalyticManager.EdgeAnalyticField subField : fieldListSubFields){
                boolean selected = false;
                if(selectedValues.has(subField.key())){
                    selected = CCJSON.getBool(selectedValues , subField.key());
                }
                // Each item keeps the same field, parent field and page index as this row,
                // together with the option it stands for.
                CCAdapter_EdgeAnalyticPage.EdgeAnalyticSelectorItem item = new CCAdapter_EdgeAnalyticPage.EdgeAnalyticSelectorItem(selected , subField , this.field , this.parentField , this.pageIndex);
                items.add(item);
            }
            return items;
        }

        public String selectorTitle(){
            return this.field.title();
        }
    }

}
