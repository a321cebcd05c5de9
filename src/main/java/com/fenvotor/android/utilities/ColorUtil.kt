/*
 * Shifts a color's lightness while keeping its hue and saturation. mixDarker and mixLighter
 * convert RGB to HSL, subtract or add value to the lightness, clamp the result to 0..1 and convert
 * back. Hue is held as a fraction 0..1 rather than degrees. The result is built with Color.rgb, so
 * it is always opaque.
 */
package com.fenvotor.android.utilities

import android.graphics.Color
import androidx.annotation.ColorInt
import androidx.annotation.Size

/**
 * Returns a darker version of the specified `color`.
 */
@ColorInt
fun mixDarker(@ColorInt color: Int, value: Float): Int {
    val hsl = colorToHSL(color, FloatArray(3))
    hsl[2] = hsl[2] - value
    // Clamping keeps extreme shifts valid; for example, lightness 0.3 darkened by 0.5 gives -0.2,
    // which becomes 0, pure black.
    hsl[2] = Math.max(0.0f, Math.min(hsl[2], 1.0f))
    return hslToColor(hsl)
}

/**
 * Returns a lighter version of the specified `color`.
 */
@ColorInt
fun mixLighter(@ColorInt color: Int, value: Float): Int {
    val hsl = colorToHSL(color, FloatArray(3))
    hsl[2] = hsl[2] + value
    hsl[2] = Math.max(0.0f, Math.min(hsl[2], 1.0f))
    return hslToColor(hsl)
}

@Size(3)
private fun colorToHSL(@ColorInt color: Int, @Size(3) hsl: FloatArray): FloatArray {
    val red = Color.red(color) / 255.0f
    val green = Color.green(color) / 255.0f
    val blue = Color.blue(color) / 255.0f

    val max = Math.max(red, Math.max(green, blue))
    val min = Math.min(red, Math.min(green, blue))

    var h: Float
    val s: Float
    val l = (max + min) / 2.0f

    if (max == min) {
        s = 0.0f
        h = 0.0f
    } else {
        val d = max - min
        // The saturation formula depends on whether lightness lies above or below the midpoint.
        s = if (l > 0.5f) d / (2.0f - max - min) else d / (max + min)
        if (max == red) {
            // Adding 6 keeps the red sector non-negative, so magenta-leaning reds land near 6 and
            // not below 0.
            h = (green - blue) / d + if (green < blue) 6 else 0
        } else if (max == green) {
            h = (blue - red) / d + 2
        } else if (max == blue) {
            h = (red - green) / d + 4
        } else {
            h = 0f
        }
        // Maps the six hue sectors onto 0..1, so pure green (sector 2) becomes 1/3.
        h /= 6f
    }

    hsl[0] = h
    hsl[1] = s
    hsl[2] = l

    return hsl
}

@ColorInt
private fun hslToColor(@Size(3) hsl: FloatArray): Int {
    val h = hsl[0]
    val s = hsl[1]
    val l = hsl[2]
    var r = l
    var g = l
    var b = l

    if (s != 0f) {
        // q and p are the upper and lower channel levels for this lightness and saturation.
        val q = if (l < 0.5f) l * (1 + s) else l + s - l * s
        val p = 2 * l - q
        // Red and blue are read one third of a turn ahead of the hue and one third behind it;
        // hue2rgb wraps any offset that leaves 0..1.
        r = hue2rgb(p, q, h + 1.0f / 3.0f)
        g = hue2rgb(p, q, h)
        b = hue2rgb(p, q, h - 1.0f / 3.0f)
    }

    // toInt truncates, so a channel of 0.5 gives 127, not 128.
    return Color.rgb((r * 255.0f).toInt(), (g * 255.0f).toInt(), (b * 255.0f).toInt())
}

private fun hue2rgb(p: Float, q: Float, t0: Float): Float {
    var t = t0
    // Wraps offset hues back into 0..1; for example, -0.2 becomes 0.8.
    if (t < 0.0f) t += 1.0f
    if (t > 1.0f) t -= 1.0f
    // Piecewise ramp: rising over the first sixth, flat at q up to one half, falling until two
    // thirds, then flat at p.
    if (t < 1.0f / 6.0f) return p + (q - p) * 6.0f * t
    if (t < 1.0f / 2.0f) return q
    if (t < 2.0f / 3.0f) return p + (q - p) * (2.0f / 3.0f - t) * 6.0f
    return p
}
