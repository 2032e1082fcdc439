package app.data

/** Gives the timeout for an emitted item, as a kotlin.time.Duration. */
fun interface TimeoutProvider : (Any?) -> Any?
