/*
 * Kinds of settings field. The text cell treats every kind except TEXTFIELD_PASSWORD as default
 * input.
 */
package com.fenvotor.android.obfuscation.viewholders

enum class CCWirelessSettingsFieldType {
    NONE,
    TEXTFIELD,
    TEXTFIELD_PASSWORD,
    SELECTOR
}
