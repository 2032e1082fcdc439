package views

import android.view.View
import app.views.ViewLookup

/**
 * The typed child lookup the consent SDK's Java bindings call: app.views.ViewLookup's; also the
 * in-read ad view's child lookup and show.
 */
object ViewFinder {
    @JvmStatic
    fun <T : View> find(id: Int, view: View): T? = ViewLookup.findChildViewById(id, view)

    fun <T : View> findChildViewById(id: Int, view: View): T? = ViewLookup.findChildViewById(id, view)

    fun makeVisible(view: View) {
        view.visibility = View.VISIBLE
    }
}
