/*
 * An indeterminate, gray-tinted ProgressBar whose measure specs are clamped to optional min and
 * max sizes before ProgressBar measures itself. Each constructor sets the spinner style itself,
 * since they call super directly rather than chaining. setParams stores the bounds that onMeasure
 * reads on every pass; zero or below leaves a side unbounded.
 */
package io.fenteno.views.presentation.views

import android.content.Context
import android.content.res.ColorStateList
import android.graphics.Color
import android.util.AttributeSet
import android.widget.ProgressBar

class PLYProgressBar : ProgressBar {

    private var componentMinWidth = 0
    private var componentMaxWidth = 0
    private var componentMinHeight = 0
    private var componentMaxHeight = 0

    /**
     * setIndeterminate(true) here and isIndeterminate = true below are the same call, so every
     * constructor yields the same state.
     */
    constructor(context: Context) : super(context) {
        setIndeterminate(true)
        indeterminateTintList = ColorStateList.valueOf(Color.GRAY)
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        isIndeterminate = true
        indeterminateTintList = ColorStateList.valueOf(Color.GRAY)
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    ) {
        isIndeterminate = true
        indeterminateTintList = ColorStateList.valueOf(Color.GRAY)
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        MeasureSpec.getSize(widthMeasureSpec)
        MeasureSpec.getSize(heightMeasureSpec)

        var newWidthMeasureSpec = widthMeasureSpec
        // Clamp order is max, then min against the clamped size, keeping the parent's mode.
        // Example: max 48, min 24, parent AT_MOST 200 gives AT_MOST 48; parent EXACTLY 10 gives
        // EXACTLY 24.
        if (componentMaxWidth > 0 && componentMaxWidth < MeasureSpec.getSize(widthMeasureSpec)) {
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

        // Min is compared with the already clamped height, so it overrides a smaller max.
        if (componentMinHeight > 0 && componentMinHeight > MeasureSpec.getSize(newHeightMeasureSpec)) {
            newHeightMeasureSpec = MeasureSpec.makeMeasureSpec(
                componentMinHeight,
                MeasureSpec.getMode(heightMeasureSpec)
            )
        }
        super.onMeasure(newWidthMeasureSpec, newHeightMeasureSpec)
    }

    /**
     * New bounds take effect at the next measure; nothing here triggers one.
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
