/*
 * Groups a product's titles, page direction and pages; hasArticles defaults to true.
 */
package com.evdarix.onereader.data.product

data class Product(
    val title: String,
    val subtitle: String?,
    val direction: PageDirection,
    val logoImage: String? = null,
    val pages: List<Page>,
    val hasArticles: Boolean = true
)
