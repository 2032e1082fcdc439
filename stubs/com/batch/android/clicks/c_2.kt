// Stand-in for the push SDK's obfuscated click target (com.batch.android.clicks.c_2) that
// app.audio.holder.ClickDispatcher kind 3 casts to. Nothing in the app creates it: only the click member called.
package com.batch.android.clicks

import android.view.View

abstract class c_2 {
    abstract fun c(view: View)
    companion object { @JvmStatic fun c(target: c_2, view: View) = target.c(view) }
}
