package com.midezo.kmm.logic.topic

import com.midezo.kmm.logic.IconResource
import kotlinx.serialization.Serializable
import util.dp.Entity

/**
 * A topic of the content service. Serializable both ways: cached as JSON, and passed in intents
 * and bundles.
 */
@Serializable
data class TopicEntity(
    val id: String,
    val name: String,
    val type: Type,
    val live: Boolean = false,
    val icon: IconResource? = null,
) : Entity, java.io.Serializable {
    /** The name as the article screens show it. */
    val title: String get() = name

    /** [value] is the type as the content service writes it. */
    enum class Type(val value: String) {
        MAIN("main"),
        LOCALE("locale"),
        OTHER("other"),
    }
}
