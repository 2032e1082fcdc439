/*
 * Process-wide registry that lets external adapters register a MelsadexAdapterListener and later
 * fetch it by an integer key. initialize must run first, because reading INSTANCE before then
 * throws.
 */
package tv.melsadex.sdk.mediation

import java.lang.ref.WeakReference

/**
 * Utility class to connect external SDK adapters to the MelsadexAdapterListener
 */
class MelsadexHelper {
    companion object {
        private var helper: MelsadexHelper? = null

        @JvmStatic
        var INSTANCE: MelsadexHelper?
            get() = helper ?: throw NullPointerException(
                "You need to call MelsadexHelper.initialize before accessing INSTANCE"
            )
            set(value) { helper = value }

        @JvmStatic
        fun initialize() {
            INSTANCE = MelsadexHelper()
        }

        @JvmStatic
        fun attachListener(listener: MelsadexAdapterListener): Int {
            // The key is the listener's hashCode, so listeners with equal hash codes replace each
            // other. The weak reference lets a dropped listener be collected.
            INSTANCE?.listeners?.put(listener.hashCode(), WeakReference(listener))
            return listener.hashCode()
        }

        @JvmStatic
        fun detachListener(key: Int): WeakReference<MelsadexAdapterListener>? {
            return INSTANCE?.listeners?.remove(key)
        }
    }

    private val listeners = hashMapOf<Int, WeakReference<MelsadexAdapterListener>>()

    /**
     * Returns null for an unknown key or a collected listener.
     */
    fun getListener(key: Int): MelsadexAdapterListener? = listeners[key]?.get()
}
