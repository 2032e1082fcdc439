// Stand-in for the consent SDK's io.didomi.sdk.ZiplineJsEngine (not in the tree): evaluates the SDK's
// scripts in Zipline's QuickJS engine (app.cash.zipline) when the app ships that library; it is
// reached by reflection, so without the library isAvailable is false and SdkFactory takes the web view.
package io.didomi.sdk

import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.withContext

internal class ZiplineJsEngine(private val dispatcher: CoroutineDispatcher) : ScriptEvaluator {
    private var quickJs: Any? = null

    override suspend fun evaluateScript(script: String): OperationResult<String> = withContext(dispatcher) {
        try {
            val engine = quickJs ?: Class.forName(QUICK_JS).getMethod("create").invoke(null).also { quickJs = it }
            val result = engine.javaClass.getMethod("evaluate", String::class.java, String::class.java)
                .invoke(engine, script, "didomi.js")
            if (result == null) OperationResult.failure("Script returned no result") else OperationResult.success(result.toString())
        } catch (e: Exception) {
            OperationResult.failure(e.cause ?: e)
        }
    }

    override fun close() {
        quickJs?.let { it.javaClass.getMethod("close").invoke(it) }
        quickJs = null
    }

    companion object {
        private const val QUICK_JS = "app.cash.zipline.QuickJs"

        fun isAvailable(reflectionHelper: ReflectionHelper): Boolean = reflectionHelper.isClassAvailable(QUICK_JS)
    }
}
