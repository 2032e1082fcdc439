/*
 * Holds one serializable page of magazine publication entities, its page number, and a flag for
 * whether more pages follow.
 */
package com.midezo.kmm.presentation.kiosk

import com.midezo.kmm.logic.kiosk.MagazinePublicationEntity
import kiosk.BasePresenter
import kotlinx.serialization.Serializable

/**
 * Subclasses BasePresenter, typed by its item entity.
 */
@Serializable
data class MagazinePublicationPage(
    val page: Int,
    val hasNext: Boolean,
    val items: List<MagazinePublicationEntity>
) : BasePresenter<MagazinePublicationEntity>()
