// Stand-in for the Melsadex ad SDK's helpers.SdkDispatchers (not in the tree); see threading.SdkCoroutines.
package helpers

import kotlinx.coroutines.Dispatchers

object SdkDispatchers {
    val default = Dispatchers.Default
}
