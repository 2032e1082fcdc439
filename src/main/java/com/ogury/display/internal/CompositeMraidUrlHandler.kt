/*
 * Combines gesture handlers into one that offers a URL to each handler in array order.
 */
package com.ogury.display.internal

internal class CompositeMraidUrlHandler(private val mraidUrlHandlers: Array<GestureHandler>) :
    GestureHandler {

    companion object {
        val EMPTY = CompositeMraidUrlHandler(arrayOf())
    }

    override fun handle(url: String, webView: AdWebView, ad: Ad): Boolean {
        // Stops at the first handler that returns true; an empty array, as in EMPTY, returns
        // false.
        return mraidUrlHandlers.any { it.handle(url, webView, ad) }
    }

}
