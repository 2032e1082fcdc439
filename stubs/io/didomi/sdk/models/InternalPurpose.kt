// Stand-in for the consent SDK's io.didomi.sdk.models.InternalPurpose (not in the tree): a purpose
// as the SDK holds it once read from its configuration, with the flags the consent rules read.
package io.didomi.sdk.models

import android.os.Parcelable
import io.didomi.sdk.ConsentItem
import io.didomi.sdk.NamespacesProvider
import io.didomi.sdk.Vendor
import io.didomi.sdk.purpose.common.model.PurposeCategory
import kotlinx.parcelize.IgnoredOnParcel
import kotlinx.parcelize.Parcelize
import kotlinx.parcelize.RawValue

@Parcelize
data class InternalPurpose(
    override val id: String,
    override val iabId: String? = null,
    override var name: String = "",
    override var description: String = "",
    override var descriptionLegal: String? = null,
    override var illustrations: List<String>? = null,
    val isSpecialFeature: Boolean = false,
    val isConsentHidden: Boolean = false,
    /** Essential purposes are needed to run the app: they take no choice and count as enabled. */
    var isEssential: Boolean = false,
    override val namespaces: @RawValue Vendor.Namespaces? = null,
    /** Asked by consent / by legitimate interest: set from the vendors that rely on it. */
    var isConsent: Boolean = false,
    var isLegitimateInterest: Boolean = false,
) : NamespacesProvider, ConsentItem, Parcelable {
    val isConsentNotEssential: Boolean get() = isConsent && !isEssential
    val isLegitimateInterestNotEssential: Boolean get() = isLegitimateInterest && !isEssential
    val isLegitimateInterestOnly: Boolean get() = isLegitimateInterest && !isConsent

    /** IAB TCF: an IAB purpose asked by consent (special features are opted in) / by legitimate interest. */
    val iabConsentRequired: Boolean get() = iabId != null && (isConsent || isSpecialFeature)
    val iabLiRequired: Boolean get() = iabId != null && isLegitimateInterest

    /** The app's own purposes (no IAB id), by consent / by legitimate interest: the publisher's segment. */
    val isFirstPartyConsent: Boolean get() = iabId == null && isConsent
    val isFirstPartyLi: Boolean get() = iabId == null && isLegitimateInterest

    /** The preferences' category the purpose is listed under, once the screens have read them. */
    @IgnoredOnParcel
    var category: PurposeCategory? = null
}
