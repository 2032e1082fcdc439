/*
 * Models a named event with properties, built only through Builder.build, which throws
 * IllegalStateException when v_2.I returns true for the name.
 */
package app.tracking

import Kc.h_2

import Rc.q

import java.util.Collections.unmodifiableSet

import md.v_2

class TrackingEvent private constructor(val name: String, val properties: Set<h_2>) {
    data class Builder(val name: String, val properties: Set<h_2>) {
        fun build(): TrackingEvent {
            if (v_2.I(name)) throw IllegalStateException("Event name should be filled")
            // unmodifiableSet wraps the builder's set as a view, so later changes to that set
            // still show.
            return TrackingEvent(name, unmodifiableSet(properties))
        }
    }

    fun toBuilder(): Builder = Builder(name, q.k0(properties))
}
