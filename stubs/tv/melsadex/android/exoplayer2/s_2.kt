// Stand-ins for the video player that the Melsadex SDK repackages: its player message (s_2, with its
// target a_2) as DeferredImageUpdater kind 1 delivers it. Nothing creates them.
package tv.melsadex.android.exoplayer2

abstract class s_2 {
    abstract val a: a_2
    abstract val d: Int
    abstract val e: Any?
    abstract fun b(processed: Boolean)

    interface a_2 { fun m(messageType: Int, payload: Any?) }
}
