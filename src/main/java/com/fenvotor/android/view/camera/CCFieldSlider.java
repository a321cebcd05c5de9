/*
 * Turns a camera field's value into SeekBar progress and back. For "slider" fields the bar spans
 * minValue to maxValue, and progress is stored as the offset from minValue. For "slider_discrete"
 * fields and for setOptions the bar runs 0 to 100, split into equal bands with one band per
 * option. stringValue then reports the option whose band holds the progress. setAttributes or
 * setOptions has to run first for field, name and options to be set.
 */
package com.fenvotor.android.view.camera;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.SeekBar;

import com.fenvotor.android.model.camera.field.CameraField;
import com.fenvotor.android.model.camera.field.CameraFieldOption;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;

public class CCFieldSlider extends SeekBar {

    private CameraField field;
    private int minValue;
    private int maxValue;
    private String name;
    /**
     * When non-null, stringValue returns an option value instead of the number.
     */
    private List<CameraFieldOption> options = null;

    public CCFieldSlider(Context context) {
        super(context);
    }

    public CCFieldSlider(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CCFieldSlider(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * Reads the "value" member of each JSON object; a parsing error stops the loop and keeps the
     * options read so far.
     */
    public void setOptions(JSONArray mJsonArray, String selectedValue) {
    	this.setMinMaxValue(0, 100);
        List<CameraFieldOption> selectableOptions = new ArrayList<>();
                try {
                    for (int i = 0; i < mJsonArray.length(); i++) {
                        String nValue = mJsonArray.getJSONObject(i).get("value").toString();
                        CameraFieldOption option = new CameraFieldOption(nValue, "jsonField");
                        selectableOptions.add(option);
                    }
                } catch (Exception e) {
                }
        this.options = selectableOptions;
        String value = sliderValueForValue(selectedValue, this.options);
        setValue(value);

    }

    /**
     * Maps an option value to a progress string at the middle of its band:
     * (int)((index + 0.5) × max / count). With max 100 and 4 options that is 12, 37, 62, 87.
     * Returns null when nothing matches, which setValue turns into 0.
     */
    private String sliderValueForValue(String value, List<CameraFieldOption> configOptions) {
        String returnValue = null;

        for (CameraFieldOption configOption : configOptions) {
            if (configOption.getValue().equals(value)) {
                options = configOptions;
                returnValue = "" + (int) ((configOptions.indexOf(configOption) + 0.5F) * ((float) this.getMax() / configOptions.size()));
                break;
            }
        }

        return returnValue;
    }

    public CameraField getField() {
        return field;
    }

    public String getName() {
        return name;
    }

    /**
     * Adds minValue back to the progress and caps the sum at maxValue; for example, range 10 to 50
     * with progress 15 gives 25.
     */
    public int getValue() {
        int totalValue = getProgress() + minValue;
        totalValue = totalValue > maxValue ? maxValue : totalValue;
        return totalValue;
    }

    /**
     * With options, it divides the value by the band width max/count, rounds up, subtracts one and
     * clamps to a valid index. With max 100 and 4 options, progress 37 gives ceil(1.48) - 1 = 1,
     * the second option. Progress 0 gives -1, which is clamped to 0.
     */
    public String stringValue() {
        int currentValue = getValue();
        String stringValue = currentValue + "";
        
        if (options != null) {
            int valueIndex = currentValue;
    
            if (options != null) {
                valueIndex = (int)Math.ceil( ((double)currentValue / ((float)this.getMax()/options.size())) ) - 1;
                valueIndex = Math.max(0, valueIndex);
                valueIndex = Math.min(options.size() - 1, valueIndex);
            }
    
            stringValue = null;
    
            if (options != null) {
                stringValue = options.get(valueIndex).getValue();
            }
        }

        return stringValue;
    }

    public void setAttributes(CameraField field) {
        setAttributes(field, null);
    }

    /**
     * For "slider" a null value leaves the progress as it was; for "slider_discrete" an unmatched
     * or null value sets progress 0. Other types only set field and name.
     */
    public void setAttributes(CameraField field, String value) {
        this.field = field;
        name = field.getName();

        if (field.getType().equals("slider")) {
            setMinMaxValue(field.getMinValue(), field.getMaxValue());

            if (value != null) {
                setValue(value);
            }
        } else if (field.getType().equals("slider_discrete")) {
        	setMinMaxValue(0, 100);
        	options = field.getOptions();
        	this.setValue(this.sliderValueForValue(value, field.getOptions()));
        }
    }

    /**
     * Setting the maximum directly drops any offset, so getValue then equals the progress.
     */
    @Override
    public synchronized void setMax(int maxValue) {
        this.minValue = 0;
        this.maxValue = maxValue;
        super.setMax(maxValue);
    }

    /**
     * The SeekBar itself only spans the width of the range; for example, 10 to 50 gives max 40.
     */
    public void setMinMaxValue(int minValue, int maxValue) {
        this.minValue = minValue;
        this.maxValue = maxValue;
        super.setMax(maxValue - minValue);
    }

    /**
     * Subtracts minValue and clamps the result to 0 through max, and null or non-numeric text
     * gives 0. For example, range 10 to 50 and "60" gives progress 40.
     */
    public void setValue(String value) {
        if (value == null) {
            this.setProgress(0);
        } else {
            try {
                Integer valueInt = Integer.parseInt(value) - minValue;
                valueInt = valueInt < 0 ? 0 : valueInt;
                valueInt = valueInt > this.getMax() ? this.getMax() : valueInt;
                this.setProgress(valueInt);
            } catch (NumberFormatException e) {
                this.setProgress(0);
            }
        }
    }
}
