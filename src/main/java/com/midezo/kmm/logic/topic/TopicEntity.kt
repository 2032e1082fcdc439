package com.midezo.kmm.logic.topic

import com.midezo.kmm.logic.IconResource
import kotlinx.serialization.Serializable
import util.dp.Entity

/** A topic of the content service; [type] tells where it is shown (main tabs, towns, the rest). */
@Serializable
data class TopicEntity(
    val id: String,
    val name: String,
    val type: Type,
    val live: Boolean = false,
    val icon: IconResource? = null,
) : Entity {
    /** The name as the article screens show it. */
    val title: String get() = name

    enum class Type(val value: String) {
        MAIN("main"),
        LOCALE("locale"),
        OTHER("other"),
    }
}
