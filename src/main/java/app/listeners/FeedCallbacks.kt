package app.listeners

import com.midezo.kmm.logic.article.ArticleEntity
import com.midezo.kmm.logic.sponsor.SponsorEntity
import com.midezo.kmm.logic.topic.TopicEntity

/** The feed cells' callbacks, as the holders name them. */
typealias ArticleClickCallback = (ArticleEntity) -> Unit
typealias TopicClickCallback = (TopicEntity) -> Unit
typealias BookmarkClickCallback = (ArticleEntity) -> Unit
typealias SponsorClickCallback = (SponsorEntity) -> Unit
typealias SeeMoreClickCallback = (TopicEntity) -> Unit

/** The feed cells' base holder, under the other name the holders use. */
typealias BaseHolder = BaseBlockViewHolder
