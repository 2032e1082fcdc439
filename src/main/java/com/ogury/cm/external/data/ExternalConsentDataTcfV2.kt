/*
 * TCF version 2 consent that fixes the version to 2 and adds accepted non-IAB vendor ids.
 */
package com.ogury.cm.external.data

class ExternalConsentDataTcfV2(
    override val iabString: String,
    val method: RetrievalMethod = RetrievalMethod.UNKNOWN,
    val nonIabVendorIdsAccepted: Array<Int>,
) : ExternalConsentDataTcf(2, iabString, method)
