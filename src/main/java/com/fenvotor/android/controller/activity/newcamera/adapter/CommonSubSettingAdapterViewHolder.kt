/*
 * Renders one CameraSubSettingModel row of a RecyclerView in one of four modes: single choice
 * (bind), event schedule single choice (bindEventScheduleUi), free text entry (bindEditField) and
 * multiple choice (bindMultipleSelectionData). The two single-choice modes read and write the
 * shared CommonSubSettingAdapter.selectedPosition. Their click handlers change it and then call
 * notifyDataSetChanged, so every visible row rebinds and recolours against the new value. Results
 * are written straight into the list's models (isSelected, id), so the caller reads the user's
 * choices from the same list it passed in. A holder can be recycled across modes, so each bind
 * method first resets which layout is shown.
 */
package com.fenvotor.android.controller.activity.newcamera.adapter

import android.text.Editable
import android.text.TextWatcher
import android.util.Log
import android.view.View
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.fenvotor.android.controller.activity.capitalizeFirstLetter
import com.fenvotor.android.controller.activity.newcamera.enum_.CameraSubSettingModel
import com.fenvotor.android.lib.R
import com.fenvotor.android.lib.databinding.CommonSubSettingAdapterBinding
import com.fenvotor.android.model.reseller.ResellerInfoModel
import com.fenvotor.android.view.CCTextView
import com.fenvotor.android.view.CCView
import com.joanzapata.iconify.widget.IconTextView

