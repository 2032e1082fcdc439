/*
 * Describes a file that can come from a URL, be cached under a name for a given time, or fall back
 * to an asset, along with how an update waits.
 */
package io.didomi.sdk

internal data class RemoteFile(
  val remoteFileURL: String?,
  val validateRemoteFileAsJSON: Boolean,
  val cacheFileName: String?,
  val cacheFileExpirationInSeconds: Int,
  val fallbackFilePathInAssets: String?,
  val isUpdateCacheImmediately: Boolean = true,
  var updateTimeout: Long = 0L,
  var isBlockUntilUpdated: Boolean = false
) {

  // State of the file
  var fallbackState: String? = null

  // Cache date key
  val cacheDateKey = "Didomi_CacheDate_$cacheFileName"

  fun hasCacheFileName(): Boolean = !cacheFileName.isNullOrBlank()

  fun hasRemoteFileURL(): Boolean = !remoteFileURL.isNullOrBlank()

  /**
   * An update is wanted when the caller blocks until it arrives or sets a positive timeout. With
   * both left at their defaults, it returns false.
   */
  fun shouldUpdate(): Boolean = isBlockUntilUpdated || updateTimeout > 0
}
