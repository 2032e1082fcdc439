package io.didomi.sdk.apiEvents

import androidx.annotation.Keep
import io.didomi.sdk.ApiEventParameters
import L7.b_2

@Keep
data class UIActionApiEventParameters(@b_2("action") val action: String) :
  ApiEventParameters
