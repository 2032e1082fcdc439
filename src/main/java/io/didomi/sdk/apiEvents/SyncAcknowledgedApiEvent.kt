/*
 * Describes a sync acknowledgment event whose type, timestamp and rate have defaults, so callers
 * supply only the user and source.
 */
package io.didomi.sdk.apiEvents

import androidx.annotation.Keep
import io.didomi.sdk.ApiEvent
import io.didomi.sdk.ApiEventParameters
import io.didomi.sdk.DateUtils

/**
 * The default timestamp is computed again for each instance built without one.
 */
@Keep
internal data class SyncAcknowledgedApiEvent(
    override val type: String = "sync.acknowledged",
    override val timestamp: String = DateUtils.nowInMillis().toString(),
    override val rate: Float = 1f,
    override val user: User,
    override val source: Source,
    override val parameters: ApiEventParameters? = null
) : ApiEvent
