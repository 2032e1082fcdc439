package text

/** The trimmed text, or null when it is null or blank. */
fun String?.normalized(): String? = this?.trim()?.takeIf { it.isNotEmpty() }
