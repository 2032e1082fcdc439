/*
 * Gives JavaScript in a WebView HTTP calls and WebSocket connections. HTTP calls go through a
 * NetworkClient from NetworkFactory. buildNetworkRequest turns method, url, body and a JSON header
 * object into a NetworkRequest; syncHttpCall executes it and returns a NetworkResponse as JSON,
 * and asyncHttpCall enqueues it. WebSockets use OkHttp and are stored in webSockets under a UUID
 * string returned to JavaScript. This class is also the socket listener and maps messages and
 * failures back to that identifier for the Listener. Access to webSockets is synchronized because
 * JavaScript calls and OkHttp callbacks can run on different threads.
 */
package tv.melsadex.sdk.engine.bridges.network

import android.content.Context
import android.util.Log
import android.webkit.JavascriptInterface
import network.HttpResponse
import network.NetworkClient
import network.NetworkFactory
import network.NetworkRequest
import com.squareup.moshi.Json
import tv.melsadex.sdk.engine.bridges.NetworkBridgeInterface
import tv.melsadex.sdk.utils.logger.MelsadexLog
import utils.Utils
import java.net.ConnectException
import java.net.SocketTimeoutException
import java.util.UUID
import java.util.concurrent.TimeUnit
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody
import okhttp3.Response
import okhttp3.WebSocket
import okhttp3.WebSocketListener

