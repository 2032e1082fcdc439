/*
 * Routes a click by kind a: kinds 0 and 1 pass target b and the view to static handlers, and any
 * other kind invokes b as a no-argument function.
 */
package com.batch.android.f0

import android.view.View
import io.didomi.sdk.gb_2
import io.didomi.sdk.z3_2

public class j_2(@JvmField public val b: Any, @JvmField public val a: Int) : View.OnClickListener {
    override fun onClick(view: View) {
        val t = this.b
        when (a) {
            0 -> { d_2.a(t as d_2, view) }
            1 -> { gb_2.d(t as z3_2, view) }
            else -> {
                val handler = t as Function0<*>
                handler.invoke()
            }
        }
    }
}
