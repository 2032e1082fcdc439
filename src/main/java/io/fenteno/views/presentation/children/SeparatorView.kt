/*
 * Draws a thin line by giving a plain view a background color. setup() sets its layout size from
 * the orientation, the style's thickness and its width or height, then applies the color; draw()
 * applies the color again.
 */
package io.fenteno.views.presentation.children

import android.content.Context
import android.view.ViewGroup
import io.fenteno.views.computeHeight
import io.fenteno.views.computeWidth
import io.fenteno.views.parseColor
import io.fenteno.views.presentation.models.Separator
import io.fenteno.views.presentation.views.PLYSeparator
import io.fenteno.views.px

class SeparatorView(context: Context, component: Separator): ChildView<Separator>(context, component) {

    override val context: Context = context
    override val component: Separator = component
    override val view: PLYSeparator = PLYSeparator(context)


    override fun draw() {
        super.draw()

        component.style().color()?.let {
            view.setBackgroundColor(it.parseColor())
        }
    }

    override fun setup(parent: ViewGroup) {
        super.setup(parent)

        val thickness = component.style().thickness

        // Only an explicit false gives a vertical line; a null or true isHorizontal falls through
        // to the horizontal branch.
        if (component.isHorizontal == false) {
            // Vertical
            val height = if (component.style().height != null) {
                view.computeHeight(component.style().height, -1)
            } else {
                ViewGroup.LayoutParams.MATCH_PARENT
            }
            // Thickness becomes the width for a vertical line, with 1 used when it is unset; both
            // values go through px().
            val width = if (thickness != null) {
                thickness.px()
            } else {
                1.px()
            }

            view.layoutParams = ViewGroup.LayoutParams(
                width,
                height
            )
        } else {
            // Horizontal
            val width = if (component.style().width != null) {
                view.computeWidth(component.style().width, -1)
            } else {
                ViewGroup.LayoutParams.MATCH_PARENT
            }
            val height = if (thickness != null) {
                thickness.px()
            } else {
                1.px()
            }

            view.layoutParams = ViewGroup.LayoutParams(
                width,
                height
            )
        }

        // The color is applied here as well as in draw(), so the line is colored right after
        // setup.
        component.style().color()?.let {
            view.setBackgroundColor(it.parseColor())
        }

    }
}
