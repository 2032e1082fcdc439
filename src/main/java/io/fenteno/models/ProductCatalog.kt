package io.fenteno.models

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * One store product of the catalog that a receipt may carry (products_catalog).
 */
@Serializable
data class ProductCatalog(
    @SerialName("store_product_id")
    val storeProductId: String
)
