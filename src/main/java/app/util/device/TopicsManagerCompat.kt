/*
 * Binds a platform TopicsManager to TopicsApiBase and adds no behaviour of its own.
 */
package app.util.device

import android.adservices.topics.TopicsManager
import android.annotation.SuppressLint

@SuppressLint("NewApi", "ClassVerificationFailure")
class TopicsManagerCompat(
  topicsManager: TopicsManager
) : TopicsApiBase(topicsManager)
