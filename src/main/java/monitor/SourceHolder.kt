package monitor

import androidx.lifecycle.LiveData
import androidx.lifecycle.Observer

/**
 * Holds the process's car connection: whether the app runs in a car (Android Automotive) or is
 * projected to one (Android Auto). AppLifecycleObserver sets it on the first start and keeps it
 * observed for the life of the process, so its value stays current.
 */
object SourceHolder {
    /** The connection type: 0 not connected, 1 running in the car, 2 projected to a car. */
    @JvmStatic
    var source: LiveData<Int>? = null

    /** Hands each value the source sends to [block]. */
    class ForwardingObserver(private val block: (Any?) -> Any) : Observer<Any?> {
        override fun onChanged(value: Any?) {
            block(value)
        }
    }
}
