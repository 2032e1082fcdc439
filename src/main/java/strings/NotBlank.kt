package strings

/** The text, or null when it is null or blank. */
val String?.notBlank: String? get() = this?.takeIf { it.isNotBlank() }

/** [notBlank] under the name the DTOs use. */
fun String?.nullIfBlank(): String? = notBlank
