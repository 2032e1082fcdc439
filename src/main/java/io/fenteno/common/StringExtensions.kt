/*
 * Nullable-string helpers for checking countdown tags, producing hex digests and URL-encoding with
 * UTF-8. The URL helpers return an empty string instead of throwing.
 */
package io.fenteno.common

import java.net.URLDecoder
import java.net.URLEncoder
import java.security.MessageDigest

/**
 * A null receiver gives false.
 */
fun String?.containsCountdownTag(): Boolean {
    return this?.contains(CountdownHelper.CountdownTag.DAYS.value) == true ||
            this?.contains(CountdownHelper.CountdownTag.HOURS.value) == true ||
            this?.contains(CountdownHelper.CountdownTag.MINUTES.value) == true ||
            this?.contains(CountdownHelper.CountdownTag.SECONDS.value) == true
}

private fun String.hashString(algorithm: String): String {
    return MessageDigest
        .getInstance(algorithm)
        .digest(toByteArray())
        .fold("", { str, it -> str + "%02x".format(it) })
}

fun String.md5(): String {
    return hashString("MD5")
}

fun String.sha1(): String {
    return hashString("SHA-1")
}

fun String.sha256(): String {
    return hashString("SHA-256")
}

fun String.sha512(): String {
    return hashString("SHA-512")
}

/**
 * Any decoding failure, such as malformed "%" escapes, returns an empty string.
 */
fun String.urlDecode(): String = runCatching {
    URLDecoder.decode(this, Charsets.UTF_8.name())
}.getOrDefault("")

/**
 * Any failure during encoding returns an empty string.
 */
fun String?.urlEncode(): String = runCatching {
    URLEncoder.encode(this, Charsets.UTF_8.name())
}.getOrDefault("")
