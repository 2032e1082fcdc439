package network

/**
 * How a service's requests are run: time-outs and how often a request that failed on the network
 * is sent again. A service given no policy uses [Default].
 */
sealed class RequestPolicy(
    val connectTimeoutMillis: Long,
    val readTimeoutMillis: Long,
    val retries: Int,
) {
    /** The policy of the app's own content and user services. */
    object Standard : RequestPolicy(connectTimeoutMillis = 15_000, readTimeoutMillis = 30_000, retries = 1)

    /** No retry, the client's default time-outs. */
    object Default : RequestPolicy(connectTimeoutMillis = 10_000, readTimeoutMillis = 10_000, retries = 0)
}
