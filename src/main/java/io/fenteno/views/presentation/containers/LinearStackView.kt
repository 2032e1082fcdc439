/*
 * Lays out version 2 rows and columns in a single LinearLayout. Each setup call reapplies
 * orientation, size limits and gravity after ContainerView's setup, but only the first call
 * creates children: each comes from getComponentView, takes the stack's state, gets its params
 * from layoutParamsFor and is added through addChild. Filling children get zero length and weight
 * 1, all others weight 0.
 */
package io.fenteno.views.presentation.containers

import android.content.Context
import android.view.Gravity
import android.view.ViewGroup
import android.widget.LinearLayout
import io.fenteno.views.computeHeight
import io.fenteno.views.computeWidth
import io.fenteno.views.getComponentView
import io.fenteno.views.presentation.models.Component
import io.fenteno.views.presentation.models.Spacer
import io.fenteno.views.presentation.models.Stack
import io.fenteno.views.presentation.views.PLYStackLayout
import io.fenteno.views.setMargins

/**
 * The stacks of version 2 presentations: children sit directly in one LinearLayout, each sized by
 * its own style. Along the stack axis a child without a size wraps its content, unless it expands
 * to fill or is a spacer, which share the space left. Across the axis a child fills the stack
 * unless it has its own size or alignment.
 */
internal abstract class LinearStackView<out T : Stack>(
    override val context: Context,
    override val component: T,
    private val orientation: Int
) : ContainerView<T>(context, component) {

    override val view: PLYStackLayout = PLYStackLayout(context)

    private val horizontal get() = orientation == LinearLayout.HORIZONTAL

    /**
     * The stack's own hAlign and vAlign place the group of children inside it; a missing or
     * unknown value centres the group on that axis.
     */
    override fun setup(parent: ViewGroup) {
        super.setup(parent)
        view.orientation = orientation
        view.setParams(componentMinWidth, componentMaxWidth, componentMinHeight, componentMaxHeight)
        view.gravity = horizontalGravity(component.style().hAlign, Gravity.CENTER_HORIZONTAL) or
                verticalGravity(component.style().vAlign, Gravity.CENTER_VERTICAL)

        // Children are built only once.
        if (view.childCount > 0) return
        // Null components, and those getComponentView returns null for, are skipped, so there may
        // be fewer views than listed components.
        component.components().filterNotNull().forEach { childComponent ->
            view.getComponentView(childComponent)?.let { child ->
                child.updateState(component.state)
                child.componentView.layoutParams = layoutParamsFor(childComponent)
                addChild(child)
            }
        }
    }

    /**
     * Example in a horizontal stack: a Spacer without a width gets width 0 and weight 1, and
     * shares the leftover width equally with any expandToFill siblings. A child with no vAlign
     * passes MATCH_PARENT as its height fallback, while one with a vAlign passes WRAP_CONTENT and
     * is placed by that gravity.
     */
    internal fun layoutParamsFor(child: Component): LinearLayout.LayoutParams {
        val fills = child.expandToFill == true || (child is Spacer && !(if (horizontal) child.hasWidth() else child.hasHeight()))
        // -1 is the LayoutParams default gravity, so a child without its own alignment is placed
        // by the stack's gravity.
        val params = if (horizontal) {
            LinearLayout.LayoutParams(
                if (fills) 0 else view.computeWidth(child.style().width),
                view.computeHeight(child.style().height,
                    if (child.style().vAlign != null) LinearLayout.LayoutParams.WRAP_CONTENT else LinearLayout.LayoutParams.MATCH_PARENT),
                if (fills) 1f else 0f
            ).apply { gravity = verticalGravity(child.style().vAlign, -1) }
        } else {
            LinearLayout.LayoutParams(
                view.computeWidth(child.style().width,
                    if (child.style().hAlign != null) LinearLayout.LayoutParams.WRAP_CONTENT else LinearLayout.LayoutParams.MATCH_PARENT),
                if (fills) 0 else view.computeHeight(child.style().height),
                if (fills) 1f else 0f
            ).apply { gravity = horizontalGravity(child.style().hAlign, -1) }
        }
        params.setMargins(child)
        return params
    }

    /**
     * "center" and "middle" are synonyms; null or any other name returns default.
     */
    private fun horizontalGravity(align: String?, default: Int) = when (align) {
        "leading" -> Gravity.START
        "center", "middle" -> Gravity.CENTER_HORIZONTAL
        "trailing" -> Gravity.END
        else -> default
    }

    private fun verticalGravity(align: String?, default: Int) = when (align) {
        "top" -> Gravity.TOP
        "center", "middle" -> Gravity.CENTER_VERTICAL
        "bottom" -> Gravity.BOTTOM
        else -> default
    }
}
