/*
 * An AppCompatTextView whose shorter constructors pass null attributes and a zero default style to
 * the three-argument one.
 */
package io.fenteno.views.presentation.views

import android.content.Context
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatTextView

class PLYTextView : AppCompatTextView {
    constructor(context: Context) : this(context, null, 0)

    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr)
}
