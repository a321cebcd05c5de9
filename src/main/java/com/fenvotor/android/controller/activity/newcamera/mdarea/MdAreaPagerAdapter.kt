/*
 * Builds one ViewPager page per region in a list of AnalyticData, each with sensitivity and
 * threshold sliders and an add, delete or reset button. Dragging a slider writes straight into the
 * shared AnalyticData object, and releasing it or clicking the button reports the region, the
 * action and the page index through PagerAdapterCallBack. The button's label and action depend on
 * NewMDAreasFragment.numberOfActiveRegions(), so the owner calls notifyAdapter after a change.
 * Because getItemPosition returns POSITION_NONE, the ViewPager then rebuilds every page and
 * rebinds it against the new list and count.
 */
package com.fenvotor.android.controller.activity.newcamera.mdarea

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.SeekBar
import androidx.viewpager.widget.PagerAdapter
import com.fenvotor.android.controller.activity.newcamera.apirequest.AnalyticData
import com.fenvotor.android.controller.activity.newcamera.enum_.MD_AREA_BUTTON_ACTION
import com.fenvotor.android.lib.R
import com.fenvotor.android.lib.databinding.MdAreaAdapterLayoutBinding
import com.fenvotor.android.view.CCView

class MdAreaPagerAdapter(
    private val context: Context,
    private val newMDAreasFragment: NewMDAreasFragment,
    private var mdAreaList: List<AnalyticData>,
    private val pagerAdapterCallBack: PagerAdapterCallBack,
) : PagerAdapter() {

    /**
     * Set by setShowingPage, but no code shown here reads it.
     */
    private var showingPosition: Int = 0


    override fun instantiateItem(container: ViewGroup, position: Int): View {
        // attachToRoot is false because the root is added to the container explicitly below; that
        // same root view is the page key, which isViewFromObject compares by equality.
        val binding = MdAreaAdapterLayoutBinding.inflate(LayoutInflater.from(context), container, false)
        bindData(position, binding)
        container.addView(binding.root)
        return binding.root
    }

    /**
     * The object is always the root view returned by instantiateItem, so the cast holds for every
     * page this adapter creates.
     */
    override fun destroyItem(container: ViewGroup, position: Int, obj: Any) {
        container.removeView(obj as View)
    }

    override fun getCount(): Int {
        return mdAreaList.size
    }

    override fun isViewFromObject(view: View, obj: Any): Boolean {
        return view == obj
    }

    override fun getPageWidth(position: Int): Float {
        return 1f
    }

    override fun getPageTitle(position: Int): CharSequence? {
        return null
    }


    /**
     * POSITION_NONE makes notifyDataSetChanged destroy and re-instantiate every page, so a page is
     * never left bound to an outdated list or an outdated active-region count.
     */
    override fun getItemPosition(`object`: Any): Int {
        return POSITION_NONE
    }

    private fun bindData(position: Int, binding: MdAreaAdapterLayoutBinding) {
        val mdAreaData = mdAreaList[position]

        // Page titles are 1-based, so index 0 shows "Region 1".
        binding.regionTitle.setText("Region ${(position + 1).toString()}")

        val viewLine = binding.viewLine
        CCView.skin(viewLine, true, false, false)
        Log.e("MdArea1=>", isSensitivityHidden(mdAreaData).toString() + "=>" + isThresholdHidden(mdAreaData).toString() + "=>" + position.toString())
        if (isSensitivityHidden(mdAreaData)) {
            binding.sensitivityLayout.visibility = View.GONE
        } else {
            binding.sensitivityLayout.visibility = View.VISIBLE
            // A null sensitivity puts the slider at 0.
            binding.sensitivitySeekBar.progress = mdAreaData.sensitivity ?: 0
            binding.sensitivityLabelValue.text = mdAreaData.sensitivity.toString()
            binding.sensitivitySeekBar.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
                override fun onProgressChanged(seekBar: SeekBar?, progress: Int, fromUser: Boolean) {
                    Log.e("sensitivitySeekBar=>",progress.toString())
                    // Each step updates the shared AnalyticData in place, but the callback fires
                    // only once, when the drag ends.
                    mdAreaData.sensitivity = progress
                    binding.sensitivityLabelValue.text = progress.toString()
                }

                override fun onStartTrackingTouch(seekBar: SeekBar?) {

                }

                override fun onStopTrackingTouch(seekBar: SeekBar?) {
                    // The position passed is the page index captured when the page was bound.
                    pagerAdapterCallBack.setActive(mdAreaData, MD_AREA_BUTTON_ACTION.SENSITIVITY, position)
                }
            })
        }


        if (isThresholdHidden(mdAreaData)) {
            binding.thresholdLayout.visibility = View.GONE
        } else {
            binding.thresholdLayout.visibility = View.VISIBLE
            binding.thresholdSeekBar.progress = mdAreaData.threshold ?: 0
            binding.thresholdLabelValue.text = mdAreaData.threshold.toString()
            binding.thresholdSeekBar.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
                override fun onProgressChanged(seekBar: SeekBar?, progress: Int, fromUser: Boolean) {
                    mdAreaData.threshold = progress
                    binding.thresholdLabelValue.text = progress.toString()
                }

                override fun onStartTrackingTouch(seekBar: SeekBar?) {

                }

                override fun onStopTrackingTouch(seekBar: SeekBar?) {
                    // The final slider value is written again before reporting; a null seekBar
                    // stores null.
                    mdAreaData.threshold = seekBar?.progress
                    pagerAdapterCallBack.setActive(mdAreaData, MD_AREA_BUTTON_ACTION.THRESHOLD, position)
                }
            })
        }
        // The label follows the same rule as the click handler below; for example, with one active
        // region an active page reads Reset, and with two it reads Delete.
        if (mdAreaData.isRegionActive == true) {
            if (newMDAreasFragment.numberOfActiveRegions() <= 1) {
                binding.button.text = context.resources.getString(R.string.MDAreasPage_Button_Title_Reset)
            } else {
                binding.button.text = context.resources.getString(R.string.MDAreasPage_Button_Title_Delete)
            }
            setBGWith(binding.button, Color.RED, CCView.CornerRadius(), CCView.BorderWidth(), Color.RED)
        } else {
            binding.button.text = context.resources.getString(R.string.MDAreasPage_Button_Title_Add)
            setBGWith(binding.button, CCView.BorderColor(), CCView.CornerRadius(), CCView.BorderWidth(), CCView.BorderColor())
        }

        binding.button.setOnClickListener {
            val action = when (mdAreaData.isRegionActive) {
                true -> {
                    // The count is queried again at click time rather than reused from bind time.
                    if (newMDAreasFragment.numberOfActiveRegions() <= 1) {
                        MD_AREA_BUTTON_ACTION.RESET
                    } else {
                        MD_AREA_BUTTON_ACTION.DELETE
                    }
                }

                false -> {
                    MD_AREA_BUTTON_ACTION.ADD
                }

                // A region whose active flag is null is treated as inactive and offers ADD.
                null -> MD_AREA_BUTTON_ACTION.ADD
            }
            pagerAdapterCallBack.setActive(mdAreaData, action, position)
        }

        CCView.skin(binding.button, context.getColor(R.color.text_red_color), 5F, 1, context.getColor(R.color.text_red_color))
        // The colour panel is filled with the region colour at 25% alpha and outlined in the full
        // colour, or in 0 when no colour is set.
        CCView.skin(binding.colorLayout, mdAreaData.colorWithAlpha(0.25f), 2F, 5, mdAreaData.color?:0)

        // Flushes pending binding updates now instead of waiting for the next frame.
        binding.executePendingBindings()
    }


    // Hidden only when the region value is missing and the first area has no usable value either
    private fun isSensitivityHidden(mdAreaData: AnalyticData): Boolean {
        return (mdAreaData.sensitivity == -1 || mdAreaData.sensitivity  == null) && (mdAreaData.areas.isNullOrEmpty() || mdAreaData.areas!![0].sensitivity  == -1 || mdAreaData.areas!![0].sensitivity == null)
    }

    /**
     * Example: threshold -1 with areas[0].threshold 30 gives false, so the threshold slider is
     * shown.
     */
    private fun isThresholdHidden(mdAreaData: AnalyticData): Boolean {
        return (mdAreaData.threshold == -1 || mdAreaData.threshold  == null) && (mdAreaData.areas.isNullOrEmpty() || mdAreaData.areas!![0].let { Log.e("MdArea3=>", it.threshold.toString()); it.threshold } == -1 || mdAreaData.areas!![0].threshold == null)
    }

    /**
     * Replaces the backing list; with POSITION_NONE, every page is rebuilt from it.
     */
    fun notifyAdapter(mdAreaList: List<AnalyticData>) {
        this.mdAreaList = mdAreaList
        notifyDataSetChanged()
    }

    fun setShowingPage(position: Int) {
        showingPosition = position
    }


    /**
     * Builds a fresh GradientDrawable on each call, so buttons do not share one background
     * instance.
     */
    private fun setBGWith(button: Button, bgColor: Int, radius: Float, strokeWidth: Int, strokeColor: Int) {
        val gradientDrawable = GradientDrawable()
        gradientDrawable.setColor(bgColor)
        gradientDrawable.cornerRadius = radius
        gradientDrawable.setStroke(strokeWidth, strokeColor)
        button.background = gradientDrawable
    }

}
