package app.util

/** A row's value of another version, as PlaylistClickListener's other kind passes it on. Nothing in the app creates one. */
abstract class ValueHolder(@JvmField val value: Any?)
