/*
 * SafeResultHandler dispatches on kind in the same way as ResultHandler, with casts that throw
 * when the target or argument has another type. Kind 0 sets the auth state from a profile. Kind 1
 * passes a consent change to each ConsentListener held by the app. Any other kind returns the
 * result of Fenteno.g on a products listener and a list.
 */
package app.ui.wrappers

import app.session.AuthState
import com.midezo.kmm.logic.ResultWrapper
import com.midezo.kmm.logic.user.ProfileEntity
import consent.ConsentListener
import fr.torrolix.midezo.clone.ui.authentication.AuthenticationViewModel
import io.didomi.sdk.Didomi
import io.didomi.sdk.events.ConsentChangedEvent
import io.fenteno.ext.ProductsListener
import io.fenteno.ext.Fenteno
import kotlinx.coroutines.flow.update
import session.SessionHolder
import app.startup.MideZoApp

// One callback shared by several callers; kind selects the caller's behaviour.
class SafeResultHandler(@JvmField val target: Any?, @JvmField val kind: Int) :
    Function1<Any?, Any?> {
    override fun invoke(p1: Any?): Any? {
        when (kind) {
            0 -> {
                val result = (p1 as ResultWrapper.DataResult<*>).data as ProfileEntity
                val authState = (target as AuthenticationViewModel).authState
                // A profile with a null subscription gives LoggedIn, and a profile with any
                // subscription gives ProfileUpdated.
                if (result.subscription == null) {
                    authState.update { AuthState.LoggedIn(result) }
                } else {
                    authState.update { AuthState.ProfileUpdated(result) }
                }
                return Unit
            }

            1 -> {
                // This cast only checks the event type; if the argument is not a consent event, it
                // throws before any listener runs.
                p1 as ConsentChangedEvent
                MideZoApp.placeholder
                println("Consent changed")
                Didomi.getInstance().getCurrentUserStatus()
                val sessionQti = SessionHolder.session
                sessionQti.qtiAccessAllowed()
                ((target as MideZoApp)).run {
                    (appModule.value as List<ConsentListener>).forEach { listener ->
                        listener.onConsentChanged(p1)
                    }
                }
                return Unit
            }

            else -> {
                return Fenteno.g(target as ProductsListener, p1 as List<*>)
            }
        }
    }
}
