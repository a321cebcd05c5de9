/*
 * Holds one settings row: its kind, title, key, current value, extra JSON data and display flags.
 */
package com.fenvotor.android.adapter.settings

import org.json.JSONObject

class CCAdapterSetting(
    internal var type: CCDataSourceSettingType,
    var title: String?,
    var key: Any?,
    internal var value: Any?,
    internal var data: JSONObject?,
    var showValue: Boolean,
    internal var showCog: Boolean
) {

}
