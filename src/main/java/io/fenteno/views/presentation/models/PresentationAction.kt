/*
 * Defines the closed set of actions a presentation can trigger; most variants carry only nullable
 * identifiers, so handlers must cope with missing ids.
 */
package io.fenteno.views.presentation.models

sealed class PresentationAction {
    data class OpenPresentation(val presentationVendorId: String? = null) : PresentationAction()
    /**
     * Purchase and Restore carry no data, so each is one shared object.
     */
    object Purchase : PresentationAction()
    object Restore: PresentationAction()
    data class SelectOptions(val selectId: String?, val options: List<String>?)  : PresentationAction()
    data class SelectPlan(val planVendorId: String? = null): PresentationAction()
    data class SelectPresentation(val presentationVendorId: String? = null): PresentationAction()
}
