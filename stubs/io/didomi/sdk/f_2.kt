// Stand-in for the consent SDK's obfuscated internal f_2 that app.listeners.ProfileClickListener kind 1 casts to.
// Nothing in the app creates it: only the click member called.
package io.didomi.sdk

import android.view.View

abstract class f_2 {
    abstract fun c(view: View)
    companion object { @JvmStatic fun c(target: f_2, view: View) = target.c(view) }
}
