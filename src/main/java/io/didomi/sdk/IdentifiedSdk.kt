package io.didomi.sdk

internal interface IdentifiedSdk : ListItem3 {

    /**
     * Implementers add a string sdkId to the ListItem3 members.
     */
    val sdkId: String
}
