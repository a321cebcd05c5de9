/*
 * Shows a dialog with a title, a message and a vertical column of buttons. The companion show
 * turns config items into CCDialogButtons whose action lambdas report their buttonId to one
 * callback. It then hands the dialog to CCDialogFragment.showAlert. The detail constructor stores
 * the buttons before initialize runs, and initialize finds the child views, colors them and adds
 * the buttons. After the first global layout, every button is resized to the container's width and
 * a height of 44 dp.
 */
package com.fenvotor.android.view

import android.content.Context
import android.content.res.Configuration
import android.util.AttributeSet
import android.view.View
import android.view.ViewTreeObserver
import android.widget.LinearLayout
import androidx.constraintlayout.widget.ConstraintLayout
import com.fenvotor.android.controller.activity.CCFragmentActivity
import com.fenvotor.android.lib.R
import java.lang.ref.WeakReference

class CCButtonDialog : CCDialog {

    interface CCButtonDialogComplete {
        fun onComplete(buttonId: String)
    }

    companion object {
        private fun show(activity: CCFragmentActivity, title: String, description: String, buttons: Array<CCDialogButton>?) {
            val dialog = CCButtonDialog(activity, title, description, buttons)
            CCDialogFragment.showAlert(activity.supportFragmentManager, dialog)
        }

        /**
         * Items that are not CCDialogButtonConfig are skipped silently, and a null array gives a
         * dialog with no buttons.
         */
        fun show(activity: CCFragmentActivity, title: String, description: String, buttonConfigs: Array<Any?>?, callback: CCButtonDialogComplete) {
            val buttons = mutableListOf<CCDialogButton>()
            buttonConfigs?.let {
                for (item in it) {
                    (item as? CCDialogButtonConfig)?.let { config ->
                        buttons.add(
                            CCDialogButton.create(activity, config.buttonId, config.text) {
                                callback.onComplete(config.buttonId)
                            }
                        )
                    }
                }
            }
            show(activity, title, description, buttons.toTypedArray())
        }
    }

    constructor(context: Context) : this(context, null)
    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0) {}
    constructor(context: Context, attrs: AttributeSet?, defStyle: Int) : super(context, attrs, defStyle) {}

    var buttons: Array<CCDialogButton>? = null
    private var title: CCTextView? = null
    private var textView: CCTextView? = null
    private var buttonContainer: LinearLayout? = null

    constructor(context: Context, aTitle: String, description: String, buttons: Array<CCDialogButton>?) : super(context) {
        // buttons must be assigned before initialize, because initialize ends by adding them to
        // the container.
        this.buttons = buttons
        initialize(null)
        title?.text = aTitle
        textView?.text = description

        // An empty description hides the text view, leaving only the title and the buttons.
        if ((textView?.text?.length ?: 0) == 0) {
            textView?.visibility = View.GONE
        }
    }

    /**
     * Can run more than once with a new configuration; setupButton clears the container first, so
     * the buttons are not added twice.
     */
    override fun initialize(newConfiguration: Configuration?) {
        super.initialize(newConfiguration)

        title = findViewById<CCTextView>(R.id.title)
        val line = findViewById<ConstraintLayout?>(R.id.line)
        textView = findViewById<CCTextView>(R.id.description)
        buttonContainer = findViewById<LinearLayout>(R.id.buttonContainer)

        title?.setTextColor(CCView.BodyTextColor())
        textView?.setTextColor(CCView.BodyTextColor())

        line?.setBackgroundColor(CCView.BorderColor())

        CCView.skin(this)

        setupButton(buttons)
    }

    /**
     * Each child gets the container's current pixel width, a height of 44 dp and top and bottom
     * margins of 5 dp. At density 3 that is 132 px tall with 15 px margins, so rows are 162 px
     * apart. An unmeasured container gives width 0.
     */
    private fun layoutButtons() {
        val count = buttonContainer?.childCount ?: 0
        for(i in 0 until count) {
            val child = buttonContainer?.getChildAt(i)
            val parentWidth = buttonContainer?.width ?: 0
            val heightInDp = 44 * resources.displayMetrics.density

            val heightInDpInt = heightInDp.toInt()
            val margin = (5 * resources.displayMetrics.density).toInt()

            val layoutParams = LinearLayout.LayoutParams(parentWidth, heightInDpInt)
            layoutParams.setMargins(0, margin, 0, margin)

            child?.layoutParams = layoutParams
        }
    }

    private fun setupButton(buttons: Array<CCDialogButton>?) {
        buttonContainer?.removeAllViews()

        buttons?.let {
            for (button in it) {
                // The button holds its dialog only weakly, so this link does not keep the dialog
                // reachable.
                button.weakDialog = WeakReference(this)
                buttonContainer?.addView(button)
            }

            val observer = viewTreeObserver
            // Sizing waits for the first global layout, when the container width has been
            // measured. The listener removes itself so that later layouts do not reset the params
            // again.
            observer.addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener {
                override fun onGlobalLayout() {
                    viewTreeObserver.removeOnGlobalLayoutListener(this)
                    layoutButtons()
                }
            })
        }
    }

    /**
     * The layout's title, line, description and buttonContainer ids are looked up in initialize.
     */
    override fun layoutRes(): Int = R.layout.cc_button_dialog
}
