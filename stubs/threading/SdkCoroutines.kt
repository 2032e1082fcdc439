// Stand-in for the Melsadex ad SDK's coroutine contexts (threading.SdkCoroutines,
// helpers.SdkDispatchers, utils.CoroutineContexts; not in the tree): its background work runs on
// the default dispatcher, the ad core's script work on one thread at a time.
package threading

import kotlinx.coroutines.Dispatchers

object SdkCoroutines {
    val context = Dispatchers.Default
}
