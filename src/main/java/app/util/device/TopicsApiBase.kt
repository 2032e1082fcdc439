package app.util.device

import android.adservices.topics.GetTopicsRequest
import android.adservices.topics.GetTopicsResponse
import android.adservices.topics.TopicsManager
import android.annotation.SuppressLint
import android.os.OutcomeReceiver
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException
import kotlinx.coroutines.suspendCancellableCoroutine

/**
 * The Android Topics API over the platform's [TopicsManager]: the request is turned into the
 * platform's by [toTopicsRequest], the answer into a [TopicList].
 */
@SuppressLint("NewApi", "ClassVerificationFailure")
abstract class TopicsApiBase(private val topicsManager: TopicsManager) {

    /** The base request names the SDK only; newer platforms also take the observation flag. */
    open fun toTopicsRequest(request: TopicsRequest): GetTopicsRequest =
        GetTopicsRequest.Builder().setAdsSdkName(request.adsSdkName).build()

    suspend fun getTopics(request: TopicsRequest): TopicList = suspendCancellableCoroutine { cont ->
        topicsManager.getTopics(toTopicsRequest(request), Runnable::run, object : OutcomeReceiver<GetTopicsResponse, Exception> {
            override fun onResult(result: GetTopicsResponse) {
                cont.resume(TopicList(result.topics.map { Topic(it.taxonomyVersion, it.modelVersion, it.topicId) }))
            }

            override fun onError(error: Exception) {
                cont.resumeWithException(error)
            }
        })
    }
}
