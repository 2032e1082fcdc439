package encoding

import java.net.URLEncoder

/** The string as a part of a form-encoded body or a query (UTF-8). */
fun String.urlEncode(): String = URLEncoder.encode(this, "UTF-8")
