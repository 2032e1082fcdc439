/*
 * Holds one serializable page of newspaper publication entities, its page number, and a flag for
 * whether more pages follow.
 */
package com.midezo.kmm.presentation.kiosk

import com.midezo.kmm.logic.kiosk.NewspaperPublicationEntity
import kiosk.BasePresenter
import kotlinx.serialization.Serializable

/**
 * Subclasses BasePresenter, typed by the newspaper entity, like the magazine page.
 */
@Serializable
data class NewspaperPublicationPage(
    val page: Int,
    val hasNext: Boolean,
    val items: List<NewspaperPublicationEntity>
) : BasePresenter<NewspaperPublicationEntity>()
