/*
 * Builds the header row shown above the wireless list, with a title, a scan button, SSID,
 * encryption and quality column labels, and a divider line. It inflates wireless_list_header and
 * binds each child view by id. initialize styles and sizes every view and wires the scan button to
 * the activity's sendScan. This happens only when it is called without a configuration; when a
 * configuration is passed, the only work done is the superclass call.
 */
package com.fenvotor.android.adapter.wireless_settings

import android.content.Context
import android.content.res.Configuration
import android.util.AttributeSet

import com.fenvotor.android.controller.activity.camera.wireless.WirelessSettingsActivity
import com.fenvotor.android.lib.R
import com.fenvotor.android.utilities.bind
import com.fenvotor.android.view.CCButton
import com.fenvotor.android.view.CCTextView
import com.fenvotor.android.view.CCView
import com.fenvotor.android.view.FontFitTextView

class CCWirelessListHeader : CCView {
    constructor(context: Context) : this(context, null)
    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    )

    /**
     * Until this is set, tapping the scan button does nothing.
     */
    var parent: WirelessSettingsActivity? = null

    override fun layoutRes(): Int {
        return R.layout.wireless_list_header
    }

    val titleText: FontFitTextView by bind(R.id.titleText)
    val scanButton: CCButton by bind(R.id.scanButton)
    val ssidText: CCTextView by bind(R.id.ssidText)
    val encryptionText: CCTextView by bind(R.id.encryptionText)
    val qualityText: CCTextView by bind(R.id.qualityText)
    val line: CCView by bind(R.id.line)

    override fun initialize(newConfig: Configuration?) {
        super.initialize(newConfig)

        // The non-null branch is empty, so calling this with a configuration re-applies none of
        // the text, colours or sizes below.
        newConfig?.let {

        } ?: run {
            line.apply {
                setBackgroundColor(BorderColor())
                resizeHeight(this, 2)
            }

            titleText.apply {
                setText(getString(R.string.WirelessScreen_Scan_Header_Title))
                setTextColor(BorderColor())
                resizeText(this, 20)
            }

            ssidText.apply {
                setText(getString(R.string.WirelessScreen_SSID_Title))
                resizeText(this, 18)
                setTextColor(BodyTextColor())
            }

            encryptionText.apply {
                setText(getString(R.string.WirelessScreen_Encryption_Title))
                resizeText(this, 18)
                setTextColor(BodyTextColor())
            }

            qualityText.apply {
                setText(getString(R.string.WirelessScreen_Quality_Title))
                resizeText(this, 18)
                setTextColor(BodyTextColor())
            }

            scanButton.apply {
                skinButton(this)
                resizeText(this, 16)
                resizeView(this, 75, 38)
                setText(getString(R.string.WirelessScreen_ScanButton_Title))
                // The qualified this is needed because inside scanButton.apply a bare parent would
                // resolve to the button's own View.parent, not this header's activity field.
                setOnClickListener {
                    this@CCWirelessListHeader.parent?.sendScan()
                }
            }
        }
    }
}
