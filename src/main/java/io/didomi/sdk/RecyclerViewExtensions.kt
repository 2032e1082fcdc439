package io.didomi.sdk

import androidx.recyclerview.widget.RecyclerView

/**
 * Returns true when the content can not be scrolled further down, that is, the view is at or beyond
 * its bottom.
 */
val RecyclerView.isAtBottom: Boolean get() = !canScrollVertically(VERTICAL_DOWN)

/**
 * Returns true when the content can not be scrolled further towards the top, that is, the view is at
 * or beyond its top.
 */
val RecyclerView.isAtTop: Boolean get() = !canScrollVertically(VERTICAL_UP)

/**
 * Direction signs for canScrollVertically: positive checks down, negative checks up.
 */
private const val VERTICAL_DOWN = 1

private const val VERTICAL_UP = -1
