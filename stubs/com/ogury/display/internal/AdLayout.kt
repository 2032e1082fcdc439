// Stand-in for the Ogury SDK's ad layout layer (com.ogury.display.internal), which no registry
// serves: the layout an ad web view sits in, its controller and listener, and the device helper
// that reads the display and a view's visible area.
package com.ogury.display.internal

import android.content.Context
import android.graphics.Rect
import android.util.DisplayMetrics
import android.view.View
import android.widget.FrameLayout

internal class AdLayout(context: Context) : FrameLayout(context) {
    var initialSize: ResizeProps? = null
        private set

    /** Keeps the size and sizes the layout to it (mode holds the gravity). */
    fun setInitialSize(props: ResizeProps) {
        initialSize = props
        layoutParams = LayoutParams(props.width, props.height, props.mode)
    }

    fun setInitialSizeWithoutResizing(props: ResizeProps) {
        initialSize = props
    }
}

internal interface AdLayoutListener {
    fun onLayoutReady(adLayout: AdLayout, adController: AdController)
}

internal fun interface LayoutObserver {
    fun update()
}

internal class AdController(val webView: AdWebView, val androidDevice: AndroidDevice, val layoutObserver: LayoutObserver) {
    val mraidCommandExecutor: MraidCommandExecutor get() = webView.mraidCommandExecutor
}

internal class AndroidDevice(val context: Context) {
    val displayMetrics: DisplayMetrics get() = context.resources.displayMetrics

    fun visibleRect(view: View): Rect = Rect().also { view.getGlobalVisibleRect(it) }
}
