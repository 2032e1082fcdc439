/*
 * Immutable title and description pair for displaying one data category.
 */
package io.didomi.sdk

internal data class DataCategoryDisplay(val title: String, val description: String)
