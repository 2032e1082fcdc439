package io.fenteno.ext

sealed class PLYAPIEnvironment (
    internal open val apiUrl: String,
    internal open val trackingUrl: String,
    internal open val paywallUrl: String
) {
    object Production : PLYAPIEnvironment(
        "https://api.fenteno.io/", "https://tracking.fenteno.io/v1/", "https://paywall.fenteno.io"
    )
    object Staging : PLYAPIEnvironment(
        "https://api-staging.fenteno.io/", "https://tracking-staging.fenteno.io/v1/", "https://paywall-staging.fenteno.io"
    )
    /**
     * Each null argument falls back separately to Staging, never Production: Custom(null, t, p)
     * gets the staging API URL.
     */
    class Custom(apiUrl: String?, trackingUrl: String?, paywallUrl: String?) : PLYAPIEnvironment(
        apiUrl ?: Staging.apiUrl, trackingUrl ?: Staging.trackingUrl, paywallUrl ?: Staging.paywallUrl
        )

    companion object {
        /**
         * System property that points the SDK's hosts at a local server: its value is the port of
         * a server on 127.0.0.1. Unset, the hosts above are used.
         */
        const val LOCAL_SERVER_PORT_PROPERTY = "fenteno.localServerPort"

        /** [url] as reached: with the property set, https://host/path becomes http://127.0.0.1:port/host/path/. */
        internal fun reach(url: String): String {
            val port = System.getProperty(LOCAL_SERVER_PORT_PROPERTY)?.trim()?.takeIf { it.isNotEmpty() } ?: return url
            return "http://127.0.0.1:$port/" + url.substringAfter("://").trimEnd('/') + "/"
        }
    }
}
