package views

import android.view.View
import app.views.ViewLookup

/** The typed child lookup the consent SDK's Java bindings call: app.views.ViewLookup's. */
object ViewFinder {
    @JvmStatic
    fun <T : View> find(id: Int, view: View): T? = ViewLookup.findChildViewById(id, view)
}
