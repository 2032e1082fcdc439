package com.midezo.kmm.presentation.evdarix

import com.midezo.kmm.logic.kiosk.KioskStore
import pj.KioskService
import app.download.FileManager

class EvdarixPresenter(
    private val publicFileManager: FileManager.PublicFileManager,
    private val kioskManager: KioskStore,
) {
    /**
     * Built on first use only, so constructing the presenter never creates a KioskService; Kotlin
     * lazy synchronizes by default.
     */
    private val kioskLazy = lazy { KioskService(0) }

    companion object {
        val FORMAT_PARAMETERS: Map<String, String> = mapOf("format" to "iosv3")
    }

    class DownloadUrlUnavailableException(publicationId: String) : Exception("Download url unavailable for publication $publicationId")
}
