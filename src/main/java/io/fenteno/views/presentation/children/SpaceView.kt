/*
 * Takes up layout space and, only when a color-related style is set, draws a background. setup()
 * gives it a fixed size from the style.
 */
package io.fenteno.views.presentation.children

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.Space
import io.fenteno.views.computeHeight
import io.fenteno.views.computeWidth
import io.fenteno.views.presentation.models.Spacer

class SpaceView(
    override val context: Context,
    override val component: Spacer
) : ChildView<Spacer>(context, component) {

    /**
     * Decided once at construction: a styled spacer needs a View that draws, while a Space lays
     * out without drawing anything.
     */
    override val view: View = if (this.hasToDraw()) {
        View(context)
    } else {
        Space(context)
    }

    /**
     * Any of these six style values being non-null makes the spacer draw.
     */
    private fun hasToDraw(): Boolean {
        return component.style().backgroundColor() != null ||
                component.style().color() != null ||
                component.style().borderColor() != null ||
                component.style().backgroundGradient() != null ||
                component.style().selectedColor() != null ||
                component.style().unSelectedColor() != null
    }

    override fun setup(parent: ViewGroup) {
        super.setup(parent)

        // size wins over width and height and is used for both axes, so setting it gives equal
        // sides.
        val width = if (component.style().size != null) {
            view.computeWidth(component.style().size)
        } else {
            view.computeWidth(component.style().width)
        }
        val height = if (component.style().size != null) {
            view.computeHeight(component.style().size)
        } else {
            view.computeHeight(component.style().height)
        }

        // Replaces any layout params the view already had instead of merging with them.
        view.layoutParams = ViewGroup.LayoutParams(
            width,
            height
        )
    }
}
