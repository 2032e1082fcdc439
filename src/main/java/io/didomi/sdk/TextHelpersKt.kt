package io.didomi.sdk

import android.os.Build
import android.text.Html
import android.text.Spanned
import android.util.Patterns
import androidx.core.text.HtmlCompat
import java.util.Locale
import java.util.regex.Pattern

/**
 * Tells if the text contains an anchor tag pointing to the given link
 */
internal fun String?.matchesLink(link: String?): Boolean {
    // A null link always gives false, and a null text is matched as an empty string, which holds
    // no anchor and so never matches.
    return link?.let { link ->
        val escapedLink = link.replace("/", "\\/").replace(".", "[.]")
        Pattern.compile(
            "([\\s\\S]*)< *a [^>]*href *= *\\\"%s\\\".*>([\\s\\S]*)".format(
                escapedLink
            ),
            Pattern.CASE_INSENSITIVE
        ).matcher(this ?: "")
            .matches()
    } ?: false
}

/**
 * Transforms this string into a linkified HTML text
 */
internal fun String.linkify(url: String): Spanned {
    return String.format("<a href=\"%s\">%s</a>", url, this).fromHtml2()
}

/**
 * Adds a marker before the closing tag of each link, except links that open the vendors preferences
 */
internal fun String.markLinks(): String {
    // Example: <a href="x">Read</a> becomes <a href="x">Read[§]</a>. The lookahead skips hrefs
    // calling Didomi.preferences.show with vendors, quoted or not.
    return Pattern.compile("(< *a [^>]*href *= *\"(?!javascript:Didomi\\.preferences\\.show\\(['\"]?vendors['\"]?\\))[^\"]*\"[^>]*>.*?)(< */ *a *>)")
        .matcher(this)
        .replaceAll("$1[§]$2")
}

/**
 * Tells if the string matches a known pattern
 */
internal fun String?.isKnownPattern(): Boolean {
    return RegexPatterns.twoLetterCode.matches(this ?: "")
}

/**
 * Tells if the string is an actual full web URL
 */
internal fun String?.isWebUrl(): Boolean {
    return Patterns.WEB_URL.matcher(this ?: "").matches()
}

internal fun String?.isJsonUrl(): Boolean {
    return isWebUrl() && this?.endsWith(".json", ignoreCase = true) ?: false
}

/**
 * Tells if the string is an actual email address
 */
internal fun String?.isEmailAddress(): Boolean {
    return RegexPatterns.localeTag.matches(this ?: "")
}

/**
 * Tells if the string is an actual phone number
 */
internal fun String?.isPhoneNumber(): Boolean {
    return RegexPatterns.fourLetterCode.matches(this ?: "")
}

/**
 * Converts this string into a URL slug containing underscores instead of spaces and where all
 * cases have been lowercased.
 *
 * @return the converted slug
 */
internal fun String?.toSlug(): String? {
    // Example: "  Hello   World " gives "hello_world"; null stays null.
    return this?.trim()
        ?.lowercase()
        ?.replace("\\s+".toRegex(), "_")
}

/**
 * Transform a list of items concatenated with markdown syntax and new lines into an HTML list
 *
 * @return an HTML list
 */
private fun String?.markdownListToHtml(): String {
    // Example: "Intro\n* a\n* b\nEnd" gives
    // "Intro<ul-tag><li-tag>a</li-tag><li-tag>b</li-tag></ul-tag>End<br />".
    return this?.split("\n")
        ?.let { lines ->
            lines.mapIndexed { index, line ->
                val isFollowedByListItem =
                    index < lines.lastIndex && lines[index + 1].startsWithBullet()

                if (line.startsWithBullet()) {
                    // Every "*" in the line is removed, not only the leading bullet.
                    var listItem = "<li-tag>${line.replace("*", "").trim()}</li-tag>"
                    if (index == 0 || !lines[index - 1].startsWithBullet()) {
                        listItem = "<ul-tag>$listItem"
                    }
                    if (!isFollowedByListItem) {
                        listItem += "</ul-tag>"
                    }
                    listItem
                } else if (isFollowedByListItem) {
                    // A line right before a list gets no <br />, so the list follows it directly.
                    line
                } else {
                    "$line<br />"
                }
            }.joinToString("")
        }
        ?: ""
}

