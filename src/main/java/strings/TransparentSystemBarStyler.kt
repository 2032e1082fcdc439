/*
 * Makes both system bars fully transparent and clears any scrim on the window before setting each
 * bar's icon appearance from the dark flags. It overrides apply from the legacy styler. The scrims
 * in the style arguments play no part here.
 */
package strings

import android.graphics.Color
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
import scrim.ScrimHelper

open class TransparentSystemBarStyler : LegacySystemBarStyler() {
    override fun apply(
        statusBarStyle: SystemBarStyle,
        navigationBarStyle: SystemBarStyle,
        window: Window,
        view: View,
        statusDark: Boolean,
        navDark: Boolean
    ) {
        WindowCompatHelper.setDecorFitsSystemWindows(window, false)
        // With both colors transparent, the content drawn behind the bars shows through unchanged.
        window.setStatusBarColor(Color.TRANSPARENT)
        window.setNavigationBarColor(Color.TRANSPARENT)
        // This calls configureWindow on UrlMovementMethod, not the configureWindow that this class
        // inherits from LegacySystemBarStyler.
        UrlMovementMethod.configureWindow(window)
        ScrimHelper.clearScrim(window)
        val insetsHolder = ViewInsetsHolder(view)
        val sdkInt = Build.VERSION.SDK_INT
        // This is the same SDK ladder as the base styler: 35 and up, 30 to 34, 26 to 29, and below
        // 26.
        val controller: InsetsAppearanceController = if (sdkInt >= 35) {
            Api35InsetsController(window, insetsHolder)
        } else if (sdkInt >= 30) {
            Api30InsetsController(window, insetsHolder)
        } else if (sdkInt >= 26) {
            Api26InsetsController(window, insetsHolder)
        } else {
            LegacyInsetsController(window, insetsHolder)
        }
        controller.setAppearanceLightStatusBars(!statusDark)
        controller.setAppearanceLightNavigationBars(!navDark)
    }
}
