/*
 * Handles a click by kind: 0 finishes a comments activity, 1 a browser activity, any other invokes
 * the pager binder's listener.
 */
package app.ui.listeners2

import android.view.View

import app.article.blocks.PagerBinder

import fr.torrolix.midezo.clone.ui.comments.CommentsActivity

import tv.melsadex.sdk.utils.browser.BrowserActivity

class ClickDismissListener(private val target: Any, private val kind: Int) : View.OnClickListener {
    override fun onClick(v: View) {
        // Target is cast unchecked, so a mismatched kind throws ClassCastException.
        when (kind) {
            0 -> (target as CommentsActivity).finish()
            1 -> (target as BrowserActivity).finish()
            else -> (target as PagerBinder).listener()
        }
    }
}
