/*
 * The two platform kinds: mobile devices and connected TVs.
 */
package io.didomi.sdk

internal enum class PlatformType {
    Mobile,
    ConnectedTv
}
