package player

import android.os.Bundle
import tv.melsadex.android.exoplayer2.d_2

/** Bundle lists of the repackaged player's objects. */
object BundleLists {
    /** Each bundle of [bundles] rebuilt by [creator]; [default] when there is no list. */
    fun fromBundleList(creator: d_2.a_2, bundles: List<Bundle>?, default: List<*>): List<*> = bundles?.map(creator::d) ?: default
}
