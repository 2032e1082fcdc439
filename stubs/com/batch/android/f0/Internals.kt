// Stand-ins for the push SDK's obfuscated internals (com.batch.android.f0) that the app's R8-merged
// click dispatchers cast to. Nothing in the app creates them: each is only the click member called.
package com.batch.android.f0

import android.view.View

abstract class a_2 {
    abstract fun d(view: View)
    abstract fun a(view: View)
    companion object {
        @JvmStatic fun d(target: a_2, view: View) = target.d(view)
        @JvmStatic fun a(target: a_2, view: View) = target.a(view)
    }
}

abstract class d_2 {
    abstract fun a(view: View)
    companion object { @JvmStatic fun a(target: d_2, view: View) = target.a(view) }
}

abstract class c_2 {
    abstract fun a(view: View)
    companion object { @JvmStatic fun a(target: c_2, view: View) = target.a(view) }
}
