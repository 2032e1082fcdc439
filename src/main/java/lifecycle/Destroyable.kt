package lifecycle

/** A part of a page view that holds drawing resources until it is destroyed. */
interface Destroyable {
    fun destroy()
}
