package app.kiosk.ui

import fr.torrolix.midezo.clone.ui.article.ArticlesActivity

class SwitchSupplier(val target : Any?, val kind: Int) : () -> Any? {
    override fun invoke(): Any? {
        // Kinds 0 and 1 need targets of their own types; any other kind reads the article index,
        // defaulting to 0.
        return when (kind) {
            0 -> (target as EditionFragment).requireParentFragment()
            // Kind 1 (an R8 accessor of the paywall SDK's view) is made by no caller here.
            1 -> throw IllegalArgumentException("No value for kind $kind")
            else -> (target as ArticlesActivity).intent.getIntExtra("ArticleActivity.EXTRA_ARTICLE_INDEX", 0)
        }
    }
}
