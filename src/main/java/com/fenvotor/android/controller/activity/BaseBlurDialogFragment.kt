/*
 * Shows a subclass-chosen data-binding layout inside a dialog whose window is transparent,
 * title-less, centred horizontally and cancelable. onCreateView inflates the layout and stores its
 * binding, and onViewCreated then calls the subclass hooks setupViews and setupListeners in that
 * order. The class also holds a private bitmap blur helper and a fixed blur radius.
 */
package com.fenvotor.android.controller.activity

import android.app.Dialog
import android.graphics.Bitmap
import android.graphics.BlurMaskFilter
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Rect
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window

import androidx.databinding.DataBindingUtil
import androidx.databinding.ViewDataBinding
import androidx.fragment.app.DialogFragment

abstract class BaseBlurDialogFragment<T : ViewDataBinding> : DialogFragment() {
  /**
   * Assigned only in onCreateView, so reading it earlier (for example from onCreateDialog) throws
   * UninitializedPropertyAccessException.
   */
  lateinit var binding: T

  /**
   * Inflates the layout for the Fragment.
   */
  override fun onCreateView(
    inflater: LayoutInflater,
    container: ViewGroup?,
    savedInstanceState: Bundle?
  ): View? {
    // attachToRoot is false because the fragment machinery adds the returned root itself;
    // attaching here as well would add the view twice.
    binding = DataBindingUtil.inflate<T>(inflater, getLayoutId(), container, false)
    return binding.root
  }

  abstract fun getLayoutId(): Int

  /**
   * Creates the Dialog. Also handles the transparent window and any other needed dialog settings.
   */
  override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
    val dialog = super.onCreateDialog(savedInstanceState)

    // A transparent window background hides the default dialog frame, so only the areas the layout
    // draws itself are visible.
    dialog.window?.setBackgroundDrawableResource(android.R.color.transparent)

    // Unlike the safe call above, `!!` throws NullPointerException if the dialog has no window.
    dialog.window!!.setGravity(Gravity.CENTER_HORIZONTAL)

    dialog.setCancelable(true)
    // Android requires window features to be requested before content is added, so this has to
    // happen here, before the dialog is shown.
    dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
    return dialog
  }

  abstract fun setupViews()

  abstract fun setupListeners()

  override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
    super.onViewCreated(view, savedInstanceState)
    // The binding already exists here because onCreateView runs before onViewCreated, so both
    // hooks can use it; views are set up before their listeners.
    setupViews()
    setupListeners()
  }

  /**
   * Blurs a bitmap image by drawing over a copy of it with a BlurMaskFilter
   *
   * @return the blurred output image
   */
  private fun blurBitmap(bitmap: Bitmap, blurRadius: Float): Bitmap {
    val outBitmap = Bitmap.createBitmap(bitmap)
    val canvas = Canvas(outBitmap)
    val paint = Paint()
    paint.flags = Paint.FILTER_BITMAP_FLAG
    canvas.drawBitmap(bitmap, 0.0f, 0.0f, paint)
    val rect = Rect(0, 0, outBitmap.width, outBitmap.height)
    paint.shader = null
    paint.maskFilter = BlurMaskFilter(blurRadius, BlurMaskFilter.Blur.NORMAL)
    canvas.drawRect(rect, paint)
    return outBitmap
  }

  /**
   * The method is not open, so subclasses cannot change this radius.
   */
  fun getBlurRadius() = 70f
}
