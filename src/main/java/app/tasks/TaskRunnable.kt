/*
 * Runnable that performs one of four tasks chosen by kind, casting target and argument to the
 * types that kind expects: delivering a result source, prepending recent items, detaching a
 * listener from fragment special-effects operations, or calling a web view widget helper with a
 * context.
 */
package app.tasks

import android.content.Context
import com.fentario.OBSDK.SFWebView.SFWebViewWidget
import providers.ResultSource
import recents.RecentItems

class TaskRunnable(val kind: Int,
                   val target: Any?,
                   val argument: Any?) : Runnable {

    override fun run() {
        when (kind) {
            0 -> {
                val resultsHolder = target as PendingResults
                val resultSource = argument as ResultSource
                // Under the holder's lock, a null results list means results are not ready yet, so
                // the source is queued in pending; otherwise it is resolved with get() and
                // appended at once.
                synchronized(resultsHolder) {
                    val list = resultsHolder.results
                    if (list == null) {
                        resultsHolder.pending.add(resultSource)
                    } else {
                        list.add(resultSource.get())
                    }
                }
            }
            1 -> {
                val itemID = RecentItems.primaryIds
                val sectionID = target as Int
                val itemIDs = argument as List<Nothing>
                if (sectionID !in itemID && sectionID in RecentItems.secondaryIds) {
                    // Example: addCount values 0 to 4 let five prepends through, leaving it at 5;
                    // the sixth qualifying call clears the items and resets the count to 0 without
                    // adding anything.
                    if (RecentItems.addCount >= 5) {
                        RecentItems.items().clear()
                        RecentItems.addCount = 0
                    } else {
                        RecentItems.items().addAll(0, itemIDs)
                        RecentItems.addCount = RecentItems.addCount + 1
                    }
                }
            }
            // The listener is removed from both the pending and running operation lists of the
            // holder; remove leaves a list unchanged when the listener is not in it.
            2 -> {
                val holder = target
                val listener = argument
                // The fragment library's SpecialEffectsController is internal: its operation lists are reached by name.
                for (name in listOf("pendingOperations", "runningOperations")) (Class.forName("androidx.fragment.app.SpecialEffectsController").getDeclaredField(name).apply { isAccessible = true }.get(holder) as MutableList<*>).remove(listener)
            }
            else -> {
                val w = target as SFWebViewWidget
                val context = argument as Context

                SFWebViewWidget.d(w, context)
            }
        }
    }
}
