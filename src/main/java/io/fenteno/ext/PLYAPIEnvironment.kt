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
}
