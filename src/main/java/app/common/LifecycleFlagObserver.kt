/*
 * Sets the shared flag false on ON_DESTROY and true on any other event, so web callbacks can skip
 * a destroyed owner.
 */
package app.common

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LifecycleEventObserver
import kotlin.jvm.internal.Ref

class LifecycleFlagObserver(val flag: Ref.BooleanRef) : LifecycleEventObserver {
  override fun onStateChanged(source: LifecycleOwner, event: Lifecycle.Event) {
    flag.element = (event != Lifecycle.Event.ON_DESTROY)
  }
}
