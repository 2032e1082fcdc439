/*
 * Callback that receives a status string and product details as JSON.
 */
package com.ogury.fairchoice.billing

internal interface ProductQueryListener {
    fun onProductDetailsFetched(status: String, skuDetailsJson: String)
}
