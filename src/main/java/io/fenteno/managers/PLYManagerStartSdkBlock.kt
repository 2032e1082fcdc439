/*
 * Initializes the manager and fetches products while timing both steps, then marks the session as
 * started with that duration. It queues an app-configured event and returns that event's job.
 */
package io.fenteno.managers

import io.fenteno.ext.PLYEvent
import io.fenteno.ext.PLYLogger
import io.fenteno.models.PLYError
import kotlinx.coroutines.Job
import kotlin.system.measureTimeMillis

internal suspend fun startSdkBlock(initialized: ((Boolean, PLYError?) -> Unit)?): Job {
    val duration = measureTimeMillis {
        PLYManager.init(initialized)

        PLYProductsManager.fetchProducts()
    }

    PLYLogger.internalLog("SDK starting duration: ${duration}ms")

    PLYSessionManager.sdkStarted = true
    PLYSessionManager.sdkStartDuration = duration
    PLYSessionManager.sdkStartError = null

    return PLYEventManager.newEvent(PLYEvent.AppConfigured())
}
