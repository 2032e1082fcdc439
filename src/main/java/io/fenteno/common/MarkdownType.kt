/*
 * Lists inline markdown styles, each with a match pattern and its marker width per side.
 */
package io.fenteno.common

internal enum class MarkdownType(val regex:String, val tagLength: Int) {
    LINK("\\[([^\\]]*)\\]\\(([^)]*)\\)", 0),
    BOLD("(?<!\\\\)\\*\\*(.*?)\\*\\*", 2),
    ITALIC("(?<!\\\\)\\*(.*?)(?<!\\\\)\\*", 1),
    STRIKETHROUGH("(?<!\\\\)~~(.*?)~~", 2)
}
