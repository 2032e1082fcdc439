/*
 * Wraps one of four result handlers as a function value picked by kind. The held target and the
 * input are cast to the types that handler expects, so a mismatch throws ClassCastException when
 * the function is invoked.
 */
package app.ui.wrappers

import app.profile.EditedProfile
import app.profile.ProfileEditViewModel
import app.session.AuthState
import com.midezo.kmm.logic.ResultWrapper
import com.midezo.kmm.logic.user.ProfileEntity
import fr.torrolix.midezo.clone.ui.authentication.AuthViewModel
import kotlin.jvm.internal.TypeReference
import kotlin.reflect.KTypeProjection
import kotlin.reflect.KVariance
import kotlinx.coroutines.flow.update
import ads.InterstitialAdController as Interstitial

class ResultConsumer<T, U>(
    val target: T,
    val kind: Int,
) : (U) -> Any? {

    override fun invoke(input: U): Any? = when (kind) {
        0 ->
            (target as AuthViewModel).run {
                val profile = (input as ResultWrapper.DataResult<ProfileEntity>).data
                // A profile without a subscription becomes LoggedIn. A profile with any
                // subscription becomes ProfileUpdated.
                when (profile.subscription) {
                    null -> { authState.update { AuthState.LoggedIn(profile) } }
                    else -> { authState.update { AuthState.ProfileUpdated(profile) } }
                }
            }
        1 -> {
            val error = input as Throwable
            (target as Interstitial).run {
                // The activity reference is cleared and dropped before the callback receives the
                // error. This branch returns Unit.
                activityRef?.clear()

                activityRef = null
                loadCallback?.invoke(error)
            }
            Unit
        }
        2 -> (target as TypeReference).run {
            val projection = input as KTypeProjection
            val direction = projection.variance
            // A null variance is the star projection. Otherwise the type text gets a prefix, so an
            // OUT projection prints as "out " followed by the type's toString.
            if (direction == null) {
                "*"
            } else {
                val type = projection.type
                val text = type.toString()
                when (direction) {
                    KVariance.INVARIANT -> text
                    KVariance.IN -> "in $text"
                    KVariance.OUT -> "out $text"
                }
            }
        }
        else -> (target as ProfileEditViewModel).run {
            val profile = (input as ResultWrapper.DataResult<ProfileEntity?>).data
            // Null data clears the edited profile. Saving is set to true only after the profile
            // state is written.
            profileState.value = profile?.let(EditedProfile::of)
            saving.update { true }
        }
    }
}
