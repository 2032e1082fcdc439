/*
 * Converts loosely typed values by kind: article and edition DTO lists become entity lists, a
 * publication list item becomes a Boolean, and a throwable is logged. The casts are unchecked, so
 * a value of the wrong type for the kind throws a ClassCastException.
 */
package app.article.favorites

import com.midezo.kmm.data.article.ArticleDTO
import com.midezo.kmm.data.kiosk.EditionDTO
import com.midezo.kmm.logic.article.ArticleEntity
import com.midezo.kmm.logic.kiosk.NewspaperEditionEntity
import app.kiosk.ui.PublicationAdapter
import logging.Logger

/**
 * Mappers, selected by [kind].
 */
class ArticleListMapper2(val kind: Int) : (Any?) -> Any? {

    @Suppress("UNCHECKED_CAST")
    override fun invoke(value: Any?): Any? {
        when (kind) {
            0 -> {
                // A null list yields an empty list, and null DTOs or DTOs whose conversion throws
                // are skipped, so [a, null, broken] gives one entity.
                val articleDTOs = value as List<ArticleDTO?>?
                if (articleDTOs == null) {
                    return emptyList<ArticleEntity>()
                }
                val result = ArrayList<ArticleEntity>()
                for (dto in articleDTOs) {
                    var entity: ArticleEntity? = null
                    if (dto != null) {
                        try {
                            entity = dto.toEntity()
                        } catch (th: Throwable) {
                            Logger.error("Fail to parse article (skipped)", th)
                        }
                    }
                    if (entity != null) {
                        result.add(entity)
                    }
                }
                return result
            }
            1 -> {
                // The elements are typed non-null here, so no null check comes before conversion;
                // only a null list gives an empty result.
                val editionDTOs = value as List<EditionDTO>?
                if (editionDTOs == null) {
                    return emptyList<NewspaperEditionEntity>()
                }
                val result = ArrayList<NewspaperEditionEntity>()
                for (dto in editionDTOs) {
                    var entity: NewspaperEditionEntity? = null
                    try {
                        entity = dto.toEntity()
                    } catch (th: Throwable) {
                        Logger.error("Fail to parse edition (skipped)", th)
                    }
                    if (entity != null) {
                        result.add(entity)
                    }
                }
                return result
            }
            2 -> {
                // Returns true only for the PublicationItem subtype; a null value fails the
                // non-null cast.
                val listItem = value as PublicationAdapter.ListItem
                return listItem is PublicationAdapter.ListItem.PublicationItem
            }
            else -> {
                // Any kind other than 0 to 2 reaches this branch.
                val th = value as Throwable
                Logger.error("Failed to load newsletters", th)
                return Unit
            }
        }
    }
}
