/*
 * Models a "consent.given" API event with rate 1.0, holding the user, the source and optional
 * given-consent parameters.
 */
package io.didomi.sdk.apiEvents

import androidx.annotation.Keep
import io.didomi.sdk.ApiEvent
import io.didomi.sdk.DateUtils

/**
 * The timestamp default is computed per instance at construction, giving the current time in
 * milliseconds as a string.
 */
@Keep
internal data class ConsentGivenApiEvent(
    override val type: String = "consent.given",
    override val timestamp: String = DateUtils.nowInMillis().toString(),
    override val rate: Float = 1.0f,
    override val user: User,
    override val source: Source,
    override val parameters: ConsentGivenApiEventParameters?
) : ApiEvent
