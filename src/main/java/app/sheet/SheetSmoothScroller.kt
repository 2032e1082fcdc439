package app.sheet

import android.content.Context
import androidx.recyclerview.widget.LinearSmoothScroller

/** The smooth scroller of the expandable sheet's list (ViewRunnable kind 1). */
class SheetSmoothScroller(context: Context) : LinearSmoothScroller(context)
