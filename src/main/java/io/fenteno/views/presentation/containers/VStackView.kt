package io.fenteno.views.presentation.containers

import android.content.Context
import android.widget.LinearLayout
import io.fenteno.views.presentation.models.Component
import io.fenteno.views.presentation.models.VStack
import io.fenteno.views.presentation.views.FentenoView

/** A version 2 vertical stack: children one below the other (see LinearStackView). */
internal class VStackView(override val context: Context, override val component: VStack) :
    LinearStackView<VStack>(context, component, LinearLayout.VERTICAL) {
    // R8-merged runnables' bodies of another version (app.audio.holder.TaskRunner kind 2, app.dispatch.TaskRunnable
    // kind 6); nothing calls them.
    companion object { @JvmStatic external fun d(view: FentenoView<*>, component: Component); @JvmStatic external fun h(view: VStackView) }
}
