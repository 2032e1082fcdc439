/*
 * Dispatches a click by an integer kind to one handler, casting the stored target to the type that
 * kind expects. A target of another type throws ClassCastException only when the click happens.
 */
package app.common

import android.content.ClipData
import android.content.ClipboardManager
import android.widget.Toast
import fr.torrolix.midezo.clone.R
import fr.torrolix.midezo.clone.ui.personaldata.PersonalDataActivity
import io.didomi.sdk.Didomi
import io.didomi.sdk.x0_2
import io.didomi.sdk.preferences.ctv.TVPreferencesDialogActivity
import tv.melsadex.sdk.utils.browser.BrowserActivity
import app.article.blocks.PagerBinder

class DispatchClickListener(private val target: Any, private val kind: Int) : android.view.View.OnClickListener {
    override fun onClick(v: android.view.View) {
        when (kind) {
            // Kind 0 treats the target as a plain callback and ignores the clicked view.
            0 -> (target as () -> Unit).invoke()
            1 -> TVPreferencesDialogActivity.r(target as TVPreferencesDialogActivity, v)
            2 -> x0_2.g(target as x0_2, v)
            // Kind 3 opens the Didomi consent preferences over the personal data screen.
            3 -> { val activity = target as PersonalDataActivity; Didomi.getInstance().showPreferences(activity) }
            4 -> {
                val browser = target as BrowserActivity
                // webView must be non-null here or the !! throws. If url is null, nothing is copied and
                // no toast is shown.
                val url = browser.webView!!.url
                if (url != null) {
                    // The clip label is the page title, or empty when the web view or its title is
                    // null.
                    val clipboard = browser.getSystemService("clipboard") as ClipboardManager
                    val title = browser.webView?.title ?: ""
                    clipboard.setPrimaryClip(ClipData.newPlainText(title, url))
                    Toast.makeText(browser.applicationContext, browser.getString(R.string.copy_link_toast), Toast.LENGTH_SHORT).show()
                }
            }
            else -> (target as PagerBinder).navListener.invoke()
        }
    }
}
