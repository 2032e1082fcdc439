/*
 * Parses the Chrome major version from a web view's user agent once and keeps it in chromeVersion,
 * which stays -1 until a number is found.
 */
package com.ogury.display.internal

internal class ChromeVersionProvider {

    private var userAgent: String = ""

    var chromeVersion: Int = -1
        private set

    internal fun readChromeVersion(webView: AdWebView) {
        // The user agent is read only while none is cached, so a non-empty one lacking "chrome/"
        // is never read again and the version stays -1.
        if (userAgent.isEmpty()) {
            userAgent = webView.settings.userAgentString
            val userAgentStartIndex = userAgent.indexOf(ID_CHROME, ignoreCase = true).takeIf { it != -1 }
                ?.plus(ID_CHROME.length) ?: return
            // Reads the leading digits, e.g. "Chrome/96.0" gives 96. A non-number or too-short
            // string leaves -1.
            val userAgentEndIndex = userAgentStartIndex +
                userAgent.drop(userAgentStartIndex).takeWhile { it.isDigit() }.length
            runCatching {
                chromeVersion = userAgent.substring(userAgentStartIndex, userAgentEndIndex).toInt()
            }
        }
    }

    internal companion object {
        private const val ID_CHROME = "chrome/"
        private const val ID_CHROME_VERSION_LENGTH = 2
    }
}
