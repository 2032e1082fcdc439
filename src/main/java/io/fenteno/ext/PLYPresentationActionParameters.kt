/*
 * Bundles the optional inputs that a presentation action may carry. Every field defaults to null,
 * except closeAll, which defaults to false.
 */
package io.fenteno.ext

import android.net.Uri
import android.os.Parcelable
import io.fenteno.models.PLYPlan
import io.fenteno.models.PLYPromoOffer
import kotlinx.parcelize.Parcelize

@Parcelize
data class PLYPresentationActionParameters (
    val url: Uri? = null,
    val title: String? = null,
    val plan: PLYPlan? = null,
    val subscriptionOffer: PLYSubscriptionOffer? = null,
    val offer: PLYPromoOffer? = null,
    val presentation: String? = null,
    val placement: String? = null,
    val closeAll: Boolean = false
) : Parcelable
