// Stand-in for the Outbrain SDK's recommendations widget (com.fentario.OBSDK.SFWebView.SFWebViewWidget),
// which no registry serves. No recommendations are served here, so the widget stays empty.
package com.fentario.OBSDK.SFWebView

import android.content.Context
import android.widget.FrameLayout

open class SFWebViewWidget(
    context: Context,
    val url: String,
    val widgetID: String,
    val widgetIndex: Int
) : FrameLayout(context) {
    init {
        // The widget comes with its own size: the page's width, its content's height.
        layoutParams = LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT)
    }


    fun load() {}

    companion object {
        /** The SDK's obfuscated runnable on a widget (app.ui.callbacks.ViewActionRunnable's last kind); declared only. */
        @JvmStatic external fun a(widget: SFWebViewWidget)
        /** Its obfuscated widget-and-context runnable (app.tasks.TaskRunnable's last kind); declared only. */
        @JvmStatic external fun d(widget: SFWebViewWidget, context: Context)
    }
}
