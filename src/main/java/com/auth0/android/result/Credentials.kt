package com.auth0.android.result

import json.JsonFieldName
import java.util.Date

/**
 * Class that holds credentials returned from a successful Auth against the Auth0 server.
 *
 * @param idToken        of the authenticated user.
 * @param accessToken    to access the desired API.
 * @param refreshToken   the refresh_token, if any.
 * @param type           of the received token.
 * @param expiresAt      when the access token expires.
 * @param scope          of the received token, or null
 */
@Suppress("unused")
public class Credentials(
    idToken: String,
    accessToken: String,
    type: String,
    refreshToken: String?,
    expiresAt: Date,
    scope: String?) {

    /**
     * Each JsonFieldName sets the snake_case JSON key, so renaming a property leaves the
     * serialized key unchanged.
     */
    @JsonFieldName("id_token")
    public val idToken: String = idToken

    @JsonFieldName("access_token")
    public val accessToken: String = accessToken

    @JsonFieldName("refresh_token")
    public val refreshToken: String? = refreshToken

    /**
     * token_type, expires_at and scope are private with no accessor in this class, so outside code
     * cannot read them directly.
     */
    @JsonFieldName("token_type")
    private val type: String = type

    /**
     * Stored as a Date rather than a duration, so it marks a fixed point in time.
     */
    @JsonFieldName("expires_at")
    private val expiresAt: Date = expiresAt

    @JsonFieldName("scope")
    private val scope: String? = scope

    // Not part of the constructor; set separately after creation.
    @JsonFieldName("recovery_code")
    public var recoveryCode: String? = null

}
