/*
 * Four constant legal types, marked @Keep so that code shrinking leaves their names intact.
 */
package io.didomi.sdk.vendors.ctv.model

import androidx.annotation.Keep

@Keep
internal enum class TVDataProcessingLegalType {
    CONSENT,
    LEGINT,
    ADDITIONAL,
    REQUIRED
}
