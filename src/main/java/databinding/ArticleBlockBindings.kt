package databinding

/** The binders' names for the article block layouts' bindings. */
typealias DatesBinding = ArticleDateBinding
typealias ArticleLeadBinding = ArticleDetailsBinding
typealias VerbatimViews = TripleViewBinding
typealias AudioItemBinding = AudioBinding
typealias GalleryBinding = PicturesBinding
typealias ButtonBinding = CtaBinding
typealias PlaylistItemBinding = RelatedArticleBinding
typealias VerbatimBinding = VerbatimBlockBinding
typealias CountBinding = CountHeaderBinding
