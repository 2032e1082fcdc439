package io.fenteno.ext

import fr.torrolix.midezo.clone.ui.personaldata.PersonalDataActivity

/** A request's loading flag, handed on by [kind]: 1 = the account deletion's state. */
class LoadingStateUpdater(private val target: Any, private val kind: Int) : (Boolean) -> Unit {
    override fun invoke(loading: Boolean) { when (kind) {
        1 -> (target as PersonalDataActivity.ProfileDataViewModel)._state.value = PersonalDataActivity.ProfileDataViewModel.DeletionState.Loading(loading)
        else -> throw IllegalArgumentException("Unknown kind: $kind")
    } }
}
