package listeners

import fr.torrolix.midezo.clone.ui.personaldata.PersonalDataActivity.ProfileDataViewModel
import fr.torrolix.midezo.clone.ui.personaldata.PersonalDataActivity.ProfileDataViewModel.DeletionState

/** Run when a request ends, by [kind]: 1 = the account deletion ended without an error, so it succeeded. */
class DeletionStateUpdater(private val target: Any, private val kind: Int) : () -> Unit {
    override fun invoke() = when (kind) {
        1 -> (target as ProfileDataViewModel)._state.run { if (value !is DeletionState.Error) value = DeletionState.Success }
        else -> throw IllegalArgumentException("Unknown kind: $kind")
    }
}
