package com.midezo.kmm.logic

/** The icons a topic may carry; [value] is the name in the content service's answers. */
enum class IconResource(val value: String) {
    HOME("home"),
}
