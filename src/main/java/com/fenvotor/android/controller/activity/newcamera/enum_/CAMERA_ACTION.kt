/*
 * The three camera action values used in the code: ADD, EDIT and NONE.
 */
package com.fenvotor.android.controller.activity.newcamera.enum_

enum class CAMERA_ACTION{
    ADD,
    EDIT,
    NONE
}
