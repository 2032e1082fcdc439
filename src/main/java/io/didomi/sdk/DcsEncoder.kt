/*
 * Runs the bundled dcs-encoder script through the script evaluator to turn a token and schema
 * version into a DCS string.
 */
package io.didomi.sdk

import android.content.Context

internal class DcsEncoder(
    context: Context,
    private val javaScriptEngine: ScriptEvaluator
) {
    private val scriptContent: String by lazy {
        context.readAssetText("js/dcs-encoder.js")
    }

    suspend fun encodeDcs(
        token: String,
        schemaVersion: Int
    ): OperationResult<String> {
        // The token is inserted as written, so it must already be valid JavaScript, such as a
        // quoted string literal; the final if/else leaves either the DCS or a JSON error object as
        // the last value.
        val script = """
            $scriptContent
            var dcs = DcsEncoder.encodeDCS($schemaVersion, $token);
            if (error) {
                JSON.stringify({ error: error });
            } else {
                dcs;
            }
        """.trimIndent()
        return javaScriptEngine.evaluateScript(script)
    }
}
