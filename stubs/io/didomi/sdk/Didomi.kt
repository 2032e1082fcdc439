// Stand-in for the consent SDK's entry point, io.didomi.sdk.Didomi, which no registry serves.
// It keeps the SDK's life cycle: initialize makes it ready, ready callbacks run once it is, and
// the consent event listeners are kept. It has no consent notice to show, so the user gives no
// consent: the user status enables no purpose.
package io.didomi.sdk

import android.app.Application
import io.didomi.sdk.events.EventListener
import io.didomi.sdk.functionalinterfaces.DidomiCallable
import java.util.concurrent.CopyOnWriteArrayList

class Didomi private constructor() {

    private val readyCallbacks = CopyOnWriteArrayList<DidomiCallable>()
    private val eventListeners = CopyOnWriteArrayList<EventListener>()

    @Volatile
    private var ready = false

    fun isReady(): Boolean = ready

    /**
     * The stand-in has no remote notice to load, so the SDK is ready as soon as it has its
     * parameters; the callbacks registered before then run now, in order.
     */
    fun initialize(application: Application, parameters: DidomiInitializeParameters) {
        ready = true
        readyCallbacks.forEach { it.call() }
        readyCallbacks.clear()
    }

    /** Runs [callback] at once when the SDK is ready, else when it becomes ready. */
    fun onReady(callback: DidomiCallable) {
        if (ready) callback.call() else readyCallbacks.add(callback)
    }

    fun addEventListener(listener: EventListener) {
        eventListeners.addIfAbsent(listener)
    }

    /** The user's consent choices; none is given, so no purpose is enabled. */
    fun getUserStatus(): UserStatus = UserStatus()

    /** The purposes the user enabled, all choices taken together ([Purposes.global]). */
    class UserStatus(val purposes: Purposes = Purposes()) {
        class Purposes(val global: Ids = Ids())
        class Ids(val enabled: Set<String> = emptySet())
    }

    companion object {
        private val shared: Didomi by lazy { Didomi() }

        @JvmStatic
        fun getInstance(): Didomi = shared
    }
}
