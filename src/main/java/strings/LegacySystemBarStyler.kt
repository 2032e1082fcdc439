/*
 * Keeps the base bar styling and configures a window by passing its layout attributes to
 * BaseHolder.
 */
package strings

import android.view.Window

open class LegacySystemBarStyler : BaseSystemBarStyler() {
    override fun configureWindow(window: Window) {
        BaseHolder.applyAttributes(window.attributes)
    }
}
