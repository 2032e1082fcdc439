/*
 * Applies precomputed justification to a TextView when run, then lowers the line spacing
 * multiplier by 0.06 and keeps the extra spacing unchanged.
 */
package io.didomi.sdk

import android.widget.TextView

internal class JustifyRunnable(
    private val view: TextView,
    private val parameters: JustificationParameters
) : Runnable {

    override fun run() {
        view.justifyText(parameters)
        view.setLineSpacing(view.lineSpacingExtra, view.lineSpacingMultiplier - 0.06F)
    }
}
