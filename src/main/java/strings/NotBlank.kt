package strings

/** The text, or null when it is null or blank. */
val String?.notBlank: String? get() = this?.takeIf { it.isNotBlank() }
