package app.article.favorites

import android.content.Context

/**
 * Another version's image loader set-up (coil's ImageLoader with its Builder, whose context is
 * private in the coil this build uses); its [Builder] holds the [Builder.context] the memory cache
 * is sized from (ArticleValueSupplier kind 1). Nothing creates it.
 */
abstract class ImageLoaderSetup {
    abstract class Builder {
        abstract val context: Context
    }
}
