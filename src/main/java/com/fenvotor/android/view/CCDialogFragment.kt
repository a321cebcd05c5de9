/*
 * Shows a CCDialog custom view inside a full-screen, transparent dialog window. It can optionally
 * add a blurred copy of the activity's content behind it and round close and back buttons pinned
 * to its top corners. onCreateDialog builds a ConstraintLayout through createFullScreenLayout,
 * which adds the blur first, then the custom view, then the buttons, so later children draw above
 * earlier ones. Each child gets a generated id and is positioned by cloning and reapplying a
 * ConstraintSet. The refresh-spinner methods put a CCDialogSpinner HUD over that same layout, and
 * a static list in the companion tracks fragments whose dialogs are currently built.
 */
package com.fenvotor.android.view

import android.app.Dialog
import android.content.DialogInterface
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.util.TypedValue
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.ConstraintSet
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager
import com.fenvotor.android.controller.activity.CCFragmentActivity
import com.fenvotor.android.lib.R
import com.fenvotor.android.utilities.CCColor
import com.fenvotor.android.utilities.removeFromParent
import com.fenvotor.android.view.CCDialogSpinner.AnimationComplete
import com.fenvotor.android.view.CCDialogSpinner.CCDialogSpinnerAnimationType
import com.joanzapata.iconify.widget.IconButton
import eightbitlab.com.blurview.BlurView

/**
 * Every constructor parameter has a default, so a no-argument call also compiles; it leaves
 * customView null, and the layout then holds at most the blur, because both buttons hang off the
 * custom view.
 */
