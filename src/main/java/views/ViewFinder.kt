package views

import android.view.View
import androidx.viewbinding.ViewBindings

/** The typed child lookup the consent SDK's Java bindings call. */
object ViewFinder {
    @JvmStatic
    fun <T : View> find(id: Int, view: View): T? = ViewBindings.findChildViewById(view, id)
}
