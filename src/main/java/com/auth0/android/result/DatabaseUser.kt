/*
 * Holds a database user's email, username and email-verified flag, each mapped to a JSON field
 * name through JsonFieldName.
 */
package com.auth0.android.result

import json.JsonFieldName
import com.auth0.android.request.internal.f_2

@Suppress("unused")
public class DatabaseUser(
    email: String,
    username: String?,
    isEmailVerified: Boolean) {

    @JsonFieldName("email")
    @f_2
    private val email: String = email

    @JsonFieldName("username")
    private val username: String? = username

    @JsonFieldName("email_verified")
    private val isEmailVerified: Boolean = isEmailVerified

}
