package app.views

/** The binders' names for the article block layouts' bindings. */
typealias ArticleTitleViews = databinding.ArticleInfoBinding
typealias SponsorViews = databinding.SponsorBinding
typealias ScoreBoardViews = databinding.ScoreBoardBinding
typealias VerbatimViews = databinding.TripleViewBinding
typealias PodcastListBinding = databinding.RelatedLinksBinding
