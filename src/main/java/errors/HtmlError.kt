package errors

/** Failures of the article HTML text parser; the parser falls back to the raw HTML on any of them. */
object HtmlError {
    class HtmlParseException(html: String) : Exception("Cannot parse html: $html")

    class UnsupportedHtmlTagException(message: String) : Exception(message)
}