class CommonSubSettingAdapterViewHolder(private val itemBinding: CommonSubSettingAdapterBinding) :
    RecyclerView.ViewHolder(itemBinding.root) {

    /**
     * Watcher attached by the last bindEditField call to the password field, kept so the next bind
     * can detach it.
     */
    private var passwordWatcher: TextWatcher? = null
    /**
     * Same as passwordWatcher, but for the plain text field.
     */
    private var normalWatcher: TextWatcher? = null

    /**
     * true shows only the edit layout and false only the normal layout. Every bind method calls
     * this first because a recycled holder may still show the other layout.
     */
    private fun handleVisibility(status: Boolean) {

        if (status) {
            itemBinding.editFieldLayout.visibility = View.VISIBLE
            itemBinding.normalFieldLayout.visibility = View.GONE

        } else {

            itemBinding.editFieldLayout.visibility = View.GONE
            itemBinding.normalFieldLayout.visibility = View.VISIBLE


        }

    }

    /**
     * Single-choice row: a row counts as selected only when its position equals the shared
     * selectedPosition. The outcome is also stored in the model's isSelected.
     */
    fun bind(
        position: Int,
        commonSettingList: ArrayList<CameraSubSettingModel>
    ) {
        handleVisibility(false)

        val settingData = commonSettingList.get(position)
        // The check runs on the transformed title and is case-sensitive, so any title still
        // containing "Triggered" afterwards is shown as "Event Recording".
        var title = settingData.title.capitalizeFirstLetter()
        if (title.contains("Triggered")) {
            title = "Event Recording"
        }


        itemBinding.apply {
            settingTittle.text = title

        }
        val localContext = itemBinding.settingTittle.context

        itemBinding.settingTittle.apply {
            if (CommonSubSettingAdapter.Companion.selectedPosition == position) {
                settingData.isSelected = true
                itemBinding.selectedCheck.visibility = View.VISIBLE
                // Reseller builds that define an app theme colour use it for both the title and
                // the check mark. Otherwise only the title gets the fixed "on" colour and the
                // check mark keeps its existing colour.
                if (itemBinding.settingTittle.context.resources.getBoolean(R.bool.RESELLER_APP)
                    && ResellerInfoModel.hasAppTheme(itemBinding.settingTittle.context)
                ) {
                    setTextColor(
                        ResellerInfoModel.getAppThemeCompatible(
                            localContext
                        )
                    )

                    itemBinding.selectedCheck.setTextColor(
                        ResellerInfoModel.getAppThemeCompatible(
                            localContext
                        )
                    )
                } else {
                    setTextColor(
                        ContextCompat.getColor(
                            localContext,
                            R.color.main_app_table_view_button_text_color_on
                        )
                    )
                }
            } else {
                settingData.isSelected = false
                itemBinding.selectedCheck.visibility = View.GONE
                // An unselected row gets the normal colour only when selectedPosition is above 0
                // and the row is enabled. Example: with selectedPosition 0, an enabled row at
                // position 2 is still drawn in the disabled colour.
                if (CommonSubSettingAdapter.Companion.selectedPosition > 0 && settingData.isEnable == true) {
                    setTextColor(
                        ContextCompat.getColor(
                            localContext,
                            R.color.main_app_table_view_cell_text_color
                        )
                    )
                } else {
                    setTextColor(
                        ContextCompat.getColor(
                            localContext,
                            R.color.main_app_table_view_cell_disabled_text_color
                        )
                    )
                }
            }
        }


        // The listener is replaced on every bind and captures this bind's position. Disabled rows
        // ignore clicks. notifyDataSetChanged makes the previously selected row rebind and drop
        // its check mark. bindingAdapter!! throws if the holder is no longer attached to an
        // adapter.
        itemBinding.mainLayout.setOnClickListener {
            if (settingData.isEnable == true) {
                CommonSubSettingAdapter.selectedPosition = position

                bindingAdapter!!.notifyDataSetChanged()
            }
        }
    }

    /**
     * Text-entry row: a title exactly equal to "Password" uses the password field, and any other
     * title uses the plain field. Whatever the user types is stored in the model's id.
     */
    fun bindEditField(position: Int, commonSettingList: ArrayList<CameraSubSettingModel>) {

        handleVisibility(true)
        // Both watchers are detached before setText below. setText fires afterTextChanged, so a
        // watcher still attached there would copy this row's value into the model it was bound to
        // earlier.
        passwordWatcher?.let { itemBinding.editTextPassword.removeTextChangedListener(it) }
        normalWatcher?.let { itemBinding.normalEditText.removeTextChangedListener(it) }
        val localContext = itemBinding.settingTittle.context

        val data = commonSettingList[position]
        itemBinding.editTextTitle.text = data.title

        if (data.title.equals("Password")) {
            itemBinding.editTextPassword.visibility = View.VISIBLE
            itemBinding.normalEditText.visibility = View.GONE
            // A null id shows as empty. Because this runs before the new watcher is attached,
            // loading the text does not write back into the model.
            itemBinding.editTextPassword.setText(data.id ?: "")

            itemBinding.editTextPassword.hint = data.title
            // addTextChangedListener adds to the existing listeners, so the watcher from the
            // previous bind is removed above; otherwise it would keep writing into the model it
            // captured before.
            itemBinding.editTextPassword.addTextChangedListener(object : TextWatcher {
                override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
                }

                override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                }

                override fun afterTextChanged(s: Editable?) {
                    Log.e("editText" ," 2")
                    // Leading and trailing spaces are stripped before storing, so the model can
                    // differ from what the field shows. Example: typing " abc " stores "abc".
                    val name = s.toString().trim()

                    data.id = name
                }
            }.also { passwordWatcher = it })
        } else {
            itemBinding.editTextPassword.visibility = View.GONE
            itemBinding.normalEditText.visibility = View.VISIBLE


            itemBinding.normalEditText.setText(data.id ?: "")

            itemBinding.normalEditText.hint = data.title
            // Only the watcher for the visible field is attached on each bind, but both are
            // detached at the start of the next one.
            itemBinding.normalEditText.addTextChangedListener(object : TextWatcher {
                override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
                }

                override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                }

                override fun afterTextChanged(s: Editable?) {
                    Log.e("editText" ," 1")
                    val name = s.toString().trim()

                    data.id = name
                }
            }.also { normalWatcher = it })
        }


        // Uses the same "Password" test as above, so skinning is applied to the field that was
        // made visible.
        CCView.skin(if (data.title.equals("Password")) itemBinding.editTextPassword else itemBinding.normalEditText)


    }

    fun setValue(
        settingTittle: CCTextView,
        selectedCheck: IconTextView,
        settingData: CameraSubSettingModel
    ) {
    }

    /**
     * Single-choice row with the same selection and colour rules as bind. Positions 0 and 1 use
     * the main title view, and positions 2 and above use the sub-title view instead. The
     * "Triggered" rename does not apply here.
     */
    fun bindEventScheduleUi(
        position: Int,
        commonSettingList: ArrayList<CameraSubSettingModel>
    ) {
        handleVisibility(false)

        val settingData = commonSettingList[position]
        val localContext = itemBinding.settingTittle.context
        // Example: position 1 shows settingTittle, while position 2 hides it and shows
        // settingSubTittle.
        if (position > 1) {
            itemBinding.apply {
                // Both visibilities are set in each branch because a recycled holder may have had
                // the other layout.
                settingSubTittle.visibility = View.VISIBLE
                settingTittle.visibility = View.GONE

                settingSubTittle.text = settingData.title.capitalizeFirstLetter()
            }


            itemBinding.settingSubTittle.apply {

                if (CommonSubSettingAdapter.Companion.selectedPosition == position) {
                    settingData.isSelected = true
                    itemBinding.selectedCheck.visibility = View.VISIBLE
                    // The theme test reads the main title's context, but the colour is applied to
                    // the sub-title view.
                    if (itemBinding.settingTittle.context.resources.getBoolean(R.bool.RESELLER_APP)
                        && ResellerInfoModel.hasAppTheme(itemBinding.settingTittle.context)
                    ) {
                        setTextColor(
                            ResellerInfoModel.getAppThemeCompatible(
                                localContext
                            )
                        )

                        itemBinding.selectedCheck.setTextColor(
                            ResellerInfoModel.getAppThemeCompatible(
                                localContext
                            )
                        )
                    } else {
                        setTextColor(
                            ContextCompat.getColor(
                                localContext,
                                R.color.main_app_table_view_button_text_color_on
                            )
                        )
                    }

                } else {
                    settingData.isSelected = false
                    itemBinding.selectedCheck.visibility = View.GONE
                    // Same rule as in bind: when selectedPosition is 0 or less, every unselected
                    // row gets the disabled colour.
                    if (CommonSubSettingAdapter.Companion.selectedPosition > 0 && settingData.isEnable == true) {
                        setTextColor(
                            ContextCompat.getColor(
                                localContext,
                                R.color.main_app_table_view_cell_text_color
                            )
                        )
                    } else {
                        setTextColor(
                            ContextCompat.getColor(
                                localContext,
                                R.color.main_app_table_view_cell_disabled_text_color
                            )
                        )
                    }
                }

            }
        } else {

            itemBinding.apply {
                settingSubTittle.visibility = View.GONE
                settingTittle.visibility = View.VISIBLE
                settingTittle.text = settingData.title.capitalizeFirstLetter()
            }
            itemBinding.settingTittle.apply {


                if (CommonSubSettingAdapter.Companion.selectedPosition == position) {
                    settingData.isSelected = true
                    itemBinding.selectedCheck.visibility = View.VISIBLE
                    if (itemBinding.settingTittle.context.resources.getBoolean(R.bool.RESELLER_APP)
                        && ResellerInfoModel.hasAppTheme(itemBinding.settingTittle.context)
                    ) {
                        setTextColor(
                            ResellerInfoModel.getAppThemeCompatible(
                                localContext
                            )
                        )

                        itemBinding.selectedCheck.setTextColor(
                            ResellerInfoModel.getAppThemeCompatible(
                                localContext
                            )
                        )
                    } else {
                        setTextColor(
                            ContextCompat.getColor(
                                localContext,
                                R.color.main_app_table_view_button_text_color_on
                            )
                        )
                    }

                } else {
                    settingData.isSelected = false
                    itemBinding.selectedCheck.visibility = View.GONE
                    if (CommonSubSettingAdapter.Companion.selectedPosition > 0 && settingData.isEnable == true) {
                        setTextColor(
                            ContextCompat.getColor(
                                localContext,
                                R.color.main_app_table_view_cell_text_color
                            )
                        )
                    } else {
                        setTextColor(
                            ContextCompat.getColor(
                                localContext,
                                R.color.main_app_table_view_cell_disabled_text_color
                            )
                        )
                    }
                }

            }

        }



        // Same click behaviour as in bind: enabled rows only, the shared position is updated, and
        // then every row rebinds.
        itemBinding.mainLayout.setOnClickListener {
            if (settingData.isEnable == true) {
                CommonSubSettingAdapter.selectedPosition = position

                bindingAdapter!!.notifyDataSetChanged()
            }
        }
    }

    /**
     * Multiple-choice row: the check mark and colour come from each model's own isSelected, not
     * from the shared selectedPosition. Entry 0 acts as an exclusive option.
     */
    fun bindMultipleSelectionData(
        position: Int,
        commonSettingList: ArrayList<CameraSubSettingModel>
    ) {
        handleVisibility(false)
        val settingData = commonSettingList.get(position)
        itemBinding.apply {
            settingTittle.text = settingData.title.capitalizeFirstLetter()
        }
        val localContext = itemBinding.settingTittle.context



        // A null isSelected counts as unselected and is set to false in the else branch below.
        if (settingData.isSelected == true) {
            itemBinding.selectedCheck.visibility = View.VISIBLE
            itemBinding.settingTittle.apply {
                if (itemBinding.settingTittle.context.resources.getBoolean(R.bool.RESELLER_APP)
                    && ResellerInfoModel.hasAppTheme(itemBinding.settingTittle.context)
                ) {
                    setTextColor(
                        ResellerInfoModel.getAppThemeCompatible(
                            localContext
                        )
                    )

                    itemBinding.selectedCheck.setTextColor(
                        ResellerInfoModel.getAppThemeCompatible(
                            localContext
                        )
                    )
                } else {
                    setTextColor(
                        ContextCompat.getColor(
                            localContext,
                            R.color.main_app_table_view_button_text_color_on
                        )
                    )
                }


            }

        } else {
            settingData.isSelected = false
            itemBinding.selectedCheck.visibility = View.GONE

            // Unlike the single-choice modes, the colour depends only on isEnable, not on
            // selectedPosition.
            if (settingData.isEnable == true) {
                itemBinding.settingTittle.setTextColor(
                    ContextCompat.getColor(
                        localContext,
                        R.color.main_app_table_view_cell_text_color
                    )
                )
            } else {
                itemBinding.settingTittle.setTextColor(
                    ContextCompat.getColor(
                        localContext,
                        R.color.main_app_table_view_cell_disabled_text_color
                    )
                )
            }

        }


        // There is no isEnable check here, so tapping a disabled row also toggles it.
        itemBinding.mainLayout.setOnClickListener {
            if (position == 0) {
                // The first entry is exclusive: selecting it deselects every other entry
                settingData.isSelected = true
                // Example: list [first, A, B] with A and B selected; tapping the first entry
                // leaves only the first entry selected.
                for (data in commonSettingList) {
                    data.isSelected = commonSettingList.indexOf(data) == 0
                }
            } else {
                // Tapping any other entry first clears entry 0, then toggles the tapped entry.
                // Example: with the first entry selected, tapping B gives only B selected; tapping
                // B again leaves nothing selected, because entry 0 is not re-selected.
                for (data in commonSettingList) {
                    if (commonSettingList.indexOf(data) == 0 && data.isSelected == true) {
                        data.isSelected = false
                    }
                }

                if (settingData.isSelected == true) {
                    settingData.isSelected = false
                } else {
                    settingData.isSelected = true
                }
            }

            // Rebinds all rows so the check marks of entries changed in the loop above are
            // redrawn.
            bindingAdapter!!.notifyDataSetChanged()
        }
    }


}
