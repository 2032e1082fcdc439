package app.common

/** The article CSS template, read once from the raw resources. */
object ArticleCssCache {
    var css: String? = null
}
