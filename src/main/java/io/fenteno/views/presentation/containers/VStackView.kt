package io.fenteno.views.presentation.containers

import android.content.Context
import android.widget.LinearLayout
import io.fenteno.views.presentation.models.Component
import io.fenteno.views.presentation.models.VStack
import io.fenteno.views.presentation.views.FentenoView

/** A version 2 vertical stack: children one below the other (see LinearStackView). */
internal class VStackView(override val context: Context, override val component: VStack) :
    LinearStackView<VStack>(context, component, LinearLayout.VERTICAL) {
    // An R8-merged runnable's body of another version (app.audio.holder.TaskRunner kind 2); nothing calls it.
    companion object { @JvmStatic external fun d(view: FentenoView<*>, component: Component) }
}
