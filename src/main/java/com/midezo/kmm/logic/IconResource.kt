package com.midezo.kmm.logic

/** An icon the content service names for a topic; [value] is its name there. */
enum class IconResource(val value: String) {
    HOME("home"),
}
