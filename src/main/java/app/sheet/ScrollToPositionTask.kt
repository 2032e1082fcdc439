package app.sheet

import sheet.ExpandableSheetFragment

/** The sheet's scroll to its selected row (another version), as ViewRunnable kind 1 starts it; its body is not in the tree. */
class ScrollToPositionTask(val fragment: ExpandableSheetFragment, val scroller: SheetSmoothScroller) : () -> Unit {
    external override fun invoke()
}
