/*
 * Maps a serialized magazine issue to a MagazinePublicationEntity: id, magazineId and date are
 * required, title may be null, and a bad picture is dropped instead of failing the whole issue.
 */
package com.midezo.kmm.data.kiosk

import com.midezo.kmm.data.media.PictureDTO
import com.midezo.kmm.logic.kiosk.MagazinePublicationEntity
import com.midezo.kmm.logic.media.PictureEntity
import h8.sanitized
import kotlinx.datetime.LocalDate
import kotlinx.datetime.toJavaLocalDate
import kotlinx.serialization.Serializable
import oj.Logger
import pd.DtoMapper
import app.html.DataException

@Serializable
internal data class MagazinePublicationDTO(
    val id: String? = null,
    val magazineId: String? = null,
    val title: String? = null,
    val date: String? = null,
    val picture: PictureDTO? = null,
) : DtoMapper<MagazinePublicationEntity> {
    /**
     * date must be an ISO yyyy-MM-dd string such as 2020-01-31; a malformed value throws from
     * LocalDate.parse and is not caught here, unlike picture errors.
     */
    override fun toEntity(): MagazinePublicationEntity = MagazinePublicationEntity(
        id = id.sanitized() ?: throw DataException(this, "missing id"),
        magazineId = magazineId.sanitized() ?: throw DataException(this, "missing magazineId"),
        title = title.sanitized(),
        date = date?.let { LocalDate.parse(it).toJavaLocalDate() } ?: throw DataException(this, "missing date"),
        // A picture that fails to map is logged and skipped
        picture = picture?.let {
            // Any Throwable from the picture mapping, DataException included, ends as a null
            // picture.
            try {
                it.toEntity()
            } catch (e: Throwable) {
                Logger.e("Fail to parse ${PictureEntity::class.simpleName} (skipped)", e)
                null
            }
        }
    )
}
