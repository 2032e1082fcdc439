/*
 * Times the phases of OkHttp calls. Each timed callback passes its event name to printEvent. A
 * start event stores System.nanoTime() in the matching field. The paired end event turns the
 * elapsed time into milliseconds and passes it to PLYNetworkManager.record under a phase key. The
 * phases are call, connection, response headers, response body, DNS, connect and secure connect.
 * Start and end of a phase must reach the same instance without another start in between, because
 * each phase keeps a single stamp. Nothing is stamped or recorded while
 * PLYNetworkManager.recordHttpCall is false.
 */
package io.fenteno.network

import java.io.IOException
import java.net.InetAddress
import java.net.InetSocketAddress
import java.net.Proxy
import java.util.concurrent.TimeUnit
import okhttp3.Call
import okhttp3.Connection
import okhttp3.EventListener
import okhttp3.Handshake
import okhttp3.Protocol
import okhttp3.Response

class PLYHttpEventListener : EventListener() {

    /**
     * Each start field holds the stamp of the latest start event for its phase. Only the paired
     * end branch reads it, and it is never reset. It starts at 0, so each end event must come
     * after its start.
     */
    private var callStartNanos: Long = 0
    private var dnsStartNanos: Long = 0
    private var connectStartNanos: Long = 0
    private var secureConnectStartNanos: Long = 0
    private var connectionAcquiredStartNanos: Long = 0
    private var responseHeaderStartNanos: Long = 0
    private var responseBodyStartNanos: Long = 0

    /**
     * Dispatch depends on the name string exactly matching the literals below. A name with no
     * branch, such as "connectFailed" or "requestBodyStart", reads the clock and URL but records
     * nothing.
     */
    private fun printEvent(name: String, call: Call) {
        // While recording is off, starts are not stamped either. An end event that arrives after
        // recording is switched back on pairs with whatever older stamp the field still holds.
        if (!PLYNetworkManager.recordHttpCall) return

        val nowNanos = System.nanoTime()
        val url = call.request().url.toString()

        when (name) {
            "callStart" -> callStartNanos = nowNanos
            "callEnd" -> {
                // Example: callStart at 1_000_000_000 ns and callEnd at 1_250_400_000 ns give
                // 250_400_000 ns, which toMillis truncates to 250 ms. Any span under 1 ms is
                // recorded as 0.
                val callTime = TimeUnit.NANOSECONDS.toMillis(nowNanos - callStartNanos)
                PLYNetworkManager.record("call", callTime)

                log(callTime, name, url)
            }
            "connectionAcquired" -> connectionAcquiredStartNanos = nowNanos
            "connectionReleased" -> {
                // In OkHttp this span encloses the request and response phases, which are also
                // recorded under their own keys. The keys therefore overlap and do not add up to
                // the call time.
                val callTime = TimeUnit.NANOSECONDS.toMillis(nowNanos - connectionAcquiredStartNanos)
                PLYNetworkManager.record("connection", callTime)

                log(callTime, name, url)
            }

            "responseHeadersStart" -> responseHeaderStartNanos = nowNanos
            "responseHeadersEnd" -> {
                val callTime = TimeUnit.NANOSECONDS.toMillis(nowNanos - responseHeaderStartNanos)
                PLYNetworkManager.record("response_headers", callTime)

                log(callTime, name, url)
            }
            "responseBodyStart" -> responseBodyStartNanos = nowNanos
            "responseBodyEnd" -> {
                val callTime = TimeUnit.NANOSECONDS.toMillis(nowNanos - responseBodyStartNanos)
                PLYNetworkManager.record("response_body", callTime)

                log(callTime, name, url)
            }

            "dnsStart" -> dnsStartNanos = nowNanos
            "dnsEnd" -> {
                // OkHttp sends DNS and connect events only when a new connection is opened. On a
                // reused connection these keys keep the value stored by an earlier call.
                val callTime = TimeUnit.NANOSECONDS.toMillis(nowNanos - dnsStartNanos)
                PLYNetworkManager.record("dns", callTime)

                log(callTime, name, url)
            }
            "connectStart" -> connectStartNanos = nowNanos
            "connectEnd" -> {
                val callTime = TimeUnit.NANOSECONDS.toMillis(nowNanos - connectStartNanos)
                PLYNetworkManager.record("connect", callTime)

                log(callTime, name, url)
            }
            "secureConnectStart" -> secureConnectStartNanos = nowNanos
            "secureConnectEnd" -> {
                // For HTTPS the secure connect phase falls inside connectStart to connectEnd, so
                // "secure_connection" time is included in "connect".
                val callTime = TimeUnit.NANOSECONDS.toMillis(nowNanos - secureConnectStartNanos)
                PLYNetworkManager.record("secure_connection", callTime)

                log(callTime, name, url)
            }
        }
    }

