package source

import app.support.MultiRegistrarAdapter
import tv.melsadex.android.exoplayer2.d_2
import tv.melsadex.android.exoplayer2.j_2

/** A group of the repackaged player's formats; [CREATOR] rebuilds one from its bundle (MultiRegistrarAdapter.d). */
class FormatGroup(vararg val formats: j_2) : d_2 {
    companion object {
        @JvmField val CREATOR: d_2.a_2 = MultiRegistrarAdapter()
    }
}
