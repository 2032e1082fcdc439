package text

/** String building (R8-outlined). */
object StringConcat {
    /** A builder holding [parts] in order. */
    fun builderOf(vararg parts: String?): StringBuilder = StringBuilder().apply { parts.forEach { append(it) } }
}
