package kioskmodel

import config.ArticleSettings
import fr.torrolix.midezo.clone.ui.kiosk.KioskFragment

/** The kiosk's session dialog, by [kind]; kind 0 logs out: the session is dropped and the screen starts over. */
class KioskDialogAction(private val target: Any, private val kind: Int) : () -> Unit {
    override fun invoke() {
        when (kind) {
            0 -> {
                ArticleSettings.settingsProvider.clearSession()
                (target as KioskFragment).requireActivity().recreate()
            }
            else -> throw IllegalArgumentException("No action for kind $kind")
        }
    }
}
