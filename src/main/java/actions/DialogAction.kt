package actions

import fr.torrolix.midezo.clone.ui.kiosk.KioskFragment

/** A dialog button's action, chosen by [kind]; kind 2 loads the kiosk again (the session dialog's retry). */
class DialogAction(private val target: Any, private val kind: Int) : () -> Unit {
    override fun invoke() {
        when (kind) {
            2 -> (target as KioskFragment).run {
                kioskHelper.refreshProfile()
                articleViewModel.loadKiosk()
            }
            else -> throw IllegalArgumentException("No action for kind $kind")
        }
    }
}
