/*
 * Throwable subclass that carries only a message string and no cause.
 */
package io.didomi.sdk

internal class SdkException(message: String) : Throwable(message)
