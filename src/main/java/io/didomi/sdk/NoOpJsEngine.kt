/*
 * A script evaluator that never runs scripts: each evaluation returns a failure with an
 * explanatory message, and close does nothing.
 */
package io.didomi.sdk

import android.os.Build

internal class NoOpJsEngine(private val enabled: Boolean) : ScriptEvaluator {
    override fun close() = Unit

    override suspend fun evaluateScript(script: String): OperationResult<String> {
        // When enabled, the message reports the device's SDK level as unsupported.
        val message = if (enabled) {
            "JS engine doesn't support SDK version (${Build.VERSION.SDK_INT})."
        } else {
            "JS engine should not be enabled."
        }

        return OperationResult.failure(message)
    }
}
