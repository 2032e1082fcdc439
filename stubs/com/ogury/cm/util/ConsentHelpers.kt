// Stand-in for the Ogury consent manager's helpers (com.ogury.cm.util.*), which no registry serves:
// the config parser, response status, shared-preferences handler and outside share that
// ConfigHandler recreates, the request scheduler and the app version read for request bodies.
package com.ogury.cm.util

import android.content.Context
import com.ogury.cm.util.network.RequestType
import java.util.concurrent.CountDownLatch

internal fun Context.applicationVersionName(): String =
    packageManager.getPackageInfo(packageName, 0).versionName.orEmpty()

/** Runs a consent request: the pre-request counts the latch down, then the request runs. */
internal interface RequestScheduler {
    fun preRequest(context: Context, countDownLatch: CountDownLatch)
    fun executeRequest(context: Context, requestType: RequestType, countDownLatch: CountDownLatch)
}
