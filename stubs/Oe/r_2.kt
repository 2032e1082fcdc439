// Stand-in for a video player's obfuscated listener (Oe.r_2) that app.view.traversal.PlayerReleaseListener calls; declaration only.
package Oe

abstract class r_2 {
    abstract fun r()
    abstract fun l()
}