class CCDialogFragment(
    customView: CCDialog? = null,
    windowAnimationRes: Int = 0,
    clickable: Boolean = false,
    blur: Boolean = false,
    showCloseButton: Boolean = false,
    showBackButton: Boolean = false)
    : DialogFragment() {

    /**
     * Set once in init; the same view object is placed into every layout built for this fragment
     * and detached again in onDestroyView.
     */
    private val customView: CCDialog?
    private var windowAnimationRes = 0
    /**
     * These flags are read only in createFullScreenLayout, when a new layout is built, and nothing
     * here changes them after construction.
     */
    private var clickable = false
    private var blur = false
    private var showCloseButton = false
    private var showBackButton = false
    /**
     * Non-null from onCreateDialog until onDestroyView; spinner overloads without a layout
     * argument dereference it with !! and throw outside that window.
     */
    private var fullScreenView: ConstraintLayout? = null

    init {
        this.customView = customView
        // Gives the CCDialog a back-reference to this fragment before any dialog exists.
        customView?.dialogFragment = this
        this.windowAnimationRes = windowAnimationRes
        this.clickable = clickable
        this.blur = blur
        this.showCloseButton = showCloseButton
        this.showBackButton = showBackButton
    }


    @Throws(IllegalStateException::class)
    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        // Checked explicitly so the failure carries this message; requireActivity below then
        // cannot throw.
        if (activity == null)
            throw IllegalStateException("Activity cannot be null")
        // Keeps this fragment instance across activity recreation, which the retainInstance check
        // in onDestroyView depends on.
        retainInstance = true;
        val dialogBuilder = Dialog(requireActivity())
        dialogBuilder.requestWindowFeature(Window.FEATURE_NO_TITLE)
        fullScreenView = createFullScreenLayout()
        fullScreenView?.let { dialogBuilder.setContentView(it) }
        // A transparent window background and a MATCH_PARENT window size let the full-screen
        // layout, and any blur in it, fill the screen without the default dialog frame.
        dialogBuilder.window!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        dialogBuilder.window!!.setLayout(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.MATCH_PARENT
        )

        // A negative resource id skips setting window animations; the default 0 passes this test,
        // and showAlert passes R.style.DialogAnimation.
        if (windowAnimationRes >= 0)
            dialogBuilder.window!!.setWindowAnimations(windowAnimationRes)

        // Registered on each dialog build and removed in onDestroyView, so the list holds
        // fragments with a live layout, newest last.
        myStaticArray.add(this)
        return dialogBuilder
    }


    private fun createFullScreenLayout(): ConstraintLayout {
        // onDestroyView drops the layout, so each dialog builds its blur and buttons again from the
        // current activity; a layout still kept is only detached from its old parent.
        var v: ConstraintLayout? = fullScreenView
        if (v == null) {
            v = ConstraintLayout(requireContext())
            v.id = View.generateViewId()
            v.layoutParams = ConstraintLayout.LayoutParams(
                ConstraintLayout.LayoutParams.MATCH_PARENT,
                ConstraintLayout.LayoutParams.MATCH_PARENT
            )

            v.clipChildren = false
            v.clipToPadding = false

            // The listener is on the outer layout, so taps that no child handles fall through to
            // it and close the dialog.
            if (clickable)
                v.setOnClickListener { hide() }

            // Added first so it sits beneath the custom view and buttons, which are added later
            // and draw on top.
            if (blur)
                addBlur(v)

            var customView = this.customView
            if (customView != null) {
                addCustomView(v, customView)

                // Buttons are added only when the custom view is a ConstraintLayout; otherwise
                // null is passed and the add methods do nothing. They come after addCustomView
                // because their constraints refer to the custom view's id.
                if (this.showCloseButton) {
                    customView = this.customView
                    addCloseButton(if (customView is ConstraintLayout) customView else null, v)
                }

                if (this.showBackButton) {
                    customView = this.customView
                    addBackButton(if (customView is ConstraintLayout) customView else null, v)
                }
            }
        }
        else
            v.removeFromParent()

        return v
    }


    /**
     * Connects all four edges of the custom view to the outer layout with CUSTOM_VIEW_MARGIN; with
     * WRAP_CONTENT height and both top and bottom connected, ConstraintLayout centres it
     * vertically. At density 2.0 the margin is 32 × 2.0 = 64 px.
     */
    private fun addCustomView(v: ConstraintLayout, customView: View) {
        // ConstraintSet.clone throws unless every child has an id, so a view without one gets a
        // generated id before it is added.
        if (customView.id == View.NO_ID) customView.id = View.generateViewId()

        customView.layoutParams = ConstraintLayout.LayoutParams(
            ConstraintLayout.LayoutParams.MATCH_PARENT,
            ConstraintLayout.LayoutParams.WRAP_CONTENT
        )
        v.addView(customView)

        // clone copies the constraints of all current children, so addView must come first;
        // applyTo then writes the whole set back, keeping the constraints of views added earlier.
        val constraintSet = ConstraintSet()
        constraintSet.clone(v)
        constraintSet.connect(
            customView.id,
            ConstraintSet.TOP,
            v.id,
            ConstraintSet.TOP,
            CUSTOM_VIEW_MARGIN
        )
        constraintSet.connect(
            customView.id,
            ConstraintSet.RIGHT,
            v.id,
            ConstraintSet.RIGHT,
            CUSTOM_VIEW_MARGIN
        )
        constraintSet.connect(
            customView.id,
            ConstraintSet.BOTTOM,
            v.id,
            ConstraintSet.BOTTOM,
            CUSTOM_VIEW_MARGIN
        )
        constraintSet.connect(
            customView.id,
            ConstraintSet.LEFT,
            v.id,
            ConstraintSet.LEFT,
            CUSTOM_VIEW_MARGIN
        )
        constraintSet.applyTo(v)
    }


    /**
     * Pins a square IconButton of BUTTON_SIZE to the top-left corner of the custom view and shifts
     * it a quarter of its size up and left so it straddles that corner. With BUTTON_SIZE 88 px the
     * text is 70.4 px and the shift is 22 px; tapping it hides the dialog.
     */
    private fun addBackButton(customView: ConstraintLayout?, v: ConstraintLayout) {
        if (customView != null) {
            val backBtn = IconButton(customView.context)
            backBtn.setOnClickListener { hide() }
            backBtn.setTextSize(TypedValue.COMPLEX_UNIT_PX, (BUTTON_SIZE * 0.8).toFloat())
            backBtn.setText(
                resources.getString(R.string.APP_BACK_BUTTON),
                TextView.BufferType.NORMAL
            )
            backBtn.setTextColor(CCView.BorderColor())
            backBtn.id = View.generateViewId()
            backBtn.layoutParams = ConstraintLayout.LayoutParams(
                BUTTON_SIZE,
                BUTTON_SIZE
            )
            // Translation is applied after layout, so the constraints still attach the button to
            // the corner while negative x and y move it left and up.
            backBtn.translationX = -BUTTON_SIZE * BUTTON_OFFSET
            backBtn.translationY = -BUTTON_SIZE * BUTTON_OFFSET
            v.addView(backBtn)

            val constraintSet = ConstraintSet()
            constraintSet.clone(v)
            constraintSet.connect(
                backBtn.id,
                ConstraintSet.TOP,
                customView.id,
                ConstraintSet.TOP,
                0
            )
            constraintSet.connect(
                backBtn.id,
                ConstraintSet.LEFT,
                customView.id,
                ConstraintSet.LEFT,
                0
            )
            constraintSet.applyTo(v)

            // Passes half of BUTTON_SIZE as the third value, for example 44 for an 88 px button,
            // with the same border colour used for the text.
            CCView.skin(
                backBtn,
                CCView.BGColor(),
                BUTTON_SIZE * 0.5f,
                CCView.BorderWidth(),
                CCView.BorderColor()
            )
        }
    }


    /**
     * Mirrors addBackButton but pins to the top-right corner; the x translation is positive, so in
     * the 88 px example the 22 px shift goes right and up.
     */
    private fun addCloseButton(customView: ConstraintLayout?, v: ConstraintLayout) {
        if (customView != null) {
            val closeBtn = IconButton(customView.context)
            closeBtn.setOnClickListener { hide() }
            closeBtn.setTextSize(TypedValue.COMPLEX_UNIT_PX, (BUTTON_SIZE * 0.8).toFloat())
            closeBtn.setText(
                resources.getString(R.string.APP_CLOSE_BUTTON),
                TextView.BufferType.NORMAL
            )
            closeBtn.setTextColor(CCView.BorderColor())
            closeBtn.id = View.generateViewId()
            closeBtn.layoutParams = ConstraintLayout.LayoutParams(
                BUTTON_SIZE,
                BUTTON_SIZE
            )
            closeBtn.translationX = BUTTON_SIZE * BUTTON_OFFSET
            closeBtn.translationY = -BUTTON_SIZE * BUTTON_OFFSET
            v.addView(closeBtn)

            val constraintSet = ConstraintSet()
            constraintSet.clone(v)
            constraintSet.connect(
                closeBtn.id,
                ConstraintSet.TOP,
                customView.id,
                ConstraintSet.TOP,
                0
            )
            constraintSet.connect(
                closeBtn.id,
                ConstraintSet.RIGHT,
                customView.id,
                ConstraintSet.RIGHT,
                0
            )
            constraintSet.applyTo(v)

            CCView.skin(
                closeBtn,
                CCView.BGColor(),
                BUTTON_SIZE * 0.5f,
                CCView.BorderWidth(),
                CCView.BorderColor()
            )
        }
    }


    /**
     * Requires the host activity to be a CCFragmentActivity, because the as? cast yields null
     * otherwise and !! throws. The BlurView fills the layout at margin 0 and blurs the root view
     * of that activity's viewGroup() at radius 20, with black at an alpha factor of 0.75 laid over
     * it.
     */
    private fun addBlur(v: ConstraintLayout) {
        val blurView = BlurView(context)
        blurView.id = View.generateViewId()
        blurView.layoutParams = ConstraintLayout.LayoutParams(
            ConstraintLayout.LayoutParams.MATCH_PARENT,
            ConstraintLayout.LayoutParams.MATCH_PARENT
        )

        // Set up blur
        val radius = 20f

        blurView.setupWith(
            (activity as? CCFragmentActivity)!!.viewGroup()
                .rootView as ViewGroup
        )
            .setFrameClearDrawable(requireActivity().window.decorView.background)
            .setBlurRadius(radius)
            .setOverlayColor(CCColor.adjustAlpha(Color.BLACK, 0.75f))
        v.addView(blurView)

        val constraintSet = ConstraintSet()
        constraintSet.clone(v)
        constraintSet.connect(blurView.id, ConstraintSet.TOP, v.id, ConstraintSet.TOP, 0)
        constraintSet.connect(blurView.id, ConstraintSet.RIGHT, v.id, ConstraintSet.RIGHT, 0)
        constraintSet.connect(blurView.id, ConstraintSet.BOTTOM, v.id, ConstraintSet.BOTTOM, 0)
        constraintSet.connect(blurView.id, ConstraintSet.LEFT, v.id, ConstraintSet.LEFT, 0)
        constraintSet.applyTo(v)
    }


    // @param completionHandler The completion handler to call after the dialog has been dismissed
    fun hide(completionHandler: DialogInterface.OnDismissListener?) {
        // Taken before dismiss() so the handler receives the dialog that was showing. The handler
        // runs right after dismiss() returns, not from the dialog's own dismiss callback, and is
        // skipped when no dialog was ever created.
        val shownDialog = dialog

        dismiss()

        if (completionHandler != null)
            if (shownDialog != null)
                completionHandler.onDismiss(shownDialog)
    }


    /**
     * Used by the outside-tap listener and both buttons.
     */
    fun hide() {
        hide(null)
    }


    @Suppress("UNUSED_PARAMETER")
    fun hide1(completionHandler: DialogInterface.OnClickListener?) {
        dismiss()
    }


    /**
     * These overloads fill in defaults (animated true, delay 0, fullScreenView as the layout) and
     * all end in the six-argument form.
     */
    fun hideRefreshSpinner(message: String?, detailsMessage: String?) {
        hideRefreshSpinner(message, detailsMessage, true)
    }


    fun hideRefreshSpinner(message: String?, detailsMessage: String?, animated: Boolean) {
        hideRefreshSpinner(message, detailsMessage, animated, 0f)
    }


    fun hideRefreshSpinner(
        message: String?,
        detailsMessage: String?,
        animated: Boolean,
        delayInSeconds: Float
    ) {
        // fullScreenView!! throws if this is called before onCreateDialog or after onDestroyView.
        hideRefreshSpinner(message, detailsMessage, animated, delayInSeconds, fullScreenView!!)
    }


    fun hideRefreshSpinner(
        message: String?,
        detailsMessage: String?,
        animated: Boolean,
        delayInSeconds: Float,
        v: ConstraintLayout
    ) {
        hideRefreshSpinner(message, detailsMessage, animated, delayInSeconds, v, null)
    }


    fun hideRefreshSpinner(
        message: String?,
        detailsMessage: String?,
        animated: Boolean,
        delayInSeconds: Float,
        animationComplete: AnimationComplete?
    ) {
        hideRefreshSpinner(message, detailsMessage, animated, delayInSeconds, fullScreenView!!, animationComplete)
    }


    /**
     * Asks CCDialogSpinner to hide the HUD on v with a FADE or NONE animation after
     * delayInSeconds, passing animationComplete on. Labels change only for non-null messages, so
     * null keeps the current text, and nothing is touched when no spinner is returned.
     */
    fun hideRefreshSpinner(
        message: String?,
        detailsMessage: String?,
        animated: Boolean,
        delayInSeconds: Float,
        v: ConstraintLayout,
        animationComplete: AnimationComplete?
    ) {
        val spinner = CCDialogSpinner.hideHUDAddedTo(
            v,
            if (animated) CCDialogSpinnerAnimationType.FADE else CCDialogSpinnerAnimationType.NONE,
            delayInSeconds,
            animationComplete
        )
        if (spinner != null) {
            val tv = spinner.labelText
            if (tv != null && message != null) tv.text = message

            val detailsLabel = spinner.detailsLabelText
            if (detailsLabel != null && detailsMessage != null) detailsLabel.text = detailsMessage
        }
    }


    /**
     * The default hideInSeconds of -1 leaves the spinner up until it is hidden explicitly.
     */
    fun showRefreshSpinner(message: String?, detailsMessage: String?) {
        showRefreshSpinner(message, detailsMessage, true)
    }


    fun showRefreshSpinner(message: String?, detailsMessage: String?, animated: Boolean) {
        showRefreshSpinner(message, detailsMessage, animated, -1f)
    }


    fun showRefreshSpinner(
        message: String?,
        detailsMessage: String?,
        animated: Boolean,
        hideInSeconds: Float
    ) {
        showRefreshSpinner(message, detailsMessage, animated, hideInSeconds, fullScreenView!!)
    }


    fun showRefreshSpinner(
        message: String?,
        detailsMessage: String?,
        animated: Boolean,
        hideInSeconds: Float,
        v: ConstraintLayout
    ) {
        val spinner = CCDialogSpinner.showHUDAddedTo(
            v,
            if (animated) CCDialogSpinnerAnimationType.FADE else CCDialogSpinnerAnimationType.NONE,
            null,
            true
        )

        if (spinner != null) {
            // Stretch the spinner over the whole layout
            if (spinner.id == View.NO_ID) spinner.id = View.generateViewId()
            spinner.layoutParams = ConstraintLayout.LayoutParams(
                ConstraintLayout.LayoutParams.MATCH_PARENT,
                ConstraintLayout.LayoutParams.MATCH_PARENT
            )

            val constraintSet = ConstraintSet()
            constraintSet.clone(v)
            constraintSet.connect(spinner.id, ConstraintSet.TOP, v.id, ConstraintSet.TOP, 0)
            constraintSet.connect(spinner.id, ConstraintSet.RIGHT, v.id, ConstraintSet.RIGHT, 0)
            constraintSet.connect(spinner.id, ConstraintSet.BOTTOM, v.id, ConstraintSet.BOTTOM, 0)
            constraintSet.connect(spinner.id, ConstraintSet.LEFT, v.id, ConstraintSet.LEFT, 0)
            constraintSet.applyTo(v)

            // Set message labels of spinner
            val tv = spinner.labelText
            // Unlike hideRefreshSpinner, null messages are written here too, replacing any earlier
            // label text.
            if (tv != null) tv.text = message

            val detailsLabel = spinner.detailsLabelText
            if (detailsLabel != null) detailsLabel.text = detailsMessage
        }


        // Any value of zero or more schedules a hide through hideRefreshSpinner with that delay,
        // for example 2f hides after 2 seconds; this runs even when no spinner was returned.
        if (hideInSeconds >= 0f)    // Hide the spinner after a delay
            hideRefreshSpinner(null, null, animated, hideInSeconds, v)
    }


    override fun onDestroyView() {
        if (dialog != null && retainInstance) {
            // On a retained fragment the dialog's dismiss message is cleared first, so tearing
            // down the dialog during recreation does not dismiss the fragment itself.
            dialog!!.setDismissMessage(null)
        }
        super.onDestroyView()

        // The layout is detached and dropped, and the custom view freed from it, so the next
        // onCreateDialog builds a new layout for the current activity.
        if (fullScreenView != null) fullScreenView!!.removeFromParent()
        // addView throws when a child still has a parent, so the custom view must be detached
        // before the next layout can take it.
        customView?.removeFromParent()
        fullScreenView = null

        // Pairs with the add in onCreateDialog; ArrayList.remove drops the first matching entry.
        myStaticArray.remove(this)
    }


    companion object {
        /**
         * Evaluated once when the companion is first used: 44 density units times
         * CCView.UIMULTIPLIER(), for example 44 × 2.0 × 1.0 = 88 px.
         */
        val BUTTON_SIZE = (44 * CCView.getScreenDensity() * CCView.UIMULTIPLIER()).toInt()

        /**
         * Fraction of BUTTON_SIZE by which the buttons are pushed outward past the custom view's
         * corners.
         */
        const val BUTTON_OFFSET: Float = 0.25f

        val CUSTOM_VIEW_MARGIN = (32 * CCView.getScreenDensity()).toInt()

        /**
         * Holds strong references to each fragment between onCreateDialog and onDestroyView, in
         * registration order.
         */
        private var myStaticArray = ArrayList<CCDialogFragment>()


        /**
         * Returns the most recently registered fragment, or null when none has a built dialog.
         */
        fun grabTop(): CCDialogFragment? {
            if (myStaticArray.size > 0)
                return myStaticArray[myStaticArray.size - 1]
            else return null
        }


        /**
         * Shows the custom view with no outside-tap dismissal, blur or buttons.
         */
        fun showAlert(
            fragmentManager: FragmentManager,
            customView: CCDialog
        ) {
            showAlert(fragmentManager, customView, false, false, false, false)
        }


        fun showAlert(
            fragmentManager: FragmentManager,
            customView: CCDialog,
            clickable: Boolean,
            blur: Boolean,
            showCloseButton: Boolean,
            showBackButton: Boolean
        ) {
            val dialog = CCDialogFragment(
                customView,
                R.style.DialogAnimation,
                clickable,
                blur,
                showCloseButton,
                showBackButton
            )
            val ft = fragmentManager.beginTransaction()
            // Added with no tag and no container, so it cannot be found by tag.
            // commitAllowingStateLoss lets this run after the activity has saved its state, at the
            // risk that the add is lost if that state is restored.
            ft.add(dialog, null)
            ft.commitAllowingStateLoss()
        }
    }
}
