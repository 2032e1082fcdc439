package app.ui.util

import com.bumptech.glide.load.engine.GlideException
import com.evdarix.onereader.utils.runOnUiThread

class GlideLoadListener(bitmapLoadCallback: (Any?, Boolean) -> Unit) : c7.h_2 {
    private val callback: (Any?, Boolean) -> Unit = bitmapLoadCallback

    override fun e(resource: Any?, model: Any, dataSource: k6.a_2): Boolean {
        // The callback always runs on the UI thread; here it gets the resource and true.
        runOnUiThread { callback.invoke(resource, true) }

        // Both overrides return false.
        return false
    }

    override fun g(exception: GlideException?, target: d7.h_2): Boolean {
        // On failure the callback gets null and false, and the exception is not passed on.
        runOnUiThread { callback.invoke(null, false) }

        return false
    }
}
