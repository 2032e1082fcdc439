/*
 * Compares two lists by size and membership, ignoring element order.
 */
package com.ogury.cm.util

fun <T> List<T>.contentEquals(other: List<T>): Boolean {
    if (this === other) return true
    if (size != other.size) return false

    return containsAll(other)
}
