package app.support

/** Message building (R8-outlined). */
object MessageJoiner {
    /** [prefix] followed by what [builder] holds. */
    fun join(builder: StringBuilder, prefix: String): String = prefix + builder
}
