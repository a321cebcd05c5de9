/*
 * Groups an ordered list of rows under one section title.
 */
package com.fenvotor.android.controller.activity.newcamera.setting

data class Section(val rows: List<Row>, val title: String)
