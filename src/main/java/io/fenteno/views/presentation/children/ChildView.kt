package io.fenteno.views.presentation.children

import android.content.Context
import android.view.View
import io.fenteno.views.presentation.models.Component
import io.fenteno.views.presentation.views.FentenoView

/**
 * Base for leaf children that wrap a single Android view, which is what the presentation gets back
 * from componentView.
 */
abstract class ChildView<out T: Component> (context: Context, component: T): FentenoView<T>(context, component) {
    override val component: @UnsafeVariance T = component
    override val context: Context = context
    abstract val view: View

    override val componentView: View get() = view
}
