package io.fenteno.ext

import android.os.Parcel
import io.fenteno.models.PLYPlan
import kotlinx.parcelize.Parceler
import kotlinx.parcelize.Parcelize
import android.os.Parcelable

/**
 * What to display and how: a placement or a presentation (or an event's campaigns), the product,
 * plan and content it concerns, and the callbacks of the view. Only the ids and colors travel in
 * a Parcel; the callbacks stay with the instance that set them.
 */
@Parcelize
data class PLYPresentationProperties(
    val placementId: String? = null,
    val presentationId: String? = null,
    val productId: String? = null,
    val planId: String? = null,
    val contentId: String? = null,
    val displayCloseButton: Boolean = true,
    val onLoaded: ((isLoaded: Boolean) -> Unit)? = null,
    val onClose: (() -> Unit)? = null,
    val backgroundColor: String? = null,
    val progressColor: String? = null,
    val eventId: String? = null,
    val campaignIds: List<String> = emptyList(),
    val requestId: String? = null
) : Parcelable {

    /** The handler of the paywall's result, set when the presentation is fetched for display. */
    @kotlinx.parcelize.IgnoredOnParcel
    var resultHandler: ((PLYProductViewResult, PLYPlan?) -> Unit)? = null

    /** The id of the cached presentation this view shows, when it was built from one. */
    @kotlinx.parcelize.IgnoredOnParcel
    var cachedPresentationId: String? = null

    companion object : Parceler<PLYPresentationProperties> {
        override fun PLYPresentationProperties.write(parcel: Parcel, flags: Int) {
            parcel.writeString(placementId)
            parcel.writeString(presentationId)
            parcel.writeString(productId)
            parcel.writeString(planId)
            parcel.writeString(contentId)
            parcel.writeInt(if (displayCloseButton) 1 else 0)
            parcel.writeString(backgroundColor)
            parcel.writeString(progressColor)
            parcel.writeString(eventId)
            parcel.writeStringList(campaignIds)
            parcel.writeString(requestId)
        }

        override fun create(parcel: Parcel): PLYPresentationProperties = PLYPresentationProperties(
            placementId = parcel.readString(),
            presentationId = parcel.readString(),
            productId = parcel.readString(),
            planId = parcel.readString(),
            contentId = parcel.readString(),
            displayCloseButton = parcel.readInt() == 1,
            backgroundColor = parcel.readString(),
            progressColor = parcel.readString(),
            eventId = parcel.readString(),
            campaignIds = parcel.createStringArrayList() ?: emptyList(),
            requestId = parcel.readString()
        )
    }
}
