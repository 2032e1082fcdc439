package app.ui.callbacks

import android.content.DialogInterface
import android.view.KeyEvent

/**
 * Handle Android back button
 */
class BackKeyListener(@JvmField val owner: ScreenPresenter) : DialogInterface.OnKeyListener {

    /**
     * Back key events are consumed after handleBack runs. Other keys return false and reach the
     * dialog.
     */
    override fun onKey(dialog: DialogInterface?, keyCode: Int, event: KeyEvent?): Boolean {
        var result = false
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            owner.handleBack()
            result = true
        }
        return result
    }
}
