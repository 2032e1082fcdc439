// Stand-in for the consent SDK's obfuscated TV notice internal a_2 (io.didomi.sdk.notice.ctv), which no registry
// serves: only the click members that app.ui.listeners.NavigationClickListener kind 1, app.login.AudioClickListener
// kind 2 and app.account.SecondaryClickDispatcher kind 3 and ClickDispatcher kind 3 call. Nothing creates it.
package io.didomi.sdk.notice.ctv

import android.view.View

abstract class a_2 {
    abstract fun g(view: View?)
    abstract fun j(view: View?)
    abstract fun f(view: View?)
    abstract fun h(view: View?)
    companion object {
        @JvmStatic fun g(target: a_2, view: View?) = target.g(view)
        @JvmStatic fun j(target: a_2, view: View?) = target.j(view)
        @JvmStatic fun f(target: a_2, view: View?) = target.f(view)
        @JvmStatic fun h(target: a_2, view: View?) = target.h(view)
    }
}
