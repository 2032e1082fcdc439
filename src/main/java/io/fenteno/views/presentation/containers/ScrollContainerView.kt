/*
 * Wraps one presentation component in a ScrollView or a HorizontalScrollView, chosen once by
 * direction. setup sizes the scroll view from its style, then on the first call builds the child,
 * hands it the container's state and adds it, with a wrapped length along the scroll axis so it
 * can outgrow the viewport.
 */
package io.fenteno.views.presentation.containers

import android.content.Context
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.HorizontalScrollView
import android.widget.ScrollView
import io.fenteno.ext.Direction
import io.fenteno.views.computeHeight
import io.fenteno.views.computeWidth
import io.fenteno.views.getComponentView
import io.fenteno.views.presentation.models.Scroll

/**
 * Scrolls its one child along the given direction. The child keeps its full size along that
 * axis and fills the scroll view across it.
 */
internal class ScrollContainerView(
    override val context: Context,
    val direction: Direction,
    override val component: Scroll
) : ContainerView<Scroll>(context, component) {

    /**
     * isFillViewport stretches a child shorter than the viewport to fill it, so short content
     * still spans the scroll area.
     */
    override val view: FrameLayout =
        if (direction == Direction.horizontal) HorizontalScrollView(context).apply { isFillViewport = true }
        else ScrollView(context).apply { isFillViewport = true }

    override fun setup(parent: ViewGroup) {
        super.setup(parent)
        view.isHorizontalScrollBarEnabled = false
        view.isVerticalScrollBarEnabled = false

        // Without a styled width or height the scroll view passes MATCH_PARENT as the fallback for
        // that axis.
        view.layoutParams = ViewGroup.LayoutParams(
            view.computeWidth(component.style().width, ViewGroup.LayoutParams.MATCH_PARENT),
            view.computeHeight(component.style().height, ViewGroup.LayoutParams.MATCH_PARENT)
        )

        // A scroll view holds a single child; it is built once.
        if (view.childCount > 0) return
        // With no child component the scroll view stays empty.
        val child = component.child ?: return
        view.getComponentView(child)?.let { childView ->
            childView.updateState(component.state)
            addChild(childView)
            // These params are set after addChild and replace whatever the child view carried when
            // it was added.
            childView.componentView.layoutParams = if (direction == Direction.horizontal) {
                FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    childView.componentView.computeHeight(child.style().height, ViewGroup.LayoutParams.MATCH_PARENT)
                )
            } else {
                FrameLayout.LayoutParams(
                    childView.componentView.computeWidth(child.style().width, ViewGroup.LayoutParams.MATCH_PARENT),
                    ViewGroup.LayoutParams.WRAP_CONTENT
                )
            }
        }
    }
}
