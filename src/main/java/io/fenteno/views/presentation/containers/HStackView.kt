package io.fenteno.views.presentation.containers

import android.content.Context
import android.widget.LinearLayout
import io.fenteno.views.presentation.models.HStack

/** A version 2 horizontal stack: children side by side (see LinearStackView). */
internal class HStackView(context: Context, override val component: HStack) :
    LinearStackView<HStack>(context, component, LinearLayout.HORIZONTAL)
