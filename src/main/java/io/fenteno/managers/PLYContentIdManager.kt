/*
 * Keeps an in-memory list that maps store product ids or purchase tokens to content ids, and
 * mirrors it to a JSON file in the app's cache folder. An init coroutine creates the folder and an
 * empty file once PLYManager is initialized. retrieve() loads the file into the list, and each
 * change to the list calls save(), which rewrites the whole file on the IO dispatcher. List
 * lookups and changes are synchronized on the object. Writes run in the background, and a newer
 * write cancels a pending one.
 */
package io.fenteno.managers

import io.fenteno.common.PLYCoroutineScope
import io.fenteno.ext.LogLevel
import io.fenteno.ext.PLYLogger
import io.fenteno.network.PLYJsonProvider
import java.io.File
import java.io.FileInputStream
import java.io.FileOutputStream
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import kotlinx.serialization.builtins.ListSerializer
import kotlinx.serialization.json.encodeToStream

object PLYContentIdManager: PLYCoroutineScope {
    /**
     * A supervisor job keeps one failed write from cancelling the others; once close() cancels it,
     * later launches from save() do not run.
     */
    override val job = SupervisorJob()

    /**
     * The save methods set either storeProductId or purchaseToken, never both, so each entry is
     * keyed one way only.
     */
    @Serializable
    internal data class ContentIdStorage(
        @SerialName ("product_id")
        val storeProductId: String?=null,
        @SerialName ("content_id")
        val contentId: String,
        @SerialName ("purchase_token")
        val purchaseToken: String? = null,
    )

    private val list = mutableListOf<ContentIdStorage>()
    private var saveJob: Job? = null
    private val FILE_NAME = "content_ids.json"

    /**
     * Resolved once, on first access, from whatever context PLYManager holds at that moment.
     */
    private val folder by lazy {
        File(PLYManager.safeContext?.cacheDir, "fenteno")
    }

    private fun hasFile(): Boolean {
        // folder.list() returns null when the folder is missing or is not a directory, which
        // counts here as no file.
        return folder.list()?.contains(FILE_NAME) == true
    }

    private fun readFromFile(stream: FileInputStream?) {
        if(stream == null) return
        // Decoded entries are appended to what is already in memory; empty content returns early,
        // and a decode failure is logged and adds nothing.
        list.addAll(try {
            val content = String(stream.readBytes())
            if (content.isEmpty()) return
            PLYJsonProvider.json.decodeFromString(ListSerializer(ContentIdStorage.serializer()), content)
        } catch (throwable: Throwable) {
            PLYLogger.internalLog(message = throwable.message ?: "Read content id failed", throwable = throwable, level = LogLevel.ERROR)
            emptyList()
        })
    }

    private fun saveInFile(stream: FileOutputStream) {
        return try {
            // all() takes a locked snapshot, so encoding never iterates the list while another
            // thread changes it.
            PLYJsonProvider.json.encodeToStream(all(), stream)
        } catch (throwable: Throwable) {
            PLYLogger.log(message = throwable.message ?: "Saving content ids failed", throwable = throwable, logLevel = LogLevel.INFO)
        }
    }

    @Synchronized
    internal fun all() = list.toList()

    internal fun close() {
        job.cancel()
    }

    @Synchronized
    fun getForPurchaseToken(purchaseToken: String): String? {
        // With several matches, the earliest added entry wins.
        return list.firstOrNull { purchaseToken == it.purchaseToken }?.contentId
    }

    @Synchronized
    fun getForStoreProductId(productId: String): String? {
        return list.firstOrNull { it.storeProductId == productId }?.contentId
    }

    internal fun getList() = list

    @Synchronized
    internal fun removeForProduct(productId: String) {
        // Only the first matching entry is removed, and the file is rewritten only if something
        // was removed.
        val index = list.indexOfFirst { it.storeProductId == productId }
        if(index >= 0) {
            list.removeAt(index)
            save()
        }
    }

    @Synchronized
    internal fun removeForPurchaseToken(purchaseToken: String) {
        val index = list.indexOfFirst { it.purchaseToken == purchaseToken }
        if(index >= 0) {
            list.removeAt(index)
            save()
        }
    }

    internal suspend fun retrieve() {
        withContext(Dispatchers.IO) {
            if (!hasFile()) return@withContext
            try {
                FileInputStream(File(folder, FILE_NAME)).use { fis ->
                    readFromFile(fis)
                }
            } catch (ex: Exception) {
                PLYLogger.internalLog(message = ex.message ?: "Read content ids failed", throwable = ex, level = LogLevel.INFO)
            }
        }
    }

    init {
        launch(Dispatchers.IO) {
            // If PLYManager isn't ready when the object first loads, folder setup is skipped for
            // good.
            if(!PLYManager.isInitialized()) return@launch
            try {
                if(!folder.exists()) {
                    folder.mkdirs()
                }
                if(!hasFile()) {
                    val file = File(folder, FILE_NAME)
                    file.createNewFile()
                }
            } catch (ex: Exception) {
                PLYLogger.log(ex.message ?: "Creating $FILE_NAME in $folder failed", throwable = ex, logLevel = LogLevel.INFO)
            }
        }
    }

    internal fun save() {
        // A newer save replaces any write still pending
        saveJob?.cancel()
        saveJob = launch(Dispatchers.IO) {
            // Skips the write if a newer save cancelled this job before it started.
            if(!isActive) return@launch
            try {
                // FileOutputStream truncates the file, so it holds only the current snapshot.
                FileOutputStream(File(folder, FILE_NAME)).use { fos ->
                    saveInFile(fos)
                }
            } catch (ex: Exception) {
                PLYLogger.log(ex.message ?: "Creating $FILE_NAME in $folder failed", throwable = ex, logLevel = LogLevel.INFO)
            }
        }
    }

    @Synchronized
    internal fun saveForPurchaseToken(purchaseToken: String, contentId: String) {
        // Earlier entries for the same token are dropped, so the token maps only to the newest
        // content id.
        list.removeAll { it.purchaseToken == purchaseToken }
        list.add(ContentIdStorage(contentId = contentId, purchaseToken = purchaseToken))
        save()
    }

    @Synchronized
    internal fun saveForStoreProductId(productId: String, contentId: String) {
        // Only an exact product/content pair counts as a duplicate: saving ("p1","a") and then
        // ("p1","b") keeps two entries, and getForStoreProductId("p1") returns "a".
        if(list.any { it.storeProductId == productId && it.contentId == contentId }) { return }
        list.add(ContentIdStorage(storeProductId = productId, contentId = contentId))
        save()
    }
}
