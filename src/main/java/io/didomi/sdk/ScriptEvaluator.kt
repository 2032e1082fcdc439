package io.didomi.sdk

/**
 * Evaluation suspends the caller; call close() once the evaluator is no longer needed.
 */
internal interface ScriptEvaluator {
    /**
     * Evaluates a JavaScript script asynchronously.
     * @param script The JavaScript script to evaluate
     * @return [OperationResult<String>] containing the result of the evaluation
     */
    suspend fun evaluateScript(script: String): OperationResult<String>

    /**
     * Cleans up all resources
     */
    fun close()
}
