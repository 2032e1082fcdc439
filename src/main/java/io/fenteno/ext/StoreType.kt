/*
 * Enumerates the app stores a product may belong to, each with a display name, plus NONE.
 */
package io.fenteno.ext

import io.fenteno.common.ExcludeGenerated

@ExcludeGenerated
enum class StoreType(val displayName: String?) {
    APPLE_APP_STORE("Apple Store"),
    GOOGLE_PLAY_STORE("Google Play Store"),
    AMAZON_APP_STORE("Amazon App Store"),
    HUAWEI_APP_GALLERY("Huawei App Gallery"),
    NONE("")
}
