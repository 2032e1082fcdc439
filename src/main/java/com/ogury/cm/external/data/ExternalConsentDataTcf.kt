/*
 * TCF consent variant holding version, consent string and retrieval method, defaulting to UNKNOWN.
 */
package com.ogury.cm.external.data

open class ExternalConsentDataTcf(
    val tcfVersion: Int,
    open val iabString: String,
    val retrievalMethod: RetrievalMethod = RetrievalMethod.UNKNOWN,
) : ExternalConsentData()
