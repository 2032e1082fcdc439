/*
 * Gives a FrameLayout a transparent background with a rounded outline in the given color.
 */
package io.didomi.sdk

import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.widget.FrameLayout

internal fun FrameLayout.setRoundedStrokeBackground(color: Int) {
    // Density converts dp to pixels: at density 2, the corners are 10px and the stroke 2px.
    val pixels = resources.displayMetrics.density
    background = GradientDrawable().apply {
        cornerRadius = (5 * pixels)
        setColor(Color.TRANSPARENT)
        setStroke((1 * pixels).toInt(), color)
    }
}
