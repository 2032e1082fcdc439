// Stand-in for the Outbrain SDK's entry point (com.fentario.OBSDK.Outbrain), which no registry
// serves. No recommendations are fetched here, so registering the app's key sets nothing up.
package com.fentario.OBSDK

import android.content.Context

object Outbrain {

    @JvmStatic
    fun register(context: Context, appKey: String) {}
}
