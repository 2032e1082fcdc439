package com.evdarix.onereader.data.article

enum class ArticleNativeContentType { HEADING, INTERTITLE, PARAGRAPH, QUESTION, ANSWER, DROP_CAP, SECTION, IMAGE }

/** One block of a native article's text. */
data class ArticleNativeContent(val type: ArticleNativeContentType, val text: String?)
