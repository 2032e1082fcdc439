/*
 * Builds a row or column of child components, vertical for the "vstack" type and horizontal
 * otherwise, with each child wrapped in its own FrameLayout container. setup configures
 * orientation, tag and gravity on the PLYStackLayout. Only if the layout is still empty, it posts
 * a pass that clears it, applies right-to-left direction when needed and calls displayChildren.
 * displayChildren gives each container either a zero size with weight 1, so it shares leftover
 * space, or a computed fixed size, then repeats that choice in a second posted pass once every
 * child exists. applyDimensionsConstraints later overrides container sizes using proportion and
 * the min and max width and height styles.
 */
package io.fenteno.views.presentation.containers

import android.content.Context
import android.graphics.Rect
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.LinearLayout
import io.fenteno.common.getDeviceType
import io.fenteno.views.computeHeight
import io.fenteno.views.computeWidth
import io.fenteno.views.getComponentView
import io.fenteno.views.getProperDimensions
import io.fenteno.views.isRightToLeft
import io.fenteno.views.presentation.models.Carousel
import io.fenteno.views.presentation.models.Component
import io.fenteno.views.presentation.models.Frame
import io.fenteno.views.presentation.models.Image
import io.fenteno.views.presentation.models.Lottie
import io.fenteno.views.presentation.models.Scroll
import io.fenteno.views.presentation.models.Separator
import io.fenteno.views.presentation.models.Spacer
import io.fenteno.views.presentation.models.Stack
import io.fenteno.views.presentation.models.Video
import io.fenteno.views.presentation.views.PLYStackLayout
import io.fenteno.views.presentation.views.FentenoView
import kotlin.math.abs
import kotlin.math.roundToInt

class StackView(override val context: Context, override val component: Stack) : ContainerView<Stack>(context, component) {

    /**
     * The stack layout holds one FrameLayout container per displayed child, in component order,
     * and setup sets its orientation.
     */
    override val view: PLYStackLayout = PLYStackLayout(context)

    /**
     * In a horizontal stack the container always matches the stack height. Its width is either
     * weighted or computed from the child's style width. The child view inside matches the
     * container width when the container is weighted, otherwise it uses its computed width,
     * wrapping its content by default.
     */
    private fun adjustLayoutParamsHorizontally(childComponent: Component, child: FentenoView<out Component>, container: FrameLayout, numberOfChildWithoutWidth: Int, isLast: Boolean) {
        val takeRemainingSpaceHorizontal = takeRemainingSpaceHorizontally(childComponent, numberOfChildWithoutWidth, isLast)
        // set layout params for container with computed width and might take remaining space horizontally available if the child does not have a width defined
        val (containerWidth, containerWeightWidth) = if (takeRemainingSpaceHorizontal) {
            // Zero width with weight 1 lets the LinearLayout hand this container whatever space
            // the fixed-width siblings leave.
            0 to 1f
        } else {
            container.computeWidth(childComponent.style().width) to 0f
        }

        container.layoutParams = LinearLayout.LayoutParams(containerWidth, LinearLayout.LayoutParams.MATCH_PARENT, containerWeightWidth)

        // we change alignment only for non separator components
        if (childComponent !is Separator) {
            child.componentView.layoutParams = FrameLayout.LayoutParams(
                container.computeWidth(childComponent.style().width, if (containerWeightWidth == 1f) LinearLayout.LayoutParams.MATCH_PARENT else LinearLayout.LayoutParams.WRAP_CONTENT),
                container.computeHeight(childComponent.style().height, LinearLayout.LayoutParams.MATCH_PARENT),
                getGravityOfComponent(childComponent)
            )
        }
    }

    /**
     * In a vertical stack the container always matches the stack width, and only its height is
     * weighted or computed.
     */
    private fun adjustLayoutParamsVertical(childComponent: Component, child: FentenoView<out Component>, container: FrameLayout, numberOfChildWithHeight: Int) {
        val shouldTakeRemainingSpaceVertical = shouldTakeRemainingSpaceVertically(child, childComponent, numberOfChildWithHeight)

        // set layout params for container with computed height and might take remaining space vertically available if the child does not have a height defined or if the child is a scroll
        val (containerHeight, containerWeightHeight) = if (shouldTakeRemainingSpaceVertical) {
            0 to 1f
        } else {
            (container.computeHeight(childComponent.style().height)) to 0f
        }

        container.layoutParams = LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, containerHeight, containerWeightHeight)

