// Stand-ins for the consent SDK's obfuscated internals that the app's R8-merged click dispatchers
// (app.listeners.*) cast to. Nothing in the app creates them: only the click members called.
package io.didomi.sdk

import android.view.View

abstract class oc_2 {
    abstract fun h(view: View)
    abstract fun i(view: View)
    abstract fun f(view: View)
    abstract fun e(view: View)
    companion object {
        @JvmStatic fun e(target: oc_2, view: View) = target.e(view)
        @JvmStatic fun h(target: oc_2, view: View) = target.h(view)
        @JvmStatic fun i(target: oc_2, view: View) = target.i(view)
        @JvmStatic fun f(target: oc_2, view: View) = target.f(view)
    }
}

abstract class t6_2

abstract class qi {
    abstract fun p(item: t6_2, view: View)
    companion object { @JvmStatic fun p(target: qi, item: t6_2, view: View) = target.p(item, view) }
}

abstract class ij {
    abstract class e_2
    abstract class a_2 { abstract fun b(item: wi.a_2, view: View) }
}

abstract class bj { companion object { @JvmStatic fun b(target: wi.a_2, item: ij.e_2, view: View) = target.b(item, view) } }
