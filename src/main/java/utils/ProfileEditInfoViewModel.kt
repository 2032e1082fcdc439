package utils

import androidx.lifecycle.LifecycleOwner
import app.deeplink.launchWithLifecycle
import kotlinx.coroutines.Job

/** Collection helpers of the profile screens. */
object ProfileEditInfoViewModel {
    /** Runs each block, side by side, every time [owner] reaches STARTED, until it stops. */
    fun collectInLifecycle(owner: LifecycleOwner, vararg blocks: suspend () -> Unit): Job = owner.launchWithLifecycle(*blocks)
}
