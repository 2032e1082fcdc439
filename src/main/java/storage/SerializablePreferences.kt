package storage

import config.ArticleSettings
import fr.priralin.kmm.core.storage.SharedPrefsStorage
import kotlinx.serialization.KSerializer

/** The value stored as JSON under [key], or null when there is none or it can no longer be read. */
fun <T> SharedPrefsStorage.getSerializable(key: String, serializer: KSerializer<T>): T? =
    getStringOrNull(key)?.let { runCatching { ArticleSettings.json.decodeFromString(serializer, it) }.getOrNull() }
