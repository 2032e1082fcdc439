/*
 * After the MRAID ad view is laid out, sends two rectangles to it. The first is sized to the
 * visible area the device reports. The second uses the view's own width, height and position.
 * Every value is converted with toDip before use.
 */
package com.ogury.display.internal

import android.view.View
import android.view.ViewGroup

internal class MraidLayoutHandler(
    private val androidDevice: AndroidDevice
) : AdLoadListener {

    override fun onResult(mraidCommandExecutor: MraidCommandExecutor) {
        // The layout work is deferred through runWhenLaidOut, and the block passes this handler on
        // to applyLayout.
        mraidCommandExecutor.view.runWhenLaidOut {
            applyLayout(this, mraidCommandExecutor)
        }
    }

    companion object {
        private fun applyLayout(
            layoutHandler: MraidLayoutHandler,
            executor: MraidCommandExecutor
        ) {
            var parent: View = executor.view
            val width = parent.width.toDip()
            val height = parent.height.toDip()
            // The position is read from the parent view group when there is one
            val x = parent
                .parent
                .let { it as? ViewGroup ?: parent }
                .x
                .toDip()
            // As with x, a parent that is not a ViewGroup falls back to the view's own y.
            val y = parent
                .parent
                .let { it as? ViewGroup ?: parent }
                .y
                .toDip()
            // The screen size is the width and height of the visible rectangle reported for this
            // view.
            val visibleRect = layoutHandler.androidDevice.visibleRect(executor.view)
            val screenWidth = visibleRect.width().toDip()
            val screenHeight = visibleRect.height().toDip()

            executor.view.applyRect(
                RectFactory.create(
                    width = screenWidth,
                    height = screenHeight
                )
            )
            // The view's own rectangle is sent second, after the screen-sized one.
            executor.view.applyRect(
                RectFactory.create(
                    width = width,
                    height = height,
                    x = x,
                    y = y
                )
            )
        }
    }
}
