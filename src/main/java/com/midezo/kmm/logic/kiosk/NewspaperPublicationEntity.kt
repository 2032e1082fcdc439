/*
 * Models a serializable newspaper publication item whose date uses a custom LocalDate serializer.
 */
package com.midezo.kmm.logic.kiosk

import app.kiosk.PublicationItem
import app.serialization.LocalDateSerializer
import com.midezo.kmm.logic.media.PictureEntity
import java.time.LocalDate
import kotlinx.serialization.Serializable

@Serializable
data class NewspaperPublicationEntity(
    val id: String,
    val editionId: String,
    @Serializable(with = LocalDateSerializer::class)
    val date: LocalDate,
    override val picture: PictureEntity?,
) : PublicationItem() {
    /**
     * Returns id as the name, so editionId and date never affect it.
     */
    override val name: String
        get() = id
}
