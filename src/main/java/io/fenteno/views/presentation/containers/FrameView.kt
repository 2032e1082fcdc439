/*
 * Stacks a Frame's children on top of one another in a constraint layout. Each child is tied to
 * the parent edges chosen by its hAlign and vAlign. setup applies the frame's size bounds. Only
 * while the layout has no children, it then posts a pass that builds each child view, registers it
 * through addChild, and writes alignment, size, margins, aspect ratio, alpha and visibility into
 * one ConstraintSet that is applied at the end. The size fallbacks read the frame's width and
 * measuredHeight, which are zero until the layout has been measured. draw applies the constraints
 * as they currently stand again in a later posted pass.
 */
package io.fenteno.views.presentation.containers

import android.content.Context
import android.view.View
import android.view.ViewGroup
import androidx.constraintlayout.widget.ConstraintSet
import io.fenteno.common.getDeviceType
import io.fenteno.views.computeHeight
import io.fenteno.views.computeWidth
import io.fenteno.views.getComponentView
import io.fenteno.views.isRightToLeft
import io.fenteno.views.presentation.models.Component
import io.fenteno.views.presentation.models.Frame
import io.fenteno.views.presentation.models.Image
import io.fenteno.views.presentation.models.Stack
import io.fenteno.views.presentation.models.Video
import io.fenteno.views.presentation.views.PLYConstraintLayout
import kotlin.math.roundToInt

internal class FrameView(override val context: Context, override val component: Frame): ContainerView<Frame>(context, component) {

    override val view = PLYConstraintLayout(context)

    override fun setup(parent: ViewGroup) {
        super.setup(parent)

        // ContainerView.setup turns clipping off on TV. A frame whose first child is an image or a
        // video turns it back on.
        if (context.getDeviceType() == "TV"
            && (component.components().firstOrNull() is Image || component.components().firstOrNull() is Video)) {
            view.clipChildren = true
        }

        view.setParams(componentMinWidth, componentMaxWidth, componentMinHeight, componentMaxHeight)

        // Children are built only once. Later setup calls only refresh the frame's size bounds.
        if (view.childCount > 0) return

        // Posting runs this pass after the current message, by which time the frame may have been
        // measured. The width and height fallbacks depend on that measurement.
        view.post {

            if (isRightToLeft()) view.layoutDirection = View.LAYOUT_DIRECTION_RTL

            val constraintSet = ConstraintSet()
            constraintSet.clone(view)

            view.removeAllViews()

            component.components().forEach { childComponent ->
                view.getComponentView(childComponent)?.let { pv ->
                    if (pv.componentView.id == View.NO_ID) pv.componentView.id = View.generateViewId()

                    // The child has to be inside the layout before applyTo runs, because applyTo
                    // only updates views found in it.
                    addChild(pv)

                    applyConstraintsToChild(constraintSet, pv.componentView, childComponent)

                    // Min width
                    constraintSet.getConstraint(pv.componentView.id).layout.widthMin = pv.componentView.minimumWidth
                    // A maximum is set only when it is positive. Zero or less leaves the
                    // constraint's default in place.
                    if (pv.componentMaxWidth > 0) constraintSet.getConstraint(pv.componentView.id).layout.widthMax = pv.componentMaxWidth

                    // Min height
                    constraintSet.getConstraint(pv.componentView.id).layout.heightMin = pv.componentView.minimumHeight
                    if (pv.componentMaxHeight > 0) constraintSet.getConstraint(pv.componentView.id).layout.heightMax = pv.componentMaxHeight

                    // margins
                    val marginTop = childComponent.style().marginTop?.roundToInt() ?: 0
                    val marginBottom = childComponent.style().marginBottom?.roundToInt() ?: 0
                    val marginStart = childComponent.style().marginLeft?.roundToInt() ?: 0
                    val marginEnd = childComponent.style().marginRight?.roundToInt() ?: 0

                    constraintSet.setMargin(pv.componentView.id, ConstraintSet.TOP, marginTop)
                    constraintSet.setMargin(pv.componentView.id, ConstraintSet.BOTTOM, marginBottom)
                    constraintSet.setMargin(pv.componentView.id, ConstraintSet.START, marginStart)
                    constraintSet.setMargin(pv.componentView.id, ConstraintSet.END, marginEnd)

                    // add aspect ratio
                    childComponent.style().proportion?.let { ratio ->
                        if (ratio > 0.0) {
                            // The ratio is written as width:height. For example, a proportion of
                            // 1.5 becomes "1.5:1".
                            constraintSet.getConstraint(pv.componentView.id).layout.dimensionRatio =
                                String.format("%s:1", ratio.toString())
                        }
                    }

                    // Add alpha
                    constraintSet.getConstraint(pv.componentView.id).propertySet.alpha = childComponent.style().alpha ?: 1f

                    // Add visibility
                    constraintSet.getConstraint(pv.componentView.id).propertySet.visibility = getVisibilityOfChild(childComponent)
                }
            }

            // A single applyTo commits the constraints of all children at once.
            constraintSet.applyTo(view)
        }
    }

    override fun draw() {
        super.draw()
        // Clones the current constraints and applies them again once the posted pass runs.
        view.post {

            val constraintSet = ConstraintSet()
            constraintSet.clone(view)

            component.components().forEachIndexed { index, _ ->
                view.getChildAt(index)
            }

            constraintSet.applyTo(view)
        }
    }

