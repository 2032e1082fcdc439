/*
 * Base class for views that hold child FentenoViews inside a ViewGroup. It passes destroy,
 * displayed and hidden events, label refreshes and state changes down the tree, calling its own
 * super method first and then each child in insertion order. addChild attaches a child's Android
 * view, or a wrapper, to the group and records the child once. updateState decides for each child
 * whether a state change reaches it, based on the kind of action and on the child's first action
 * or its selected group.
 */
package io.fenteno.views.presentation.containers

import android.content.Context
import android.view.View
import android.view.ViewGroup
import io.fenteno.common.getDeviceType
import io.fenteno.ext.ActionType
import io.fenteno.ext.ComponentState
import io.fenteno.views.isRightToLeft
import io.fenteno.views.presentation.PLYPresentationViewController
import io.fenteno.views.presentation.children.LabelView
import io.fenteno.views.presentation.models.Action
import io.fenteno.views.presentation.models.Component
import io.fenteno.views.presentation.models.PresentationAction
import io.fenteno.views.presentation.views.FentenoView

abstract class ContainerView<out T: Component>(override val context: Context, override val component: T): FentenoView<T>(context, component) {

    /**
     * Android group that hosts the children's views. It is also exposed as componentView.
     */
    abstract val view: ViewGroup

    var children: MutableList<FentenoView<*>> = mutableListOf()

    override val componentView: View
        get() = view

    override fun onDestroy() {
        super.onDestroy()

        children.forEach {
            it.onDestroy()
        }
    }

    override fun onDisplayed() {
        super.onDisplayed()
        children.forEach {
            it.onDisplayed()
        }
    }

    override fun onHidden() {
        super.onHidden()
        children.forEach {
            it.onHidden()
        }
    }

    /**
     * Nested containers are also registered with PLYPresentationViewController. A wrapper that has
     * no parent yet is attached instead of the child's view. Otherwise the child's view is
     * attached if it has no parent, because Android rejects adding a view that already has one.
     * The contains check keeps repeated calls from duplicating the child in the list.
     */
    fun addChild(child: FentenoView<*>, container: ViewGroup? = null) {
        if (child is ContainerView<*>) PLYPresentationViewController.addContainer(child)
        if (container != null && container.parent == null) view.addView(container)
        else if (child.componentView.parent == null) view.addView(child.componentView)

        if (!children.contains(child)) children.add(child)
    }

    override fun setup(parent: ViewGroup) {
        super.setup(parent)

        if (isRightToLeft()) view.layoutDirection = View.LAYOUT_DIRECTION_RTL

        // On TV, clipping is turned off so that children can draw outside the container's bounds.
        if (context.getDeviceType() == "TV") {
            view.clipChildren = false
            view.clipToPadding = false
        }
    }

    /**
     * Walks nested containers recursively. Only LabelView leaves refresh their text, and all other
     * children are ignored.
     */
    fun updateLabels() {
        children.forEach {
            if (it is ContainerView<*>) {
                it.updateLabels()
            } else {
                if (it is LabelView) {
                    it.updateText()
                }
            }
        }
    }

    override fun updateState(state: ComponentState, action: PresentationAction?) {
        super.updateState(state, action)

        // If container is selectable don't change state of children
        if (action is PresentationAction.SelectPresentation && component.hasMainAction(ActionType.select_plan, ActionType.purchase, ActionType.restore)) return

        // Each skip below applies to a single child, whose state then stays unchanged. Only the
        // child's first action is checked. For example, SelectPlan for plan "B" skips a child
        // whose first action selects plan "A".
        children.forEach { child ->
            val componentAction: Action? = child.component.actions().firstOrNull()

            if (action is PresentationAction.SelectPlan && componentAction?.type == ActionType.select_plan && componentAction.planVendorId != action.planVendorId) {
                return@forEach
            }

            // A child that switches to a different presentation than the one selected is skipped.
            val componentIsSelectable = if (action is PresentationAction.SelectPresentation) {
                componentAction?.type == ActionType.select_presentation && componentAction.presentationVendorId != action.presentationVendorId
            } else {
                false
            }

            if (componentIsSelectable) return@forEach

            val selected = child.component.selected

            // A SelectOptions action for another selection group skips children in other groups.
            // Children without a selected id always receive the state.
            if (action is PresentationAction.SelectOptions && selected?.id != null && selected.id != action.selectId) {
                return@forEach
            }

            // Within the same group, a child is skipped when none of its options are in
            // action.options. A null or empty options list filters nothing.
            if (action is PresentationAction.SelectOptions
                && selected?.id != null
                && !action.options.isNullOrEmpty()
                && selected.options.none { option -> action.options.contains(option) }
            ) {
                return@forEach
            }

            child.updateState(state, action)
        }
    }
}
