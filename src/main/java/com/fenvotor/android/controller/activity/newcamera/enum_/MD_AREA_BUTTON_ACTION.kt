/*
 * Enumerates the seven actions an MD area button can carry, from ADD to THRESHOLD.
 */
package com.fenvotor.android.controller.activity.newcamera.enum_

enum class MD_AREA_BUTTON_ACTION{
    ADD,
    DELETE,
    RESET,
    REMOVE_ALL,
    NONE,
    SENSITIVITY,
    THRESHOLD
}
