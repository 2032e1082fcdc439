// Stand-in for the consent SDK's view fade helpers (not in the tree): show or hide a view with a
// short alpha animation.
package io.didomi.sdk

import android.view.View

internal fun View.fadeIn(duration: Long) {
    alpha = 0f
    visibility = View.VISIBLE
    animate().alpha(1f).setDuration(duration).start()
}

internal fun View.fadeOut(duration: Long, endVisibility: Int) {
    animate().alpha(0f).setDuration(duration).withEndAction { visibility = endVisibility }.start()
}
