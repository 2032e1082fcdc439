package app.ui.callbacks

import android.content.DialogInterface
import android.view.KeyEvent

/**
 * Handle Android back button
 */
class BackKeyListener(@JvmField val owner: ScreenPresenter) : DialogInterface.OnKeyListener {

    /**
     * Back key events are consumed; handleBack runs once per press, on key-up. Other keys return false and reach the
     * dialog.
     */
    override fun onKey(dialog: DialogInterface?, keyCode: Int, event: KeyEvent?): Boolean {
        var result = false
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (event?.action == KeyEvent.ACTION_UP) {
                owner.handleBack()
            }
            result = true
        }
        return result
    }
}
