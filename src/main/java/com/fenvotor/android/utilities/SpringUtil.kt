/*
 * Runs spring-physics scale animations on a view. doScale builds two springs, one for X scale and
 * one for Y scale, with the same target, stiffness 1500 and damping ratio 0.5. It starts both and
 * can tell a caller when the X spring ends. The start velocity comes from the display metrics of
 * Model's context, so Model.getInstance() must supply a context before doScale is called.
 */
package com.fenvotor.android.utilities

import android.util.TypedValue
import android.view.View
import androidx.dynamicanimation.animation.DynamicAnimation
import androidx.dynamicanimation.animation.SpringAnimation
import androidx.dynamicanimation.animation.SpringForce
import com.fenvotor.android.model.Model

object SpringUtil {

    interface SpringComplete {
        fun onComplete()
    }

    /**
     * Binds a SpringForce that rests at finalPosition to the given view property; the returned
     * animation is not started yet.
     */
    private fun createSpringAnimation(
        view: View,
        property: DynamicAnimation.ViewProperty,
        finalPosition: Float,
        stiffness: Float,
        dampingRatio: Float,
    ): SpringAnimation {
        val animation = SpringAnimation(view, property)
        val springForce = SpringForce(finalPosition)
        springForce.stiffness = stiffness
        springForce.dampingRatio = dampingRatio
        animation.spring = springForce
        return animation
    }

    fun doScale(
        view: View, scaleTo: Float, onComplete: SpringComplete?,
    ) {
        val xAnim = createSpringAnimation(view, DynamicAnimation.SCALE_X, scaleTo, 1500f, 0.5f)
        val yAnim = createSpringAnimation(view, DynamicAnimation.SCALE_Y, scaleTo, 1500f, 0.5f)

        // 5 dp is converted to pixels, for example 10 at density 2.0, and used as the start
        // velocity of a unitless scale value, so the initial kick grows with screen density.
        xAnim.setStartVelocity(
            TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP,
                5f,
                Model.getInstance().context.resources.displayMetrics
            )
        )
        yAnim.setStartVelocity(
            TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP,
                5f,
                Model.getInstance().context.resources.displayMetrics
            )
        )

        xAnim.start()
        yAnim.start()

        // Only the X spring's end runs the callback, and the canceled flag passed to the end
        // listener is ignored, so a cancelled spring also reports completion.
        onComplete?.let {
            xAnim.addEndListener { _, _, _, _ -> it.onComplete() }
        }
    }

}
