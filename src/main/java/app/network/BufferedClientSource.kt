package app.network

import io.ktor.client.HttpClient

/** Another version's buffered source over the shared HTTP client (ThunkFunction0 kind 1 builds it); only its constructor is called. */
class BufferedClientSource(val client: HttpClient, val bufferSize: Int)
