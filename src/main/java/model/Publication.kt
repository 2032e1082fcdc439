package model

import com.midezo.kmm.logic.media.PictureEntity

/** An issue as the kiosk lists it: a newspaper's or a magazine's. */
data class Publication(
    val id: String,
    val title: String,
    val subtitle: String,
    val picture: PictureEntity?,
    val isMagazine: Boolean,
)
