package app.content

import android.content.Context

/**
 * What an issue's manifest is opened with. No licence key is made, so it carries no keys: the
 * manifest's products open plain (unencrypted) files only.
 */
class KeyMaterial(val context: Context) {
    val keys: offline.store.CryptoKeys? get() = null
}
