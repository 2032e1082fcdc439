// Stand-in for the push SDK's obfuscated click target (com.batch.android.clicks.e_2) that
// app.ui.listeners.TagClickListener kind 2 casts to. Nothing in the app creates it: only the click member called.
package com.batch.android.clicks

import android.view.View

abstract class e_2 {
    abstract fun a(view: View?)
    companion object { @JvmStatic fun a(target: e_2, view: View?) = target.a(view) }
}
