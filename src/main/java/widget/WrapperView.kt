package widget

import android.content.Context
import android.util.AttributeSet
import android.widget.FrameLayout

/** Holds an ad's widget in the article's ad block. */
class WrapperView(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : FrameLayout(context, attrs, defStyleAttr)
