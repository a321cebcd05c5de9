/*
 * Shows password strength as five stacked bars and lights more of them as the score rises.
 * scorePassword either gives passwords below the minimum length a fixed result or starts a
 * CCPasswordStrengthTask, which reports back through processResult. processResult recolors the
 * bars, clears the task and tells the listener. The bars are built once, on the first initialize,
 * and are sized and reset to the minimum result after the first global layout pass.
 */
package com.fenvotor.android.view

import android.content.Context
import android.content.res.Configuration
import android.graphics.Color
import android.util.AttributeSet
import android.view.View
import android.view.ViewTreeObserver
import androidx.constraintlayout.widget.ConstraintLayout
import com.fenvotor.android.lib.R
import com.fenvotor.android.model.Model

class CCPasswordStrength @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0): CCView(context, attrs, defStyleAttr) {

    val color_TooWeak = Color.argb(255, 255, 0, 0)
    val color_Weak = Color.argb(255, 0xff, 0xa5, 0)
    val color_Average = Color.argb(255, 255, 255, 0)
    val color_Good = Color.argb(255, 255, 255, 0)
    val color_Strong = Color.argb(255, 0, 255, 0)

    /**
     * Index 0 is the bottom bar, and each index lines up with the same key in meterColors.
     */
    var meterViews = ArrayList<View>()
    var meterColors = HashMap<Int, Int>()
    /**
     * Holds the last result given to processResult and starts as the minimum-length result.
     */
    var latestResult = MIN_PASSWORD_COUNT_RESULT
    /**
     * The request in flight: scorePassword cancels it before starting another, and processResult
     * clears it.
     */
    var task: CCPasswordStrengthTask? = null

    var listener: CCPasswordStrengthListener? = null

    override fun layoutRes(): Int {
        return R.layout.cc_password_strength
    }

    override fun initialize(newConfig: Configuration?) {
        super.initialize(newConfig)

        // Bars are built only when newConfig is null, so a configuration change does not add a
        // second set.
        if (newConfig == null) {
            initializeViews()
        }
    }

    private fun initializeViews() {
        meterColors[0] = color_TooWeak
        meterColors[1] = color_Weak
        meterColors[2] = color_Average
        meterColors[3] = color_Good
        meterColors[4] = color_Strong

        for (i in 0 until 5) {
            val view = View(context)
            skin(view, 0, 0.0f, getScreenDensity().toInt(), BorderColor())

            this.addView(view)
            meterViews.add(view)
        }

        this.viewTreeObserver.addOnGlobalLayoutListener(object: ViewTreeObserver.OnGlobalLayoutListener {
            override fun onGlobalLayout() {
                // The listener removes itself first, so sizing and the reset run only once.
                viewTreeObserver.removeOnGlobalLayoutListener(this)
                layoutSubviews()

                processResult(MIN_PASSWORD_COUNT_RESULT, false)
            }
        })
    }

    // Meters are stacked from the bottom up, each taking an equal share of the height
    fun layoutSubviews() {
        // For example, with a height of 100 each bar is 20 tall, bar 0 sits at y=80 and bar 4 sits
        // at y=0.
        val chunkHeight = this.height.toFloat() / meterViews.size

        for ((i, meterView) in meterViews.withIndex()) {
            meterView.x = 0.0f
            meterView.y = this.height - ((i + 1) * chunkHeight)

            val params = ConstraintLayout.LayoutParams(this.width, chunkHeight.toInt())
            meterView.layoutParams = params
        }
    }

    fun processResult(result: CCPasswordStrengthResult, processAgain: Boolean) {
        latestResult = result

        for ((i, meterView) in meterViews.withIndex()) {
            var color = 0
            // Bars 0 through score light up, all in the score's own color. For example, score 2
            // lights the bottom three bars with the color for key 2, and the rest get color 0.
            if (i < result.score + 1) {
                color = meterColors[result.score]!!
            }

            skin(meterView, color, 0.0f, getScreenDensity().toInt(), BorderColor())
        }

        task = null

        listener?.onProcessResult(result, processAgain)
    }

    fun scorePassword(password: String, userInputs: Array<String>?) {
        // Calling cancel(true) on an AsyncTask stops onPostExecute from running, so a replaced
        // request cannot overwrite a newer result.
        task?.cancel(true)
        task = null

        // A password shorter than MIN_PASSWORD_COUNT gets the fixed result without a request and
        // without onProcessStart.
        if (password.length < MIN_PASSWORD_COUNT) {
            processResult(MIN_PASSWORD_COUNT_RESULT, false)
            return
        }

        listener?.onProcessStart()
        task = CCPasswordStrengthTask(this, password, userInputs)
    }

    companion object {
        val MIN_PASSWORD_COUNT = 8
        /**
         * Built once, when the companion is first used, with its message read from Model's
         * context.
         */
        val MIN_PASSWORD_COUNT_RESULT = CCPasswordStrengthResult("", arrayOf<String>(), 0, false, Model.getInstance().context.getString(R.string.minPasswordSizeNotMet))
    }
}
