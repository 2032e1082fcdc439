/*
 * Computes an initial size for an ad layout and passes it to the layout. The width depends on the
 * MRAID flag and the screen orientation, and the inline flag decides which sizing call is made.
 * The height always comes from the given ad size, and the content is centred on both axes.
 */
package com.ogury.display.internal

import android.content.Context
import android.content.res.Configuration
import android.view.Gravity
import android.view.ViewGroup

internal class AdLayoutResizer(
    private var adLayout: AdLayout,
    context: Context,
    private val androidDevice: AndroidDevice
) {
    constructor(adLayout: AdLayout, context: Context) : this(adLayout, context, AndroidDevice(context))

    fun applySize(adSize: AdSize2, isMRAID: Boolean, isInline: Boolean) {
        val isPortrait = androidDevice.context.resources.configuration.orientation == Configuration.ORIENTATION_PORTRAIT
        val width = if (isMRAID) {
            // MRAID ads fill the parent in portrait; in landscape the width is the display's pixel
            // height.
            if (isPortrait) ViewGroup.LayoutParams.MATCH_PARENT else androidDevice.displayMetrics.heightPixels
        } else {
            adSize.width
        }
        val height = adSize.height
        val resizeProps = ResizeProps(false, width, height, 0, 0)
        resizeProps.mode = Gravity.CENTER_HORIZONTAL or Gravity.CENTER_VERTICAL

        // Inline ads move the layout origin to 0,0 before the sizing call, while other ads skip
        // resizing.
        if (isInline) {
            adLayout.left = 0
            adLayout.top = 0
            adLayout.setInitialSize(resizeProps)
        } else {
            adLayout.setInitialSizeWithoutResizing(resizeProps)
        }
    }
}
