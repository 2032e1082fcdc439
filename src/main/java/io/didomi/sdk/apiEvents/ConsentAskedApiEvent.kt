/*
 * Models a "consent.asked" API event with rate 0.2, holding the user, the source and optional
 * parameters.
 */
package io.didomi.sdk.apiEvents

import androidx.annotation.Keep
import io.didomi.sdk.ApiEvent
import io.didomi.sdk.DateUtils

/**
 * Defaults are evaluated per instance, so each event built without a timestamp records its own
 * creation time in milliseconds, as a string.
 */
@Keep
internal data class ConsentAskedApiEvent(
    override val type: String = "consent.asked",
    override val timestamp: String = DateUtils.nowInMillis().toString(),
    override val rate: Float = 0.2f,
    override val user: User,
    override val source: Source,
    override val parameters: ConsentAskedApiEventParameters?
) : ApiEvent
