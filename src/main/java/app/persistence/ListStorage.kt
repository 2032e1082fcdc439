package app.persistence

import fr.priralin.kmm.core.storage.SharedPrefsStorage
import kotlinx.serialization.KSerializer
import kotlinx.serialization.builtins.ListSerializer
import kotlinx.serialization.json.Json

/** The list kept under [key] as JSON, or an empty list when none (or an unreadable one) is kept. */
fun <T> SharedPrefsStorage.getList(key: String, serializer: KSerializer<T>): List<T> =
    getStringOrNull(key)?.let { runCatching { Json.decodeFromString(ListSerializer(serializer), it) }.getOrNull() }.orEmpty()

fun <T> SharedPrefsStorage.putList(key: String, list: List<T>, serializer: KSerializer<T>) =
    putString(key, Json.encodeToString(ListSerializer(serializer), list))
