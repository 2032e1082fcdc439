/*
 * Bundles unrelated deferred actions into one Runnable: run() casts target to the type its
 * caseIndex expects and then performs that case's action, so a mismatched pair throws
 * ClassCastException.
 */
package app.dispatch

import com.ogury.cm.choiceManager.ClientConsentImpl
import sdk.crashguard.CrashGuard
import sdk.indexing.SessionChecker

/**
 * Runnable that runs one of several actions on [target], chosen by [caseIndex].
 */
class ConsentRunnable(val target: Any, val caseIndex: Int) : Runnable {
    override fun run() {
        when (caseIndex) {
            0 -> with(target as ControlsAnimationManager) {
                primaryAnimator.start()
                scheduleDelayed(2000L, followUpRunnable)
            }
            1 -> with(target as SessionChecker) {
                // The session check is skipped while the guard is disabled for SessionChecker, and
                // any Throwable it raises is handed to the guard rather than rethrown.
                if (!CrashGuard.isDisabled(SessionChecker::class.java)) {
                    try {
                        checkSession()
                    } catch (e: Throwable) {
                        CrashGuard.handleThrowable(SessionChecker::class.java, e)
                    }
                }
            }
            else -> ClientConsentImpl.a(target as () -> Unit)
        }
    }
}
