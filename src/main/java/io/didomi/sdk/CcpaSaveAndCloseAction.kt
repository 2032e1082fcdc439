package io.didomi.sdk

/**
 * The "save and close" action
 */
internal object CcpaSaveAndCloseAction : ActionKeyed {
    /**
     * key returns this string, so changing it changes the key.
     */
    private const val SAVE_AND_CLOSE_KEY = "ccpa_save_and_close"

    override val key: String
        get() = SAVE_AND_CLOSE_KEY
}
