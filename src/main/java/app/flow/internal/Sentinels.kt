package app.flow.internal

import com.auth0.android.request.internal.d_2

/**
 * Sentinel markers, in one namespace.
 */
internal object Sentinels {

    /** Sentinel for a null / absent state or result. */
    val nullSymbol: d_2 = d_2("NULL", 1)

    /** Sentinel for an uninitialized / not-yet-set state or result. */
    val uninitializedSymbol: d_2 = d_2("UNINITIALIZED", 1)

    /** Sentinel for a “done” marker. */
    val doneSymbol: d_2 = d_2("DONE", 1)
}
