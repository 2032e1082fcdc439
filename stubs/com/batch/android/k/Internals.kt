// Stand-in for the push SDK's obfuscated internal (com.batch.android.k) that the app's R8-merged
// click listeners app.listeners.PlaybackClickListener, ProfilePictureClickListener and DispatchClickListener cast to. Nothing in the app creates it: only the click members called.
package com.batch.android.k

import android.view.View

abstract class d_2 {
    abstract fun c(view: View)
    abstract fun d(view: View)
    abstract fun b(view: View)
    companion object {
        @JvmStatic fun b(target: d_2, view: View) = target.b(view)
        @JvmStatic fun c(target: d_2, view: View) = target.c(view)
        @JvmStatic fun d(target: d_2, view: View) = target.d(view)
    }
}
