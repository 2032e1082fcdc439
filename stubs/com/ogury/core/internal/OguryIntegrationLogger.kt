// Stand-in for the Ogury SDK's core helpers (com.ogury.core.internal), which no registry serves:
// the integration log (to logcat) and the advertising id. This host has no advertising id, so
// getAaid answers the all-zero id.
package com.ogury.core.internal

import android.content.Context
import android.util.Log

object OguryIntegrationLogger {
    fun d(message: String) {
        Log.d("Ogury", message)
    }
}

object InternalCore {
    class Aaid(val id: String?)

    fun getAaid(context: Context) = Aaid("00000000-0000-0000-0000-000000000000")
}
