/*
 * Postal address of a profile; only complement has a default, null.
 */
package com.midezo.kmm.logic.user

import kotlinx.serialization.Serializable
import util.dp.Entity

@Serializable
data class AddressEntity(
        val address: String,
        val complement:String? = null,
        val zipcode: String,
        val city: String,
): Entity
