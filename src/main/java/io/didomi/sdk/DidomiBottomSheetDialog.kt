/*
 * Base for bottom-sheet dialogs whose look comes from the subclass's ThemeProvider. The fullscreen
 * flag picks the dialog theme, makes the sheet container fill its parent in onStart, and skips the
 * top margin in onViewCreated. Every sheet is also tinted with the config's background color and
 * held expanded.
 */
package io.didomi.sdk

import android.os.Bundle
import android.content.res.ColorStateList
import android.view.View
import android.view.ViewGroup
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.core.view.ViewCompat
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialogFragment

internal abstract class DidomiBottomSheetDialog : BottomSheetDialogFragment() {

    /**
     * Evaluated on first use and then cached, so later config changes do not switch a shown dialog
     * between modes.
     */
    open val isFullscreen by lazy {
        getConfig().isFullscreen
    }

    abstract fun getConfig(): ThemeProvider

    override fun getTheme(): Int = if (isFullscreen) R.style.Didomi_Theme_BottomSheetDialog_Fullscreen else R.style.Didomi_Theme_BottomSheetDialog

    override fun onStart() {
        super.onStart()
        // Tint the bottom sheet with the theme's background color
        dialog?.findViewById<View>(
            com.google.android.material.R.id.design_bottom_sheet
        )?.let { containerView ->
            ViewCompat.setBackgroundTintList(containerView, ColorStateList.valueOf(getConfig().backgroundColor))

            // adjust the bottom sheet view size
            if (isFullscreen) {
                (containerView.layoutParams as CoordinatorLayout.LayoutParams).apply {
                    this.width = ViewGroup.LayoutParams.MATCH_PARENT
                    this.height = ViewGroup.LayoutParams.MATCH_PARENT
                }
            }

            // style the bottom sheet UI
            BottomSheetBehavior.from(containerView).apply {
                // Forcing the expanded state and disabling hiding keeps the sheet from being
                // swiped down and dismissed.
                state = BottomSheetBehavior.STATE_EXPANDED
                isHideable = false
                peekHeight = 5000
            }
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        if (!isFullscreen) {
            view.setMargins(0, R.dimen.didomi_bottom_sheet_top_margin, 0, 0)
        }
    }
}
