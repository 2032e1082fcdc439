package threading

import android.os.Handler
import android.os.Looper

/** Runs work on the main thread. */
object MainThreadExecutor {
    val instance: Handler by lazy { Handler(Looper.getMainLooper()) }

    fun post(block: () -> Unit) {
        instance.post(block)
    }
}
