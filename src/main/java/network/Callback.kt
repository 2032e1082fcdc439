/*
 * Receives the outcome of Call.enqueue: an IOException on failure, or the call with its response.
 */
package network

import http.Response
import java.io.IOException

interface Callback {
    fun onFailure(e: IOException?)

    fun onResponse(call: Call, response: Response)
}
