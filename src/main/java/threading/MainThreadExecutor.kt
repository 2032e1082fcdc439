package threading

import android.content.Context
import android.os.Handler
import android.os.Looper
import android.util.Base64

/**
 * Runs work on the main thread; also reads the SDK's bundled scripts from the app's assets and
 * Base64-encodes the ad for its script. Also named helpers.MainThreadExecutor and
 * utils.MainThreadExecutor.
 */
object MainThreadExecutor {
    val instance: Handler by lazy { Handler(Looper.getMainLooper()) }

    fun post(block: () -> Unit) {
        instance.post(block)
    }

    /** Runs at once on the main thread, else posts there. */
    fun runOnMainThread(block: () -> Unit) {
        if (Looper.myLooper() == Looper.getMainLooper()) block() else instance.post(block)
    }

    /** Always posts to the main thread. */
    fun dispatchOnMainThread(block: () -> Unit) {
        instance.post(block)
    }

    fun execute(task: Runnable) {
        instance.post(task)
    }

    /** A bundled script by its asset name, or null when the app ships none. */
    fun loadScript(context: Context, name: String): String? =
        runCatching { context.assets.open(name).use { it.readBytes().decodeToString() } }.getOrNull()

    fun encodeBase64(text: String): String = Base64.encodeToString(text.toByteArray(), Base64.NO_WRAP)
}
