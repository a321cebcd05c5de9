/*
 * Draws one row of a wireless scan list. The row shows the SSID, the encryption type and a
 * signal-quality icon, all tinted with the select or unselect color. The raw quality is rounded up
 * into a 20-point step that picks one of five icons. When the quality is missing or rounds to
 * zero, the icon is hidden and a fixed "no quality" label is shown. Sizes and the label text are
 * set once when the holder is created, and initialize rebinds the rest for each entry.
 */
package com.fenvotor.android.obfuscation.viewholders

import android.view.View
import android.widget.ImageView
import androidx.core.content.ContextCompat
import com.fenvotor.android.adapter.CCRecyclerViewAdapter
import com.fenvotor.android.adapter.wireless_settings.CCWirelessListEntry
import com.fenvotor.android.lib.R
import com.fenvotor.android.utilities.bind
import com.fenvotor.android.view.CCView
import com.fenvotor.android.view.FontFitTextView
import kotlin.math.ceil

class CCWirelessListEntryCell(itemView: View) : CCRecyclerViewAdapter.CCRecyclerViewHolder(itemView) {
    private val ssidText: FontFitTextView by bind(R.id.ssidText)
    private val encryptionText: FontFitTextView by bind(R.id.encryptionText)
    private val noQualityLabel: FontFitTextView by bind(R.id.noQualityLabel)
    private val qualityImage: ImageView by bind(R.id.qualityImage)

    fun initialize(entry: CCWirelessListEntry?, isSelected: Boolean) {
        // A null entry leaves the row exactly as it was last bound.
        if (null != entry) {
            // A single color, chosen by isSelected, tints all three texts and the icon.
            val color = if (isSelected) CCView.OptionSelectColor() else CCView.OptionUnSelectColor()
            ssidText.setTextColor(color)
            encryptionText.setTextColor(color)
            noQualityLabel.setTextColor(color)
            qualityImage.setColorFilter(color)
            ssidText.text = entry.ssid
            encryptionText.text = entry.encrypType
            // Round the quality up to the next multiple of 20
            val quality = if (null == entry.quality) 0 else (ceil(entry.quality!!.toDouble() / 20) * 20).toInt()
            if (0 == quality) {
                qualityImage.visibility = View.GONE
                noQualityLabel.visibility = View.VISIBLE
            } else {
                // For example, a quality of 37 gives ceil(1.85) = 2, which becomes 40 and selects
                // wireless_quality_40, while 81 becomes 100 and selects wireless_quality_100.
                val drawable = when {
                    quality > 0 -> {
                        when {
                            quality <= 20 -> {
                                ContextCompat.getDrawable(itemView.context, R.drawable.wireless_quality_20)
                            }
                            quality <= 40 -> {
                                ContextCompat.getDrawable(itemView.context, R.drawable.wireless_quality_40)
                            }
                            quality <= 60 -> {
                                ContextCompat.getDrawable(itemView.context, R.drawable.wireless_quality_60)
                            }
                            quality <= 80 -> {
                                ContextCompat.getDrawable(itemView.context, R.drawable.wireless_quality_80)
                            }
                            else -> {
                                ContextCompat.getDrawable(itemView.context, R.drawable.wireless_quality_100)
                            }
                        }
                    }
                    else -> {
                        // Only a negative rounded value reaches this branch, such as -30 rounding
                        // to -20, and the image is then shown with a null drawable.
                        null
                    }
                }
                qualityImage.setImageDrawable(drawable)
                // Visibility is set on both paths, so a recycled row never keeps the label or icon
                // state from an earlier entry.
                qualityImage.visibility = View.VISIBLE
                noQualityLabel.visibility = View.GONE
            }
        }
    }

    init {
        CCView.resizeText(ssidText, 18)
        CCView.resizeText(encryptionText, 18)
        CCView.resizeText(noQualityLabel, 18)
        CCView.resizeView(qualityImage, 40, 40)
        // The label text never changes, so it is set once here rather than in initialize.
        noQualityLabel.text = getString(R.string.WirelessScreen_ScanQuality_None)
    }
}
