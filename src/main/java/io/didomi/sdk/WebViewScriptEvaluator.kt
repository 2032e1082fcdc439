/*
 * Runs JavaScript in an off-screen WebView and suspends the caller until a value comes back,
 * turning it into a success or failure. evaluateScript posts work to the main thread, prefixes the
 * script with stub globals and hands a ScriptResultCallback to evaluateJavascript, which unquotes
 * the value and resumes the coroutine. The WebView is created on first use and reused until close
 * destroys it. The result field, shared with ConsoleErrorCapturingClient, is cleared at each run's
 * start and holds the last console error.
 */
package io.didomi.sdk

import android.annotation.SuppressLint
import android.content.Context
import android.os.Handler
import android.os.Looper
import android.webkit.ConsoleMessage
import android.webkit.ValueCallback
import android.webkit.WebChromeClient
import android.webkit.WebView
import com.google.gson.Gson
import com.google.gson.annotations.SerializedName
import kotlin.coroutines.Continuation
import kotlin.coroutines.resume
import kotlin.coroutines.suspendCoroutine
import java.util.regex.Pattern

@SuppressLint("SetJavaScriptEnabled")
internal class WebViewScriptEvaluator(val context: Context) : ScriptEvaluator {

    /**
     * Created lazily on the main thread and reused across evaluations; reset to null by
     * destroyWebViewNow.
     */
    private var webView: WebView? = null

    /**
     * Last console error seen in the current run, or null; the chrome client writes it under lock.
     */
    private var result: String? = null

    private val gson = Gson()

    private val lock = Any()

    override fun close() {
        // A WebView must be used on the main thread, where it was created, so teardown is posted
        // rather than run here.
        Handler(Looper.getMainLooper()).post { destroyWebViewNow() }
    }

    override suspend fun evaluateScript(script: String): OperationResult<String> {
        return suspendCoroutine { continuation: Continuation<OperationResult<String>> ->
            if (script.isBlank()) {
                continuation.resume(OperationResult.failure(
                        "Script is invalid for evaluation"
                ))
                return@suspendCoroutine
            }

            // Call on the main looper's handler
            Handler(Looper.getMainLooper()).post(object : Runnable {
                override fun run() {
                    synchronized(lock) {
                        // Cleared so a console error from an earlier run cannot fail this one.
                        result = null
                    }

                    webView = webView ?: WebView(context).apply {
                        settings.javaScriptEnabled = true
                        webChromeClient = ConsoleErrorCapturingClient(this@WebViewScriptEvaluator)
                    }

                    try {
                        webView?.evaluateJavascript(
                                wrapScript(script),
                                ScriptResultCallback(this@WebViewScriptEvaluator, continuation)
                        )
                    } catch (exception: Exception) {
                        continuation.resume(OperationResult.failure("Error during script evaluation: ${exception.message}"))
                    }
                }
            })
        }
    }

    private fun wrapScript(script: String): String {
        // Create empty top level objects, silence console.log and capture console.error
        val additionalScript = "var window = {};" +
                "var error;" +
                "var console = { log: function(message) {}, error: function(message) { error = message} };"

        return additionalScript + script
    }

    /**
     * A non-blank result counts as an error only if it contains an "error" key that parses:
     * {"error":"boom"} gives "boom", while 42 gives null, meaning no error. A blank or null result
     * is itself reported as an error, such as "Result is ``".
     */
    private fun formatResult(result: Any?): String? {
        var allErrors: String? = null
        val errorMessage = result?.toString()
        return if (errorMessage != null && !errorMessage.isBlank()) {
            if (errorMessage.contains("\"error\":")) {
                try {
                    allErrors = gson.fromJson(errorMessage, ErrorResponse::class.java).error
                } catch (ignored: Exception) {}
            }
            allErrors
        } else {
            "Result is `$result`"
        }
    }

    private fun unquote(input: String): String {
        // Strips one pair of surrounding quotes only when at least one character sits between
        // them, so "ok" in quotes becomes ok, while two quotes with nothing between stay as they
        // are.
        val pattern = Pattern.compile("^\"(.+)\"$")
        val matcher = pattern.matcher(input)
        val unquoted = matcher.replaceAll("$1")

        // Reverse quoting/escaping
        return unquoted
            .replace("\\\"", "\"")
            .replace("\\n", "\n")
            .replace("\\r", "\r")
            .replace("\\t", "\t")
            .replace("\\\\", "\\")
    }

    private fun destroyWebViewNow() {
        webView?.destroy()
        webView = null
    }

    private class ScriptResultCallback(private val evaluator: WebViewScriptEvaluator, private val continuation: Continuation<OperationResult<String>>) : ValueCallback<String> {
        override fun onReceiveValue(value: String?) {
            // Unquote the result string
            val unquotedResult = evaluator.unquote(value!!)
            // A captured console error wins over anything the returned value says; only when
            // neither reports an error is the literal null rejected.
            val error = evaluator.result ?: evaluator.formatResult(unquotedResult)
            if (error != null) {
                continuation.resume(OperationResult.failure(error))
            } else if (unquotedResult == "null") {
                continuation.resume(
                        OperationResult.failure("Result is null")
                )
            } else {
                continuation.resume(OperationResult.success(unquotedResult))
            }
        }
    }

    private class ConsoleErrorCapturingClient(private val evaluator: WebViewScriptEvaluator) : WebChromeClient() {
        override fun onConsoleMessage(consoleMessage: ConsoleMessage): Boolean {
            // Only ERROR level is kept, and a later error overwrites an earlier one in the same
            // run.
            if (consoleMessage.messageLevel() == ConsoleMessage.MessageLevel.ERROR) {
                synchronized(evaluator.lock) {
                    evaluator.result = consoleMessage.message()
                }
            }
            return super.onConsoleMessage(consoleMessage)
        }
    }

    private data class ErrorResponse(
            @SerializedName("error") val error: String
    ) {
        override fun toString(): String = "Error(message=$error)"
    }

    companion object {}
}
