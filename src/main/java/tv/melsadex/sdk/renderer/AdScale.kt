package tv.melsadex.sdk.renderer

/**
 * AdScale controls how an ad is scaled inside a MediaView.
 */
enum class AdScale(val value: Int) {
    /**
     * Each constant carries a fixed integer code, starting at 1.
     */
    CENTER_CROP(1),
    CENTER_INSIDE(2),
}
