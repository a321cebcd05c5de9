/*
 * Three record profile kinds; lowercase entries make name() return cloud, sd or nas.
 */
package com.fenvotor.android.controller.activity.newcamera.enum_

enum class RECORD_PROFILE_TYPE{
    cloud,
    sd,
    nas
}
