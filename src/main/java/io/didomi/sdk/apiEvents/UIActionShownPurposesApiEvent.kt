/*
 * Builds a "ui.action" ApiEvent carrying the action "preferences.shownpurposes"; callers must give
 * user and source, while type, timestamp, rate and parameters take defaults.
 */
package io.didomi.sdk.apiEvents

import androidx.annotation.Keep
import io.didomi.sdk.ApiEvent
import io.didomi.sdk.DateUtils

@Keep
internal data class UIActionShownPurposesApiEvent(
    override val type: String = "ui.action",
    override val timestamp: String = DateUtils.nowInMillis().toString(),
    override val rate: Float = 1.0f,
    override val user: User,
    override val source: Source,
    override val parameters: UIActionApiEventParameters? = UIActionApiEventParameters(
        "preferences.shownpurposes"
    )
) : ApiEvent
