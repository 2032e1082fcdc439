package io.didomi.sdk

internal interface IdentifiedSdk : Identified {

    /**
     * Implementers add a string sdkId to the Identified members.
     */
    val sdkId: String
}
