package io.didomi.sdk.apiEvents

import androidx.annotation.Keep
import io.didomi.sdk.ApiEvent
import io.didomi.sdk.DateUtils

@Keep
data class UIActionShownVendorsApiEvent(
    val type: String = "ui.action",
    val timestamp: String = DateUtils.instance.nowInMillis().toString(),
    override val rate: Float = 1.0f,
    override val user: User,
    val source: Source,
    override val parameters: UIActionApiEventParameters? = UIActionApiEventParameters(
        "preferences.shownvendors"
    )
) : ApiEvent
