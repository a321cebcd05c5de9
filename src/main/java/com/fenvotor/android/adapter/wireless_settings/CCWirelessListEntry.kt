/*
 * Holds one scanned network's SSID, encryption type and quality, built either directly or from a
 * parsed map whose keys come from string resources.
 */
package com.fenvotor.android.adapter.wireless_settings

import com.fenvotor.android.lib.R
import com.fenvotor.android.model.Model

data class CCWirelessListEntry(
    val ssid: String?,
    val encrypType: String?,
    val quality: Int?
) {
    /**
     * Each value is read with a safe cast, so a missing key or a value of another type gives null;
     * a quality stored as a Long, for example, becomes null. This constructor needs Model's
     * context to be available.
     */
    constructor(map: Map<String, Any?>) : this(
            ssid = map[Model.getInstance().context.getString(R.string.json_field_camera_wireless_network_ssid)] as? String,
            encrypType = map[Model.getInstance().context.getString(R.string.json_field_camera_wireless_network_encrypt_type)] as? String,
            quality = map[Model.getInstance().context.getString(R.string.json_field_camera_wireless_network_quality)] as? Int
    )

    // Entries are compared by identity
    override fun equals(other: Any?): Boolean {
        // hashCode stays the generated one based on the property values, but two entries with the
        // same values are still unequal, so list lookups match only the exact object.
        return this === other
    }
}
