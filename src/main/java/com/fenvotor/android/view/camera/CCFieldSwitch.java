/*
 * Binds an on/off camera field to a Switch. setAttributes stores the field, its name and its on
 * and off values, and sets the checked state from the default. Callers then ask for the value or
 * data map belonging to a state, and both need setAttributes to have run first.
 */
package com.fenvotor.android.view.camera;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Switch;

import com.fenvotor.android.model.camera.CameraControlOutputMapper;
import com.fenvotor.android.model.camera.ModifyCameraControlModel;
import com.fenvotor.android.model.camera.field.CameraField;
import com.fenvotor.android.model.camera.field.CameraFieldOption;
import com.fenvotor.android.model.user.User;

import java.util.HashMap;
import java.util.List;

public class CCFieldSwitch extends Switch {

    private CameraField field;
    private String name;
    private String onValue;
    private String offValue;

    public CCFieldSwitch(Context context) {
        super(context);
    }

    public CCFieldSwitch(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CCFieldSwitch(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    private boolean optionMeetsRequirements(CameraFieldOption option, CameraControlOutputMapper outputMapper, User user) {
        return ModifyCameraControlModel.areCapabilitiesMet(option.getCapabilities(), user) &&
               ModifyCameraControlModel.areRequirementsMet(option.getRequirements(), outputMapper);
    }

    /**
     * Returns the data map of the first option whose value is "on" (or "off" for the off state)
     * and whose capabilities and requirements are met. It returns null when no option qualifies or
     * the field has no options.
     */
    public HashMap<String, Object> getDataMapForState(boolean onState, CameraControlOutputMapper outputMapper, User user) {
        List<CameraFieldOption> options = field.getOptions();

        if (options != null && options.size() > 0) {
            for (CameraFieldOption option : options) {
                if ((onState && "on".equals(option.getValue()) || !onState && "off".equals(option.getValue())) &&
                    optionMeetsRequirements(option, outputMapper, user)) {
                    return option.getDataMap();
                }
            }
        }

        return null;
    }

    public CameraField getField() {
        return field;
    }

    public String getName() {
        return name;
    }

    public String getValueForState(boolean onState) {
        return onState ? onValue : offValue;
    }

    public void setAttributes(CameraField field) {
        this.field = field;
        name = field.getName();

        onValue = field.getValue(true);
        offValue = field.getValue(false);

        // Checked only when the default is exactly "on"; any other or null default leaves the
        // switch off.
        setChecked("on".equals(field.getDefaultValue()));
    }
}
