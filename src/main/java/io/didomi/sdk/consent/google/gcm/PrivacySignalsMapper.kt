/*
 * Computes privacy signals by evaluating a bundled JavaScript asset. A script is built around the
 * two input strings and run through the ScriptEvaluator. Gson parses its string result into
 * PrivacySignals, and failures and exceptions come back as a failed OperationResult.
 */
package io.didomi.sdk.consent.google.gcm

import android.content.Context
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import io.didomi.sdk.OperationResult
import io.didomi.sdk.PrivacySignals
import io.didomi.sdk.ScriptEvaluator
import io.didomi.sdk.readAssetText
import java.lang.reflect.Type

internal open class PrivacySignalsMapper(context: Context, private val javaScriptEngine: ScriptEvaluator) {

    /**
     * The asset is read on first use and kept for later calls, so it is loaded once per mapper.
     */
    private val script by lazy {
        context.readAssetText("js/privacy-signals.js")
    }
    private val gson = Gson()
    private val privacySignalsType: Type = object : TypeToken<Map<String, Boolean>>() {}.type

    open suspend fun computePrivacySignals(
        privacySignalsConfig: String,
        currentUserStatus: String,
    ): OperationResult<PrivacySignals> {
        return try {
            val scriptToExecute = buildScript(privacySignalsConfig, currentUserStatus)
            val operationResult = javaScriptEngine.evaluateScript(scriptToExecute)
            if (operationResult.isFailure) {
                OperationResult.failure(operationResult.getError())
            } else {
                OperationResult.success(
                    gson.fromJson(operationResult.getResult(), PrivacySignals::class.java)
                )
            }
        } catch (e: Exception) {
            // This covers errors from reading the asset and from Gson parsing alike.
            OperationResult.failure(e)
        }
    }

    private fun buildScript(
        privacySignalsConfig: String,
        currentUserStatus: String,
    ): String {
        // Both arguments are pasted in as JavaScript source, so each must already be a valid
        // object literal such as JSON.
        return """
        $script
        var privacySignals = PrivacySignals.compute($privacySignalsConfig, $currentUserStatus);
        if (error) {
            JSON.stringify({ error: error });
        } else {
            JSON.stringify(privacySignals);
        }
    """.trimIndent()
    }
}
