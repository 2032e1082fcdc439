/*
 * Each call builds or fetches one value chosen by kind: a sealed-class serializer for article
 * blocks, a default value provider, a value from the application container, Unit, or a new article
 * view model. Nothing is cached, so kinds 0, 1 and the default branch return a new object on every
 * call. The file-level suppression lets the code use ObjectSerializer from the library's internal
 * package.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package app.article.favorites

import app.di.ModuleHolder
import com.midezo.kmm.logic.article.ArticleBlockEntity
import graph.AppContainer
import kotlinx.serialization.InternalSerializationApi
import kotlinx.serialization.KSerializer
import kotlinx.serialization.SealedClassSerializer
import kotlinx.serialization.internal.ObjectSerializer
import providers.DefaultValueProvider
import viewmodel.ArticleViewModel
import kotlin.reflect.KClass

/**
 * Lazy initializers, selected by [kind].
 */
@OptIn(InternalSerializationApi::class)
class ArticleBlockFactory(val kind: Int) : () -> Any? {

    override fun invoke(): Any? {
        // Kinds 0 to 3 have their own branches; any other value, negative ones included, falls
        // through to building the view model.
        when (kind) {
            0 -> {
                // Subclasses here and serializers below are paired by position, so both arrays
                // must list the same 18 block types in the same order; a new block type has to go
                // in at the same index in both.
                val subclasses = arrayOf<KClass<out ArticleBlockEntity>>(
                    ArticleBlockEntity.Advertising::class, ArticleBlockEntity.Premium::class,
                    ArticleBlockEntity.Audio::class, ArticleBlockEntity.Cta::class,
                    ArticleBlockEntity.Iframe::class, ArticleBlockEntity.LiveUpdate::class,
                    ArticleBlockEntity.Logora::class, ArticleBlockEntity.MelodyDisclaimer::class,
                    ArticleBlockEntity.Picture::class, ArticleBlockEntity.Pictures::class,
                    ArticleBlockEntity.RelatedArticle::class,
                    ArticleBlockEntity.RelatedArticles::class,
                    ArticleBlockEntity.RelatedLinks::class, ArticleBlockEntity.ScoreBoard::class,
                    ArticleBlockEntity.Text::class, ArticleBlockEntity.TextHtml::class,
                    ArticleBlockEntity.Verbatim::class, ArticleBlockEntity.Video::class
                )
                // Premium and MelodyDisclaimer are singletons, so they get object serializers
                // whose serial names PREMIUM and MELODY_DISCLAIMER identify them in encoded data.
                val premiumSerializer = ObjectSerializer("PREMIUM", ArticleBlockEntity.Premium, arrayOf())
                val melodyDisclaimerSerializer =
                    ObjectSerializer("MELODY_DISCLAIMER", ArticleBlockEntity.MelodyDisclaimer, arrayOf())
                val serializers = arrayOf<KSerializer<out ArticleBlockEntity>>(
                    ArticleBlockEntity.Advertising.serializer(), premiumSerializer,
                    ArticleBlockEntity.Audio.serializer(), ArticleBlockEntity.Cta.serializer(),
                    ArticleBlockEntity.Iframe.serializer(), ArticleBlockEntity.LiveUpdate.serializer(),
                    ArticleBlockEntity.Logora.serializer(), melodyDisclaimerSerializer,
                    ArticleBlockEntity.Picture.serializer(), ArticleBlockEntity.Pictures.serializer(),
                    ArticleBlockEntity.RelatedArticle.serializer(), ArticleBlockEntity.RelatedArticles.serializer(),
                    ArticleBlockEntity.RelatedLinks.serializer(), ArticleBlockEntity.ScoreBoard.serializer(),
                    ArticleBlockEntity.Text.serializer(), ArticleBlockEntity.TextHtml.serializer(),
                    ArticleBlockEntity.Verbatim.serializer(), ArticleBlockEntity.Video.serializer()
                )
                // The serial name string, the base class, the two paired arrays and an empty
                // annotation array together define the polymorphic serializer for every listed
                // block type.
                return SealedClassSerializer(
                    "com.midezo.kmm.logic.article.ArticleBlockEntity",
                    ArticleBlockEntity::class,
                    subclasses,
                    serializers,
                    arrayOf()
                )
            }
            1 -> return DefaultValueProvider(0)
            2 -> return AppContainer.instance().primaryValue
            3 -> return Unit
            else -> {
                // Resolves the view model's dependencies before creating it
                ModuleHolder.preferenceStorage()
                // Both return values are discarded, and both calls run before the constructor.
                ModuleHolder.articleManager()
                return ArticleViewModel()
            }
        }
    }
}
