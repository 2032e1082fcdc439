// Stand-ins for the consent SDK's obfuscated internals that app.listeners' R8-merged dispatchers (ItemClickListener,
// ArticleSubscriptionClickListener, MediaRunnable) cast to. Nothing in the app creates them: only the members called.
package io.didomi.sdk

import android.view.View

abstract class xi { companion object { @JvmStatic fun b(target: ij.a_2, item: wi.a_2, view: View) = target.b(item, view) } }

abstract class vb

abstract class bc_2 {
    abstract fun c(item: vb, view: View)
    companion object { @JvmStatic fun c(target: bc_2, item: vb, view: View) = target.c(item, view) }
}

abstract class a_2

abstract class km { companion object { @JvmStatic external fun d(view: View, item: a_2) } }

/** The click target of app.account.ClickDispatcher kind 2. */
abstract class ib {
    abstract fun d(view: View?)
    companion object { @JvmStatic fun d(target: ib, view: View?) = target.d(view) }
}
