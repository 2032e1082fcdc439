// Stand-in for the consent SDK's io.didomi.sdk.models.Feature (not in the tree): an IAB feature as
// read from the vendor list, in the form of its sibling SpecialFeature.
package io.didomi.sdk.models

import android.os.Parcelable
import io.didomi.sdk.ConsentItem
import kotlinx.parcelize.Parcelize

@Parcelize
data class Feature(
    override val id: String,
    override val iabId: String?,
    override var name: String = "",
    override var description: String = "",
    override var descriptionLegal: String? = null,
    override var illustrations: List<String>? = null,
) : ConsentItem, Parcelable