internal fun String.unescapeAmpersands(): String {
    return replace("&amp;", "&").trim()
}

/**
 * Replaces the HTML list tags with the custom list tags and trims the result
 */
internal fun String.stripListTags(): String {
    // Renamed to custom tags so HtmlCompat hands them to ListTagHandler instead of handling them
    // itself.
    return this
        .let { RegexPatterns.liOpenTag.replace(it, "<li-tag>") }
        .let { RegexPatterns.liCloseTag.replace(it, "</li-tag>") }
        .let { RegexPatterns.ulOpenTag.replace(it, "<ul-tag>") }
        .let { RegexPatterns.ulCloseTag.replace(it, "</ul-tag>") }
        .let { RegexPatterns.olOpenTag.replace(it, "<ol-tag>") }
        .let { RegexPatterns.olCloseTag.replace(it, "</ol-tag>") }
        .trim()
}

internal fun String.capitalizeAbbreviation(): String {
    // Needs at least four characters and keeps only the first four, e.g. "IABTCF" gives "Iabt".
    return substring(0, 1).uppercase(Locale.ENGLISH) + substring(1, 4).lowercase(Locale.ENGLISH)
}

/**
 * Transform a HTML string into a spanned object
 */
internal fun String.fromHtml2(): Spanned {
    val textToParse = trim()
    val spanned =
        when {
            // FROM_HTML_MODE_LEGACY exists only from API 24; older versions use the one-argument
            // overload.
            Build.VERSION.SDK_INT >= Build.VERSION_CODES.N -> Html.fromHtml(
                textToParse,
                Html.FROM_HTML_MODE_LEGACY
            )
            else -> Html.fromHtml(textToParse)
        }
    // Drops the whitespace parsing leaves at the ends, such as trailing newlines after a
    // paragraph.
    return spanned.trim() as Spanned
}

/**
 * Transform a HTML string containing lists into a spanned object
 */
internal fun String.markdownToSpanned(): Spanned {
    val html = stripListTags()

    return HtmlCompat.fromHtml(html, HtmlCompat.FROM_HTML_MODE_LEGACY, null, ListTagHandler()).trim() as Spanned
}


/**
 * Transform a dynamic string (could be HTML or a markdown list) into a spanned object
 */
internal fun String.toSpannedAuto(): Spanned {
    // Any tag-like "<...>" routes to HTML parsing; otherwise the text is read as a markdown list.
    if ("<.*?>".toRegex().find(this) != null) {
        return markdownToSpanned()
    }

    return listToSpanned() as Spanned
}

internal fun String?.listToSpanned(): CharSequence {
    val html = markdownListToHtml()
    return HtmlCompat.fromHtml(html, HtmlCompat.FROM_HTML_MODE_LEGACY, null, ListTagHandler()).trim()
}

/**
 * Tells if the trimmed string starts with a bullet character
 */
private fun String.startsWithBullet(): Boolean {
    return this.trim().startsWith("*")
}

/**
 * Transforms the case of the given string
 *
 * @param transformation to apply
 * @param locale the locale to use for UPPER/lower case transformations
 * @return the transformed string
 */
internal fun String?.transformCase(transformation: TextCase, locale: Locale): String {
    // Null, empty or blank input always gives "", whatever the transformation.
    if (isNullOrBlank()) {
        return ""
    }
    return when (transformation) {
        TextCase.UPPER_CASE -> this.uppercase(locale)
        TextCase.LOWER_CASE -> this.lowercase(locale)
        else -> this.toString()
    }
}

/**
 * Parses the part of the string before any '.' or ',' as a Long
 */
internal fun String?.parseLongOrDefault(default: Long): Long {
    // Example: "12.5" gives 12 and "3,7" gives 3; null, "", "abc" or a value overflowing Long give
    // default.
    return try {
        this?.substringBefore(".")?.substringBefore(",")?.toLong() ?: default
    } catch (exception: NumberFormatException) {
        default
    }
}

internal fun String.stripAnchorTags(): String {
    val input = this
    return Pattern.compile("</?a[^>]*>").matcher(input).replaceAll("")
}
