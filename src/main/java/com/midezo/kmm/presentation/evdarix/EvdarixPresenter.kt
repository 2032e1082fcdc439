package com.midezo.kmm.presentation.evdarix

import com.midezo.kmm.logic.kiosk.KioskStore
import pj.KioskService
import app.download.FileManager
import java.io.File
import java.io.FileInputStream
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.withContext
import offline.store.ArchiveExtractor

class EvdarixPresenter(
    private val publicFileManager: FileManager.PublicFileManager,
    private val kioskManager: KioskStore,
) {
    /**
     * Built on first use only, so constructing the presenter never creates a KioskService; Kotlin
     * lazy synchronizes by default.
     */
    private val kioskLazy = lazy { KioskService(0) }

    val scope = CoroutineScope(SupervisorJob() + Dispatchers.Main)

    /**
     * Downloads the archive and unpacks it; gives the release folder that the reader opens.
     *
     * @throws DownloadUrlUnavailableException when the service gives no download url.
     */
    suspend fun download(publicationId: String): File = withContext(Dispatchers.IO) {
        val url = kioskManager.kioskDataSource.getDownloadUrl(publicationId, FORMAT_PARAMETERS)
            ?: throw DownloadUrlUnavailableException(publicationId)
        val archive = kioskLazy.value.download(url, publicFileManager.file("$publicationId.tar.gz"))
        val release = publicFileManager.directory(publicationId)
        FileInputStream(archive).use { source ->
            ArchiveExtractor().apply { this.source = source }.extract(release)
        }
        release
    }

    companion object {
        val FORMAT_PARAMETERS: Map<String, String> = mapOf("format" to "iosv3")
    }

    class DownloadUrlUnavailableException(publicationId: String) : Exception("Download url unavailable for publication $publicationId")
}
