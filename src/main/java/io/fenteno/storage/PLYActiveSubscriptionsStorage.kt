/*
 * Keeps the user's active subscriptions in memory and mirrors them as a JSON array in one file. On
 * first use, a background task creates the folder and an empty file. load() replaces the list from
 * the file. set() replaces the list from new data, passes it to the session manager, schedules a
 * background save and updates the last-call timestamp. subscriptions() hands out copies, and
 * saveInFile shares set()'s lock.
 */
package io.fenteno.storage

import io.fenteno.common.PLYCoroutineScope
import io.fenteno.common.fentenoScope
import io.fenteno.ext.LogLevel
import io.fenteno.ext.PLYEnvironment
import io.fenteno.ext.PLYLogger
import io.fenteno.managers.PLYManager
import io.fenteno.managers.PLYSessionManager
import io.fenteno.models.PLYSubscriptionData
import io.fenteno.network.PLYJsonProvider
import io.fenteno.views.currentDate
import java.io.File
import java.io.FileInputStream
import java.io.FileOutputStream
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.serialization.builtins.ListSerializer
import kotlinx.serialization.json.encodeToStream

/**
 * In-memory list of active subscriptions, mirrored as JSON in cacheDir/fenteno.
 */
internal object PLYActiveSubscriptionsStorage : PLYCoroutineScope {
    private const val FILE_NAME = "user_active_subscriptions.json"

    private var subscriptions: MutableList<PLYSubscriptionData> = mutableListOf()

    /**
     * Latest save; each save() cancels the one before it.
     */
    private var saveJob: Job? = null
    /**
     * Becomes true once load() has tried an existing file, even when reading failed.
     */
    private var fileRead = false
    /**
     * With no context the parent is null, so the folder resolves as the relative path
     * "fenteno".
     */
    private val folder: File by lazy { File(PLYManager.safeContext?.cacheDir, "fenteno") }
    /**
     * Cancelled by close(); as a SupervisorJob it does not cancel its other children when one
     * child fails.
     */
    override val job: Job = SupervisorJob()

    init {
        fentenoScope.launch(Dispatchers.IO) {

            // Without an initialised manager, no folder or file is created.
            if (!PLYManager.isInitialized()) return@launch

            try {
                if (!folder.exists()) {
                    folder.mkdirs()
                }

                // The new file is empty, so a later load() finds blank content and leaves the list
                // as it is.
                if (!hasFile()) {
                    File(folder, FILE_NAME).createNewFile()
                }

            } catch (e: Throwable) {
                PLYLogger.log(e.message
                    ?: "Creating $FILE_NAME in $folder failed", e, LogLevel.INFO)
            }

        }
    }

    /**
     * File.list() returns null when the folder is missing, which counts as no file.
     */
    private fun hasFile(): Boolean =
        folder.list()?.toSet()?.contains(FILE_NAME) ?: false


    /**
     * Blank content or a decode error leaves the current list untouched; any decoded list, even an
     * empty one from "[]", replaces it.
     */
    private suspend fun readFromFile(stream: FileInputStream?) {
        if (stream == null) return

        (try {
            stream.readBytes().toString(Charsets.UTF_8)
                .takeIf { it.isNotBlank() }
                ?.let { PLYJsonProvider.json.decodeFromString(ListSerializer(PLYSubscriptionData.serializer()), it) }
        } catch (e: Throwable) {
            PLYLogger.e("Error retrieving user active subscriptions from cache", e)
            null
        })?.let { persistedSubscriptions ->
            subscriptions = mutableListOf()
            subscriptions.addAll(persistedSubscriptions.map { it })
        }
    }

    /**
     * Locks on the object, the same monitor as set(), so the list is not swapped while it is being
     * encoded.
     */
    @Synchronized
    private fun saveInFile(stream: FileOutputStream) {
        try {
            PLYJsonProvider.json.encodeToStream(ListSerializer(PLYSubscriptionData.serializer()), subscriptions, stream)
        } catch (e: Throwable) {
            PLYLogger.internalLog(
                e.message ?: "Saving user active subscriptions failed",
                e,
                LogLevel.ERROR
            )
        }
    }

    internal fun close() {
        job.cancel()
    }

    internal suspend fun load() {
        withContext(Dispatchers.IO) {
            // With no file, fileRead keeps its previous value.
            if (!hasFile()) return@withContext
            try {
                FileInputStream(File(folder, FILE_NAME)).use {
                    readFromFile(stream = it)
                }
            } catch (e: Throwable) {
                PLYLogger.internalLog(
                    e.message ?: "Read user active subscriptions failed",
                    e,
                    LogLevel.INFO
                )
            } finally {
                fileRead = true
            }
        }

    }

    internal fun save() {
        saveJob?.cancel()
        saveJob = launch(Dispatchers.IO) {
            // Skips writing if this job was cancelled before it started running.
            if (!isActive) return@launch
            try {
                // FileOutputStream truncates the file, so each save rewrites the whole list.
                FileOutputStream(File(folder, FILE_NAME)).use {
                    saveInFile(stream = it)
                }
            } catch (e: Throwable) {
                PLYLogger.internalLog(
                    e.message ?: "Creating $FILE_NAME in $folder failed",
                    e,
                    LogLevel.ERROR
                )
            }
        }
    }

    @Synchronized
    fun set(new: List<PLYSubscriptionData>) {
        // Elements are copied into a fresh list, so later changes to the caller's list do not
        // reach the stored one.
        subscriptions.clear()
        subscriptions = mutableListOf()
        subscriptions.addAll(new)
        PLYSessionManager.updateActiveSubscriptionsStorage(new)
        save()

        // An empty list has no sandbox entry, so it also stamps currentDate.
        if (new.any { it.data.environment == PLYEnvironment.SANDBOX }) {
            // delete lastCallSubscription
            PLYManager.storage.lastCallSubscription = null
        } else {
            PLYManager.storage.lastCallSubscription = currentDate
        }
    }

    /**
     * Returns a copy, so callers cannot change the stored list.
     */
    internal fun subscriptions(): List<PLYSubscriptionData> {
        return subscriptions.toList()
    }
}
