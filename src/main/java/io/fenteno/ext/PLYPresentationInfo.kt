/*
 * Holds optional context about a presentation: the hosting Activity plus content, presentation,
 * placement, audience, A/B test and campaign identifiers, all defaulting to null.
 */
package io.fenteno.ext

import android.app.Activity

data class PLYPresentationInfo (
  val activity: Activity? = null,
  val contentId: String? = null,
  val presentationId: String? = null,
  val placementId: String? = null,
  val audienceId: String? = null,
  val abTestId: String? = null,
  val abTestVariantId: String? = null,
  val campaignId: String? = null,
)
