/*
 * Serializable magazine issue for the kiosk, linked to its magazine by magazineId and dated
 * through LocalDateSerializer.
 */
package com.midezo.kmm.logic.kiosk

import app.kiosk.PublicationItem
import app.serialization.LocalDateSerializer
import com.midezo.kmm.logic.media.PictureEntity
import java.time.LocalDate
import kotlinx.serialization.Serializable

@Serializable
data class MagazinePublicationEntity(
    val id: String,
    val magazineId: String,
    val title: String?,
    @Serializable(LocalDateSerializer::class)
    val date: LocalDate,
    override val picture: PictureEntity?
): PublicationItem(){
    /**
     * The name reported to PublicationItem is the id, not the nullable title.
     */
    override val name: String
        get() = id
}
