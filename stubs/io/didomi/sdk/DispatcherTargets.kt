// Stand-ins for the consent SDK's obfuscated internals that the app's R8-merged click dispatchers cast
// to. Nothing in the app creates them: each is only the click member those kinds call.
package io.didomi.sdk

import android.view.View

abstract class jj { companion object { @JvmStatic fun b(target: wi.a_2, view: View) = target.b(view) } }

abstract class wi { abstract class a_2 { abstract fun b(view: View); abstract fun b(item: ij.e_2, view: View) } }

abstract class z3_2 { abstract fun d(view: View) }

abstract class gb_2 { companion object { @JvmStatic fun d(target: z3_2, view: View) = target.d(view) } }

abstract class f2_2 {
    abstract fun f(view: View)
    companion object { @JvmStatic fun f(target: f2_2, view: View) = target.f(view) }
}

abstract class zl { abstract class a_2 { abstract fun f(item: vl.e_2, view: View) } }

abstract class vl { abstract class e_2 }

abstract class gm {
    companion object {
        @JvmStatic fun f(target: zl.a_2, item: vl.e_2, view: View) = target.f(item, view)
        @JvmStatic external fun e(toggle: View)
    }
}

abstract class ch {
    abstract class a_2 { abstract fun e(item: of_2.f_2, view: View) }
    companion object { @JvmStatic external fun c(view: View) }
}

abstract class of_2 { abstract class f_2 }

abstract class ih { companion object { @JvmStatic fun e(target: ch.a_2, item: of_2.f_2, view: View) = target.e(item, view) } }

abstract class cc_2 {
    abstract fun c(view: View?)
    companion object { @JvmStatic fun c(target: cc_2, view: View?) = target.c(view) }
}

abstract class xe_2 {
    abstract fun e(view: View?)
    companion object { @JvmStatic fun e(target: xe_2, view: View?) = target.e(view) }
}

abstract class hc_2 {
    abstract fun c(view: View)
    companion object { @JvmStatic fun c(target: hc_2, view: View) = target.c(view) }
}

abstract class vj { companion object { @JvmStatic fun b(target: () -> Unit, view: View) = target() } }

abstract class mb_2 {
    abstract fun c(view: View?)
    companion object { @JvmStatic fun c(target: mb_2, view: View?) = target.c(view) }
}

abstract class ud_2 {
    abstract fun c(view: View?)
    companion object { @JvmStatic fun c(target: ud_2, view: View?) = target.c(view) }
}

abstract class rl {
    abstract fun d(button: androidx.appcompat.widget.AppCompatButton, view: View)
    abstract fun c(view: View)
    companion object {
        @JvmStatic fun c(target: rl, view: View) = target.c(view)
        @JvmStatic fun d(target: rl, button: androidx.appcompat.widget.AppCompatButton, view: View) = target.d(button, view)
        @JvmStatic external fun f(value: String, button: androidx.appcompat.widget.AppCompatButton, view: View)
    }
}

abstract class vf_2 { abstract class a_2; companion object { @JvmStatic external fun e(view: View) } }

abstract class cg_2 { abstract class f_2 { abstract fun c(item: vf_2.a_2, view: View) } }

abstract class eg_2 { companion object { @JvmStatic fun c(target: cg_2.f_2, item: vf_2.a_2, view: View) = target.c(item, view) } }

abstract class kg_2 { abstract class b_2 }

abstract class mg_2 {
    abstract fun h(item: kg_2.b_2, view: View)
    abstract fun c(view: View)
    companion object {
        @JvmStatic fun h(target: mg_2, item: kg_2.b_2, view: View) = target.h(item, view)
        @JvmStatic fun c(target: mg_2, view: View) = target.c(view)
    }
}

abstract class x0_2 {
    abstract fun g(view: View?)
    abstract fun o(view: View?)
    abstract fun m(view: View?)
    abstract fun h(view: View?)
    companion object {
        @JvmStatic fun g(target: x0_2, view: View?) = target.g(view)
        @JvmStatic fun o(target: x0_2, view: View?) = target.o(view)
        @JvmStatic fun m(target: x0_2, view: View?) = target.m(view)
        @JvmStatic fun h(target: x0_2, view: View?) = target.h(view)
    }
}

abstract class bm {
    abstract fun d(view: View?)
    companion object { @JvmStatic fun d(target: bm, view: View?) = target.d(view) }
}
