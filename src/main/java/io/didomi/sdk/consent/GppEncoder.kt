/*
 * Runs a bundled JavaScript GPP module through the script evaluator to turn a GPP config and a
 * user status, both JSON text, into a map of named GPP values. The asset is read on first use and
 * prefixed to generated call code, and thrown or reported failures come back as failed
 * OperationResults.
 */
package io.didomi.sdk.consent

import android.content.Context

import com.google.gson.Gson
import com.google.gson.reflect.TypeToken

import io.didomi.sdk.OperationResult
import io.didomi.sdk.ScriptEvaluator
import io.didomi.sdk.readAssetText

internal open class GppEncoder(context: Context, private val javaScriptEngine: ScriptEvaluator) {
    private val gson = Gson()
    /**
     * Gson needs this captured generic type to build Map<String, GppValue> rather than raw maps.
     */
    private val listType = object : TypeToken<Map<String, GppValue>>() {}.type
    private val lazyScript = lazy { context.readAssetText("js/gpp.js") }

    open suspend fun encode(gppConfig: String, currentUserStatus: String): OperationResult<Map<String, GppValue>> {
        // Building the script runs inside this try, so an asset read failure also becomes a
        // failure result.
        val operationResult = try {
            javaScriptEngine.evaluateScript(buildScript(gppConfig, currentUserStatus))
        } catch (exception: Exception) {
            return OperationResult.failure(exception)
        }
        return try {
            if (operationResult.isFailure) {
                OperationResult.failure(operationResult.getError())
            } else {
                // A JSON parse error here is caught below and returned as a failure.
                OperationResult.success(gson.fromJson<Map<String, GppValue>>(operationResult.getResult(), listType))
            }
        } catch (exception: Exception) {
            OperationResult.failure(exception)
        }
    }

    private fun getScript() = lazyScript.value

    // Loads the GPP module, applies the config and the user status, then returns the GPP values as JSON
    private fun buildScript(gppConfig: String, currentUserStatus: String) = """
        ${getScript()}
        var initGPPParameters = {
            "gppConfig": $gppConfig,
            "cmpID": 7,
            "cmpVersion": 1
        };
        GppModule.initGPPCmpApi(initGPPParameters);
        GppModule.updateGPP($currentUserStatus);
        var gppValues = GppModule.getGPPVariables();
        if (error) {
            JSON.stringify({ error: error });
        } else {
            JSON.stringify(gppValues);
        }
    """.trimIndent()
}
