package com.midezo.kmm.data.topic

import app.html.DataException
import com.midezo.kmm.logic.IconResource
import com.midezo.kmm.logic.topic.TopicEntity
import com.midezo.kmm.logic.topic.ZalbeNixEntity
import mappers.DataResultMapper
import org.junit.Assert.assertEquals
import org.junit.Test

class TopicDTOTest {
    @Test
    fun topicIsTrimmedAndUnknownValuesFallBack() {
        assertEquals(
            TopicEntity("sport", "Sport", TopicEntity.Type.LOCALE, false, IconResource.HOME),
            TopicDTO(" sport ", " Sport\n", "locale", null, "home").toEntity(),
        )
        val other = TopicDTO("x", "X", "rubrique", true, "star").toEntity()
        assertEquals(TopicEntity.Type.OTHER, other.type)
        assertEquals(null, other.icon)
        assertEquals(true, other.live)
    }

    @Test(expected = DataException::class)
    fun blankNameIsMissing() {
        TopicDTO("x", "  ", "main").toEntity()
    }

    @Test
    fun mainTopicsAreAlwaysFavourites() {
        assertEquals(true, ZalbeNixDTO(TopicDTO("une", "À la une", "main"), favorite = false).toEntity().favorite)
        assertEquals(false, ZalbeNixDTO(TopicDTO("sport", "Sport", "other")).toEntity().favorite)
    }

    @Test
    fun anItemThatFailsToMapIsLeftOut() {
        val mapped: List<ZalbeNixEntity> = DataResultMapper<ZalbeNixEntity>()(
            listOf(ZalbeNixDTO(TopicDTO("sport", "Sport", "other")), ZalbeNixDTO(TopicDTO(null, "Sans id")), ZalbeNixDTO(null)),
        )
        assertEquals(listOf("sport"), mapped.map { it.topic.id })
        assertEquals(emptyList<ZalbeNixEntity>(), DataResultMapper<ZalbeNixEntity>()(null))
    }
}
