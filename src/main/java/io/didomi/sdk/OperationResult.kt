/*
 * Holds either a value or an error, and it can be built only through the companion factories.
 */
package io.didomi.sdk

internal class OperationResult<out T> private constructor(
    private val result: T?,
    private val error: Throwable?,
) {
    /**
     * Failure is judged only by a null result, so success(null) also counts as failure. getResult
     * and getError throw SdkException on the wrong outcome, so check isFailure before calling
     * them.
     */
    val isFailure: Boolean get() = result == null

    fun getResult(): T = result
        ?: throw SdkException("No result, error is $error")

    fun getError(): Throwable = error
        ?: throw SdkException("No error, result is $result")

    companion object {
        fun <T> success(result: T): OperationResult<T> = OperationResult(result, null)
        fun failure(message: String): OperationResult<Nothing> = failure(Throwable(message))
        fun failure(error: Throwable): OperationResult<Nothing> = OperationResult(null, error)
    }
}
