/*
 * Three possible consent states: enabled, disabled or unknown.
 */
package io.didomi.sdk.consent.model

import androidx.annotation.Keep

@Keep
enum class ConsentStatus {
    ENABLE,
    DISABLE,
    UNKNOWN
}
