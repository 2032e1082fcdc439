/*
 * Models the kinds of entry a menu section can hold as a closed, serializable hierarchy. Kotlinx
 * serialization picks the subclass from its SerialName, so an entry tagged "TOPIC" decodes to
 * Topic. Topics and Topic nest MenuSectionSubtopic children, while App and Link carry a URL
 * string.
 */
package com.midezo.kmm.logic.menu

import com.midezo.kmm.logic.topic.TopicEntity
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import util.dp.Entity as DomainEntity

@Serializable
@Suppress("unused")
sealed class MenuSectionItemEntity : DomainEntity {
    /**
     * Shared by every variant, so a label can be read without matching on the subtype.
     */
    abstract val label: String

    @Serializable
    @SerialName("SEARCH_MY_CITY")
    data class SearchMyCity(override val label: String) : MenuSectionItemEntity()

    @Serializable
    @SerialName("TOPICS")
    data class Topics(override val label: String, val children: List<MenuSectionSubtopic>) : MenuSectionItemEntity()

    @Serializable
    @SerialName("TOPIC")
    data class Topic(
        override val label: String,
        val topic: TopicEntity,
        val children: List<MenuSectionSubtopic>,
    ) : MenuSectionItemEntity()

    @Serializable
    @SerialName("APP")
    data class App(override val label: String, val icon: String?, val storeUrl: String) : MenuSectionItemEntity()

    @Serializable
    @SerialName("LINK")
    data class Link(
        override val label: String,
        val icon: String?,
        val url: String,
        val openInApp: Boolean,
    ) : MenuSectionItemEntity()
}
