/*
 * Text accessors for a data processing entry: name, descriptions and id.
 */
package io.didomi.sdk

internal interface DataProcessingTextProvider {
    fun name(): String
    fun description(): String
    fun descriptionLegal(): String
    fun id(): String
}
