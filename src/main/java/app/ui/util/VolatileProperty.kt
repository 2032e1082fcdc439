/*
 * Property delegate for a nullable LoaderState whose every read and write is synchronized on the
 * delegate instance, besides the field being volatile.
 */
package app.ui.util

import kotlin.reflect.KProperty
import reader.page.LoaderState

class VolatileProperty(initialValue: LoaderState?) {
    @Volatile private var value: LoaderState? = initialValue

    operator fun getValue(thisRef: Any, property: KProperty<*>): LoaderState? = synchronized(this) { value }

    operator fun setValue(thisRef: Any, property: KProperty<*>, value: LoaderState?) = synchronized(this) {
        this.value = value
    }
}
