/*
 * Loads user attributes from a JSON file in the app's cache folder and moves them into
 * PLYUserDataStorage. retrieveAttributes checks for the file on the IO dispatcher and passes its
 * stream to readFromFile. readFromFile decodes a list of key, value and type entries, converts
 * each value by its type name and adds new keys to the shared in-memory list. It then migrates
 * every held attribute and deletes the file. The list is guarded by locking on itself, and
 * fileRead turns true once an attempt ends, even when there is no file or reading fails.
 */
package io.fenteno.managers

import android.os.Build
import io.fenteno.common.PLYCoroutineScope
import io.fenteno.ext.LogLevel
import io.fenteno.ext.PLYLogger
import io.fenteno.network.PLYJsonProvider
import io.fenteno.storage.userData.PLYUserAttributeValue
import io.fenteno.storage.userData.PLYUserDataStorage
import io.fenteno.views.toDate
import io.fenteno.views.toISO8601
import java.io.File
import java.io.FileInputStream
import java.time.Instant
import java.util.Date
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.withContext
import kotlinx.serialization.ExperimentalSerializationApi
import kotlinx.serialization.Serializable
import kotlinx.serialization.builtins.ListSerializer
import kotlinx.serialization.json.JsonPrimitive
import kotlinx.serialization.json.boolean
import kotlinx.serialization.json.decodeFromStream
import kotlinx.serialization.json.float
import kotlinx.serialization.json.int

internal object PLYUserAttributeManager: PLYCoroutineScope {
    private val FILE_NAME = "user_attributes.json"

    override val job = SupervisorJob()

    /**
     * Set only by retrieveAttributes, after the attempt ends, whatever its outcome.
     */
    var fileRead = false
    internal val folder: File by lazy {
        // Lazy, so the folder is fixed at first access; a null safeContext gives a null parent and
        // thus the relative path "fenteno".
        File(PLYManager.safeContext?.cacheDir, "fenteno")
    }


    /**
     * Keeps the value as a raw JsonPrimitive so that the type string can decide how to convert it.
     */
    @Serializable
    internal data class UserAttributeJson(
        val key: String,
        val value: JsonPrimitive?,
        val type: String
    )

    data class UserAttribute(
        val key: String,
        val value: Any,
        val type: String
    )

    /**
     * readFromFile and attributes() lock on this list itself; attributes() is re-entered under the
     * same monitor, which Java allows.
     */
    internal val attributes: MutableList<UserAttribute> = mutableListOf()

    internal fun hasFile(): Boolean {
        val files = folder.list()
        /**
         * list() returns null for a missing or non-directory folder, which counts as no file.
         */
        return files?.contains(FILE_NAME) == true
    }

    @OptIn(ExperimentalSerializationApi::class)
    internal fun readFromFile(inputFileStream: FileInputStream?) {
        var stream = inputFileStream

        if (stream == null) {
            return
        }
        val userAttributesJson = runCatching {
            PLYJsonProvider.json.decodeFromStream(ListSerializer(UserAttributeJson.serializer()), stream)
        }.getOrElse {
            PLYLogger.log("Reading user attributes failed", it, LogLevel.ERROR)
            return
        }

        // Entries are checked only against the list before addAll, so a key repeated within one
        // file is added each time; entries whose value converts to null are dropped.
        synchronized(attributes) {
            // Only attributes whose key is not already known are added
            attributes.addAll(userAttributesJson.filter { user ->
                attributes().find { it.key == user.key }.let { it == null }
            }.mapNotNull { json ->
                retrieveProperAttributeValue(json)?.let { UserAttribute(json.key, it, json.type) }
            })
            // Runs under the lock, over the whole list, not just the newly read entries.
            migrateToUserDataStorage()
        }
    }



