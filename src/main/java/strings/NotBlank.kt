package strings

/** The text, or null when it is null or blank. */
val String?.notBlank: String? get() = this?.takeIf { it.isNotBlank() }

/** The text, or null when it is null or blank. */
fun String?.nullIfBlank(): String? = notBlank

/** The text, or null when it is null or blank. */
fun String?.blankToNull(): String? = notBlank
