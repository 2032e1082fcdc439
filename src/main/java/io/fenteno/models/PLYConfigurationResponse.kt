package io.fenteno.models

import kotlinx.serialization.Serializable

/**
 * The answer of app/{sha1}/configuration: the SDK configuration and the app's products.
 */
@Serializable
internal data class PLYConfigurationResponse(
    val configuration: PLYConfiguration? = null,
    val products: List<PLYProduct>? = null
)
