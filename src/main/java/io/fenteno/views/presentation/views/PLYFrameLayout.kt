/*
 * A FrameLayout that clamps the width and height specs handed down by its parent to optional min
 * and max bounds, then lets FrameLayout measure itself and its children against the adjusted
 * specs. The bounds are stored by setParams and read on every onMeasure pass; a value of zero or
 * less turns that bound off.
 */
package io.fenteno.views.presentation.views

import android.content.Context
import android.util.AttributeSet
import android.widget.FrameLayout

class PLYFrameLayout : FrameLayout {

    private var componentMinWidth = 0
    private var componentMaxWidth = 0
    private var componentMinHeight = 0
    private var componentMaxHeight = 0

    constructor(context: Context) : this(context, null, 0, 0)

    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0, 0)

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : this(
        context,
        attrs,
        defStyleAttr,
        0
    )

    constructor(
        context: Context,
        attrs: AttributeSet?,
        defStyleAttr: Int,
        defStyleRes: Int
    ) :
            super(context, attrs, defStyleAttr, defStyleRes)

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        MeasureSpec.getSize(widthMeasureSpec)
        MeasureSpec.getSize(heightMeasureSpec)

        var newWidthMeasureSpec = widthMeasureSpec
        // Max only lowers a size the parent actually offered. Example: max 300 with an UNSPECIFIED
        // spec of size 0 changes nothing, since 300 is not below 0, while min 100 then raises the
        // size to 100 but keeps UNSPECIFIED mode.
        if (componentMaxWidth > 0 && componentMaxWidth < MeasureSpec.getSize(
                widthMeasureSpec
            )
        ) {
            newWidthMeasureSpec = MeasureSpec.makeMeasureSpec(
                componentMaxWidth,
                MeasureSpec.getMode(widthMeasureSpec)
            )
        }
        if (componentMinWidth > 0 && componentMinWidth > MeasureSpec.getSize(newWidthMeasureSpec)) {
            newWidthMeasureSpec = MeasureSpec.makeMeasureSpec(
                componentMinWidth,
                MeasureSpec.getMode(widthMeasureSpec)
            )
        }

        var newHeightMeasureSpec = heightMeasureSpec
        if (componentMaxHeight > 0 && componentMaxHeight < MeasureSpec.getSize(
                heightMeasureSpec
            )
        ) {
            newHeightMeasureSpec = MeasureSpec.makeMeasureSpec(
                componentMaxHeight,
                MeasureSpec.getMode(heightMeasureSpec)
            )
        }

        // Compared with the already clamped height, so a min above the max overrides it.
        if (componentMinHeight > 0 && componentMinHeight > MeasureSpec.getSize(newHeightMeasureSpec)) {
            newHeightMeasureSpec = MeasureSpec.makeMeasureSpec(
                componentMinHeight,
                MeasureSpec.getMode(heightMeasureSpec)
            )
        }
        super.onMeasure(newWidthMeasureSpec, newHeightMeasureSpec)
    }

    /**
     * Takes pixel sizes; nothing here triggers a re-measure, so callers set bounds before layout
     * or request one.
     */
    fun setParams(
        componentMinWidth: Int,
        componentMaxWidth: Int,
        componentMinHeight: Int,
        componentMaxHeight: Int
    ) {
        this.componentMinWidth = componentMinWidth
        this.componentMaxWidth = componentMaxWidth
        this.componentMinHeight = componentMinHeight
        this.componentMaxHeight = componentMaxHeight
    }
}
