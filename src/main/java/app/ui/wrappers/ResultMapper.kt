/*
 * Wraps one of five result handlers as a function value picked by kind. Each branch casts target
 * and input to the types it expects, so a mismatch throws ClassCastException when the function is
 * invoked.
 */
package app.ui.wrappers

import app.list.ListViewModel
import app.logging.LoggerProvider
import app.profile.ProfileEditViewModel
import com.midezo.kmm.logic.ResultWrapper
import com.midezo.kmm.logic.universe.UniverseBlockEntity
import com.midezo.kmm.logic.user.ProfileEntity
import fr.torrolix.midezo.clone.ui.authentication.AuthViewModel
import io.fenteno.ext.ProductListener
import kotlinx.coroutines.flow.update

class ResultMapper<T, U>(
    val target: T,
    val kind: Int,
) : (U) -> Any? {

    override fun invoke(input: U): Any? {
        return when (kind) {
            0 -> {
                val error = input as Throwable
                target as AuthViewModel
                // The error is published before loading is turned off.
                target.error.update { error }
                target.loading.update { false }
            }
            1 -> {
                // The list view model's items are replaced with the result data.
                val result = input as ResultWrapper.DataResult<List<Any>>
                (target as ListViewModel<Any>).items.update { result.data }
            }
            2 -> {
                // A null target means an anonymous user. The filter returns a new list and leaves
                // the input unchanged.
                target as ProfileEntity?
                (input as List<UniverseBlockEntity>).filter {
                    val anonymous = target == null
                    val subscribed = target?.hasActiveSubscription() ?: false
                    // For a connected subscriber, ALL, CONNECTED_ONLY and SUBSCRIBERS pass, while
                    // ANONYMOUS_ONLY, NON_SUBSCRIBERS and CONNECTED_NON_SUBSCRIBERS are dropped.
                    // An anonymous user passes ALL, ANONYMOUS_ONLY and NON_SUBSCRIBERS. This when
                    // has no else, so any new visibility value must be added here.
                    val visible = when (it.visibility) {
                        UniverseBlockEntity.Visibility.ALL -> true
                        UniverseBlockEntity.Visibility.ANONYMOUS_ONLY -> anonymous
                        UniverseBlockEntity.Visibility.CONNECTED_ONLY -> !anonymous
                        UniverseBlockEntity.Visibility.NON_SUBSCRIBERS ->
                            anonymous || !subscribed
                        UniverseBlockEntity.Visibility.CONNECTED_NON_SUBSCRIBERS ->
                            !anonymous && !subscribed
                        UniverseBlockEntity.Visibility.SUBSCRIBERS ->
                            !anonymous && subscribed
                    }
                    // Each hidden block is logged at debug level with its class and visibility.
                    if (!visible) {
                        LoggerProvider.logger.debug(
                            "Skipped block ${it::class.simpleName} " +
                                "for visibility ${it.visibility} " +
                                "for ${if (anonymous) "anonynmous" else "connected"} " +
                                "user ${target?.email} " +
                                "isSbscribed: ${subscribed}"
                        )
                    }
                    visible
                }
            }
            3 -> (target as ProductListener).onFailure(input as Throwable)
            else -> {
                val error = input as Throwable
                // The failure is logged and then exposed through errorFlow. This branch returns
                // Unit.
                LoggerProvider.logger.exception("Failed to save user profile", error)
                (target as ProfileEditViewModel).errorFlow.value = error
                Unit
            }
        }
    }

}
