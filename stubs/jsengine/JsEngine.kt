// Stand-in for the Melsadex ad SDK's JS engine (jsengine.JsEngine, JsCall, JsScript, escapeJs; not in
// the tree): runs the ad's scripts one at a time on its own handler thread, in Zipline's QuickJS engine
// (as the consent SDK's ZiplineJsEngine does). addInterface publishes an object's @JavascriptInterface
// methods to the scripts under a global name; a script's call reaches the object through Zipline's
// outbound call channel, its arguments and result as JSON.
package jsengine

import android.content.Context
import android.os.Handler
import android.os.HandlerThread
import android.webkit.JavascriptInterface
import app.cash.zipline.QuickJs
import kotlinx.coroutines.CompletableDeferred
import org.json.JSONArray
import org.json.JSONObject
import tv.melsadex.sdk.utils.logger.MelsadexLog
import tv.melsadex.sdk.utils.sumologger.SumoLogger
import java.lang.reflect.Method

open class JsScript(val script: String)

class JsCall(script: String) : JsScript(script)

/** Escapes a text for a single-quoted JS string literal. */
fun String.escapeJs(): String = replace("\\", "\\\\").replace("'", "\\'").replace("\n", "\\n").replace("\r", "\\r")

internal class JsEngine(context: Context, private val debug: Boolean, private val sumoLogger: SumoLogger?) {
    private val thread = HandlerThread("MelsadexJsEngine").apply { start() }
    val handler = Handler(thread.looper)
    private val interfaces = mutableMapOf<String, Any>()
    private var quickJs: QuickJs? = null
    val engine = Engine()

    inner class Engine {
        fun destroy() {
            handler.post {
                quickJs?.close()
                quickJs = null
                thread.quitSafely()
            }
        }
    }

    fun addInterface(name: String, target: Any) {
        interfaces[name] = target
        handler.post { run("globalThis['${name.escapeJs()}'] = __bridge('${name.escapeJs()}');") }
    }

    fun evaluate(script: JsScript) {
        handler.post { run(script.script) }
    }

    suspend fun evaluateAndWait(script: JsScript): Any? {
        val done = CompletableDeferred<Any?>()
        handler.post {
            try {
                done.complete(quickJs().evaluate(script.script, "adcore.js"))
            } catch (e: Exception) {
                done.completeExceptionally(e)
            }
        }
        return done.await()
    }

    private fun run(script: String) {
        try {
            quickJs().evaluate(script, "adcore.js")
        } catch (e: Exception) {
            MelsadexLog.e(TAG, "Error while evaluating script", e)
            sumoLogger?.error("JsEngine.evaluate", "Error while evaluating script", e)
        }
    }

    private fun quickJs(): QuickJs = quickJs ?: QuickJs.create().also { engine ->
        quickJs = engine
        // Zipline keeps its channel setter internal; it is reached by its JVM name.
        QuickJs::class.java.getMethod("initOutboundChannel\$zipline", Class.forName(CHANNEL))
            .invoke(engine, java.lang.reflect.Proxy.newProxyInstance(javaClass.classLoader, arrayOf(Class.forName(CHANNEL))) { _, m, args ->
                if (m.name == "call") call(args[0] as String) else false
            })
        engine.evaluate(BRIDGE_JS, "bridge.js")
    }

    /** A script's call [name, method, args]; answers {"v": result}. */
    private fun call(json: String): String {
        val request = JSONArray(json)
        val target = interfaces[request.getString(0)]
        val args = request.getJSONArray(2)
        val method = target?.javaClass?.methods?.firstOrNull {
            it.name == request.getString(1) && it.parameterCount == args.length() &&
                it.isAnnotationPresent(JavascriptInterface::class.java)
        } ?: return JSONObject().toString()
        if (debug) MelsadexLog.d(TAG, "${request.getString(0)}.${method.name}")
        val result = method.invoke(target, *convert(method, args))
        return JSONObject().put("v", result ?: JSONObject.NULL).toString()
    }

    private fun convert(method: Method, args: JSONArray): Array<Any?> = Array(args.length()) { i ->
        val value = args.opt(i).takeUnless { it == JSONObject.NULL }
        when (method.parameterTypes[i]) {
            Int::class.javaPrimitiveType -> (value as Number).toInt()
            Long::class.javaPrimitiveType -> (value as Number).toLong()
            Float::class.javaPrimitiveType -> (value as Number).toFloat()
            Double::class.javaPrimitiveType -> (value as Number).toDouble()
            Boolean::class.javaPrimitiveType -> value as Boolean
            else -> value?.toString()
        }
    }

    companion object {
        private const val TAG = "JsEngine"
        private const val CHANNEL = "app.cash.zipline.internal.bridge.CallChannel"
        private const val BRIDGE_JS = """
            function __bridge(name) {
              return new Proxy({}, { get: function (t, method) {
                return function () {
                  var r = JSON.parse(globalThis.app_cash_zipline_outboundChannel.call(
                    JSON.stringify([name, method, Array.prototype.slice.call(arguments)])));
                  return r.v;
                };
              } });
            }
        """
    }
}
