/*
 * Runs one of six deferred tasks chosen by kind, casting target to each branch's type.
 * ViewActionRunnable's OPEN branch posts the SCROLL_INPUT task with a delay.
 */
package app.ui.callbacks

import android.content.Context
import android.view.View
import com.batch.android.b0.b_2
import com.ogury.display.internal.l6_2
import com.startapp.sdk.internal.ti
import io.didomi.sdk.ch
import java.util.concurrent.LinkedBlockingQueue
import java.util.concurrent.ThreadPoolExecutor
import java.util.concurrent.TimeUnit
import tasks.ContextTask

/**
 * Unified callback for view actions
 */
class TaskRunnable(
    @JvmField val target: Any,
    @JvmField val kind: Int
) : Runnable {
    override fun run() {
        when (kind) {
            SCROLL_INPUT -> with(target as ScreenPresenter) {
                // The flag limits the initial scroll to once per presenter, even if this task is
                // posted again.
                if (!initialScrollDone) {
                    layoutManager.value.scrollToPositionWithOffset(initialPosition, 0)
                    initialScrollDone = true
                }
            }
            INSIDER_FETCH -> l6_2.a(target as l6_2)
            // Each run builds a new executor with no core threads and at most one worker. The
            // worker thread ends as soon as the task finishes.
            DOWNLOAD_JSON -> ThreadPoolExecutor(0, 1, 0L, TimeUnit.MILLISECONDS,
                LinkedBlockingQueue<Runnable>()).execute(ContextTask(target as Context, 1))
            LOCAL_DB_LOAD -> (target as b_2).m()
            SHARE_AD -> (target as ti).a()
            else -> ch.c(target as View)
        }
    }

    companion object {
        const val SCROLL_INPUT = 0
        const val INSIDER_FETCH = 1
        const val DOWNLOAD_JSON = 2
        const val LOCAL_DB_LOAD = 3
        const val SHARE_AD = 4
        const val VENDOR_FOCUS = 5
    }
}
