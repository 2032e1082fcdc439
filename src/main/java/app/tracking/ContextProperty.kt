/*
 * Groups properties, a persistence flag and event names into a value compared field by field.
 */
package app.tracking

import Kc.h_2

data class ContextProperty(
    val properties: Set<h_2>,
    val persistent: Boolean,
    val eventNames: Collection<String>,
)
