/*
 * Builds the Mediation descriptor from this adapter's name and the Google Mobile Ads version read
 * through the given context.
 */
package com.ogury.mobileads

import android.content.Context
import com.ogury.mobileads.internal.OguryGoogleMobileAdVersionExtractor
import io.presage.common.Mediation

class MediationConstants(context: Context) {
    val MEDIATION: Mediation = Mediation(
        "Google Ad Manager Custom",
        OguryGoogleMobileAdVersionExtractor.getGoogleMobileAdVersion(context)
    )
}
