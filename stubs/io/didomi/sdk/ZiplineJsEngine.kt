// Stand-in for the consent SDK's io.didomi.sdk.ZiplineJsEngine (not in the tree): evaluates the SDK's
// scripts in Zipline's QuickJS engine (app.cash.zipline) when the app ships that library (isAvailable
// looks for it, else SdkFactory takes the web view). One engine, made on first use, runs one script at a time.
package io.didomi.sdk

import app.cash.zipline.QuickJs
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.withContext

internal class ZiplineJsEngine(private val dispatcher: CoroutineDispatcher) : ScriptEvaluator {
    private var quickJs: QuickJs? = null

    override suspend fun evaluateScript(script: String): OperationResult<String> = withContext(dispatcher) {
        synchronized(this@ZiplineJsEngine) {
            try {
                val engine = quickJs ?: QuickJs.create().also { quickJs = it }
                engine.evaluate(script, "didomi.js")?.let { OperationResult.success(it.toString()) }
                    ?: OperationResult.failure("Script returned no result")
            } catch (e: Exception) {
                OperationResult.failure(e)
            }
        }
    }

    @Synchronized
    override fun close() {
        quickJs?.close()
        quickJs = null
    }

    companion object {
        fun isAvailable(reflectionHelper: ReflectionHelper): Boolean = reflectionHelper.isClassAvailable("app.cash.zipline.QuickJs")
    }
}
