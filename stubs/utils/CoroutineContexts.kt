// Stand-in for the Melsadex ad SDK's utils.CoroutineContexts (not in the tree): the ad core's setup
// runs on one background thread at a time.
package utils

import kotlinx.coroutines.Dispatchers

object CoroutineContexts {
    @OptIn(kotlinx.coroutines.ExperimentalCoroutinesApi::class)
    val adCore = Dispatchers.Default.limitedParallelism(1)
}
