/*
 * Applies the selected plans for the current presentation's default vendor id, passing null as the
 * first argument, then logs the milliseconds elapsed since the view launched.
 */
package io.fenteno.views.presentation

import io.fenteno.ext.PLYLogger

internal suspend fun PLYPresentationView.applySelectedPresentation() {
    PLYPresentationViewController.run {
        // Yields null when there is no current controller entry or presentation, and that null is
        // passed on as the vendor id.
        current?.presentation?.defaultPresentationVendorId
    }.let { vendorId ->
        PLYPresentationViewController.applySelectedForPresentation(
            null,
            vendorId
        )
    }
    PLYLogger.internalLog("Finished apply selected for Presentation after ${System.currentTimeMillis() - launchedTimeMs}")
}
