package http

/** An HTTP answer of the SDK's client: status code and body. */
class Response(val code: Int, val body: String?)
