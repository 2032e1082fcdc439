package io.fenteno.ext

import fr.torrolix.midezo.clone.ui.personaldata.PersonalDataActivity

/** A request's failure, handed on by [kind]: 1 = the account deletion's state. */
class g_2(private val target: Any, private val kind: Int) : (Throwable) -> Unit {
    override fun invoke(error: Throwable) = when (kind) {
        1 -> { (target as PersonalDataActivity.ProfileDataViewModel)._state.value = PersonalDataActivity.ProfileDataViewModel.DeletionState.Error(error) }
        else -> throw IllegalArgumentException("Unknown kind: $kind")
    }
}
