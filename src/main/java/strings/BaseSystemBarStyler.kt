/*
 * Lays the window out edge to edge, colors the status and navigation bars from the given styles,
 * and then sets each bar's icon appearance. Both the scrim color and the appearance follow the
 * dark flags: a bar flagged dark gets its style's dark scrim and a non-light appearance. An insets
 * controller is chosen by SDK level before the appearance is set.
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
import insets.InsetsAppearanceController
import systembar.SystemBarStyler

open class BaseSystemBarStyler : SystemBarStyler() {
    override fun apply(
        statusBarStyle: SystemBarStyle,
        navigationBarStyle: SystemBarStyle,
        window: Window,
        view: View,
        statusDark: Boolean,
        navDark: Boolean
    ) {
        // Turning off decor fitting lets content draw behind the bars, so the bar colors act as
        // scrims over it.
        WindowCompatHelper.setDecorFitsSystemWindows(window, false)
        window.setStatusBarColor(
            if (statusDark) statusBarStyle.darkScrim else statusBarStyle.lightScrim
        )
        window.setNavigationBarColor(
            if (navDark) navigationBarStyle.darkScrim else navigationBarStyle.lightScrim
        )
        val insetsHolder = ViewInsetsHolder(view)
        val sdkInt = Build.VERSION.SDK_INT
        // The checks run from newest to oldest. For example, SDK 33 fails the 35 check and gets
        // the API 30 controller, while SDK 25 gets the legacy one.
        val controller: InsetsAppearanceController = if (sdkInt >= 35) {
            Api35InsetsController(window, insetsHolder)
        } else if (sdkInt >= 30) {
            Api30InsetsController(window, insetsHolder)
        } else if (sdkInt >= 26) {
            Api26InsetsController(window, insetsHolder)
        } else {
            LegacyInsetsController(window, insetsHolder)
        }
        // Each appearance flag is the inverse of its dark flag.
        controller.setAppearanceLightStatusBars(!statusDark)
        controller.setAppearanceLightNavigationBars(!navDark)
    }
}
