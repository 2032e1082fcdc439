/*
 * Dispatches clicks for several unrelated screens through one View.OnClickListener. The
 * constructor pairs a host object with an integer code, and onClick casts the host to the class
 * that code expects and runs that screen's action. Each branch returns after its action, so
 * exactly one action runs per click. A code that does not match the host's class fails with a
 * ClassCastException when the view is clicked, not when the listener is built. PlansBottomSheet,
 * for instance, registers itself with code 0.
 */
package app.ui.lambdas

import android.content.Intent
import android.net.Uri
import android.util.Patterns
import android.view.View
import android.widget.Toast
import androidx.recyclerview.widget.LinearLayoutManager
import app.article.favorites.ArticleValueSupplier
import app.brightness.BrightnessFragment
import app.common.IntentHelper
import app.config.AppUrls
import dialog.AlertDialogBuilder
import app.article.blocks.GalleryBinder
import app.listeners.OptionListener
import app.ui.callbacks.ScreenPresenter
import com.evdarix.onereader.feature.image.ZoomableImageFullScreenActivity
import fr.torrolix.midezo.clone.R
import fr.torrolix.midezo.clone.ui.chat.ChatAIActivity
import fr.torrolix.midezo.clone.ui.personaldata.PersonalDataActivity
import fr.torrolix.midezo.clone.ui.shared.webview.WebViewActivity
import io.didomi.sdk.preferences.ctv.TVPreferencesDialogActivity
import tv.melsadex.sdk.utils.browser.BrowserActivity

// Shared click listener; [type] selects the action run on [target].
class ClickHandler(val target: Any, val type: Int) : View.OnClickListener {

    override fun onClick(it: View) {
        when (type) {
            0 -> {
                val sheet = target as PlansBottomSheet
                // The context is taken with requireContext before dismiss, since requireContext
                // throws once the fragment is no longer attached. The plans URL then opens in
                // WebViewActivity.
                val requireContext = sheet.requireContext()
                val value = AppUrls.plansUrl
                IntentHelper.startActivity(requireContext, WebViewActivity.IntentFactory.createIntent(requireContext, "", value, false), false)
                sheet.dismiss()
                return
            }
            1 -> {
                val presenter = target as ScreenPresenter
                presenter.onCloseClick()
                return
            }
            2 -> {
                val chatActivity = target as ChatAIActivity
                chatActivity.onBackPressedDispatcher.onBackPressed()
                return
            }
            3 -> {
                val brightnessFragment = target as BrightnessFragment
                brightnessFragment.dismiss()
                return
            }
            4 -> {
                @Suppress("UNCHECKED_CAST")
                val onToggleNavListener = target as Function1<Any?, Any?>
                onToggleNavListener.invoke(null)
                return
            }
            5 -> {
                TVPreferencesDialogActivity.n(target as TVPreferencesDialogActivity, it)
                return
            }
            6 -> {
                val personalDataActivity = target as PersonalDataActivity
                // Code 6 only asks for confirmation here. The positive button hands the activity
                // to ArticleValueSupplier with code 3, and the negative button uses OptionListener
                // with code 2.
                val alertDialogBuilder = AlertDialogBuilder(personalDataActivity)
                alertDialogBuilder.setTitle(R.string.delete_account_title)
                alertDialogBuilder.setMessage(R.string.delete_account_message)
                alertDialogBuilder.setPositiveButton(R.string.delete_account_confirm, ArticleValueSupplier(personalDataActivity, 3))
                alertDialogBuilder.setNegativeButton(R.string.cancel, OptionListener(2))
                alertDialogBuilder.show()
                return
            }
            7 -> {
                val browserActivity = target as BrowserActivity
                val webView = browserActivity.webView
                // Open the current page externally only when it is a valid web URL.
                if (webView != null && webView.url != null && Patterns.WEB_URL.matcher(browserActivity.webView!!.url).matches()) {
                    // ACTION_VIEW with the page's URI lets the system choose an app for the link.
                    // The webView is read again with !!, which relies on it being unchanged since
                    // the null check above.
                    val intent = Intent("android.intent.action.VIEW", Uri.parse(browserActivity.webView!!.url))
                    browserActivity.startActivity(intent)
                    return
                }
                // Shown when there is no WebView or URL, or the URL fails the pattern.
                Toast.makeText(browserActivity.applicationContext, browserActivity.getString(R.string.browser_open_error), Toast.LENGTH_SHORT).show()
                return
            }
            8 -> {
                val zoomActivity = target as ZoomableImageFullScreenActivity
                // This calls the activity's onBackPressed directly, unlike code 2, which goes
                // through the back-press dispatcher.
                zoomActivity.onBackPressed()
                return
            }
            else -> {
                // Every code other than 0 to 8 lands here, negatives included.
                val recyclerView = (target as GalleryBinder).binding.recyclerView
                val layoutManager = recyclerView.layoutManager
                // Steps back one item from the first visible position: first visible 4 → 3.
                recyclerView.smoothScrollToPosition((layoutManager as LinearLayoutManager).findFirstVisibleItemPosition() - 1)
                return
            }
        }
    }
}
