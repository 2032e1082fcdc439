package io.didomi.sdk

/**
 * The "save and close" action
 */
internal object CcpaSaveAndCloseAction : ActionKeyed {
    /**
     * getKey returns this string, so changing it changes the key.
     */
    private const val SAVE_AND_CLOSE_KEY = "ccpa_save_and_close"

    override fun getKey(): String {
        return SAVE_AND_CLOSE_KEY
    }
}
