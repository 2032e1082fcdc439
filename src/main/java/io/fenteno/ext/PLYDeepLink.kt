/*
 * Models deep link targets as a sealed hierarchy in which every case must carry a source string.
 * Presentation and Event default their optional ids to null or an empty list and their display
 * mode to DEFAULT, so a caller sets only what it knows.
 */
package io.fenteno.ext

import io.fenteno.common.ExcludeGenerated

@ExcludeGenerated
sealed class PLYDeepLink {
    abstract val source: String
    @ExcludeGenerated
    class Presentation(
        val presentationId: String? = null,
        val placementId: String? = null,
        val productId: String? = null,
        val planId: String? = null,
        val displayMode: PLYPresentationDisplayMode = PLYPresentationDisplayMode.DEFAULT,
        override val source: String
    ) : PLYDeepLink()
    @ExcludeGenerated
    class Subscriptions(override val source: String) : PLYDeepLink()
    @ExcludeGenerated
    class Event(
        val eventId: String? = null,
        val campaignIds: List<String> = emptyList(),
        val displayMode: PLYPresentationDisplayMode = PLYPresentationDisplayMode.DEFAULT,
        override val source: String
    ) : PLYDeepLink()
    /**
     * Carries a fixed Google Play payment-methods URL that is identical for every instance.
     */
    class UpdateBilling(override val source: String) : PLYDeepLink() {
        val intentUrl = "https://play.google.com/store/paymentmethods"
    }
    @ExcludeGenerated
    class CancellationSurvey(val productVendorId: String? = null, override val source: String) : PLYDeepLink()
}
