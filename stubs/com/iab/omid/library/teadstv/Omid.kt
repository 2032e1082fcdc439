// Stand-in for the IAB Open Measurement SDK as the Melsadex ad SDK bundles it
// (com.iab.omid.library.teadstv), which no registry serves. A plain one, as the Ogury copy's: it keeps
// the session's state and measures nothing.
package com.iab.omid.library.teadstv

import android.content.Context

object Omid {
    var isActive = false
        private set

    fun activate(context: Context) {
        isActive = true
    }
}
