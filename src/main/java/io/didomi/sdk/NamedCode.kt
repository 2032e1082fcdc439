/*
 * Contract for items that expose both a display name and a code.
 */
package io.didomi.sdk

internal interface NamedCode {
    val name: String
    val code: String
}
