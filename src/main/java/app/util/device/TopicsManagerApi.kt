/*
 * Turns a TopicsRequest into the platform GetTopicsRequest by copying its SDK name and observation
 * flag, for use by the shared TopicsApiBase logic.
 */
package app.util.device

import android.adservices.topics.GetTopicsRequest
import android.adservices.topics.TopicsManager
import android.annotation.SuppressLint

@SuppressLint("NewApi", "ClassVerificationFailure")
class TopicsManagerApi(
  topicsManager: TopicsManager
) : TopicsApiBase(topicsManager) {

  override fun toTopicsRequest(request: TopicsRequest): GetTopicsRequest {
    return GetTopicsRequest.Builder()
      .setAdsSdkName(request.adsSdkName)
      .setShouldRecordObservation(request.shouldRecordObservation)
      .build()
  }
}
