// Stand-in for the push SDK's obfuscated click target (com.batch.android.actions.c_2) that
// app.account.SecondaryClickDispatcher kind 1 casts to. Nothing in the app creates it: only the click member called.
package com.batch.android.actions

import android.view.View

abstract class c_2 {
    abstract fun b(view: View)
    companion object { @JvmStatic fun b(target: c_2, view: View) = target.b(view) }
}
