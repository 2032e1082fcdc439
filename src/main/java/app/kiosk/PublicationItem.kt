package app.kiosk

import com.midezo.kmm.logic.media.PictureEntity

/** An issue of the kiosk (newspaper or magazine): its name and its cover. */
abstract class PublicationItem {
    abstract val name: String
    abstract val picture: PictureEntity?
}
