/*
 * Awaits the products manager's fetch, then returns the list held in the manager's storage rather
 * than any value from the fetch.
 */
package io.fenteno.ext

import io.fenteno.managers.PLYManager
import io.fenteno.managers.PLYProductsManager
import io.fenteno.models.PLYProduct

// ==========================================
// All products: [Fenteno.allProducts]
// ==========================================

internal suspend inline fun fetchAllProducts(): List<PLYProduct> {
    PLYProductsManager.fetchProducts()
    return PLYManager.storage.products
}
