package app.reader

import com.evdarix.onereader.data.article.IArticle

/** Told of a tap on a reader article. */
typealias ArticleClickCallback = (IArticle) -> Unit
