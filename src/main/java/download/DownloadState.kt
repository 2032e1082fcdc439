package download

import java.io.File

/** Where an issue's download stands. */
sealed class DownloadState {
    object Downloading : DownloadState()
    data class Downloaded(val release: File) : DownloadState()
    data class Failed(val error: Throwable) : DownloadState()
}
