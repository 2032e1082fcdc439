/*
 * Holds a data-processing label with optional retention-time text and prefix.
 */
package io.didomi.sdk

data class DataProcessingDisplay (
    val label: String,
    val retentionTimeLabel: String? = null,
    val retentionTimePrefix: String? = null
)
