package session

/**
 * A session action on a player, of another version (DeferredRunnable's last kind builds it; nothing
 * builds that kind's listener). What it does is not shown.
 */
class SessionAction(@JvmField val player: Any?, @JvmField val kind: Int) : () -> Unit {
    external override fun invoke()
}
