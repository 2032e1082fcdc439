package io.fenteno.ext

import kotlinx.serialization.Serializable

/**
 * NORMAL: a paywall from the console; FALLBACK: the default one shown when the placement's could
 * not be had; DEACTIVATED: the placement shows nothing; CLIENT: the app draws its own paywall.
 */
@Serializable
enum class PLYPresentationType {
    NORMAL,
    FALLBACK,
    DEACTIVATED,
    CLIENT
}
