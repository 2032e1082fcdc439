// Stand-in for a video player's obfuscated analytics listener (Pe.l_2) that app.runnable.MultiTaskRunnable kind 2
// reads; declaration only, nothing in the app creates it.
package Pe

abstract class l_2 {
    abstract val b: Listener

    abstract class Listener { abstract val `this$0`: Player }
    abstract class Player { abstract val f: Collector }
    abstract class Collector {
        abstract fun E(): Any?
        abstract fun F(eventTime: Any?, eventId: Int, event: H7.p_2)
    }
}
