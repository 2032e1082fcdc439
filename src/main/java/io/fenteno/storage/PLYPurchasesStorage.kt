/*
 * Holds the user's purchased plans in memory and persists them to a cache file as a JSON list of
 * vendor ids. On first use, the object creates the folder and an empty file in the background if
 * the manager is initialized. load reads the file and resolves each id back into a plan through
 * Fenteno.plan, then sets fileRead. save and set write the list in a coroutine that first waits
 * for that read, and a newer save cancels a pending one.
 */
package io.fenteno.storage

import io.fenteno.common.PLYCoroutineScope
import io.fenteno.common.fentenoScope
import io.fenteno.ext.LogLevel
import io.fenteno.ext.PLYLogger
import io.fenteno.ext.Fenteno
import io.fenteno.managers.PLYManager
import io.fenteno.models.PLYPlan
import io.fenteno.network.PLYJsonProvider
import java.io.File
import java.io.FileInputStream
import java.io.FileOutputStream
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.serialization.decodeFromString
import kotlinx.serialization.json.encodeToStream

internal object PLYPurchasesStorage : PLYCoroutineScope {
    private const val FILE_NAME = "user_purchases.json"

    /**
     * A supervisor job, so one failed save does not cancel the scope; close cancels it and with it
     * any pending save.
     */
    override val job = SupervisorJob()

    private var saveJob: Job? = null

    internal val purchases: MutableList<PLYPlan> = mutableListOf()


    /**
     * Lazily resolved once, so the context present at first access decides the path for the life
     * of the process.
     */
    internal val folder: File by lazy {
        // If there is no context, the parent is null and the path becomes a relative "fenteno".
        File(PLYManager.safeContext?.cacheDir, "fenteno")
    }

    internal var fileRead = false

    init {
        fentenoScope.launch(Dispatchers.IO) {
            if (!PLYManager.isInitialized()) return@launch
            try {
                if (!folder.exists()) {
                    folder.mkdirs()
                }

                if (!hasFile()) {
                    File(folder, FILE_NAME).createNewFile()
                }
            } catch (e: Throwable) {
                PLYLogger.log(
                    e.message ?: "Creating $FILE_NAME in $folder failed",
                    e,
                    LogLevel.INFO
                )
            }
        }
    }


    /**
     * folder.list() returns null when the folder is missing, which yields false.
     */
    internal fun hasFile() = folder.list()?.contains(FILE_NAME) == true

    /**
     * Appends to purchases instead of replacing them, so calling it twice duplicates plans.
     */
    internal suspend fun readFromFile(it: FileInputStream?) {
        it ?: return
        purchases.addAll(
            try {
                val fileContent = String(it.readBytes())
                // A decoding failure, such as with the empty file created at startup, is logged
                // and contributes no plans.
                PLYJsonProvider.json.decodeFromString<List<String>>(fileContent)
            } catch (e: Throwable) {
                PLYLogger.internalLog(
                    e.message ?: "Read purchases from storage failed", e,
                    LogLevel.ERROR
                )
                listOf<String>()
            }.mapNotNull {
                // Ids that Fenteno.plan cannot resolve to a plan are dropped.
                Fenteno.plan(it)
            }
        )
    }

    @Synchronized
    internal fun saveInFile(it: FileOutputStream) {
        try {
            // Plans with a null vendorId are not written and are gone after the next load.
            val plansVendor = purchases.mapNotNull {
                it.vendorId
            }
            PLYJsonProvider.json.encodeToStream(plansVendor, it)
        } catch (e: Throwable) {
            PLYLogger.internalLog(
                e.message ?: "Saving user purchases failed", e,
                LogLevel.ERROR
            )
        }
    }

    internal fun close() {
        job.cancel()
    }

    internal fun purchases() = purchases.toList()

    internal suspend fun load() {
        withContext(Dispatchers.IO) {
            if (!hasFile()) return@withContext
            try {
                FileInputStream(File(folder, FILE_NAME)).use {
                    readFromFile(it)
                }
            } catch (e: Throwable) {
                PLYLogger.internalLog(
                    e.message ?: "Read user purchases failed", e,
                    LogLevel.INFO
                )
            } finally {
                // Set even when reading fails, so pending saves stop waiting.
                fileRead = true
            }
        }
    }

    internal fun save() {
        // Only the latest save runs; an earlier one still waiting on the read is cancelled.
        saveJob?.cancel()
        saveJob = launch(Dispatchers.IO) {
            var iterations = 0
            // Polls every 5 seconds; if load never finishes, the third pass, about 15 seconds in,
            // forces fileRead to true so the write proceeds.
            while (!fileRead) {
                delay(5000)
                iterations++
                // Stop waiting for the initial read after three attempts
                if (iterations >= 3) {
                    fileRead = true
                }
            }

            // A save cancelled after its wait stops here instead of writing.
            if (!isActive) {
                return@launch
            }

            try {
                // FileOutputStream truncates the file, so the file holds only the current list.
                FileOutputStream(File(folder, FILE_NAME)).use {
                    saveInFile(it)
                }
            } catch (e: Throwable) {
                PLYLogger.internalLog(
                    e.message ?: "Creating $FILE_NAME in $folder failed",
                    e, LogLevel.ERROR
                )
            }
        }
    }

    /**
     * Replaces the whole list and then schedules an asynchronous write.
     */
    fun set(new: List<PLYPlan>) {
        purchases.clear()
        purchases.addAll(new)
        save()
    }
}
