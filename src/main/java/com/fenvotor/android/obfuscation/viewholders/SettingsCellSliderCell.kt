/*
 * Binds a settings row with a title, a slider and a label that shows the current value.
 * onInitialize styles both texts, sets up the slider from the setting's JSON data according to its
 * type, shows the stored value, then attaches a seek bar listener. While the user drags, the label
 * follows the slider. On release, the slider's string is written back into setting.value with its
 * type kept, and the delegate and the parent list are told.
 */
package com.fenvotor.android.obfuscation.viewholders

import android.util.TypedValue
import android.view.View
import android.widget.SeekBar

import com.fenvotor.android.adapter.settings.CCAdapterSetting
import com.fenvotor.android.adapter.settings.CCAdapterSettings
import com.fenvotor.android.adapter.settings.CCAdapterSettingsDelegate
import com.fenvotor.android.adapter.settings.CCDataSourceSettingType
import com.fenvotor.android.view.FontFitTextView
import com.fenvotor.android.view.camera.CCFieldSlider

class SettingsCellSliderCell(itemView: View) : SettingsCellCell(itemView) {
    var title: FontFitTextView?
    var aSlider: CCFieldSlider?
    var aSliderValue: FontFitTextView?

    init {
        title = itemView.findViewById(com.fenvotor.android.lib.R.id.title)
        aSlider = itemView.findViewById(com.fenvotor.android.lib.R.id.aSlider)
        aSliderValue = itemView.findViewById(com.fenvotor.android.lib.R.id.aSliderValue)
    }

    override fun onInitialize(parent: CCAdapterSettings?, setting: CCAdapterSetting?, delegate: CCAdapterSettingsDelegate?, selected: Boolean) {
        title?.setText(setting?.title)
        title?.setTextColor(com.fenvotor.android.view.CCView.BodyTextColor())
        title?.setTextSize(TypedValue.COMPLEX_UNIT_PX, TEXT_SIZE)
        aSliderValue?.setTextColor(com.fenvotor.android.view.CCView.BodyTextColor())
        aSliderValue?.setTextSize(TypedValue.COMPLEX_UNIT_PX, TEXT_SIZE)
        if (setting != null) {
            var data = setting.data
            if (data != null) {
                when (setting.type) {
                    // RANGE reads integer bounds from the data's "min-value" and "max-value" keys
                    // and sets them before the current value is placed on the slider.
                    CCDataSourceSettingType.RANGE -> {
                        var min_value = data.getInt("min-value")
                        var max_value = data.getInt("max-value")
                        aSlider?.setMinMaxValue(min_value, max_value)
                        aSlider?.setValue(setting.value.toString())
                    }

                    // LIST passes the "option" array and the current value as text to the slider;
                    // any other type leaves the slider as it is.
                    CCDataSourceSettingType.LIST -> {
                        var options = data.getJSONArray("option")
                        aSlider?.setOptions(options, setting.value.toString())
                    }

                    else -> {
                    }
                }

                // The label shows a number or string as text and falls back to "0" for any other
                // value, including null; it is not set at all when the setting has no data.
                var value = setting.value
                when (value) {
                    is Number -> aSliderValue?.setText(value.toString())
                    is String -> aSliderValue?.setText(value.toString())
                    else -> aSliderValue?.setText("0")
                }
            }

            aSlider?.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
                override fun onProgressChanged(seekBar: SeekBar, i: Int, b: Boolean) {
                    if (seekBar is CCFieldSlider) {
                        // isPressed limits label updates to changes made while the user is
                        // touching the slider.
                        if (seekBar.isPressed) {
                            var stringValue = seekBar.stringValue()
                            aSliderValue?.setText(stringValue)
                        }
                    }
                }

                override fun onStartTrackingTouch(seekBar: SeekBar) {

                }

                // The listener is only attached when setting is non-null, so setting can be used
                // here without checks.
                override fun onStopTrackingTouch(seekBar: SeekBar) {
                    var stringValue = aSlider!!.stringValue()
                    // The new value keeps the old value's type: a String stays text, and an Int is
                    // parsed with toInt, which throws on non-numeric text. Any other type leaves
                    // the value unchanged, but the delegate is still notified.
                    if (setting.value is kotlin.String) {
                        setting.value = stringValue
                    } else if (setting.value is kotlin.Int) {
                        setting.value = stringValue.toInt()
                    }
                    // The delegate hears of the change before the parent reloads its rows.
                    delegate?.settingDidChange(parent, setting)
                    parent?.reloadData()
                }
            })
        }
    }

    /**
     * Sets only the title text and color; the slider, the value label and the listener are left
     * untouched.
     */
    fun setup(item: CCAdapterSetting?) {
        title?.setText(item?.title)
        title?.setTextColor(com.fenvotor.android.view.CCView.BodyTextColor())

    }
}
