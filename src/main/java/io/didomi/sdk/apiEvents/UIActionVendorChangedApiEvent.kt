/*
 * Holds a "ui.action" ApiEvent whose default parameters name "preferences.vendorchanged"; user and
 * source must be supplied by the caller.
 */
package io.didomi.sdk.apiEvents

import androidx.annotation.Keep
import io.didomi.sdk.ApiEvent
import io.didomi.sdk.DateUtils

/**
 * Parameters are nullable, so a caller can pass null or other parameters in place of the
 * vendor-changed default, and rate defaults to 1.0f.
 */
@Keep
internal data class UIActionVendorChangedApiEvent(
    override val type: String = "ui.action",
    override val timestamp: String = DateUtils.nowInMillis().toString(),
    override val rate: Float = 1.0f,
    override val user: User,
    override val source: Source,
    override val parameters: UIActionApiEventParameters? = UIActionApiEventParameters(
        "preferences.vendorchanged"
    )
) : ApiEvent
