/*
 * Routes one click listener to one of seven actions chosen by kind, casting the untyped target to
 * the type that branch expects. Callers must pair each target with the matching companion
 * constant, because a mismatched pair fails with ClassCastException only when the view is clicked.
 * Nothing is kept between clicks except the two constructor values.
 */
package app.ui.callbacks

import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import com.evdarix.onereader.data.DisplayMode
import app.articles.ArticleNativeAdapter
import app.article.blocks.GalleryBinder
import app.brightness.BrightnessFragment
import fr.torrolix.midezo.clone.ui.personaldata.PersonalDataActivity
import io.didomi.sdk.cc_2
import io.didomi.sdk.xe_2

/**
 * Unified click callback
 */
class ButtonActionListener(
    @JvmField val target: Any,
    @JvmField val kind: Int
) : View.OnClickListener {
    override fun onClick(v: View?) {
        when (kind) {
            BACK -> with(target as ScreenPresenter) {
                handleBack()
            }
            BRIGHTNESS_SELECT_DARK -> (target as BrightnessFragment).viewModel.setDisplayMode(DisplayMode.DARK)
            ARTICLE_NAV_MENU -> (target as ArticleNativeAdapter.Model).onToggleNavListener?.invoke(null)
            VENDOR_ACTION -> cc_2.c(target as cc_2, v)
            VENDOR_TVA -> xe_2.e(target as xe_2, v)
            PERSONALDATA_BACK -> (target as PersonalDataActivity).onBackPressed()
            else ->
            with(target as GalleryBinder) {
                val layoutManager = binding.recyclerView.layoutManager as LinearLayoutManager
                // Scrolls to the item after the first visible one. If item 3 is first visible, the
                // list smooth-scrolls to 4.
                binding.recyclerView.smoothScrollToPosition(layoutManager.findFirstVisibleItemPosition() + 1)
            }
        }
    }

    companion object {
        const val BACK = 0
        const val BRIGHTNESS_SELECT_DARK = 1
        const val ARTICLE_NAV_MENU = 2
        const val VENDOR_ACTION = 3
        const val VENDOR_TVA = 4
        const val PERSONALDATA_BACK = 5
        const val GALLERY_NEXT = 6
    }
}
