/*
 * Keeps edit text entries in order. getObjectWithTag returns the first entry whose tag matches
 * exactly, or null, and setColor overwrites the background color id of every entry.
 */
package com.fenvotor.android.view

class EditTextArrayObjectList : ArrayList <EditTextArrayObject>() {
    fun getObjectWithTag(tag: String): EditTextArrayObject? {
        for (object_ in this) {
            if (tag
                    .equals(object_.tag)
            ) {
                return object_
            }
        }
        return null
    }


    fun setColor(color: Int) {
        for (object_ in this) {
            object_.backgroundColorId = color
        }
    }
}
