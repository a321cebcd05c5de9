/*
 * Builds a dialog view that shows a title, an optional subtitle, a divider line, a recycler view
 * and an optional bottom button, all coloured with CCView.BorderColor(). The companion show()
 * creates the view from an activity, passes it to CCDialogFragment.showAlert and returns its
 * recycler view so the caller can fill the table. The custom constructor stores the texts and
 * listener first, because initialize() reads them while it finds the child views of the layout
 * named by layoutRes().
 */
package com.fenvotor.android.view

import android.annotation.SuppressLint
import android.content.Context
import android.content.res.Configuration
import android.util.AttributeSet
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.fenvotor.android.controller.activity.CCFragmentActivity
import com.fenvotor.android.lib.R

@SuppressLint("ViewConstructor")
class CCDialogTableView : CCDialog {
    /**
     * Public so show() can hand it to the caller; it stays null until initialize() finds
     * R.id.recyclerView.
     */
    var recyclerView: CCRecyclerView? = null

    var title: TextView? = null
    private var titleString: String? = null

    private var subTitle: TextView? = null
    private var subTitleString: String? = null

    var line: View? = null

    private var bottomButton: CCButton? = null
    private var bottomButtonListener: CCDialogTableViewBottomButtonListener? = null

    @JvmOverloads
    constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : super(
        context,
        attrs,
        defStyleAttr
    )

    /**
     * The fields must be set before initialize(null) runs, since initialize() reads them to fill
     * the views.
     */
    constructor(
        activity: CCFragmentActivity,
        titleString: String,
        subTitleString: String?,
        bottomButtonListener: CCDialogTableViewBottomButtonListener?
    ) :
            super(activity) {
        this.titleString = titleString
        this.subTitleString = subTitleString
        this.bottomButtonListener = bottomButtonListener
        this.initialize(null)
    }

    /**
     * Each lookup uses a safe call, so a view missing from the layout is skipped.
     */
    override fun initialize(newConfiguration: Configuration?) {
        super.initialize(newConfiguration)

        this.title = this.findViewById<View?>(R.id.title) as TextView?
        this.subTitle = this.findViewById<View?>(R.id.subTitle) as TextView?
        this.line = this.findViewById<View?>(R.id.line) as View?

        this.recyclerView = this.findViewById(R.id.recyclerView)

        this.bottomButton = findViewById(R.id.bottomButton)

        this.title?.text = this.titleString
        this.title?.setTextColor(CCView.BorderColor())

        // The button is skinned even when it ends up hidden.
        CCView.skin(this.bottomButton, CCView.BorderColor(), CCView.CornerRadius(), 0, 0)

        // A listener decides whether the button appears at all; its label is always the save
        // string.
        if (this.bottomButtonListener != null) {
            this.bottomButton?.text = context.getString(R.string.save)
            this.bottomButton?.visibility = VISIBLE
            this.bottomButton?.setOnClickListener {
                this.bottomButtonListener?.onDialogTableViewBottomButtonClick()
            }
        } else {
            this.bottomButton?.visibility = GONE
        }

        // A null subtitle is set to GONE so it takes no space, but an empty string still shows the
        // view.
        if (this.subTitleString != null) {
            this.subTitle?.visibility = VISIBLE
            this.subTitle?.text = this.subTitleString
            this.subTitle?.setTextColor(CCView.BorderColor())
        } else {
            this.subTitle?.visibility = GONE
        }

        this.line?.setBackgroundColor(CCView.BorderColor())
    }

    override fun layoutRes(): Int {
        return R.layout.dialog_tableview
    }

    companion object {
        fun show(
            activity: CCFragmentActivity?,
            clickable: Boolean,
            blur: Boolean,
            showCloseButton: Boolean,
            showBackButton: Boolean,
            title: String,
            subTitle: String?,
            bottomButtonListener: CCDialogTableViewBottomButtonListener?
        ): RecyclerView? {
            // Stays null when no activity is given, and then no dialog is shown.
            var recyclerView: RecyclerView? = null
            if (activity != null) {
                val dialogTableView = CCDialogTableView(
                    activity = activity,
                    titleString = title,
                    subTitleString = subTitle,
                    bottomButtonListener = bottomButtonListener
                )
                CCDialogFragment.showAlert(
                    fragmentManager = activity.supportFragmentManager,
                    customView = dialogTableView,
                    clickable = clickable,
                    blur = blur,
                    showCloseButton = showCloseButton,
                    showBackButton = showBackButton
                )
                // Read after showAlert, it is the view that initialize() found in the constructor.
                recyclerView = dialogTableView.recyclerView
            }
            return recyclerView
        }
    }
}
