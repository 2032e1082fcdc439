// Stand-in for the consent SDK's io.didomi.sdk.models.InternalPurpose (not in the tree): a purpose
// as the SDK holds it once read from its configuration, with the flags the consent rules read.
package io.didomi.sdk.models

import io.didomi.sdk.NamespacesProvider
import io.didomi.sdk.Vendor

data class InternalPurpose(
    val id: String,
    val iabId: String? = null,
    var name: String = "",
    var description: String = "",
    var descriptionLegal: String? = null,
    var illustrations: List<String>? = null,
    val isSpecialFeature: Boolean = false,
    val isConsentHidden: Boolean = false,
    /** Essential purposes are needed to run the app: they take no choice and count as enabled. */
    var isEssential: Boolean = false,
    override val namespaces: Vendor.Namespaces? = null,
) : NamespacesProvider
