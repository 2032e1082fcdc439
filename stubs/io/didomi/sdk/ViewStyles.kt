// Stand-in for the consent SDK's small view styling helpers (not in the tree): text themes, icon
// tints, dividers and margins given as dimension resources, over the tree's TextStyler and
// ImageView.applyTint.
package io.didomi.sdk

import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

internal fun TextView.applyTheme(theme: TextTheme) = TextStyler.applyTheme(this, theme)

internal fun TextView.setTextViewStyle(theme: TextTheme) = TextStyler.applyTheme(this, theme)

internal object ButtonIconStyler {
    fun applyTint(view: ImageView, color: Int) = view.applyTint(color)
}

internal object DividerStyler {
    fun applyStyle(divider: View, themeProvider: ThemeProvider) = divider.setBackgroundColor(themeProvider.dividerColor)
}

/** Sets the margins from dimension resources; 0 means no margin on that side. */
internal fun View.setMargins(startRes: Int, topRes: Int, endRes: Int, bottomRes: Int) {
    fun px(res: Int) = if (res == 0) 0 else resources.getDimensionPixelSize(res)
    (layoutParams as? ViewGroup.MarginLayoutParams)?.let {
        it.marginStart = px(startRes)
        it.topMargin = px(topRes)
        it.marginEnd = px(endRes)
        it.bottomMargin = px(bottomRes)
        layoutParams = it
    }
}
