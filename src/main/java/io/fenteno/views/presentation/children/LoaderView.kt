/*
 * Shows an indeterminate progress bar whose size bounds and tint come from the component's style,
 * applied each time draw() runs.
 */
package io.fenteno.views.presentation.children

import android.content.Context
import android.content.res.ColorStateList
import android.graphics.Color
import io.fenteno.views.parseColor
import io.fenteno.views.presentation.models.Loader
import io.fenteno.views.presentation.views.PLYProgressBar

class LoaderView(context: Context, component: Loader) : ChildView<Loader>(context, component) {

    override val context: Context = context
    override val component: Loader = component
    override val view: PLYProgressBar = PLYProgressBar(context)


    override fun draw() {
        super.draw()

        // Passes the min and max bounds kept by the base view on to the progress bar, so it can
        // size itself within them.
        view.setParams(
            componentMinWidth = componentMinWidth,
            componentMaxWidth = componentMaxWidth,
            componentMinHeight = componentMinHeight,
            componentMaxHeight = componentMaxHeight
        )

        component.style().color().let {
            // Only a value starting with "#" and at least 7 characters long is applied; any other
            // value leaves the current tint unchanged.
            if (it != null && it.length >= 7 && it.startsWith("#")) {
                try {
                    view.indeterminateTintList = ColorStateList.valueOf(
                        it.parseColor(Color.GRAY)
                    )
                } catch (e: Exception) {
                    // If parsing throws, the spinner falls back to gray.
                    view.indeterminateTintList = ColorStateList.valueOf(
                        Color.GRAY
                    )
                }
            }
        }
    }
}
