package com.midezo.kmm.data.profile

import kotlinx.serialization.Serializable

/** The session that the user service answers to a login or a sign-up. */
@Serializable
data class SessionDTO(
    val accessToken: String,
    val refreshToken: String? = null,
    val tokenType: String? = null,
    val expiresIn: Long? = null,
    val userId: String,
)
