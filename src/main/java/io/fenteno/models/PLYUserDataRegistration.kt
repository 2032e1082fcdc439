package io.fenteno.models

import kotlinx.serialization.Serializable

/**
 * Body that registers the user and the device with the SDK's server.
 */
@Serializable
data class PLYUserDataRegistration(val user: UserData)