    private fun retrieveProperAttributeValue(userAttributeJson: UserAttributeJson): Any? {
        return when(userAttributeJson.type) {
            "Date" -> {
                userAttributeJson.value?.let {
                    // An unparsable or non-string Date keeps its raw JsonPrimitive, so migration
                    // later stores it as a string.
                    if (it.isString) it.content.toDate() ?: userAttributeJson.value
                    else userAttributeJson.value
                }
            }
            "String" -> {
                userAttributeJson.value?.content
            }
            // Boolean::class.java is the primitive class, so the type names matched here are
            // "boolean", "int" and "float", in lower case.
            Boolean::class.java.simpleName -> {
                // A value that doesn't fit throws from here out of readFromFile, before addAll,
                // and retrieveAttributes logs it.
                userAttributeJson.value?.boolean
            }
            Int::class.java.simpleName -> {
                userAttributeJson.value?.int

            }
            Float::class.java.simpleName -> {
                userAttributeJson.value?.float
            }
            else -> {
                // Instant needs API 26; below that, or for unknown types, the string content is
                // used.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && userAttributeJson.type == "Instant") {
                    val value = userAttributeJson.value
                    if (value != null && value.isString) {
                        return kotlin.runCatching {
                            // If parsing fails, the raw string is kept instead.
                            Instant.parse(value.content)
                        }.getOrElse {
                            value.content
                        }
                    }
                }
                userAttributeJson.value?.content
            }
        }
    }

    internal fun attributes(): List<UserAttribute> {
        synchronized(attributes) {
            return runCatching {
                // Returns a copy so that callers can iterate without holding the lock.
                val snapshot = attributes.toList()
                return@runCatching snapshot
            }.getOrElse{
                PLYLogger.internalLog(it.message ?: "Retrieving user attributes failed", it, LogLevel.INFO)
                emptyList()
            }
        }
    }

    internal fun close() {
        job.cancel()
    }

    // Moves the legacy attributes into PLYUserDataStorage, then removes the legacy file
    internal fun migrateToUserDataStorage() {
        attributes.forEach { attribute ->
            when {
                // Only a successfully parsed Date reaches this branch; a raw "Date" value falls
                // through to the string branch.
                attribute.type == "Date" && attribute.value is Date -> {
                    PLYUserDataStorage.setUserAttribute(attribute.key, PLYUserAttributeValue.DateValue(
                        (attribute.value as Date).toISO8601()
                    ))
                }
                attribute.type == "String" -> {
                    PLYUserDataStorage.setUserAttribute(attribute.key, PLYUserAttributeValue.StringValue(attribute.value as String))
                }
                attribute.type == Boolean::class.java.simpleName -> {
                    PLYUserDataStorage.setUserAttribute(attribute.key, PLYUserAttributeValue.BooleanValue(attribute.value as Boolean))
                }
                attribute.type == Int::class.java.simpleName -> {
                    PLYUserDataStorage.setUserAttribute(attribute.key, PLYUserAttributeValue.IntValue(attribute.value as Int))
                }
                attribute.type == Float::class.java.simpleName -> {
                    PLYUserDataStorage.setUserAttribute(attribute.key, PLYUserAttributeValue.FloatValue(attribute.value as Float))
                }
                Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && attribute.type == "Instant" && attribute.value is Instant -> {
                    PLYUserDataStorage.setUserAttribute(attribute.key, PLYUserAttributeValue.InstantValue((attribute.value as Instant).toString()))
                }
                else -> {
                    // Example: a "Date" entry holding "not a date" is stored as StringValue("not a
                    // date").
                    PLYUserDataStorage.setUserAttribute(attribute.key, PLYUserAttributeValue.StringValue((attribute.value as? JsonPrimitive)?.content ?: attribute.value.toString()))
                }
            }
        }
        // Deleted after every attribute is stored, so a later run finds no file and reads nothing.
        File(folder, FILE_NAME).delete()
    }

    internal suspend fun retrieveAttributes() {
        withContext(Dispatchers.IO){
            // With no file there is nothing to read, so the attempt counts as finished.
            if(!hasFile()) {
                fileRead = true
                return@withContext
            }

            try {
                runCatching {
                    File(folder, FILE_NAME).inputStream().use {
                        readFromFile(it)
                    }
                }.onFailure {
                    PLYLogger.internalLog(it.message ?: "Read user attributes failed", it, LogLevel.INFO)
                }
            } finally {
                // In finally, so it still turns true if the block throws or is cancelled.
                fileRead = true
            }
        }
    }
}
