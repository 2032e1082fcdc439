/*
 * Styles the bars like the base styler, except for the navigation bar. The navigation bar always
 * gets the dark scrim of its style, and its icon appearance is not set here. The status bar
 * follows its dark flag for both scrim and appearance. The same SDK ladder picks the insets
 * controller.
 */
package strings

import android.os.Build
import android.view.View
import android.view.Window
import app.view.traversal.Api26InsetsController
import app.view.traversal.Api30InsetsController
import app.view.traversal.Api35InsetsController
import app.view.traversal.LegacyInsetsController
import app.view.traversal.ViewInsetsHolder
import app.view.traversal.WindowCompatHelper
import systembar.SystemBarStyler

class SystemBarStyleApplier : SystemBarStyler() {
    override fun apply(
        statusBarStyle: SystemBarStyle,
        navigationBarStyle: SystemBarStyle,
        window: Window,
        view: View,
        statusDark: Boolean,
        navDark: Boolean
    ) {
        WindowCompatHelper.setDecorFitsSystemWindows(window, false)
        window.setStatusBarColor(
            if (statusDark) statusBarStyle.darkScrim else statusBarStyle.lightScrim
        )
        // The navigation bar takes the dark scrim whatever navDark says.
        window.setNavigationBarColor(navigationBarStyle.darkScrim)
        val insetsHolder = ViewInsetsHolder(view)
        val sdkInt = Build.VERSION.SDK_INT
        (if (sdkInt >= 35) {
            Api35InsetsController(window, insetsHolder)
        } else if (sdkInt >= 30) {
            Api30InsetsController(window, insetsHolder)
        } else if (sdkInt >= 26) {
            Api26InsetsController(window, insetsHolder)
        } else {
            LegacyInsetsController(window, insetsHolder)
        }).setAppearanceLightStatusBars(!statusDark)
    }
}
