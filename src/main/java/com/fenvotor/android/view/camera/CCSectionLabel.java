/*
 * Labels a section heading with localized text chosen from the section's type and identifier.
 * After setSection stores the Section, localizedTextForSection turns the type and a chosen
 * identifier into display text through CCFieldNameLocalizer. For "addons" sections, the first
 * field's identifier names the label instead of the section's own identifier.
 */
package com.fenvotor.android.view.camera;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;

import com.fenvotor.android.data.CCFieldNameLocalizer;
import com.fenvotor.android.model.camera.field.CameraField;
import com.fenvotor.android.model.camera.field.Section;
import com.fenvotor.android.view.CCTextView;

public class CCSectionLabel extends CCTextView {
    private Section section;

    public CCSectionLabel(Context context) {
        super(context);
    }

    public CCSectionLabel(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CCSectionLabel(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * A section with no type gets an empty label, and the localizer is never consulted.
     */
    private String localizedTextForSection(String sectionType,String sectionIdentifier) {
        if( sectionType == null ) {
            return "";
        }
        return CCFieldNameLocalizer.getSectionLabel(getContext(), sectionType, sectionIdentifier);
    }

    // **************************
    // Setters and getters:
    //
    public Section getSection()
    {
        return section;
    }

    public void setSection(Section newSection)
    {
        section = newSection;
        String nametitle;
        // Logs at error level on every call; section must be non-null.
        Log.e("tittle=>",section.getType()+"=>"+section.getIdentifier());
        // Addon sections are labelled after their first field, so the title reflects the add-on
        // itself; an addon section with no fields falls back to the section identifier.
        if(section.getType() != null && section.getType().contains("addons"))
        {
            if(section.getFields().size()>0)
                nametitle=((CameraField) section.getFields().get(0)).getIdentifier();
            else
                nametitle=section.getIdentifier();
            setText(localizedTextForSection(section.getType(),nametitle));
        } else {

            // Any other section, including one whose type is null, passes its own identifier, and
            // a null type yields empty text.
            setText(localizedTextForSection(section.getType(),section.getIdentifier()));
        }
    }

}