class NetworkBridge(
    context: Context
) : WebSocketListener(), NetworkBridgeInterface {

  /**
   * The application context lets the bridge outlive any Activity without holding on to it.
   */
  private val context: Context = context.applicationContext
  var listener: Listener? = null
  private val networkFactory = NetworkFactory()
  /**
   * Stays null if creation fails in init, in which case the ?. calls below do nothing and
   * syncHttpCall returns UNKNOWN_ERROR.
   */
  private var networkClient: NetworkClient? = null
  /**
   * Open sockets by identifier; entries leave on webSocketCloseConnection or onFailure.
   */
  private val webSockets = mutableMapOf<String, WebSocket>()

  enum class Status {
    @Json(name = "success")
    SUCCESS,
    @Json(name = "failure")
    FAILURE
  }

  interface Listener {
    fun notifyWebSocketMessageReceived(identifier: String, status: Status, message: String)
  }

  init {
    try {
      this.networkClient = NetworkFactory.createNetworkClient()
      this.networkClient ?: throw NullPointerException("Unable to instantiate a "
          + NetworkClient::class.java.simpleName)
    } catch (ex: Exception) {
      // Failure is only logged, so construction still succeeds with networkClient left null.
      Log.wtf(TAG, ex.message)
    }
  }

  /**
   * This method creates a network request with headers, method, url and body
   */
  private fun buildNetworkRequest(builder: NetworkRequest.Builder, method: String, url: String, body: String, headers: String): NetworkRequest {
    // Headers come as a JSON object; an unparsable value falls back to no headers
    val mapHeaders: Map<String, String> = try {
      // '{"Accept":"text/plain"}' becomes one header; the input "null" yields null, so !! throws,
      // and the catch falls back to an empty map.
      Utils.moshi.adapter<Map<String, String>>(Map::class.java).nullSafe().fromJson(headers)!!
    } catch (ex: Exception) {
      MelsadexLog.e("Utils.jsonHeaderToMap", "Error while parsing header map")
      emptyMap()
    }
    builder.url(url)
        .headers(mapHeaders)
    // GET needs no call on the builder; unknown methods are logged and the request is still built,
    // with no method set here.
    when (method) {
      METHOD_GET -> {
        /* no-op */
      }
      // The body is sent with a null media type.
      METHOD_POST -> builder.post(RequestBody.create(null, body))
      METHOD_HEAD -> builder.head()
      else -> {
        Log.e(TAG, "Wrong network method")
      }
    }
    return builder.build()
  }

  /**
   * This method converts HttpResponse to NetworkResponse
   */
  private fun toBridgeNetworkResponse(networkResponse: HttpResponse): NetworkResponse {
    return try {
      // The body is read completely into a string, then closed.
      val result = networkResponse.body.string().apply {
        networkResponse.body.close()
      }

      // On success the text goes in the second field, otherwise in the third; any exception while
      // reading gives code 520 with the exception text.
      if (networkResponse.isSuccessful)
        NetworkResponse(networkResponse.code, result,
            null, networkResponse.headers)
      else
        NetworkResponse(networkResponse.code, null, result,
            networkResponse.headers)
    } catch (ex: Exception) {
      NetworkResponse(520, null, ex.toString(), null)
    }
  }

  @JavascriptInterface
  override fun asyncHttpCall(method: String, url: String, body: String, headers: String, timeout: Int) {
    try {
      if (!Utils.isNetworkAvailable(context)) {
        // Without a network the call returns silently, with no response for JavaScript.
        return
      }
      MelsadexLog.v(TAG, "Async call for $url")

      val networkRequest = networkFactory.createNetworkRequestBuilder()
      val request = buildNetworkRequest(networkRequest, method, url, body, headers)

      // Every call sets the client timeout to DEFAULT_TIMEOUT in milliseconds.
      networkClient?.setTimeout(DEFAULT_TIMEOUT.toLong(), TimeUnit.MILLISECONDS)
      val call = networkClient?.newCall(request)

      call?.enqueue(null)
    } catch (ex: Exception) {
      MelsadexLog.e(TAG, "Error during async call $method on $url", ex)
    }
  }

  override fun onFailure(webSocket: WebSocket, t: Throwable, response: Response?) {
    // The entry is found by reverse lookup and removed under the lock, so FAILURE is reported at
    // most once per stored socket; sockets not in the map report nothing.
    webSocket.cancel()
    val identifier = synchronized(webSockets) {
      val key = webSockets.entries.firstOrNull { it.value == webSocket }?.key
      if (key != null) webSockets.remove(key)
      key
    } ?: return
    listener?.notifyWebSocketMessageReceived(identifier, Status.FAILURE, "Websocket failure")
  }

  override fun onMessage(webSocket: WebSocket, text: String) {
    // Linear search by value; after webSocketCloseConnection removes a socket, its late messages
    // are dropped here.
    val identifier = synchronized(webSockets) { webSockets.entries.firstOrNull { it.value == webSocket }?.key } ?: return
    text?.let {
      listener?.notifyWebSocketMessageReceived(identifier, Status.SUCCESS, it)
    } ?: listener?.notifyWebSocketMessageReceived(identifier, Status.FAILURE, "Websocket failure")
  }

  @JavascriptInterface
  override fun syncHttpCall(method: String, url: String, body: String, headers: String, timeout: Int): String {
    if (!Utils.isNetworkAvailable(context)) {
      return NetworkResponse.NETWORK_ERROR.toString()
    }

    val networkRequest = networkFactory.createNetworkRequestBuilder()
    val request = buildNetworkRequest(networkRequest, method, url, body, headers)

    networkClient?.setTimeout(DEFAULT_TIMEOUT.toLong(), TimeUnit.MILLISECONDS)
    val call = networkClient?.newCall(request)

    val response = try {
      MelsadexLog.v(TAG, "Sync called for $url")
      call?.execute()
    } catch (exception: Exception) {
      // Timeouts and refused connections map to predefined responses; any other exception gives
      // code 520 with the exception text.
      return when (exception) {
        is SocketTimeoutException -> NetworkResponse.NETWORK_TIMEOUT.toJson()
        is ConnectException -> NetworkResponse.NETWORK_ERROR.toJson()
        else -> NetworkResponse(520, null, exception.toString(), null).toJson()
      }
    }

    // A null response means networkClient was never created, so no call was made.
    return if (response == null) {
      NetworkResponse.UNKNOWN_ERROR.toJson()
    } else {
      toBridgeNetworkResponse(response).toJson()
    }
  }

  @JavascriptInterface
  override fun webSocketCloseConnection(identifier: String) {
    // The socket is removed under the lock and cancelled outside it; an unknown identifier does
    // nothing.
    synchronized(webSockets) { webSockets.remove(identifier) }?.cancel()
  }

  @JavascriptInterface
  override fun webSocketOpenConnection(url: String): String {
    val client = OkHttpClient()
    val request = Request.Builder()
        .url(url)
        .build()
    val identifier = UUID.randomUUID().toString()
    // newWebSocket runs inside the lock, so a callback looking up this socket waits until its
    // entry exists.
    synchronized(webSockets) { webSockets[identifier] = client.newWebSocket(request, this) }
    return identifier
  }

  @JavascriptInterface
  override fun webSocketSendMessage(identifier: String, message: String) {
    // Sending to an unknown or closed identifier does nothing.
    synchronized(webSockets) { webSockets[identifier] }?.send(message)
  }

  companion object {

    /**
     * In milliseconds, as passed to setTimeout.
     */
    const val DEFAULT_TIMEOUT: Int = 7000
    const val TAG: String = "NetworkBridge"
    const val METHOD_GET: String = "GET"
    const val METHOD_HEAD: String = "HEAD"
    const val METHOD_POST: String = "POST"
  }
}
