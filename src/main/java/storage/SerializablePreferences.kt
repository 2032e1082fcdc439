package storage

import config.ArticleSettings
import fr.priralin.kmm.core.storage.SharedPrefsStorage
import kotlinx.serialization.KSerializer
import kotlinx.serialization.builtins.ListSerializer

/** The value stored as JSON under [key], or null when there is none or it can no longer be read. */
fun <T> SharedPrefsStorage.getSerializable(key: String, serializer: KSerializer<T>): T? =
    getStringOrNull(key)?.let { runCatching { ArticleSettings.json.decodeFromString(serializer, it) }.getOrNull() }

/** Stores [value] as JSON under [key]. */
fun <T> SharedPrefsStorage.set(key: String, value: T, serializer: KSerializer<T>) =
    putString(key, ArticleSettings.json.encodeToString(serializer, value))

/** Stores the list [value] as JSON under [key]. */
fun <T> SharedPrefsStorage.set(key: String, value: List<T>, serializer: KSerializer<T>) =
    set(key, value, ListSerializer(serializer))

/** The list stored under [key], or an empty list. */
fun <T> SharedPrefsStorage.get(key: String, deserializer: KSerializer<T>): List<T> =
    getSerializable(key, ListSerializer(deserializer)).orEmpty()
