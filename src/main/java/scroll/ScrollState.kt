package scroll

/** Where the article body was scrolled to; ArticleBlockAdapter keeps it between binds. */
class ScrollState
