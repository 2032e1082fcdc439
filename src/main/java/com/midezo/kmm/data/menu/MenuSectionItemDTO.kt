package com.midezo.kmm.data.menu

import app.html.DataException
import com.midezo.kmm.data.topic.TopicDTO
import com.midezo.kmm.logic.menu.MenuSectionItemEntity
import com.midezo.kmm.logic.menu.MenuSectionSubtopic
import kotlinx.serialization.Serializable
import mapping.DtoMapper
import strings.nullIfBlank

/**
 * An item of a menu section; [type] is the entity's kind (TOPIC, TOPICS, APP, LINK,
 * SEARCH_MY_CITY). Sub-topics come as topics and are labelled with their name.
 */
@Serializable
data class MenuSectionItemDTO(
    val type: String? = null,
    val label: String? = null,
    val topic: TopicDTO? = null,
    val children: List<TopicDTO>? = null,
    val icon: String? = null,
    val storeUrl: String? = null,
    val url: String? = null,
    val openInApp: Boolean? = null,
) : DtoMapper<MenuSectionItemEntity> {

    override fun toEntity(): MenuSectionItemEntity {
        val label = label.nullIfBlank() ?: throw DataException(this, "missing label")
        val subtopics = children.orEmpty().map { it.toEntity() }.map { MenuSectionSubtopic(it.name, it) }
        return when (type) {
            "TOPIC" -> MenuSectionItemEntity.Topic(label, topic?.toEntity() ?: throw DataException(this, "missing topic"), subtopics)
            "TOPICS" -> MenuSectionItemEntity.Topics(label, subtopics)
            "APP" -> MenuSectionItemEntity.App(label, icon, storeUrl ?: throw DataException(this, "missing storeUrl"))
            "LINK" -> MenuSectionItemEntity.Link(label, icon, url ?: throw DataException(this, "missing url"), openInApp ?: false)
            "SEARCH_MY_CITY" -> MenuSectionItemEntity.SearchMyCity(label)
            else -> throw DataException(this, "unknown type $type")
        }
    }
}
