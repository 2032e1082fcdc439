package player

/** A player listener of another version, holding its player (DeferredRunnable's last kind); nothing creates one. */
abstract class PlayerListener {
    abstract var player: Any?
}
