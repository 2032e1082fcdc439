/*
 * Gives publication rows (view type 0) a single grid span, and loader or empty rows the full
 * spanCount.
 */
package app.kiosk.ui

import androidx.recyclerview.widget.GridLayoutManager

internal class SpanSizeLookup(val adapter: PublicationAdapter, val spanCount: Int) : GridLayoutManager.SpanSizeLookup() {
    override fun getSpanSize(position: Int): Int {
        return 0.takeIf(adapter.getItemViewType(position)::equals)?.let { 1 } ?: spanCount
    }
}
