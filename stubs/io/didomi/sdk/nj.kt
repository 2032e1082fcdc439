// Stand-in for the consent SDK's obfuscated click target nj that app.dispatch.ViewClickHandler kind 5 and
// app.audio.holder.ClickDispatcher kind 4 cast to.
// Nothing in the app creates it: only the click member called.
package io.didomi.sdk

import android.view.View

abstract class nj {
    abstract fun f(view: View)
    abstract fun c(view: View)
    companion object {
        @JvmStatic fun f(target: nj, view: View) = target.f(view)
        @JvmStatic fun c(target: nj, view: View) = target.c(view)
    }
}
