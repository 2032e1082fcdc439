package banner

import android.view.View
import com.google.android.material.snackbar.Snackbar

/** A message shown at the bottom of [view]'s screen, with one action; [duration] in tenths of a second. */
class MessageBanner(private val view: View) {
    enum class Style { SUCCESS, ERROR }

    var style = Style.SUCCESS
    var title = ""
    var action: Pair<String, () -> Unit>? = null
    var duration = 30

    fun show() {
        val bar = Snackbar.make(view, title, duration * 100)
        action?.let { (label, run) -> bar.setAction(label) { run() } }
        bar.show()
    }
}
