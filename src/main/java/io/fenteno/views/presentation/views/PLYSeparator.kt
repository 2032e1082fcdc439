/*
 * A bare View for separator lines that sizes each side from its suggested minimum and the parent's
 * spec. It draws nothing itself, so what shows comes from its background.
 */
package io.fenteno.views.presentation.views

import android.content.Context
import android.util.AttributeSet
import android.view.View
import kotlin.math.min

class PLYSeparator : View {

    constructor(context: Context) : this(context, null, 0, 0)

    constructor(
        context: Context,
        attrs: AttributeSet?
    ) : this(
        context,
        attrs,
        0,
        0
    )

    constructor(
        context: Context,
        attrs: AttributeSet?,
        defStyleAttr: Int
    ) : this(context, attrs, defStyleAttr, 0)

    constructor(
        context: Context,
        attrs: AttributeSet?,
        defStyleAttr: Int,
        defStyleRes: Int
    ) : super(context, attrs, defStyleAttr, defStyleRes)

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        setMeasuredDimension(
            getDefaultSize2(suggestedMinimumWidth, widthMeasureSpec),
            getDefaultSize2(suggestedMinimumHeight, heightMeasureSpec)
        )
    }

    companion object {
        /**
         * Under AT_MOST this takes the smaller of the minimum and the available size, so the view
         * stays at its minimum instead of filling the space. Example: minimum 0, AT_MOST 400 gives
         * 0; EXACTLY 400 gives 400.
         */
        private fun getDefaultSize2(size: Int, measureSpec: Int): Int {
            var result = size
            val specMode = MeasureSpec.getMode(measureSpec)
            val specSize = MeasureSpec.getSize(measureSpec)
            when (specMode) {
                MeasureSpec.UNSPECIFIED -> result = size
                MeasureSpec.AT_MOST -> result = min(size, specSize)
                MeasureSpec.EXACTLY -> result = specSize
            }
            return result
        }
    }
}
