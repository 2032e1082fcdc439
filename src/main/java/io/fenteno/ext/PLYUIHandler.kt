/*
 * Alert and presentation hooks; each default calls proceed at once, so an override decides whether
 * to continue.
 */
package io.fenteno.ext

import android.app.Activity
import android.view.View

interface PLYUIHandler {
    fun onAlert(alert: PLYAlertMessage, fentenoView: View, activity: Activity? = null, proceed: () -> Unit) { proceed() }
    fun onPresentation(presentation: PLYPresentation, proceed: () -> Unit) { proceed() }
}
