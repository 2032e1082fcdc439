package util

object Strings {
    /** [prefix] followed by [value]'s text, e.g. "file.pdf#" and 3 give "file.pdf#3". */
    @JvmStatic
    fun concat(prefix: String, value: Any?): String = prefix + value
}
