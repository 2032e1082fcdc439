package text

/** Null for a null or blank text, else the text. */
fun String?.orNullIfBlank(): String? = this?.takeIf { it.isNotBlank() }
