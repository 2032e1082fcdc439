package tv.melsadex.sdk.renderer

/**
 * MediaScale controls how media is scaled inside a MediaView.
 */
enum class MediaScale(val value: Int) {
    /**
     * Each constant carries a fixed integer code, starting at 1.
     */
    CENTER_CROP(1),
    CENTER_INSIDE(2),
}
