package app.navigation

/** Where BrowserUtils.dispatchUrl sends a web url or a deep link. */
interface UrlCallback {
    fun onWebUrl(url: String)
    fun onDeeplink(url: String)
}
