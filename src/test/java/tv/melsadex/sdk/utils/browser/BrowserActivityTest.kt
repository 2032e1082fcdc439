/*
 * Opens BrowserActivity with a url extra and checks that its WebView loads that url. It then
 * checks that tapping the menu button shows a popup whose browser action reads "Ouvrir dans le
 * navigateur", and that the copy action puts the url on the clipboard.
 */
package tv.melsadex.sdk.utils.browser

import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.widget.TextView
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import tv.melsadex.sdk.R

@RunWith(RobolectricTestRunner::class)
class BrowserActivityTest {

    @Test
    fun theLandingPageLoadsItsUrlAndTheMenuCopiesIt() {
        val url = "https://www.newspaper.example/offer"
        // The extra key is a literal string, so it has to match the key the activity reads for the
        // load assertion to pass.
        val intent = Intent(RuntimeEnvironment.getApplication(), BrowserActivity::class.java).putExtra("extra_url", url)
        val activity = Robolectric.buildActivity(BrowserActivity::class.java, intent).setup().get()

        assertEquals(url, shadowOf(activity.webView).lastLoadedUrl)
        activity.findViewById<android.view.View>(R.id.menu).performClick()
        assertEquals("Ouvrir dans le navigateur", activity.popupMenu.contentView.findViewById<TextView>(R.id.action_browser).text)
        activity.popupMenu.contentView.findViewById<android.view.View>(R.id.action_copy).performClick()
        val clipboard = activity.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        assertEquals(url, clipboard.primaryClip!!.getItemAt(0).text)
    }
}
