package io.didomi.sdk

import android.content.Context
import android.content.SharedPreferences
import android.content.res.AssetManager
import android.text.format.DateUtils
import androidx.core.content.edit
import java.io.File
import java.io.IOException
import java.io.InputStreamReader
import kotlin.math.min
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import org.json.JSONException
import org.json.JSONObject

internal open class RemoteFilesHelper(
    context: Context,
    private val connectivityHelper: ConnectivityMonitor,
    private val httpRequestHelper: HttpRequestHelper,
    private val coroutineDispatcher: CoroutineDispatcher
) : ConnectivityListener {

    /**
     * The instance is resolved on first use. The property is open so it can be overridden.
     */
    private val didomiLazy = lazy { Didomi.getInstance() }
    open val didomi: Didomi by didomiLazy

    private val sharedPreferencesLazy = lazy { android.preference.PreferenceManager.getDefaultSharedPreferences(context) }
    private val sharedPreferences: SharedPreferences by sharedPreferencesLazy

    private val assetManagerLazy = lazy { context.assets }
    private val assetManager: AssetManager by assetManagerLazy

    private val filesDirPathLazy = lazy { context.filesDir.absolutePath }
    private val filesDirPath by filesDirPathLazy

    private val lock = Object()

    // Overridable retry settings
    open val maxRetries: Int
        get() = MAX_RETRIES

    open val retryDelayMs: Long
        get() = RETRY_DELAY_MS

    companion object {
        // Default maximum number of attempts
        private const val MAX_RETRIES = 5

        // How long we wait between retries, in milliseconds
        private const val RETRY_DELAY_MS = 5 * DateUtils.SECOND_IN_MILLIS

        // Maximum connection timeout for a download, in milliseconds
        private const val HTTP_CONNECT_TIMEOUT_MS = 30000
    }

    open fun refreshCache(cacheFilePath: String, remoteFile: RemoteFile) {
        // Without a URL or a cache file name there is nothing to refresh.
        if (!remoteFile.hasRemoteFileURL()) return
        if (!remoteFile.hasCacheFileName()) return

        // Check if cache needs to be updated
        val cacheFile = getCacheFile(cacheFilePath, remoteFile)
        // cacheDate stays 0 unless a readable cache file exists. It is passed through to the HTTP
        // request.
        var cacheDate = 0L
        if (cacheFile != null && cacheFile.canRead()) {
            // Cache file exists. Check it is not expired
            cacheDate = sharedPreferences.getLong(remoteFile.cacheDateKey, 0L)
            // With no stored date, cacheDate is 0 and the age is the whole epoch time, so the
            // cache counts as expired. A file written 3600000 ms ago is 3600 s old.
            val cacheLifeSeconds = (System.currentTimeMillis() - cacheDate) / 1000
            if (cacheLifeSeconds < remoteFile.cacheFileExpirationInSeconds) {
                // Cache is still valid
                return
            }
        } else if (cacheFile != null) {
            // When the file exists but is unreadable, the code goes on to decide whether to
            // update, as if the cache had expired.
            Log.e("Cache file is not readable ($cacheFilePath)")
        }

        // When true, the fetch happens on the calling thread. Otherwise it runs on
        // coroutineDispatcher once the SDK is ready.
        if (shouldUpdateCache(remoteFile, cacheFilePath)) {
            updateCacheFile(cacheFilePath, remoteFile, cacheDate)
        } else {
            // Download the file as soon as the SDK is ready
            requestCacheRefreshWhenReady(cacheFilePath, remoteFile, cacheDate)
        }
    }

    /**
     * Called when the connection is available after it is reported lost
     */
    override fun onConnectionAvailable() {
        // Object.notify may only be called while holding the lock's monitor. It wakes every thread
        // that is blocked in waitForConnectionAndFetch.
        synchronized(lock) {
            // No need to continue listening for the status of the connection
            connectivityHelper.removeListener(this)
            // Notify waiting tasks that they should retry fetching the remote resource
            lock.notifyAll()
        }
    }

    /**
     * Get the contents of the remote file
     * @returns the contents of the file if available, null otherwise
     */
    open fun getContent(remoteFile: RemoteFile): String? {
        // A null or blank URL skips both cache and network, and only the asset fallback is tried.
        remoteFile.remoteFileURL?.let { remoteFileURL ->
            if (remoteFileURL.isBlank()) {
                return readFallbackAsset(assetManager, remoteFile)
            }
        } ?: return readFallbackAsset(assetManager, remoteFile)

        val cacheFilePath = getCacheFilePath(remoteFile)

        // A cache file name is set. We check the cache depending on the remote resource settings
        if (remoteFile.hasCacheFileName()) {
            // Check the cache and trigger a refresh if needed (expired)
            refreshCache(cacheFilePath, remoteFile)
        } else {
            // No cache for this file
            // We fetch the remote file and return it without
            // trying to use potentially outdated cache
            fetchRemoteContentInternal(remoteFile, 0L, 0L, false)?.let { fetchedData ->
                // Return the fetched result
                return fetchedData
            } ?: run {
                // Fetching is not possible. We fallback to cache anyway
            }
        }

        // Either no cache relevant for this, or no fetching has happened
        // We try to read and return the cached file,
        // or if it does not exist or is inaccessible for some reason we try to read the fallback file from the assets folder
        return readCacheFile(cacheFilePath, remoteFile) ?: readFallbackAsset(
            assetManager,
            remoteFile
        )
    }

    /**
     * Get the cache file or null if it does not exist
     */
    open fun getCacheFile(cacheFilePath: String, remoteFile: RemoteFile): File? {
        if (!remoteFile.hasCacheFileName()) return null

        // Check if cache file exists
        val cacheFile = File(cacheFilePath)

        // Return null if it does not exist
        if (!cacheFile.exists()) return null

        return cacheFile
    }

    /**
     * Write the [content] to the cache file. Does not check if the file should be updated
     */
    @Throws(IOException::class)
    open fun writeCacheFile(cacheFilePath: String, remoteFile: RemoteFile, content: String) {
        if (!remoteFile.hasCacheFileName()) return

        // Create or open the cache file
        val cacheFile = File(cacheFilePath)

        // This replaces any previous content. The cache date below is saved only if this write did
        // not throw.
        cacheFile.writeText(content)

        // Save cache date in the shared preferences
        sharedPreferences.edit {
            // The stored date is the local write time, and refreshCache measures expiration from
            // it.
            putLong(remoteFile.cacheDateKey, System.currentTimeMillis())
        }
    }

    /**
     * Read the cache file, regardless of if it should be updated
     * @returns the contents of the file if readable, null otherwise
     */
    open fun readCacheFile(cacheFilePath: String, remoteFile: RemoteFile): String? {
        getCacheFile(cacheFilePath, remoteFile)?.let { cacheFile ->
            // Try to read the cache file if it exists
            try {
                return cacheFile.readText(Charsets.UTF_8)
            } catch (ex: IOException) {
                Log.e("Unable to read the content of the cache file $cacheFilePath", ex)
            }
        }

        return null
    }

    private fun getRemainingTime(remoteFile: RemoteFile, startTime: Long): Long {
        // This can go negative once the timeout has elapsed. For example, a 5000 ms timeout
        // started 7000 ms ago gives -2000.
        return remoteFile.updateTimeout - (System.currentTimeMillis() - startTime)
    }

    /**
     * Ask the SDK to update the file once it is ready
     */
    private fun requestCacheRefreshWhenReady(
        cacheFilePath: String,
        remoteFile: RemoteFile,
        cacheDate: Long
    ) {
        try {
            // An exception from getting the instance or registering the callback is logged and not
            // rethrown.
            didomi.onReady {
                // Launch download in coroutine
                CoroutineScope(coroutineDispatcher).launch {
                    // The flag is set before updating so that any wait has no timeout, shouldRetry
                    // always passes, and no further refresh is scheduled from a failed attempt.
                    remoteFile.isBlockUntilUpdated = true
                    updateCacheFile(cacheFilePath, remoteFile, cacheDate)
                }
            }
        } catch (ex: Exception) {
            Log.e("Error while requesting cache refresh: ${ex.message}", ex)
        }
    }

    private fun waitAndRetryCacheUpdate(remoteFile: RemoteFile, cacheDate: Long, startTime: Long) {
        // Attempt to retry up to a maximum number of times
        var nbTries = 0
        // The loop stops once the callback has stored content or maxRetries attempts were made.
        // Without blocking, it also stops when less than one retry delay is left before the update
        // timeout.
        while (remoteFile.fallbackState == null && nbTries < maxRetries &&
            shouldRetry(
                remoteFile,
                startTime,
                true
            )
        ) {
            try {
                // Wait for the specified delay
                Thread.sleep(retryDelayMs)
            } catch (ex: InterruptedException) {
                Log.e("Error while waiting to update cache", ex)
            }

            Log.d("Retrying to update cache after ${System.currentTimeMillis() - startTime}ms")

            // Attempt to refresh the file
            fetchRemoteContentInternal(remoteFile, cacheDate, startTime, false)

            nbTries++
        }

        // In case of background task, if we still do not have a fallback state,
        // request an update as soon as the SDK is ready so that we are more likely
        // to retrieve the remote file next time the application is opened
        // Never do this if block until updated is set to true: we expect the request to be
        // called straight after and schedule this task if needed
        if ((remoteFile.fallbackState
                ?.isBlank() != false) && !remoteFile.isBlockUntilUpdated
        ) {
            // The condition above holds when the fallback state is null or blank.
            requestCacheRefreshWhenReady(getCacheFilePath(remoteFile), remoteFile, cacheDate)
        }
    }

    open fun readFallbackAsset(assetManager: AssetManager, remoteFile: RemoteFile): String? {
        // Do not return a fallback content for files that should not have one
        val fallbackFilePath = remoteFile.fallbackFilePathInAssets
        if (fallbackFilePath == null || fallbackFilePath.isBlank()) {
            Log.d("No fallback available")
            return null
        }

        try {
            // Try to open and read the fallback file
            val inputStream = assetManager.open(fallbackFilePath)
            // use closes the reader and the underlying asset stream, even if reading fails.
            return InputStreamReader(inputStream, Charsets.UTF_8).use { it.readText() }
        } catch (ex: IOException) {
            Log.e("Unable to read the content of the file assets/$fallbackFilePath", ex)
        }

        return null
    }

    /**
     * Fetch the remote file.
     * @param remoteFile The remote file definition with its sources, expiration, blocking parameter
     * and fallback state
     * @param cacheDate Date of the cached content for that file
     * @returns the remote file contents if successfully fetched, null otherwise
     */
    open fun fetchRemoteContent(remoteFile: RemoteFile, cacheDate: Long): String? {
        // We allow a retry if the file should be updated: if in the end we have no content,
        // we will be able to return the result from cache before anything is returned by the
        // fetching
        return fetchRemoteContentInternal(remoteFile, cacheDate, 0, remoteFile.shouldUpdate())
    }

    /**
     * Get the cache file path for this remote file
     */
    private fun getCacheFilePath(remoteFile: RemoteFile): String {
        // The cache file lives directly in the app's files directory under cacheFileName.
        return "$filesDirPath${File.separator}${remoteFile.cacheFileName}"
    }

    /**
     * Whether or not the cache file should be updated, depending on the strategy, timeout and
     * whether or not the content exists
     */
    private fun shouldUpdateCache(remoteFile: RemoteFile, cacheFilePath: String): Boolean {
        return when {
            // Update immediately if requested
            remoteFile.isUpdateCacheImmediately -> {
                true
            }

            // If no timeout and not block until updated, then the update is not done now
            remoteFile.updateTimeout == 0L && !remoteFile.isBlockUntilUpdated -> {
                // With no timeout and no blocking, the download is deferred to
                // requestCacheRefreshWhenReady.
                false
            }

            // Otherwise, we should update only if the cache is missing
            else -> {
                // Without a cache file name this is false, so an expired cache is refreshed only
                // when the file is absent.
                isCacheMissing(remoteFile, cacheFilePath)
            }
        }
    }

    /**
     * Fetch the remote file, blocking if necessary and retrying in case of failure if it is enabled
     */
    private fun fetchRemoteContentInternal(
        remoteFile: RemoteFile,
        cacheDate: Long,
        startTimeInput: Long,
        allowRetry: Boolean
    ): String? {
        var startTime = startTimeInput

        val remoteFileURL = remoteFile.remoteFileURL
        if (remoteFileURL == null || remoteFileURL.isBlank()) {
            // Do not attempt anything, but try to use the cache or the fallback file
            return null
        }

        // A startTime of 0 or less means the attempt starts now. Retries pass the original
        // startTime, so one update timeout covers all attempts.
        if (startTime <= 0L) {
            startTime = System.currentTimeMillis()
        }

        // Download a file from remote using the connectivity helper and HTTP request helper
        if (!connectivityHelper.isNetworkConnected) {
            // Network is unavailable. Early exit (unless we want to retry when it comes back)
            if (allowRetry) {
                return waitForConnectionAndFetch(
                    remoteFile,
                    cacheDate,
                    startTime
                )
            }

            return null
        }

        val connectTimeoutMs =
            if (!remoteFile.isBlockUntilUpdated && remoteFile.updateTimeout != 0L) {
                // Without blocking and with a timeout set, the connect timeout is whatever remains
                // of the update timeout, capped at 30000 ms. For example, a 10000 ms timeout with
                // 4000 ms elapsed gives 6000 ms. After 12000 ms it gives -2000, and the fetch is
                // skipped.
                min(getRemainingTime(remoteFile, startTime).toInt(), HTTP_CONNECT_TIMEOUT_MS)
            } else {
                HTTP_CONNECT_TIMEOUT_MS
            }

        if (connectTimeoutMs < 0) {
            // No time to fetch, it will be done in the next call
            return null
        }

        httpRequestHelper.get(
            remoteFileURL,
            RemoteFileCallback(
                remoteFile,
                allowRetry,
                this,
                cacheDate,
                startTime
            ),
            connectTimeoutMs,
            cacheDate
        )

        // If fall back state is not blank, then we have a value ready.
        // We return it here
        if (!remoteFile.fallbackState.isNullOrBlank()) {
            // The fallback state is read as soon as get returns. Content is returned here only if
            // the callback has already set it by then. Otherwise the caller falls back to cache or
            // assets.
            return remoteFile.fallbackState
        }

        return null
    }

    private fun waitForConnectionAndFetch(
        remoteFile: RemoteFile,
        cacheDate: Long,
        startTime: Long
    ): String? {
        val updateTimeout = remoteFile.updateTimeout
        val remainingTime = when {
            !remoteFile.isBlockUntilUpdated && updateTimeout > 0 -> getRemainingTime(
                remoteFile,
                startTime
            )

            else -> 0L
        }

        // remainingTime is 0 when blocking or when there is no positive timeout, which means an
        // unbounded wait. When it is negative the timeout has passed, and waiting is skipped
        // entirely.
        if (remainingTime >= 0L) {
            synchronized(lock) {
                // Connectivity status may have changed between the initial check and this point
                if (!connectivityHelper.isNetworkConnected) {
                    // The listener is added while this thread holds the lock, and
                    // onConnectionAvailable must take the same lock before it can notify. A
                    // connection event can therefore not be signalled before this thread has
                    // started waiting.
                    try {
                        // Add the listener before releasing the lock and waiting for the event
                        connectivityHelper.addListener(this)

                        // Wait (and release lock) until the network is available, according
                        // to the remaining update timeout (if available, otherwise we wait
                        // until notified)
                        when {
                            // wait releases the lock while waiting. It returns on notify from
                            // onConnectionAvailable or when remainingTime ms have passed,
                            // whichever comes first.
                            remainingTime > 0L -> lock.wait(remainingTime)
                            else -> lock.wait()
                        }
                    } catch (ex: InterruptedException) {
                        // After an interrupt the listener is removed here, because
                        // onConnectionAvailable will no longer be needed to wake this thread.
                        ex.printStackTrace()
                        // Remove the listener if waiting is interrupted
                        connectivityHelper.removeListener(this)
                    }
                }
            }
        }

        val cacheFilePath = getCacheFilePath(remoteFile)

        // Retry if it is not too late, whether or not the network is available
        if (shouldRetry(remoteFile, startTime, false)) {
            Log.d("Connection retrieved, trying to update cache after ${System.currentTimeMillis() - startTime}ms")

            // Retry if it has not timed out yet
            val allowRetry = updateTimeout > System.currentTimeMillis() - startTime
            fetchRemoteContentInternal(
                remoteFile,
                cacheDate,
                startTime,
                allowRetry
            )
        }

        return if (remoteFile.fallbackState.isNullOrBlank()) {
            // Result was not retrieved during the download scheduled if any

            if (!remoteFile.isBlockUntilUpdated) {
                // In case of background task, if we still do not have a fallback state,
                // request an update as soon as the SDK is ready so that we are more likely
                // to retrieve the remote file next time the application is opened
                // Never do this if block until updated is set to true: we expect the request to
                // be called straight after and schedule this task if needed

                requestCacheRefreshWhenReady(cacheFilePath, remoteFile, cacheDate)
            }

            // No content available
            null
        } else {
            // Return the fallback state value
            remoteFile.fallbackState
        }
    }

    /**
     * Whether or not the cached file is missing, depending on whether or not it is supposed to
     * be missing for the remote file
     * @return true if cache is not available but should be, false otherwise
     */
    private fun isCacheMissing(remoteFile: RemoteFile, cacheFilePath: String): Boolean {
        return remoteFile.hasCacheFileName() &&
                getCacheFile(cacheFilePath, remoteFile) == null
    }

    private fun updateCacheFile(cacheFilePath: String, remoteFile: RemoteFile, cacheDate: Long) {
        val fetchedData = fetchRemoteContent(remoteFile, cacheDate)
        // Blank content never overwrites an existing cache file.
        if (fetchedData != null && !fetchedData.isBlank()) {
            try {
                writeCacheFile(cacheFilePath, remoteFile, fetchedData)
            } catch (ex: Exception) {
                Log.e("Error while updating cache file $cacheFilePath", ex)
            }
        } else {
            Log.d("No remote content to update for ${remoteFile.remoteFileURL}")
        }
    }

    private fun shouldRetry(remoteFile: RemoteFile, startTime: Long, afterError: Boolean): Boolean {
        // After a failure, a retry needs more remaining time than one retry delay. With a 5000 ms
        // delay and 4000 ms left, no retry happens.
        val retryDelay = if (afterError) retryDelayMs else 0L

        // If a result is blocking, we can have as many retries as we want until we have a result
        return remoteFile.isBlockUntilUpdated ||
                // Otherwise, we retry until the timeout is reached or skipped if too close from it
                // to display something
                getRemainingTime(remoteFile, startTime) > retryDelay
    }

    private class RemoteFileCallback(
        private val remoteFile: RemoteFile,
        private val allowRetry: Boolean,
        private val remoteFilesHelper: RemoteFilesHelper,
        private val cacheDate: Long,
        private val startTime: Long
    ) : ResponseCallback {

        /**
         * Blank or rejected responses leave the previous fallback state unchanged.
         */
        override fun onResponseSuccess(responseData: String) {
            // Ignore blank responses
            if (responseData.isBlank()) return

            // Check if the returned data is valid JSON
            if (remoteFile.validateRemoteFileAsJSON) {
                try {
                    // This is only a parse check, and the parsed object is discarded. JSONObject
                    // rejects anything whose top level is not an object.
                    JSONObject(responseData)
                } catch (ex: JSONException) {
                    Log.e(
                        "Unable to parse the remote file ${remoteFile.remoteFileURL} as valid JSON",
                        ex
                    )
                    return
                }
            }

            // Update fallback state
            remoteFile.fallbackState = responseData
        }

        override fun onResponseFailure(responseData: String) {
            Log.e("Unable to download the remote file ${remoteFile.remoteFileURL}: $responseData")

            // Without allowRetry a failure is only logged, and the caller falls back to cache or
            // assets.
            if (allowRetry) {
                // Schedule a retry in case of failure
                remoteFilesHelper.waitAndRetryCacheUpdate(
                    remoteFile,
                    cacheDate,
                    startTime
                )
            }
        }
    }
}
