/*
 * Kinds of settings row: none, read-only text, range, or list.
 */
package com.fenvotor.android.adapter.settings

enum class CCDataSourceSettingType {
    NONE,
    IMMUTABLE_TEXT,
    RANGE,
    LIST
}
