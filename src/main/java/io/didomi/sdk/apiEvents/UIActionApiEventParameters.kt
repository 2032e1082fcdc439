/*
 * Wraps a single UI action string as event parameters, serialized under the key "action".
 */
package io.didomi.sdk.apiEvents

import androidx.annotation.Keep
import io.didomi.sdk.ApiEventParameters
import com.google.gson.annotations.SerializedName as b_2

@Keep
data class UIActionApiEventParameters(@b_2("action") val action: String) :
  ApiEventParameters
