package app.navigation

/** Told where BrowserUtils.dispatchUrl sends a url: a web (http, file) url or a deeplink. */
interface UrlCallback {
    fun onWebUrl(url: String)
    fun onDeeplink(url: String)
}
