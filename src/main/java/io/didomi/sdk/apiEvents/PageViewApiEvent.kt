/*
 * Describes a page-view API event; callers supply only the user and source, and the other fields
 * have defaults.
 */
package io.didomi.sdk.apiEvents

import androidx.annotation.Keep
import io.didomi.sdk.ApiEvent
import io.didomi.sdk.ApiEventParameters
import io.didomi.sdk.DateUtils

/**
 * The default timestamp is read anew as a string each time an instance is built.
 */
@Keep
internal data class PageViewApiEvent(
    override val type: String = "pageview",
    override val timestamp: String = DateUtils.nowInMillis().toString(),
    override val rate: Float = 0.1F,
    override val user: User,
    override val source: Source,
    override val parameters: ApiEventParameters? = null
) : ApiEvent
