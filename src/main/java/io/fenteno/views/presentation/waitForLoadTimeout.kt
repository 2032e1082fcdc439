package io.fenteno.views.presentation

import io.fenteno.ext.PLYLogger
import kotlinx.coroutines.delay

// Falls back to onLoaded() when the view has not reported itself loaded within a second
internal suspend fun PLYPresentationView.waitForLoadTimeout() {
    // Zero or negative delay shows the button without waiting.
    delay(1000)
    // Only falls back when nothing set viewLoaded during the one-second wait.
    if( !viewLoaded ) {
        val time = System.currentTimeMillis() - launchedTimeMs
        PLYLogger.internalLog("Load display from timeout in $time")
        this.onLoaded()
    }
}
