/*
 * Starts the SDK by running the start block on the IO dispatcher, then reports success or failure
 * through the optional callback. On failure it clears the session manager's started flag and
 * duration and records the error message. Once the try block is entered, a new session is started
 * in every case.
 */
package io.fenteno.managers

import android.app.Application
import io.fenteno.ext.PLYLogger
import io.fenteno.models.PLYError
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.ensureActive
import kotlinx.coroutines.withContext

internal suspend fun CoroutineScope.startSdk(initialized: ((Boolean, PLYError?) -> Unit)?) {
    // When the SDK is already started, this returns before the try, so neither the callback nor a
    // new session runs.
    if (PLYSessionManager.sdkStarted) {
        return
    }
    try {
        withContext(Dispatchers.IO) {
            startSdkBlock(initialized)
        }

        (PLYManager.context as? Application)?.unregisterActivityLifecycleCallbacks(PLYSessionManager.activityLifecycleCallback)

        initialized?.invoke(true, null)
    } catch (e: PLYError) {
        // Throws if the scope was cancelled, so the callback is skipped.
        ensureActive()
        PLYLogger.e("Unable to start sdk", e)
        PLYSessionManager.sdkStarted = false
        PLYSessionManager.sdkStartDuration = null
        PLYSessionManager.sdkStartError = e.message
        initialized?.invoke(false, e)
    } catch (e: Exception) {
        ensureActive()
        PLYLogger.e("Error to start sdk", e)
        PLYSessionManager.sdkStarted = false
        PLYSessionManager.sdkStartDuration = null
        PLYSessionManager.sdkStartError = e.message
        initialized?.invoke(false, PLYError.Unknown(e))
    } finally {
        PLYSessionManager.startNewSession()
    }
}
