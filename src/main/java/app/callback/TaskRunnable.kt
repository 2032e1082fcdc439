/*
 * A Runnable that chooses one of four actions by n. Code 1 calls a Callable and settles the
 * runner's outer future: it completes with the returned value, or fails with any Exception, which
 * is not rethrown. The last code reports a failed ad receive, passing second as the message.
 */
package app.callback

import app.concurrent.TaskFuture
import com.batch.android.m0.j_2
import com.ogury.display.internal.w1_2
import java.util.concurrent.Callable
import tv.melsadex.sdk.InReadAdBaseListener

class TaskRunnable(val n: Int, val first: Any?, val second: Any?) : Runnable {
    override fun run() {
        when (n) {
            0 -> w1_2.a(first as w1_2, second as () -> Any)
            1 -> (first as Callable<*>).let { task ->
                (second as TaskFuture.Runner).apply {
                    try {
                        // Only Exception is caught, so an Error thrown by the task leaves run
                        // without settling the future.
                        outer.complete(task.call())
                    } catch (e: Exception) {
                        outer.fail(e)
                    }
                }
            }

            2 -> j_2.i(
                first as j_2,
                second as ArrayList<*>
            )

            else -> (first as InReadAdBaseListener<*>).onFailToReceiveAd(second as String)
        }
    }
}
