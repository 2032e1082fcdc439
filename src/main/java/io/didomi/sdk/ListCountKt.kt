package io.didomi.sdk

/**
 * Counts the amount of instances of a given class embedded into the list.
 */
internal fun <T> List<Any?>.countInstances(clazz: Class<T>) =
    this.filterIsInstance(clazz).size
