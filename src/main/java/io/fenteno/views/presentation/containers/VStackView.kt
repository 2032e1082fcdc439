package io.fenteno.views.presentation.containers

import android.content.Context
import android.widget.LinearLayout
import io.fenteno.views.presentation.models.VStack

/** A version 2 vertical stack: children one below the other (see LinearStackView). */
internal class VStackView(override val context: Context, override val component: VStack) :
    LinearStackView<VStack>(context, component, LinearLayout.VERTICAL)
