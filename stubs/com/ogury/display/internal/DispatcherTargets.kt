// Stand-ins for the Ogury SDK's obfuscated internals (com.ogury.display.internal) that the app's R8-merged
// click dispatchers cast to. Nothing in the app creates them: each is only the click member called.
package com.ogury.display.internal

import android.view.View

abstract class r1_2 {
    abstract fun a(view: View?)
    companion object { @JvmStatic fun a(target: r1_2, view: View?) = target.a(view) }
}
