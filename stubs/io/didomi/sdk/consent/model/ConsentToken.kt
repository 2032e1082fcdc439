// Stand-in for the consent SDK's io.didomi.sdk.consent.model.ConsentToken (not in the tree): the
// user's choices as the SDK keeps them, purposes and vendors by id, enabled or disabled, by consent
// and by legitimate interest, with the token's dates and sync state. The rules on it are the tree's
// own (ConsentTokenUtilKt); it is stored and read back as JSON (ConsentTokenConverter/Parser).
package io.didomi.sdk.consent.model

import io.didomi.sdk.models.InternalPurpose
import io.didomi.sdk.models.InternalVendor
import io.didomi.sdk.user.model.UserAuth
import io.didomi.sdk.user.model.UserAuthParams
import java.util.Date

internal data class ConsentToken(
    var created: Date,
    var updated: Date = created,
    var lastSyncDate: Date? = null,
    var lastSyncedUserId: String? = null,
    var lastSignedDcsUserId: String? = null,
    var lastSignedDcsUserAuth: UserAuthParams? = null,
    var lastUserAuth: UserAuth? = null,
    var tcfVersion: Int = 2,
    val enabledPurposes: MutableMap<String, InternalPurpose> = mutableMapOf(),
    val disabledPurposes: MutableMap<String, InternalPurpose> = mutableMapOf(),
    val enabledLegitimatePurposes: MutableMap<String, InternalPurpose> = mutableMapOf(),
    val disabledLegitimatePurposes: MutableMap<String, InternalPurpose> = mutableMapOf(),
    val enabledVendors: MutableMap<String, InternalVendor> = mutableMapOf(),
    val disabledVendors: MutableMap<String, InternalVendor> = mutableMapOf(),
    val enabledLegitimateVendors: MutableMap<String, InternalVendor> = mutableMapOf(),
    val disabledLegitimateVendors: MutableMap<String, InternalVendor> = mutableMapOf(),
)
