// Stand-in for the consent SDK's obfuscated TV notice internal a_2 (io.didomi.sdk.notice.ctv), which no registry
// serves: only the click member that app.ui.listeners.NavigationClickListener kind 1 calls. Nothing creates it.
package io.didomi.sdk.notice.ctv

import android.view.View

abstract class a_2 {
    abstract fun g(view: View?)
    companion object { @JvmStatic fun g(target: a_2, view: View?) = target.g(view) }
}