        // we change alignment only for non separator components
        if (childComponent !is Separator) {
            // The child view's params are set in a posted task, which runs later on the UI
            // thread's message queue rather than during this setup call.
            container.post {
                // A weighted container gets a child that fills its height; otherwise the height
                // comes from the child's style. The width wraps content when the child has an
                // hAlign, so gravity can place it, and matches the container otherwise.
                val heightComponent = if (shouldTakeRemainingSpaceVertically(child, childComponent, numberOfChildWithHeight)) FrameLayout.LayoutParams.MATCH_PARENT else child.componentView.computeHeight(childComponent.style().height)
                val widthComponent = container.computeWidth(childComponent.style().width, if (childComponent.style().hAlign != null) LinearLayout.LayoutParams.WRAP_CONTENT else LinearLayout.LayoutParams.MATCH_PARENT)
                child.componentView.layoutParams = FrameLayout.LayoutParams(
                    widthComponent,
                    heightComponent,
                    getGravityOfComponent(childComponent)
                )
            }
        }
    }

    /**
     * Containers are only created for components whose view can be built. addedComponents keeps
     * the original index so both passes can tell which component each container holds. Example:
     * components [A, B, C] where B yields no view gives [(0, A), (2, C)], with containers at
     * positions 0 and 1.
     */
    private fun displayChildren(component: Stack) {
        // components that got a container, with their index in components()
        val addedComponents = mutableListOf<Pair<Int, Component>>()
        component.components().forEachIndexed { index, item ->
            val childComponent = item
            // each child is wrapped in its own container
            val container = FrameLayout(context).apply {
                id = View.generateViewId()
            }

            // When getComponentView returns null the component is skipped entirely: no container
            // is added and no index is recorded.
            container.getComponentView(childComponent)?.let {
                // make sure the child view has an id
                if (it.componentView.id == View.NO_ID) { it.componentView.id = View.generateViewId() }
                // on TV, let the children draw outside of the container, except for images
                if (context.getDeviceType() == "TV" && childComponent !is Image) {
                    container.clipChildren = false
                }
                // The child takes the stack's state before its view is attached.
                it.updateState(component.state)
                container.addView(it.componentView)
                // The posted pass later reads children[position], which relies on addChild keeping
                // the same order in which containers are added here.
                addChild(it, container)
                addedComponents.add(index to childComponent)
                if (view.orientation == LinearLayout.VERTICAL) {
                    // adjust layout vertically
                    adjustLayoutParamsVertical(
                        childComponent,
                        it,
                        container,
                        component.components().filterNot { it.hasHeight() }.size
                    )
                } else {
                    // adjust layout horizontally
                    adjustLayoutParamsHorizontally(
                        childComponent,
                        it,
                        container,
                        component.components().filterNot { it.hasWidth() }.size,
                        index == component.components().lastIndex
                    )
                }
            }
        }

        // once every child is added, recompute the layout params of each container
        view.post {
            // position is the container's place in the stack view, while index is the component's
            // place in components().
            addedComponents.forEachIndexed { position, (index, item) ->
                val container = view.getChildAt(position) as FrameLayout
                val childView = children[position]

                when (view.orientation) {
                    LinearLayout.VERTICAL -> {
                        (container.layoutParams as LinearLayout.LayoutParams).apply {
                            // The same weighted-or-fixed decision is repeated here because the
                            // first pass ran while siblings were still being added.
                            if (shouldTakeRemainingSpaceVertically(childView, item, component.components().filterNot { it.hasHeight() }.size)) {
                                weight = 1f
                                height = 0
                            } else {
                                height = container.computeHeight(item.style().height)
                                weight = 0f
                            }
                        }.also {
                            container.layoutParams = it
                        }
                    }
                    else -> {
                        (container.layoutParams as LinearLayout.LayoutParams).apply {
                            if (takeRemainingSpaceHorizontally(
                                    item,
                                    component.components().filterNot { it.hasWidth() }.size,
                                    index == component.components().lastIndex
                                )
                            ) {
                                width = 0
                                weight = 1f
                            } else {
                                width = container.computeWidth(item.style().width)
                                weight = 0f
                            }
                        }.also {
                            container.layoutParams = it
                        }
                    }
                }
            }
        }
    }

    /**
     * Only the frame's first component decides the result; an empty frame gives null and returns
     * false.
     */
    private fun frameShouldTakeRemainingSpaceVertically(child: Frame, frame: FrameView): Boolean {
        val component = child.components().firstOrNull()
        val componentView = frame.children.firstOrNull()
        // a frame whose first component is an image or a video takes the remaining space
        return component is Image || component is Video
    }

    /**
     * Sets where a child sits inside its own container. "center" and "middle" are treated the
     * same, and a missing or unknown hAlign or vAlign centers the child on that axis.
     */
    private fun getGravityOfComponent(component: Component): Int {
        // manage textAlignment horizontally
        val horizontalGravity = when (component.style().hAlign) {
            "leading" -> Gravity.START
            "center" -> Gravity.CENTER_HORIZONTAL
            "middle" -> Gravity.CENTER_HORIZONTAL
            "trailing" -> Gravity.END
            else -> Gravity.CENTER_HORIZONTAL
        }

        // manage textAlignment vertically
        val verticalGravity = when (component.style().vAlign) {
            "top" -> Gravity.TOP
            "center" -> Gravity.CENTER_VERTICAL
            "middle" -> Gravity.CENTER_VERTICAL
            "bottom" -> Gravity.BOTTOM
            else -> Gravity.CENTER_VERTICAL
        }

        // return final gravity for container if vstack/ hstack
        return horizontalGravity or verticalGravity
    }

    /**
     * A child fills the leftover height only if three things hold: it qualifies, it has no
     * explicit height, and the parent stack's vAlign is neither "center" nor "middle". It
     * qualifies if it is the only component without a height, asks to expand, or is a media,
     * carousel, scroll, height-less spacer or image/video frame. Example: a text with a set height
     * plus an image without one gives the image weight 1 in a top-aligned stack, but not in a
     * centered one.
     */
    private fun shouldTakeRemainingSpaceVertically(childView: FentenoView<out Component>, child: Component, numberOfChildWithoutHeight: Int): Boolean {
        return (
                (numberOfChildWithoutHeight == 1 ||
                        child.expandToFill == true ||
                        child is Image ||
                        child is Video ||
                        child is Lottie ||
                        child is Carousel ||
                        child is Scroll ||
                        child is Spacer && !child.hasHeight() ||
                        child is Frame && frameShouldTakeRemainingSpaceVertically(child, childView as FrameView)) &&
                        // stack as a parent vertical alignment flags should not force child to take available place
                        !child.hasHeight() &&
                        (component.style().vAlign != "center" && component.style().vAlign != "middle")
                )
    }

    /**
     * Example: three children with no width and no expandToFill give the first two a width
     * computed from their style, and the last takes the remaining space. Any child with an
     * explicit width never takes the remaining space.
     */
    private fun takeRemainingSpaceHorizontally(childComponent: Component, numberOfChildWithoutWidth: Int, isLast: Boolean): Boolean {
        return (
                // children without width
                (numberOfChildWithoutWidth == 1 || childComponent.expandToFill == true || isLast) &&
                        !childComponent.hasWidth()
                )
    }

    // Set any width or height of child views according to ratio
    override fun applyDimensionsConstraints() {
        // The parent's constraints are applied first, so the ratio and the min and max values
        // below take precedence.
        super.applyDimensionsConstraints()
        val rect = Rect()
        // The window's visible display frame is the reference for the min and max dimensions. When
        // it reports zero, the stack's measured size is used instead.
        view.getWindowVisibleDisplayFrame(rect)

        var totalScreenHeight = abs(rect.bottom - rect.top)
        var totalScreenWidth = abs(rect.right - rect.left)

        // fallback to stack height/width if we cannot have view globalvisible rect size
        if (totalScreenHeight == 0) {
            totalScreenHeight = view.measuredHeight
        }

        if (totalScreenWidth == 0) {
            totalScreenWidth = view.measuredWidth
        }

        component.components().forEachIndexed { index, item ->
            val child = item
            // getChildAt returns null past the last child, and the nullable cast lets such indices
            // be skipped.
            val container = view.getChildAt(index) as FrameLayout?
            if (container != null) {
                val childView = children[index]
                // Set any width or height of child views according to ratio
                val proportion = child.style().proportion ?: 0.0
                // The size along the stack axis is derived from the cross-axis size. Vertical
                // example: measuredWidth 1080 with proportion 1.5 gives height 720. Horizontal
                // example: measuredHeight 600 with proportion 2 gives width 300. Weight is cleared
                // so this fixed size is not stretched.
                if (proportion > 0) {
                    if (view.orientation == LinearLayout.VERTICAL)
                    // match parent width and compute based on proportion
                        (container.layoutParams as LinearLayout.LayoutParams).apply {
                            height = (view.measuredWidth / proportion).roundToInt()
                            weight = 0f
                        }.also { container.layoutParams = it }
                    else
                    // match parent height and compute based on proportion
                        (container.layoutParams as LinearLayout.LayoutParams).apply {
                            width = (view.measuredHeight / proportion).roundToInt()
                            weight = 0f
                        }.also { container.layoutParams = it }
                }

                // Set any width or height of child views according to maxWidth and maxHeight
                val maxWidth = container.getProperDimensions(child.style().maxWidth, totalScreenWidth)
                val minWidth = container.getProperDimensions(child.style().minWidth, totalScreenWidth)
                val maxHeight = container.getProperDimensions(child.style().maxHeight, totalScreenHeight)
                val minHeight = container.getProperDimensions(child.style().minHeight, totalScreenHeight)

                // A maximum is applied only when it is positive and smaller than the current
                // measured size. Example: maxWidth 300 on a 500 px container sets width 300, while
                // 0 or 600 leaves it unchanged. Weight is cleared only on the stack's own axis,
                // the only one it affects.
                if (maxWidth in 1 until container.measuredWidth) {
                    (container.layoutParams as LinearLayout.LayoutParams).apply {
                        width = maxWidth
                        if (view.orientation == LinearLayout.HORIZONTAL) weight = 0f
                    }.also { container.layoutParams = it }
                }

                if (maxHeight in 1 until container.measuredHeight) {
                    (container.layoutParams as LinearLayout.LayoutParams).apply {
                        height = maxHeight
                        if (view.orientation == LinearLayout.VERTICAL) weight = 0f
                    }.also { container.layoutParams = it }
                }

                // Minimums are applied unconditionally, so a zero minimum leaves the container
                // unconstrained.
                container.minimumHeight = minHeight
                container.minimumWidth = minWidth
            }
        }
    }

    override fun setup(parent: ViewGroup) {
        super.setup(parent)

        // The min and max values come from the parent class after super.setup has run.
        view.setParams(
            componentMinWidth = componentMinWidth,
            componentMaxWidth = componentMaxWidth,
            componentMinHeight = componentMinHeight,
            componentMaxHeight = componentMaxHeight
        )
        // Any type other than "vstack" produces a horizontal stack.
        view.orientation = if (component.type == "vstack") LinearLayout.VERTICAL else LinearLayout.HORIZONTAL

        if (view.orientation == LinearLayout.VERTICAL) view.tag =
            "vstack_v1"
        else view.tag = "hstack_v1"

        // manage textAlignment horizontally
        val horizontalGravity = when (component.style().hAlign) {
            "leading" -> Gravity.START
            "center" -> Gravity.CENTER_HORIZONTAL
            "middle" -> Gravity.CENTER_HORIZONTAL
            "trailing" -> Gravity.END
            else -> if (component.type == "vstack") Gravity.CENTER_HORIZONTAL else Gravity.START
        }

        // manage textAlignment vertically
        val verticalGravity = when (component.style().vAlign) {
            "top" -> Gravity.TOP
            "center" -> Gravity.CENTER_VERTICAL
            "middle" -> Gravity.CENTER_VERTICAL
            "bottom" -> Gravity.BOTTOM
            else -> if (component.type == "hstack") Gravity.CENTER_VERTICAL else if (horizontalGravity == Gravity.CENTER_HORIZONTAL) Gravity.START else horizontalGravity
        }

        // The combined value is assigned first, then each axis is set separately through its own
        // setter.
        view.gravity = horizontalGravity xor verticalGravity
        view.setHorizontalGravity(horizontalGravity)
        view.setVerticalGravity(verticalGravity)

        // An already populated layout is left as is, so a repeated setup does not rebuild the
        // children.
        if (view.childCount > 0) return

        // The layout is cleared, and right-to-left direction is set, before the children are
        // added, so start and end gravities are resolved in that direction.
        view.post {
            view.removeAllViews()
            if (isRightToLeft()) {
                view.layoutDirection = LinearLayout.LAYOUT_DIRECTION_RTL
            }

            displayChildren(component)
        }
    }
}
