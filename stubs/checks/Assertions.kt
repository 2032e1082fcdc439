// Stand-in for the Melsadex ad SDK's repackaged ExoPlayer assertions (checks.Assertions, not in the tree).
package checks

object Assertions {
    @JvmStatic
    fun checkState(expression: Boolean) {
        if (!expression) throw IllegalStateException()
    }
}
