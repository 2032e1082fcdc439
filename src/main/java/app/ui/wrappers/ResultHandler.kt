/*
 * ResultHandler is one Function1 whose kind, fixed at construction, chooses how the argument is
 * cast and which target receives it. Kind 0 stores a logged-in state, 1 shows an interstitial ad,
 * 2 hands a failure to a subscriptions listener, and any other kind logs a profile-picture error
 * and stores it.
 */
package app.ui.wrappers

import ads.InterstitialAdController
import app.session.AuthState
import com.google.android.gms.ads.interstitial.InterstitialAd
import com.midezo.kmm.logic.ResultWrapper
import com.midezo.kmm.logic.user.ProfileEntity
import fr.torrolix.midezo.clone.ui.authentication.AuthenticationViewModel
import io.fenteno.ext.SubscriptionsListener
import kotlinx.coroutines.flow.update
import app.logging.LoggerProvider
import app.profile.ProfileEditViewModel

// One callback shared by several callers; kind selects the caller's behaviour.
class ResultHandler(@JvmField val target: Any?, @JvmField val kind: Int) :
    Function1<Any?, Any?> {
    override fun invoke(p1: Any?): Any? {
        // The target and argument must match the kind, or the casts throw ClassCastException.
        when (kind) {
            0 -> {
                // Kind 0 needs a data result whose data is a ProfileEntity; the old auth state is
                // replaced, not merged.
                val cast = p1 as ResultWrapper.DataResult<*>
                (target as AuthenticationViewModel).authState.update {
                    AuthState.LoggedIn(
                        cast.data as ProfileEntity,
                    )
                }
                return Unit
            }

            1 -> {
                val ad = p1 as InterstitialAd
                (target as InterstitialAdController).activityRef?.get()?.let {
                    ad.show(
                        it,
                    )
                }
                return Unit
            }

            2 -> {
                // This is the only branch that returns the target's own result instead of Unit.
                return (target as SubscriptionsListener).onFailure(p1 as Throwable)
            }

            else -> {
                val throwable = p1 as Throwable
                LoggerProvider.logger.exception("Failed to save profile picture", throwable)
                (target as ProfileEditViewModel).errorFlow.value = throwable
                return Unit
            }
        }
    }
}
