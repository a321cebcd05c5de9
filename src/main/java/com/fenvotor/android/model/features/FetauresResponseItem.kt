/*
 * Describes one feature; as a data class, equality compares all four fields, which
 * FeatureResponse's contains, indexOf and remove rely on.
 */
package com.fenvotor.android.model.features

import org.json.JSONObject

data class FetauresResponseItem(
    val enabled: Boolean? = false,
    val limit: Int? = 0,
    val name: String? = null,
    var attributes: JSONObject? = JSONObject()
)
