package com.midezo.kmm.logic.user

import com.midezo.kmm.logic.media.PictureEntity
import kotlinx.serialization.Serializable
import serialization.isInPast
import serialization.toDateTime
import util.dp.Entity

/**
 * Only id is required when decoding; every other field defaults to null.
 */
@Serializable
data class ProfileEntity(
        val id: String,
        val firstname: String? = null,
        val lastname: String? = null,
        val email: String? = null,
        val pseudo: String? = null,
        val picture: PictureEntity? = null,
        val address: AddressEntity? = null,
        val phone: String? = null,
        val subscription: SubscriptionEntity? = null
): Entity {
    /**
     * A null subscription, expiration or parsed date yields false via == false; content must also
     * be true.
     */
    fun hasActiveSubscription(): Boolean =
        this.subscription?.expiration?.toDateTime()?.isInPast() == false && this.subscription?.content == true

    fun hasSubscription(): Boolean = hasActiveSubscription()

    /** The name shown for the user: first and last name, else the pseudo, else the e-mail. */
    val displayName: String
        get() = listOfNotNull(firstname, lastname).joinToString(" ").ifBlank { pseudo ?: email.orEmpty() }
}
