// Stand-in for the Melsadex ad SDK's ad core task queue (Job.enqueue, not in the tree): a task waits for
// the ad core's set-up job and runs once it has ended well (at once when it already has); after a
// failed set-up it is dropped.
package adcore

import kotlinx.coroutines.Job

fun Job.enqueue(task: AdCoreTask) {
    invokeOnCompletion { cause -> if (cause == null) task.run() }
}
