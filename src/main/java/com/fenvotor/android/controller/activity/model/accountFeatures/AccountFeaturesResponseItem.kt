/*
 * Describes one account feature: its name, enabled flag, numeric limit and attributes.
 */
package com.fenvotor.android.controller.activity.model.accountFeatures

data class AccountFeaturesResponseItem(
    val attributes: Attributes,
    val enabled: Boolean,
    val limit: Int,
    val name: String
)
