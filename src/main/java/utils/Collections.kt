package utils

/** The index of [element], or null when it isn't there. */
fun <T> Iterable<T>.indexOfOrNull(element: T): Int? = indexOf(element).takeIf { it >= 0 }
