/*
 * A LinearLayout that clamps the parent's width and height specs to optional min and max bounds
 * before LinearLayout arranges its children. The bounds come only from setParams and are read by
 * onMeasure on every pass; a bound of zero or less is ignored. Children are measured against the
 * clamped specs, so a max also limits what they are offered.
 */
package io.fenteno.views.presentation.views

import android.content.Context
import android.util.AttributeSet
import android.widget.LinearLayout

class PLYStackLayout : LinearLayout {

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
        // The mode is copied from the parent's spec, so an EXACTLY 500 spec with max 320 becomes
        // EXACTLY 320, forcing the stack to exactly that width.
        if (componentMaxWidth > 0 && componentMaxWidth < MeasureSpec.getSize(
                widthMeasureSpec
            )
        ) {
            newWidthMeasureSpec = MeasureSpec.makeMeasureSpec(
                componentMaxWidth,
                MeasureSpec.getMode(widthMeasureSpec)
            )

        }
        // Compared with the possibly clamped width; if min is larger than max, min wins.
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

        // Example: parent AT_MOST 40 with min height 56 becomes AT_MOST 56, letting the stack grow
        // past the parent's offer.
        if (componentMinHeight > 0 && componentMinHeight > MeasureSpec.getSize(newHeightMeasureSpec)) {
            newHeightMeasureSpec = MeasureSpec.makeMeasureSpec(
                componentMinHeight,
                MeasureSpec.getMode(heightMeasureSpec)
            )
        }

        super.onMeasure(newWidthMeasureSpec, newHeightMeasureSpec)
    }

    /**
     * Values are in pixels, the unit of MeasureSpec sizes.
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