    // Produces no output; timings are only kept through PLYNetworkManager.record.
    private fun log(time: Long, type: String, url: String) {
    }

    /**
     * The cache callbacks only call super and are not timed.
     */
    override fun cacheHit(call: Call, response: Response) {
        super.cacheHit(call, response)
    }

    override fun cacheMiss(call: Call) {
        super.cacheMiss(call)
    }

    /**
     * callEnd and callStart skip super. The other timed overrides call super, a no-op in
     * EventListener, before printEvent.
     */
    override fun callEnd(call: Call) {
        printEvent("callEnd", call)
    }

    override fun callStart(call: Call) {
        printEvent("callStart", call)
    }

    override fun connectEnd(call: Call, inetSocketAddress: InetSocketAddress, proxy: Proxy, protocol: Protocol?) {
        super.connectEnd(call, inetSocketAddress, proxy, protocol)
        printEvent("connectEnd", call)
    }

    /**
     * A failed connect records nothing and leaves connectStartNanos set. The next connectEnd
     * measures from the latest connectStart.
     */
    override fun connectFailed(
        call: Call,
        inetSocketAddress: InetSocketAddress,
        proxy: Proxy,
        protocol: Protocol?,
        ioe: IOException
    ) {
        super.connectFailed(call, inetSocketAddress, proxy, protocol, ioe)
        printEvent("connectFailed", call)
    }

    override fun connectStart(call: Call, inetSocketAddress: InetSocketAddress, proxy: Proxy) {
        super.connectStart(call, inetSocketAddress, proxy)
        printEvent("connectStart", call)
    }

    override fun connectionAcquired(call: Call, connection: Connection) {
        super.connectionAcquired(call, connection)
        printEvent("connectionAcquired", call)
    }

    override fun connectionReleased(call: Call, connection: Connection) {
        super.connectionReleased(call, connection)
        printEvent("connectionReleased", call)
    }

    override fun dnsEnd(call: Call, domainName: String, inetAddressList: List<InetAddress>) {
        super.dnsEnd(call, domainName, inetAddressList)
        printEvent("dnsEnd", call)
    }

    override fun dnsStart(call: Call, domainName: String) {
        super.dnsStart(call, domainName)
        printEvent("dnsStart", call)
    }

    /**
     * Request body events and the two failure events are forwarded but have no branch in
     * printEvent.
     */
    override fun requestBodyEnd(call: Call, byteCount: Long) {
        super.requestBodyEnd(call, byteCount)
        printEvent("requestBodyEnd", call)
    }

    override fun requestBodyStart(call: Call) {
        super.requestBodyStart(call)
        printEvent("requestBodyStart", call)
    }

    override fun requestFailed(call: Call, ioe: IOException) {
        super.requestFailed(call, ioe)
        printEvent("requestFailed", call)
    }

    override fun responseBodyEnd(call: Call, byteCount: Long) {
        super.responseBodyEnd(call, byteCount)
        printEvent("responseBodyEnd", call)
    }

    override fun responseBodyStart(call: Call) {
        super.responseBodyStart(call)
        printEvent("responseBodyStart", call)
    }

    override fun responseFailed(call: Call, ioe: IOException) {
        super.responseFailed(call, ioe)
        printEvent("responseFailed", call)
    }

    override fun responseHeadersEnd(call: Call, response: Response) {
        super.responseHeadersEnd(call, response)
        printEvent("responseHeadersEnd", call)
    }

    override fun responseHeadersStart(call: Call) {
        super.responseHeadersStart(call)
        printEvent("responseHeadersStart", call)
    }

    override fun secureConnectEnd(call: Call, handshake: Handshake?) {
        super.secureConnectEnd(call, handshake)
        printEvent("secureConnectEnd", call)
    }

    override fun secureConnectStart(call: Call) {
        super.secureConnectStart(call)
        printEvent("secureConnectStart", call)
    }
}
