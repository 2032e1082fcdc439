/*
 * Runs a Retrofit request inside a coroutine and always hands back a Response instead of throwing
 * for ordinary failures. The elapsed time goes to the optional duration callback, but only when
 * the call succeeds. An HTTP error keeps its status and body. A too-many-requests rejection
 * becomes status 521. Any other failure becomes a 404 whose body is the trimmed exception message.
 */
package io.fenteno.managers

import io.fenteno.ext.PLYLogger
import io.fenteno.network.TooManyRequestException

import java.util.concurrent.TimeUnit
import java.util.regex.Pattern

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.ensureActive

import okhttp3.ResponseBody.Companion.toResponseBody

import retrofit2.HttpException
import retrofit2.Response

internal suspend fun <T> CoroutineScope.networkCall(call: suspend CoroutineScope.() -> Response<T>, duration: ((Long) -> Unit)?): Response<T> {
    try {
        val nowNanos = System.nanoTime()
        val response = call.invoke(this)
        val endTime = TimeUnit.NANOSECONDS.toMillis(System.nanoTime() - nowNanos)
        duration?.invoke(endTime)
        return response
    }
    catch (httpException: retrofit2.HttpException) {
        // The error body can be read only once, so its text is kept here and wrapped again below
        // as a new body with the original content type.
        val errorBodyString = httpException.response()?.errorBody()?.string()
        PLYLogger.e("HTTP Exception : $errorBodyString", httpException)
        if (httpException.code() == 401) PLYLogger.e("Access unauthorized, check your API key")
        // If there is no response to read a code from, 520 is used.
        val statusCode = httpException.response()?.code() ?: 520
        val errorBody = errorBodyString?.toResponseBody(httpException.response()?.errorBody()?.contentType()) ?: "unknown error".toResponseBody()
        return Response.error(statusCode, errorBody)
    }
    catch (tooManyRequest: TooManyRequestException) {
        PLYLogger.e("Network call attempted with same request less than 1 second ago. This is not authorized.")
        return Response.error(521, "too many requests".toResponseBody())
    }
    catch (e: Throwable) {
        // If the coroutine has been cancelled, this throws the cancellation exception, so
        // cancellation is not turned into a 404 response.
        coroutineContext.ensureActive()
        var error = e.message ?: "unknown error"
        // This removes everything up to and including the first period. For example, "Failed to
        // connect. Timeout" becomes " Timeout". A message with no period is left as it is.
        var matcher = Pattern.compile("^[^.]*\\.").matcher(error)
        error = matcher.replaceAll("")
        error = error.replace("\"", "")
        PLYLogger.e("Network Error: $error", e)
        return Response.error(404, error.toResponseBody())
    }
}
