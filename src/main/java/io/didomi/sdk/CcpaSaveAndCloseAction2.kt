/*
 * Singleton action whose key is always the constant "ccpa_save_and_close".
 */
package io.didomi.sdk

internal object CcpaSaveAndCloseAction2 : ActionKeyed {
    private const val SAVE_AND_CLOSE_KEY = "ccpa_save_and_close"

    override val key: String
        get() = SAVE_AND_CLOSE_KEY
}
