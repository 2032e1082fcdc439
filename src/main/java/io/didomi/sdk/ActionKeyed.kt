/*
 * Contract for anything identified by a single string key.
 */
package io.didomi.sdk

internal interface ActionKeyed {
    val key: String
}
