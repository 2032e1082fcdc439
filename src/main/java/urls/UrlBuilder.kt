package urls

import config.ArticleSettings

/**
 * Builds the base URL of a service from its host. The base is https://host/path/; when
 * [ArticleSettings.localServerPort] is set, it is http://127.0.0.1:port/path/ instead, so the
 * service is reached on the local server while the host stays in the config.
 *
 * @param path an optional path under the host, null for the root.
 */
class UrlBuilder(private val path: String?) {
    var host: String? = null

    class Url(val url: String, val host: String)

    /**
     * @throws IllegalStateException when no host was set.
     */
    fun build(): Url {
        val host = host?.takeIf { it.isNotBlank() } ?: throw IllegalStateException("No host set")
        val segments = path?.trim('/')?.takeIf { it.isNotEmpty() }?.let { "$it/" } ?: ""
        val port = ArticleSettings.localServerPort()
        val url = if (port != null) "http://127.0.0.1:$port/$segments" else "https://$host/$segments"
        return Url(url, host)
    }
}
