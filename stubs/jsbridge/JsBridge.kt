// Stand-in for the Melsadex ad SDK's script bridge helpers (jsbridge.JsEvaluator, JsEvaluationTask; not
// in the tree): the evaluator is the script-driven video's; a task runs one script in it.
package jsbridge

typealias JsEvaluator = javascript.JsEvaluator

class JsEvaluationTask(private val jsEvaluator: JsEvaluator, private val javaScript: String) : Runnable {
    override fun run() = jsEvaluator.evaluate(javaScript)
}
