/*
 * Builds a ui.action event for a purpose change where, by default, the parameters carry action
 * "preferences.purposechanged" with category set to true.
 */
package io.didomi.sdk.apiEvents

import androidx.annotation.Keep
import io.didomi.sdk.ApiEvent
import io.didomi.sdk.DateUtils

/**
 * This class differs from UIActionPurposeChangedApiEvent only in that category flag; passing null
 * parameters drops both the action and the flag.
 */
@Keep
internal data class UIActionPurposeCategoryChangedApiEvent(
  override val type: String = "ui.action",
  override val timestamp: String = DateUtils.nowInMillis().toString(),
  override val rate: Float = 1f,
  override val user: User,
  override val source: Source,
  override val parameters: PurposeChangedApiEventParameters? = PurposeChangedApiEventParameters(
    action = "preferences.purposechanged",
    category = true
  )
) : ApiEvent