    /**
     * Used only when the frame itself has no height style. expandToFill set to false gives
     * WRAP_CONTENT, while null behaves like true. Images and videos get 0, which fills the space
     * between the top and bottom anchors. A Stack gets 0 only after the frame has been measured.
     */
    private fun getDefaultHeightForView(child: Component): Int {
        if (child.expandToFill == false) return ViewGroup.LayoutParams.WRAP_CONTENT

        return when(child) {
            is Image, is Video  -> 0
            is Stack -> if (view.measuredHeight > 0) 0 else ViewGroup.LayoutParams.WRAP_CONTENT
            else -> ViewGroup.LayoutParams.WRAP_CONTENT
        }
    }

    /**
     * Only an alpha of exactly 0 hides the child. GONE also removes the child from the layout's
     * sizing.
     */
    private fun getVisibilityOfChild(childComponent: Component): Int =
        if (childComponent.style().alpha == 0f) View.GONE else View.VISIBLE

    /**
     * Ties the child to parent edges and sets its width and height through computeWidth and
     * computeHeight. Each uses the child's width or height style, or its max value when that is
     * missing, together with a fallback size.
     */
    private fun applyConstraintsToChild(
        constraintSet: ConstraintSet,
        child: View,
        childComponent: Component
    ) {
        // "center" ties both sides, so the child is centred. "left" ties only START and "right"
        // ties only END, so in right-to-left layouts "left" ends up on the right edge. Any other
        // value, including null, ties both sides like "center" but uses a different fallback
        // width.
        when (childComponent.style().hAlign) {
            "center", "middle" -> {
                constraintSet.connect(
                    child.id,
                    ConstraintSet.START,
                    ConstraintSet.PARENT_ID,
                    ConstraintSet.START
                )
                constraintSet.connect(
                    child.id,
                    ConstraintSet.END,
                    ConstraintSet.PARENT_ID,
                    ConstraintSet.END
                )
                constraintSet.getConstraint(child.id).layout.mWidth = child.computeWidth(
                    childComponent.style().width ?: childComponent.style().maxWidth,
                    ViewGroup.LayoutParams.WRAP_CONTENT
                )
            }
            "left", "leading" -> {
                constraintSet.connect(
                    child.id,
                    ConstraintSet.START,
                    ConstraintSet.PARENT_ID,
                    ConstraintSet.START
                )
                constraintSet.getConstraint(child.id).layout.mWidth = child.computeWidth(
                    childComponent.style().width ?: childComponent.style().maxWidth,
                    ViewGroup.LayoutParams.WRAP_CONTENT
                )
            }
            "right", "trailing" -> {
                constraintSet.connect(
                    child.id,
                    ConstraintSet.END,
                    ConstraintSet.PARENT_ID,
                    ConstraintSet.END
                )
                constraintSet.getConstraint(child.id).layout.mWidth = child.computeWidth(
                    childComponent.style().width ?: childComponent.style().maxWidth,
                    ViewGroup.LayoutParams.WRAP_CONTENT
                )
            }
            else -> {
                constraintSet.connect(
                    child.id,
                    ConstraintSet.START,
                    ConstraintSet.PARENT_ID,
                    ConstraintSet.START
                )
                constraintSet.connect(
                    child.id,
                    ConstraintSet.END,
                    ConstraintSet.PARENT_ID,
                    ConstraintSet.END
                )
                constraintSet.getConstraint(child.id).layout.mWidth = child.computeWidth(
                    childComponent.style().width ?: childComponent.style().maxWidth,
                    if (component.style().width == null && view.width <= 0) ViewGroup.LayoutParams.WRAP_CONTENT else 0
                )
            }
        }

        // Vertical alignment follows the same rules as horizontal, with the frame's measuredHeight
        // also passed to computeHeight.
        when (childComponent.style().vAlign) {
            "top" -> {
                constraintSet.connect(
                    child.id,
                    ConstraintSet.TOP,
                    ConstraintSet.PARENT_ID,
                    ConstraintSet.TOP
                )
                constraintSet.getConstraint(child.id).layout.mHeight = child.computeHeight(
                    childComponent.style().height ?: childComponent.style().maxHeight,
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    view.measuredHeight
                )
            }
            "bottom" -> {
                constraintSet.connect(
                    child.id,
                    ConstraintSet.BOTTOM,
                    ConstraintSet.PARENT_ID,
                    ConstraintSet.BOTTOM
                )
                constraintSet.getConstraint(child.id).layout.mHeight = child.computeHeight(
                    childComponent.style().height ?: childComponent.style().maxHeight,
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    view.measuredHeight
                )
            }
            "center", "middle" -> {
                constraintSet.connect(
                    child.id,
                    ConstraintSet.TOP,
                    ConstraintSet.PARENT_ID,
                    ConstraintSet.TOP
                )
                constraintSet.connect(
                    child.id,
                    ConstraintSet.BOTTOM,
                    ConstraintSet.PARENT_ID,
                    ConstraintSet.BOTTOM
                )
                constraintSet.getConstraint(child.id).layout.mHeight = child.computeHeight(
                    childComponent.style().height ?: childComponent.style().maxHeight,
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    view.measuredHeight
                )
            }
            else -> {
                constraintSet.connect(
                    child.id,
                    ConstraintSet.TOP,
                    ConstraintSet.PARENT_ID,
                    ConstraintSet.TOP
                )
                constraintSet.connect(
                    child.id,
                    ConstraintSet.BOTTOM,
                    ConstraintSet.PARENT_ID,
                    ConstraintSet.BOTTOM
                )
                constraintSet.getConstraint(child.id).layout.mHeight = child.computeHeight(
                    childComponent.style().height ?: childComponent.style().maxHeight,
                    if (component.style().height == null) getDefaultHeightForView(childComponent) else 0,
                    view.measuredHeight
                )
            }
        }
    }
}
